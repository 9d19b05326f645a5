/*
 * Shows up to ten shop photos, each in its own zoomable view, from the image paths passed as
 * Intent extras image0 through image9. onCreate binds the ten SubsamplingScaleImageView slots,
 * sets their zoom limit, and calls load_image only for the paths that pass BB.isSet. load_image
 * makes its slot visible and fetches the image asynchronously, then hands the bitmap to that slot.
 * The title is the shop name extra followed by a fixed suffix.
 */
package bnb.korapp.zigcou;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import bnb.korapp.zigcou.common.AUIL;
import bnb.korapp.zigcou.common.BB;
import bnb.korapp.zigcou.common.BitmapTools;
import bnb.korapp.zigcou.common.Dialog_Loading;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class Shop_Image_View extends FragmentActivity {
	SharedPreferences pref;
	Dialog_Loading dialog_loading = new Dialog_Loading(this);
	AUIL auil;
	boolean isPause = false;
	String image0,image1,image2,image3,image4,image5,image6,image7,image8,image9;
	SubsamplingScaleImageView imageView0,imageView1,imageView2,imageView3,imageView4,imageView5,imageView6,imageView7,imageView8,imageView9;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.shop_image_view);
        
		pref = getSharedPreferences("bnb", Context.MODE_PRIVATE);
		auil = new AUIL(getApplicationContext());

        imageView0 = (SubsamplingScaleImageView)findViewById(R.id.imageView0);
        imageView1 = (SubsamplingScaleImageView)findViewById(R.id.imageView1);
        imageView2 = (SubsamplingScaleImageView)findViewById(R.id.imageView2);
        imageView3 = (SubsamplingScaleImageView)findViewById(R.id.imageView3);
        imageView4 = (SubsamplingScaleImageView)findViewById(R.id.imageView4);
        imageView5 = (SubsamplingScaleImageView)findViewById(R.id.imageView5);
        imageView6 = (SubsamplingScaleImageView)findViewById(R.id.imageView6);
        imageView7 = (SubsamplingScaleImageView)findViewById(R.id.imageView7);
        imageView8 = (SubsamplingScaleImageView)findViewById(R.id.imageView8);
        imageView9 = (SubsamplingScaleImageView)findViewById(R.id.imageView9);
        // Lets the user zoom each photo in up to 20 times its scale.
        imageView0.setMaxScale(20f);
        imageView1.setMaxScale(20f);
        imageView2.setMaxScale(20f);
        imageView3.setMaxScale(20f);
        imageView4.setMaxScale(20f);
        imageView5.setMaxScale(20f);
        imageView6.setMaxScale(20f);
        imageView7.setMaxScale(20f);
        imageView8.setMaxScale(20f);
        imageView9.setMaxScale(20f);

        image0 = getIntent().getStringExtra("image0");
        image1 = getIntent().getStringExtra("image1");
        image2 = getIntent().getStringExtra("image2");
        image3 = getIntent().getStringExtra("image3");
        image4 = getIntent().getStringExtra("image4");
        image5 = getIntent().getStringExtra("image5");
        image6 = getIntent().getStringExtra("image6");
        image7 = getIntent().getStringExtra("image7");
        image8 = getIntent().getStringExtra("image8");
        image9 = getIntent().getStringExtra("image9");

        // Each slot is checked on its own, so gaps are allowed. For example, with only image0 and
        // image2 set, slots 0 and 2 load and slot 1 is skipped.
        if(BB.isSet(image0)) {
            load_image(imageView0, image0);
        }

        if(BB.isSet(image1)) {
            load_image(imageView1, image1);
        }

        if(BB.isSet(image2)) {
            load_image(imageView2, image2);
        }

        if(BB.isSet(image3)) {
            load_image(imageView3, image3);
        }

        if(BB.isSet(image4)) {
            load_image(imageView4, image4);
        }

        if(BB.isSet(image5)) {
            load_image(imageView5, image5);
        }

        if(BB.isSet(image6)) {
            load_image(imageView6, image6);
        }

        if(BB.isSet(image7)) {
            load_image(imageView7, image7);
        }

        if(BB.isSet(image8)) {
            load_image(imageView8, image8);
        }

        if(BB.isSet(image9)) {
            load_image(imageView9, image9);
        }

        TextView tv_title = (TextView)findViewById(R.id.tv_title);
        tv_title.setText(getIntent().getStringExtra("name")+" 전체사진");
    }

	@Override
	public void onPause(){
		super.onPause();
		isPause = true;
	}

	@Override
	public void onResume(){
		super.onResume();
		isPause = false;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

    public void btn_back(View view) {
        finish();
    }

    /**
     * The target view is declared final so the async callback sets the bitmap on the slot it was
     * called for. The full URL is auil.root_path followed by image_path.
     */
    private void load_image(final SubsamplingScaleImageView imageview, String image_path) {
        // The slot is made visible before loading starts. The failure and cancel callbacks do
        // nothing, so a failed load leaves the slot visible but empty.
        imageview.setVisibility(View.VISIBLE);
        auil.imageLoader.loadImage(auil.root_path + image_path, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {}
            @Override
            public void onLoadingFailed(String imageUri, View view,FailReason failReason) {}
            @Override
            public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
                // The downloaded bitmap gets rounded corners and is then wrapped with
                // ImageSource.bitmap so the zoomable view can display it.
                Bitmap bm = BitmapTools.getRoundedCornerBitmap(loadedImage);
                imageview.setImage(ImageSource.bitmap(bm));
            }
            @Override
            public void onLoadingCancelled(String imageUri, View view) {}
        });
    }
}
