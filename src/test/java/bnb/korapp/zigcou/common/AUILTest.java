/*
 * Tests AUIL's image loading against the local server. Requests for the same URL share one
 * underlying load, yet each request still gets its own resize or crop, and an empty URL neither
 * hangs nor takes another URL's result. counted swaps a CountingLoader into AUIL.imageLoader so
 * every loadImage URI is recorded. settle polls until request_datas, AUIL's store of pending
 * requests, is empty, idling the main looper so that load callbacks run in between.
 */
package bnb.korapp.zigcou.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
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

    /**
     * Records each URI before passing the call on, so a test can count how many real loads a group
     * of requests caused.
     */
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

    CountingLoader loader = new CountingLoader();

    AUIL counted() {
        AUIL auil = new AUIL(context);
        // The replacement loader is initialised before it is installed, and from then on AUIL's
        // loads go through it and are counted.
        loader.init(new ImageLoaderConfiguration.Builder(context).build());
        auil.imageLoader = loader;
        return auil;
    }

    static void settle(AUIL auil) throws InterruptedException {
        // Polls at most 1500 times at 10 ms, about 15 s. The assertion after the loop fails if
        // requests are still pending by then.
        for (int i = 0; i < 1500 && !auil.request_datas.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(auil.request_datas.isEmpty());
    }

    /**
     * Assumes the view already shows a BitmapDrawable: a null drawable or another drawable type
     * throws instead of returning.
     */
    static Bitmap shown(ImageView v) {
        return ((BitmapDrawable) v.getDrawable()).getBitmap();
    }

    @Test
    public void requestsForOneUrlShareOneLoad() throws Exception {
        AUIL auil = counted();
        ImageView a = new ImageView(context), b = new ImageView(context), c = new ImageView(context);

        auil.Load_Image("c1.png", a, 0, false, false, false);
        auil.Load_Image("c1.png", b, 0, false, false, false);
        auil.Load_Image("c2.png", c, 0, false, false, false);
        // Three requests cause two loads because the second c1.png request joins the first. Each
        // URI is root_path plus the name.
        assertEquals(List.of(auil.root_path + "c1.png", auil.root_path + "c2.png"), loader.loads);

        settle(auil);
        for (ImageView v : new ImageView[]{a, b, c}) {
            assertTrue(v.getDrawable() instanceof BitmapDrawable);
            assertNotNull(shown(v));
        }
    }

    @Test
    public void eachRequestForASharedLoadGetsOnlyItsOwnTransforms() throws Exception {
        AUIL auil = counted();
        ImageView resized = new ImageView(context), cropped = new ImageView(context);
        auil.Load_Image("c1.png", resized, 32, false, false, false);  // c1.png is 64x48
        auil.Load_Image("c1.png", cropped, 0, true, false, false);
        settle(auil);
        // The shared 64x48 load is scaled for one view, 64 down to 32 and 48 down to 24, and
        // cropped for the other to a 48x48 square of its shorter side.
        assertEquals("32x24", shown(resized).getWidth() + "x" + shown(resized).getHeight());
        assertEquals("48x48", shown(cropped).getWidth() + "x" + shown(cropped).getHeight());
    }

    @Test
    public void aFailedOrEmptyUrlNeitherBlocksNorTakesAnotherUrlsLoad() throws Exception {
        AUIL auil = counted();
        ImageView none = new ImageView(context), c1 = new ImageView(context), again = new ImageView(context);
        // An empty name is still loaded as root_path alone. Its view gets no drawable, while
        // c1.png's view is filled.
        auil.Load_Image("", none, 0, false, false, false);  // a row without an image
        auil.Load_Image("c1.png", c1, 0, false, false, false);
        settle(auil);
        assertNull(none.getDrawable());
        assertNotNull(shown(c1));

        auil.Load_Image("", again, 0, false, false, false);
        // A second empty request starts a fresh load of root_path instead of joining an old one,
        // so the failed load left nothing pending; the final settle checks that this one drains
        // too.
        assertEquals(List.of(auil.root_path, auil.root_path + "c1.png", auil.root_path), loader.loads);
        settle(auil);
    }
}
