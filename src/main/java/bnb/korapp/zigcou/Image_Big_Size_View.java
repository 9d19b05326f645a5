/*
 * Shows a swipeable, zoomable full-screen gallery of up to ten images. It can show over the lock
 * screen. onCreate collects the image paths from the extras image_url0 to image_url9 into one
 * list. The same list is handed to the pager adapter, and the pager opens at the "position" extra.
 * Each page asks the shared AUIL loader for root_path plus the path, rounds the bitmap's corners
 * and shows it in a SubsamplingScaleImageView. onResume and onPause record which activity and
 * callback last ran under the "activity" key in the "bnb" preferences.
 */
package bnb.korapp.zigcou;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import bnb.korapp.zigcou.common.AUIL;
import bnb.korapp.zigcou.common.BB;
import bnb.korapp.zigcou.common.BitmapTools;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class Image_Big_Size_View extends Activity {
    /**
     * Compacted list of image paths; the adapter holds this same list instance.
     */
    ArrayList<String> datas = new ArrayList<String>();
    ViewPagerAdapter_Premium viewpager_adapter;
    /**
     * Index into the compacted list, not into the extra names. If only image_url0 and image_url2
     * are set, image_url2 sits at index 1.
     */
    int select_position;
    AUIL auil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_big_size_view);

        // These flags let the viewer appear over the keyguard and wake the screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        String image_url0 = getIntent().getStringExtra("image_url0");
        String image_url1 = getIntent().getStringExtra("image_url1");
        String image_url2 = getIntent().getStringExtra("image_url2");
        String image_url3 = getIntent().getStringExtra("image_url3");
        String image_url4 = getIntent().getStringExtra("image_url4");
        String image_url5 = getIntent().getStringExtra("image_url5");
        String image_url6 = getIntent().getStringExtra("image_url6");
        String image_url7 = getIntent().getStringExtra("image_url7");
        String image_url8 = getIntent().getStringExtra("image_url8");
        String image_url9 = getIntent().getStringExtra("image_url9");

        select_position = getIntent().getIntExtra("position", 0);

        // Extras are checked in order 0 to 9, and only values BB.isSet accepts are appended. Gaps
        // are therefore closed up, and the page order follows the extra numbers.
        if (BB.isSet(image_url0)) datas.add(image_url0);
        if (BB.isSet(image_url1)) datas.add(image_url1);
        if (BB.isSet(image_url2)) datas.add(image_url2);
        if (BB.isSet(image_url3)) datas.add(image_url3);
        if (BB.isSet(image_url4)) datas.add(image_url4);
        if (BB.isSet(image_url5)) datas.add(image_url5);
        if (BB.isSet(image_url6)) datas.add(image_url6);
        if (BB.isSet(image_url7)) datas.add(image_url7);
        if (BB.isSet(image_url8)) datas.add(image_url8);
        if (BB.isSet(image_url9)) datas.add(image_url9);

        // auil must exist before set_viewpager, because instantiateItem reads auil.imageLoader and
        // auil.root_path for every page.
        auil = new AUIL(getApplicationContext());
        set_viewpager();
    }

    public void btn_exit(View v) {
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();

        SharedPreferences pref = getSharedPreferences("bnb", Activity.MODE_PRIVATE);
        SharedPreferences.Editor e = pref.edit();
        // Frame 0 of a fresh stack trace is the current method, so this stores, for example,
        // "Image_Big_Size_View onResume". commit writes synchronously.
        e.putString("activity", getLocalClassName() + " " + new Exception().getStackTrace()[0].getMethodName());
        e.commit();
    }

    @Override
    public void onPause() {
        super.onPause();

        SharedPreferences pref = getSharedPreferences("bnb", Activity.MODE_PRIVATE);
        SharedPreferences.Editor e = pref.edit();
        // Same record as in onResume, with the method name "onPause".
        e.putString("activity", getLocalClassName() + " " + new Exception().getStackTrace()[0].getMethodName());
        e.commit();
    }

    private void set_viewpager() {
        viewpager_adapter = new ViewPagerAdapter_Premium(datas);
        ViewPager pager = (ViewPager) findViewById(R.id.viewpager);
        pager.setAdapter(viewpager_adapter);
        // Jumps straight to the requested page once the adapter is set.
        pager.setCurrentItem(select_position);
    }

    public class ViewPagerAdapter_Premium extends PagerAdapter {
        int max_cnt;
        ArrayList<String> datas;
        /**
         * Overwritten by each instantiateItem call. Because ViewPager also builds neighbouring
         * pages ahead of time, it holds the most recently built page, which may not be the one on
         * screen.
         */
        int current_position;

        public ViewPagerAdapter_Premium(ArrayList<String> datas) {
            this.datas = datas;
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The inflated page view itself is the key object returned from instantiateItem, so
            // identity comparison is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Pages are created lazily by ViewPager for the current item and its neighbours, not
            // all at once.
            this.current_position = position;

            LayoutInflater li = (LayoutInflater) container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = li.inflate(R.layout.image_big_size_viewpager_view, null);

            final String img_url = datas.get(position);
            final SubsamplingScaleImageView imageView = (SubsamplingScaleImageView) view.findViewById(R.id.imageView);
            // Allows zooming in up to twenty times the base scale.
            imageView.setMaxScale(20);

            // Loading is asynchronous. The listener captures this page's imageView, so the bitmap
            // lands on the right page even if the user has swiped on. If loading fails, the page
            // stays empty.
            auil.imageLoader.loadImage(auil.root_path + img_url,
                    new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            // Corners are rounded before display, so every image in the gallery
                            // gets the same shape.
                            loadedImage = BitmapTools.getRoundedCornerBitmap(loadedImage);
                            imageView.setImage(ImageSource.bitmap(loadedImage));
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                        }
                    });

            // The page view must be added to the container here; ViewPager expects instantiateItem
            // to do the attaching.
            container.addView(view, 0);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The cast requires the root of image_big_size_viewpager_view to be a RelativeLayout;
            // any other root type throws ClassCastException here.
            container.removeView((RelativeLayout) object);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            super.finishUpdate(container);
        }
    }
}
