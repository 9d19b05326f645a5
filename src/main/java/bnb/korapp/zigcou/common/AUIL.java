/*
 * Loads images from the server's image folder into ImageViews through the Universal Image Loader
 * singleton, then applies per-view bitmap transforms to each result. Load_Image queues a
 * Request_Data for every call but starts a library load only when no other request for that url is
 * already queued. When a load completes, setImage walks the queue and serves each request waiting
 * on the same url. The request list is the state shared between callers and the listener
 * callbacks.
 */
package bnb.korapp.zigcou.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import bnb.korapp.zigcou.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class AUIL {
    /**
     * Prefix read from the img_root string resource; the library is asked for root_path + url, and
     * its callbacks report that full string back.
     */
    public String root_path = "";
    public int retry_count = 0;
    public ImageLoader imageLoader;
    Context context;
    /**
     * Disk cache on and memory cache off, so a repeated url is read back from disk rather than
     * kept in memory.
     */
    public DisplayImageOptions options;
    /**
     * init runs before root_path is read, and imageLoader must be set before any Load_Image call.
     */
    public AUIL(Context context){
        this.context=context;
        init();
        root_path = context.getString(R.string.img_root);
    }
    /**
     * Builds a default configuration, initialises the process-wide ImageLoader singleton with it,
     * then keeps a reference to that singleton.
     */
    public void init() {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).build();
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.logo)//메모리 캐시나 디스크 캐시로 이미지 되어있지 않을경우 뜨는 이미지
                .showImageForEmptyUri(R.drawable.logo)//URL이 empty일경우 디스플레이되는 이미지
                .showImageOnFail(R.drawable.logo)//이미지 로딩이 실패되었을시 디스플레이 되는 이미지
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .considerExifParams(false)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
        ImageLoader.getInstance().init(config);
        imageLoader = ImageLoader.getInstance();
    }
    /**
     * One pending display: the bare url without root_path, the target view, and the transforms to
     * apply to the loaded bitmap.
     */
    public class Request_Data{
        public String url;
        public ImageView imageview;
        public Bitmap bitmap;
        public boolean is_round;
        public boolean is_circle;
        public boolean is_crop;
        /**
         * Longest side in pixels passed to BitmapTools.resizeBitmap; zero or less skips resizing.
         */
        public int resize;
        public Request_Data(){
        }
        public Request_Data(String url, ImageView imageview, int resize, boolean is_crop, boolean is_round, boolean is_circle){
            this.url = url;
            this.imageview = imageview;
            this.is_crop = is_crop;
            this.resize = resize;
            this.is_round = is_round;
            this.is_circle = is_circle;
        }
    }
    /**
     * Pending requests. An entry is removed by the completed or failed load of its url. Cancelled
     * loads leave their entries queued.
     */
    ArrayList<Request_Data> request_datas = new ArrayList<>();
    private void setImage(String url, Bitmap bitmap){
        for(int i=0;i<request_datas.size();i++){
            Request_Data request_data = request_datas.get(i);
            // imageUri is root_path + url, so that is how a request's bare url is found.
            if(url.equals(root_path + request_data.url)){
                // Each request starts again from the loaded bitmap, with its own transforms alone.
                Bitmap b = bitmap;
                // Transforms run in a fixed order: resize, crop, circle, round. Example: an
                // 800x600 bitmap with resize 200 and crop becomes 200x150, then a centred 150x150
                // square, which the circle mask turns into a full circle.
                if(request_data.resize>0)b = BitmapTools.resizeBitmap(b, request_data.resize);
                if(request_data.is_crop) b = BitmapTools.cropBitmap(b);
                if(request_data.is_circle) b = BitmapTools.getCircleCornerBitmap(b);
                if(request_data.is_round) b = BitmapTools.getRoundedCornerBitmap(b);
                request_data.imageview.setImageBitmap(b);
                // Removing shifts later entries down by one, so i steps back to examine the entry
                // that moved into slot i.
                request_datas.remove(i);
                i--;
            }
        }
    }
    /**
     * Counts queued requests whose bare url equals url, including the one Load_Image has just
     * added.
     */
    private int get_same_url_cnt(String url){
        int cnt = 0;
        for(int i=0;i<request_datas.size();i++){
            Request_Data request_data = request_datas.get(i);
            if(url.equals(request_data.url)){
                cnt++;
            }
        }
        return cnt;
    }

    /**
     * The request is queued before counting, so the count below includes it.
     */
    public void Load_Image(String url, ImageView img_profile, int resize, boolean is_crop, boolean is_round, boolean is_circle){
        request_datas.add(
                 new Request_Data(url, img_profile, resize, is_crop, is_round, is_circle)
        );

        // A count above one means an earlier request for this url is still queued, so a load for
        // it was already started; this request waits for that load's onLoadingComplete. Example:
        // two views ask for the same url before it arrives; only the first call starts a load, and
        // both views receive the bitmap.
        if(get_same_url_cnt(url)>1)return;
        imageLoader.loadImage(root_path + url, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                retry_count = 0;
            }
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // The requests are dropped, so that a later one for this url loads it again.
                for(int i=request_datas.size()-1;i>=0;i--)
                    if(imageUri.equals(root_path + request_datas.get(i).url)) request_datas.remove(i);
            }
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // The full imageUri is passed on; setImage matches it against root_path plus each
                // queued url.
                setImage(imageUri, loadedImage);
            }
            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
    }
}
