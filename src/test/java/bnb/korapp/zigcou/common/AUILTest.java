package bnb.korapp.zigcou.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AUILTest {

    static class CountingLoader extends ImageLoader {
        final List<String> loads = new ArrayList<>();

        @Override
        public void loadImage(String uri, DisplayImageOptions options, ImageLoadingListener listener) {
            loads.add(uri);
            super.loadImage(uri, options, listener);
        }
    }

    Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() {
        server.AppServer.start();
    }

    @Test
    public void requestsForOneUrlShareOneLoad() throws Exception {
        AUIL auil = new AUIL(context);
        CountingLoader loader = new CountingLoader();
        loader.init(new ImageLoaderConfiguration.Builder(context).build());
        auil.imageLoader = loader;
        ImageView a = new ImageView(context), b = new ImageView(context), c = new ImageView(context);

        auil.Load_Image("c1.png", a, 0, false, false, false);
        auil.Load_Image("c1.png", b, 0, false, false, false);
        auil.Load_Image("c2.png", c, 0, false, false, false);
        assertEquals(List.of(auil.root_path + "c1.png", auil.root_path + "c2.png"), loader.loads);

        for (int i = 0; i < 1500 && !auil.request_datas.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(auil.request_datas.isEmpty());
        for (ImageView v : new ImageView[]{a, b, c}) {
            assertTrue(v.getDrawable() instanceof BitmapDrawable);
            assertNotNull(((BitmapDrawable) v.getDrawable()).getBitmap());
        }
    }
}
