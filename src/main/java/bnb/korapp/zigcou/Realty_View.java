/*
 * Shows one shop's profile, read from Intent extras, above a paged list of that shop's products.
 * onCreate fills the header, wires the list adapter and sends the first request. Each reply comes
 * back through a Handler that parses rows into datas_listviews and notifies the adapter. The
 * fields page, is_last and is_network_idle are shared by the scroll listener, the category buttons
 * and that handler: reaching the list end asks for the next page, while a category button clears
 * the list and starts again from page 0. Tapping a row opens Shop for that item and closes this
 * screen.
 */
package bnb.korapp.zigcou;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import bnb.korapp.zigcou.common.AUIL;
import bnb.korapp.zigcou.common.App_Information;
import bnb.korapp.zigcou.common.BB;
import bnb.korapp.zigcou.common.Dialog_Loading;
import bnb.korapp.zigcou.common.Pog;
import bnb.korapp.zigcou.common.WW;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class Realty_View extends Activity {
    SharedPreferences pref;
    Dialog_Loading dialog_loading = new Dialog_Loading(this);
    AUIL auil;
    boolean isPause = false;

    /**
     * shop_idx is sent with every product request, and shop_phone is used by the SMS and call
     * buttons; both come from the extras read in onCreate.
     */
    String shop_idx,shop_phone;
    ArrayList<Datas_ListView> datas_listviews = new ArrayList<Datas_ListView>();
    ListView_Custom_Adapter listview_adapter;
    /**
     * select_category (0 to 4) picks the filter and the highlighted tab. page counts the rows
     * loaded so far and is sent as the request offset.
     */
    int select_category,page,retry_cnt;
    /**
     * is_network_idle is false only while a scroll-started request is waiting for its reply.
     * is_last turns true when a reply holds zero rows, and it stops scroll loading until
     * Listview_Data_Reset clears it.
     */
    boolean is_network_idle = true,is_last = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.realty_view);

        pref = getSharedPreferences("bnb", Context.MODE_PRIVATE);
        auil = new AUIL(getApplicationContext());

        TextView tv_title = (TextView)findViewById(R.id.tv_title);
        TextView tv_name = (TextView)findViewById(R.id.tv_name);
        TextView tv_address = (TextView)findViewById(R.id.tv_address);
        TextView tv_biznum = (TextView)findViewById(R.id.tv_biznum);
        TextView tv_intro = (TextView)findViewById(R.id.tv_intro);

        // Lets a long intro text scroll inside its own TextView instead of being cut off.
        tv_intro.setMovementMethod(new ScrollingMovementMethod());

        tv_title.setText(getIntent().getStringExtra("name"));
        tv_name.setText("대표 " + getIntent().getStringExtra("ceo"));
        tv_address.setText(getIntent().getStringExtra("address"));
        tv_biznum.setText("사업자 등록번호" + getIntent().getStringExtra("biznum"));
        tv_intro.setText(getIntent().getStringExtra("intro"));

        shop_idx = getIntent().getStringExtra("idx");
        shop_phone = getIntent().getStringExtra("phone");

        // Init_Listview has to run first, because the reply handler calls
        // listview_adapter.notifyDataSetChanged and the adapter would still be null otherwise.
        Init_Listview();
        Get_Realty_Product();
    }

    @Override
    public void onPause() {
        super.onPause();
        isPause = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        isPause = false;
    }

    AbsListView.OnScrollListener scroll_listener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            // The end-of-list check runs only once scrolling stops, not on every scroll frame.
            if (scrollState == SCROLL_STATE_IDLE) {
                int last_position = absListView.getLastVisiblePosition();

                // load the next page once the end of the list is reached
                if ((last_position + 1) >= datas_listviews.size() && datas_listviews.size() > 0) {
                    if (is_network_idle == true) {
                        if (is_last == false) {
                            // The flag is cleared before sending, so another idle event during the
                            // wait cannot send a second request for the same page.
                            is_network_idle = false;
                            retry_cnt = 0;
                            Get_Realty_Product();
                        }
                    }
                }
            }
        }

        @Override
        public void onScroll(AbsListView absListView, int i, int i1, int i2) {
        }
    };

    public void Get_Realty_Product() {
        // The Handler is built on the UI thread, so handleMessage runs there and may touch the
        // views and the list the adapter reads.
        Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                Pog.Log(getLocalClassName() + " " + new Exception().getStackTrace()[0].getMethodName() + " msg.what = " + msg.what);
                // Every reply, errors included, lets scrolling load again. On an error page is
                // left as it was, so the next scroll to the end asks for the same offset again.
                is_network_idle = true;

                // msg.what is the reply code: -2 and -1 are failures shown as a toast, 0 means no
                // more rows, and a positive value is the number of rows in msg.obj.
                switch (msg.what) {
                    case -2:
                        dialog_loading.closeDialog();
                        BB.Toast(getApplicationContext(), getString(R.string.connect_fail_network));
                        break;
                    case -1:
                        dialog_loading.closeDialog();
                        BB.Toast(getApplicationContext(), BB.db2app(msg.obj)[0]);
                        break;
                    case 0:
                        // A zero-row reply marks the end of the list, so the scroll listener stops
                        // asking until a category change resets it.
                        is_last = true;
                        dialog_loading.closeDialog();
                        listview_adapter.notifyDataSetChanged();
                        break;
                    default:
                        dialog_loading.closeDialog();
                        // page moves forward by the number of rows received. Example: page 0 and a
                        // reply of 10 rows makes page 10, which is the offset the next request
                        // sends.
                        page += msg.what;

                        String[] report = BB.db2app(msg.obj);
                        int start = 0;
                        // each row is made of 19 consecutive fields
                        for (int i = 0; i < msg.what; i++) {
                            Datas_ListView data = new Datas_ListView(
                                    report[start++],
                                    report[start++],
                                    report[start++],
                                    report[start++],
                                    report[start++],
                                    report[start++],
                                    report[start++],
                                    report[start++],
                                    report[start++],
                                    report[start++],
                                    report[start++],
                                    report[start++],
                                    report[start++],
                                    report[start++],
                                    report[start++],
                                    report[start++],
                                    report[start++],
                                    report[start++],
                                    report[start++]);

                            datas_listviews.add(data);
                        }

                        listview_adapter.notifyDataSetChanged();
                        break;
                }

                return true;
            }
        });

        // The loading dialog opened here is closed in every branch of the handler above.
        dialog_loading.showDialog();
        WW ww = new WW(handler, getString(R.string.get_realty_product));
        ww.add("idx", shop_idx);
        // The category and page sent here are read when the request is built, so any reset of them
        // has to happen before this call.
        ww.add("select_category", select_category);
        ww.add("page",page);
        ww.add("market", App_Information.This_App_Store);
        ww.add("version", App_Information.version);
        ww.setDaemon(true);
        ww.start();
    }

    private void Init_Listview() {
        Pog.Log("Init_Listview");

        ListView listview = (ListView)findViewById(R.id.listview);
        listview_adapter = new ListView_Custom_Adapter<Datas_ListView>(this, R.layout.main_list_row, datas_listviews);
        listview.setOnScrollListener(scroll_listener);
        listview.setAdapter(listview_adapter);
    }

    public void btn_sms(View view) {
        Intent intentsms = new Intent(Intent.ACTION_VIEW,Uri.fromParts("sms", shop_phone, null));
        startActivity(intentsms);
    }

    public void btn_call(View view) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + shop_phone));
        startActivity(intent);
    }

    /**
     * Every tab is first painted back to black text on white, and then only the tab for
     * select_category is highlighted. A value outside 0 to 4 leaves no tab highlighted.
     */
    private void set_menu_ui() {
        Button btn_total = (Button)findViewById(R.id.btn_category_total);
        Button btn_food = (Button)findViewById(R.id.btn_category_food);
        Button btn_beauty = (Button)findViewById(R.id.btn_category_beauty);
        Button btn_hotel = (Button)findViewById(R.id.btn_category_hotel);
        Button btn_life = (Button)findViewById(R.id.btn_category_life);

        LinearLayout li_total = (LinearLayout)findViewById(R.id.li_category_total);
        LinearLayout li_food = (LinearLayout)findViewById(R.id.li_category_food);
        LinearLayout li_beauty = (LinearLayout)findViewById(R.id.li_category_beauty);
        LinearLayout li_hotel = (LinearLayout)findViewById(R.id.li_category_hotel);
        LinearLayout li_life = (LinearLayout)findViewById(R.id.li_category_life);

        btn_total.setTextColor(Color.BLACK);
        btn_food.setTextColor(Color.BLACK);
        btn_beauty.setTextColor(Color.BLACK);
        btn_hotel.setTextColor(Color.BLACK);
        btn_life.setTextColor(Color.BLACK);

        li_total.setBackgroundColor(Color.WHITE);
        li_food.setBackgroundColor(Color.WHITE);
        li_beauty.setBackgroundColor(Color.WHITE);
        li_hotel.setBackgroundColor(Color.WHITE);
        li_life.setBackgroundColor(Color.WHITE);

        switch(select_category) {
            case 0:
                btn_total.setTextColor(0xff00b6f0);
                li_total.setBackgroundColor(0xff00b6f0);
                break;
            case 1:
                btn_food.setTextColor(0xff00b6f0);
                li_food.setBackgroundColor(0xff00b6f0);
                break;
            case 2:
                btn_beauty.setTextColor(0xff00b6f0);
                li_beauty.setBackgroundColor(0xff00b6f0);
                break;
            case 3:
                btn_hotel.setTextColor(0xff00b6f0);
                li_hotel.setBackgroundColor(0xff00b6f0);
                break;
            case 4:
                btn_life.setTextColor(0xff00b6f0);
                li_life.setBackgroundColor(0xff00b6f0);
                break;
        }
    }

    /**
     * Must run before a new request, since Get_Realty_Product sends page as its offset. The list
     * view is told at once, so it never lays out rows that are gone, even if the request fails.
     */
    private void Listview_Data_Reset() {
        page = 0;
        is_last = false;
        datas_listviews.clear();
        listview_adapter.notifyDataSetChanged();
    }

    /**
     * Each category button follows the same order: set the category, repaint the tabs, clear the
     * list and paging state, then request page 0.
     */
    public void btn_life(View view) {
        select_category = 4;
        set_menu_ui();
        Listview_Data_Reset();
        Get_Realty_Product();
    }

    public void btn_hotel(View view) {
        select_category = 3;
        set_menu_ui();
        Listview_Data_Reset();
        Get_Realty_Product();
    }

    public void btn_beauty(View view) {
        select_category = 2;
        set_menu_ui();
        Listview_Data_Reset();
        Get_Realty_Product();
    }

    public void btn_food(View view) {
        select_category = 1;
        set_menu_ui();
        Listview_Data_Reset();
        Get_Realty_Product();
    }

    public void btn_total(View view) {
        select_category = 0;
        set_menu_ui();
        Listview_Data_Reset();
        Get_Realty_Product();
    }

    public void btn_back(View view) {
        finish();
    }

    /**
     * The adapter holds the same list object as datas_listviews, so rows the handler appends
     * appear once notifyDataSetChanged is called.
     */
    public class ListView_Custom_Adapter<T extends Datas_ListView> extends ArrayAdapter<T> {
        private Context context;
        private List<T> datas;
        int ListViewLayoutId;

        public ListView_Custom_Adapter(Context c, int id, List<T> objects) {
            super(c, id, objects);

            datas = objects;
            context = c;
            ListViewLayoutId = id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                // A new row view is inflated only when the ListView offers no recycled view to
                // reuse.
                view = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(ListViewLayoutId, null);
            }

            final Datas_ListView item = datas.get(position);
            Pog.Log("list position = " + position);

            LinearLayout li_premium = (LinearLayout)view.findViewById(R.id.li_premium);
            LinearLayout li_content = (LinearLayout)view.findViewById(R.id.li_content);

            // Visibilities are set again on every call, because a recycled view still shows
            // whatever the last row it displayed left behind.
            li_premium.setVisibility(View.GONE);
            li_content.setVisibility(View.VISIBLE);

            TextView tv_name = (TextView)view.findViewById(R.id.tv_name);
            TextView tv_price1 = (TextView)view.findViewById(R.id.tv_price1);
            TextView tv_price2 = (TextView)view.findViewById(R.id.tv_price2);
            TextView tv_price3 = (TextView)view.findViewById(R.id.tv_price3);
            TextView tv_price4 = (TextView)view.findViewById(R.id.tv_price4);
            TextView tv_direct = (TextView)view.findViewById(R.id.tv_direct);
            TextView tv_address = (TextView)view.findViewById(R.id.tv_address);

            TextView tv_grade_cnt = (TextView)view.findViewById(R.id.tv_grade_cnt);
            TextView tv_visit = (TextView)view.findViewById(R.id.tv_visit);
            TextView tv_km = (TextView)view.findViewById(R.id.tv_km);
            TextView tv_dc_per = (TextView)view.findViewById(R.id.tv_dc_per);

            ImageView img_grade = (ImageView)view.findViewById(R.id.img_grade);
            ImageView img_vip = (ImageView)view.findViewById(R.id.img_vip);

            ImageView img_1 = (ImageView)view.findViewById(R.id.img_1);

            LinearLayout li_coupon_info = (LinearLayout)view.findViewById(R.id.li_coupon_info);
            LinearLayout li_realty_info = (LinearLayout)view.findViewById(R.id.li_realty_info);

            // The default DecimalFormat adds grouping separators from the default locale, so 12000
            // is shown as 12,000.
            DecimalFormat df = new DecimalFormat();
            tv_name.setText("[" + item.dong + "] " + item.name);

            // Type "1" rows use the coupon layout with prices, rating, visits and distance; any
            // other type uses the realty layout with two prices, the address and the direct tag.
            if (item.type.equals("1")) {
                li_coupon_info.setVisibility(View.VISIBLE);
                li_realty_info.setVisibility(View.GONE);

                tv_price1.setText(df.format(item.price1) + "원");
                tv_price1.setPaintFlags(tv_price1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                tv_price2.setText(df.format(item.price2) + "원");
                tv_grade_cnt.setText("(" + df.format(item.grade_cnt) + ")");
                tv_visit.setText(df.format(item.hit) + "명");

                // The discount percent comes from the two prices. Example: price1 10000 and price2
                // 7000 give 100 − 0.7 × 100 = 30, shown as "30". If price2 is at or above price1,
                // or price1 is 0 (the float division gives Infinity or NaN), the test below fails
                // and "0" is shown.
                float dc_per = (100 - ((float)item.price2 / item.price1) * 100);
                DecimalFormat df2 = new DecimalFormat("0");

                if (dc_per > 0) {
                    tv_dc_per.setText(df2.format(dc_per));
                } else {
                    tv_dc_per.setText("0");
                }

                // The pattern "0.#" keeps at most one decimal and drops a trailing zero, so 3.14
                // is shown as "3.1 km" and 2.0 as "2 km".
                DecimalFormat df3 = new DecimalFormat("0.#");
                tv_km.setText(df3.format(item.distance) + "km");

                // The grade is rounded to the nearest whole star, with halves going up. Example:
                // 2.4 shows star2, and 2.5 shows star3.
                if (item.grade < 0.5f) {
                    img_grade.setImageResource(R.drawable.star0);
                } else if (item.grade < 1.5f) {
                    img_grade.setImageResource(R.drawable.star1);
                } else if (item.grade < 2.5f) {
                    img_grade.setImageResource(R.drawable.star2);
                } else if (item.grade < 3.5f) {
                    img_grade.setImageResource(R.drawable.star3);
                } else if (item.grade < 4.5f) {
                    img_grade.setImageResource(R.drawable.star4);
                } else {
                    img_grade.setImageResource(R.drawable.star5);
                }
            } else {
                li_coupon_info.setVisibility(View.GONE);
                li_realty_info.setVisibility(View.VISIBLE);

                tv_price3.setText(df.format(item.price1));
                tv_price4.setText(df.format(item.price2));
                tv_address.setText(item.address);

                if (item.direct.equals("1")) {
                    tv_direct.setVisibility(View.VISIBLE);
                } else {
                    tv_direct.setVisibility(View.GONE);
                }
            }

            Pog.Log("item.image1" + item.image1);

            // An empty image path falls back to the logo. A bitmap already held in bitmaps[0] is
            // used directly; otherwise the image is loaded from the path.
            if (BB.isEmpty(item.image1)) {
                img_1.setImageResource(R.drawable.logo);
            } else {
                if (item.bitmaps[0] == null) {
                    auil.Load_Image(item.image1, img_1, 0, false, false, false);
                } else {
                    img_1.setImageBitmap(item.bitmaps[0]);
                }
            }

            // Only an exact "0" hides the VIP badge, so any other value, null included, shows it.
            if ("0".equals(item.vip)) {
                img_vip.setVisibility(View.GONE);
            } else {
                img_vip.setVisibility(View.VISIBLE);
            }

            li_content.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(Realty_View.this, Shop.class);
                            intent.putExtra("idx", item.idx);
                            intent.putExtra("type", item.type);
                            // The Shop screen receives the row's idx and type, plus a flag set to
                            // true.
                            intent.putExtra("invisible_realty_shop", true);

                            startActivity(intent);
                            // finish() closes this screen, so pressing back in Shop does not
                            // return to this list.
                            finish();
                        }
                    });

            return view;
        }
    }

    /**
     * One product row, built from 19 string fields of a server reply. The numeric fields are
     * parsed here, once, and not again on every getView call.
     */
    public class Datas_ListView {
        public String idx,type,category,name,address,city,dong,premium,vip,image1,direct;
        public double lat,lon;
        public float grade,distance;
        public int hit,price1,price2,grade_cnt;
        /**
         * There are five slots for cached bitmaps, but this screen reads only slot 0.
         */
        public Bitmap[] bitmaps = new Bitmap[5];

        public Datas_ListView() {
        }

        /**
         * The parameter order follows the reply's field order, not the field declaration order.
         * For example, hit comes eighth here but is declared with the ints.
         */
        public Datas_ListView(
                String idx,
                String type,
                String category,
                String name,
                String address,
                String city,
                String dong,
                String hit,
                String premium,
                String vip,
                String image1,
                String grade_cnt,
                String distance,
                String direct,
                String lat,
                String lon,
                String grade,
                String price1,
                String price2) {
            this.idx = idx;
            this.type = type;
            this.category = category;
            this.name = name;
            this.address = address;
            this.city = city;
            this.dong = dong;
            this.premium = premium;
            this.vip = vip;
            this.image1 = image1;
            this.direct = direct;
            // A non-numeric value in any of these eight fields throws NumberFormatException from
            // the reply handler's parsing loop.
            this.lat = Double.parseDouble(lat);
            this.lon = Double.parseDouble(lon);
            this.grade = Float.parseFloat(grade);
            this.distance = Float.parseFloat(distance);
            this.hit = Integer.parseInt(hit);
            this.price1 = Integer.parseInt(price1);
            this.price2 = Integer.parseInt(price2);
            this.grade_cnt = Integer.parseInt(grade_cnt);
        }
    }
}
