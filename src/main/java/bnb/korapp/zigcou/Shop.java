package bnb.korapp.zigcou;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import bnb.korapp.zigcou.common.AUIL;
import bnb.korapp.zigcou.common.App_Information;
import bnb.korapp.zigcou.common.BB;
import bnb.korapp.zigcou.common.Dialog_Loading;
import bnb.korapp.zigcou.common.Pog;
import bnb.korapp.zigcou.common.WW;

import java.text.DecimalFormat;

/**
 * One shop or realty listing, asked from the server by the extras idx and type. It hands on to its
 * photos (Image_Big_Size_View, Shop_Image_View) and to the realty office that holds it
 * (Realty_View).
 */
public class Shop extends Activity {
    Dialog_Loading dialog_loading = new Dialog_Loading(this);
    AUIL auil;
    String[] images = new String[10];
    String name, realty_idx, realty_name, ceo, realty_address, biznum, realty_intro, realty_phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop);
        auil = new AUIL(getApplicationContext());

        // Coupon shops have no office, and Realty_View opens this screen with the office hidden.
        if ("1".equals(getIntent().getStringExtra("type")) || getIntent().getBooleanExtra("invisible_realty_shop", false))
            findViewById(R.id.btn_realty_shop).setVisibility(View.GONE);

        Get_Shop();
    }

    /**
     * Reply codes as the other screens take them: -2 a network failure, -1 a server message in
     * the first field, 1 the shop's fields.
     */
    public void Get_Shop() {
        Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                Pog.Log(getLocalClassName() + " " + new Exception().getStackTrace()[0].getMethodName() + " msg.what = " + msg.what);
                dialog_loading.closeDialog();
                switch (msg.what) {
                    case -2:
                        BB.Toast(getApplicationContext(), getString(R.string.connect_fail_network));
                        break;
                    case -1:
                        BB.Toast(getApplicationContext(), BB.db2app(msg.obj)[0]);
                        break;
                    case 1:
                        set_shop(BB.db2app(msg.obj));
                        break;
                }
                return true;
            }
        });

        dialog_loading.showDialog();
        WW ww = new WW(handler, getString(R.string.get_shop));
        ww.add("idx", getIntent().getStringExtra("idx"));
        ww.add("type", getIntent().getStringExtra("type"));
        ww.add("market", App_Information.This_App_Store);
        ww.add("version", App_Information.version);
        ww.setDaemon(true);
        ww.start();
    }

    /**
     * Fields: name, address, phone, intro, price1, price2, image0 to image9, then the office:
     * realty_idx, realty_name, ceo, realty_address, biznum, realty_intro, realty_phone.
     */
    private void set_shop(String[] f) {
        name = f[0];
        System.arraycopy(f, 6, images, 0, 10);
        realty_idx = f[16];
        realty_name = f[17];
        ceo = f[18];
        realty_address = f[19];
        biznum = f[20];
        realty_intro = f[21];
        realty_phone = f[22];

        ((TextView) findViewById(R.id.tv_title)).setText(name);
        ((TextView) findViewById(R.id.tv_address)).setText(f[1]);
        ((TextView) findViewById(R.id.tv_intro)).setText(f[3]);

        // The same formats as the list rows: a struck-through price and a price in won for
        // coupons, two plain grouped numbers for realty.
        DecimalFormat df = new DecimalFormat();
        TextView tv_price1 = (TextView) findViewById(R.id.tv_price1);
        TextView tv_price2 = (TextView) findViewById(R.id.tv_price2);
        if ("1".equals(getIntent().getStringExtra("type"))) {
            tv_price1.setText(df.format(Integer.parseInt(f[4])) + "원");
            tv_price1.setPaintFlags(tv_price1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            tv_price2.setText(df.format(Integer.parseInt(f[5])) + "원");
        } else {
            tv_price1.setText(df.format(Integer.parseInt(f[4])));
            tv_price2.setText(df.format(Integer.parseInt(f[5])));
        }

        ImageView img_shop = (ImageView) findViewById(R.id.img_shop);
        if (BB.isEmpty(images[0])) img_shop.setImageResource(R.drawable.logo);
        else auil.Load_Image(images[0], img_shop, 0, false, false, false);
    }

    public void btn_image(View view) {
        Intent intent = new Intent(this, Image_Big_Size_View.class);
        for (int i = 0; i < 10; i++) intent.putExtra("image_url" + i, images[i]);
        intent.putExtra("position", 0);
        startActivity(intent);
    }

    public void btn_all_image(View view) {
        Intent intent = new Intent(this, Shop_Image_View.class);
        intent.putExtra("name", name);
        for (int i = 0; i < 10; i++) intent.putExtra("image" + i, images[i]);
        startActivity(intent);
    }

    public void btn_realty_shop(View view) {
        Intent intent = new Intent(this, Realty_View.class);
        intent.putExtra("name", realty_name);
        intent.putExtra("ceo", ceo);
        intent.putExtra("address", realty_address);
        intent.putExtra("biznum", biznum);
        intent.putExtra("intro", realty_intro);
        intent.putExtra("idx", realty_idx);
        intent.putExtra("phone", realty_phone);
        startActivity(intent);
    }

    public void btn_back(View view) {
        finish();
    }
}
