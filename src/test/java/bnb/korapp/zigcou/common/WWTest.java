/*
 * Runs WW, a thread that posts a request to a URL and reports the result to a Handler, against the
 * local server's version page. call builds a main-looper handler that captures a message's what
 * and obj, adds the version parameter, and starts WW as a daemon. It then idles the looper until
 * the message arrives, for at most about 15 s.
 */
package bnb.korapp.zigcou.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import bnb.korapp.zigcou.R;

@RunWith(RobolectricTestRunner.class)
public class WWTest {
    /**
     * Read from the app's string resources and used directly as the request URL.
     */
    static final String VERSION = RuntimeEnvironment.getApplication().getString(R.string.version);

    @Before
    public void startServer() {
        server.AppServer.start();
    }

    /** Posts url with version=17 or 16 as a screen does, or with no parameter when version is
     *  null, and returns {what, obj} from the handler. */
    static Object[] call(String url, Integer version) throws InterruptedException {
        Object[][] got = new Object[1][];
        Handler handler = new Handler(Looper.getMainLooper(), msg -> {
            got[0] = new Object[]{msg.what, msg.obj};
            return true;
        });
        WW ww = new WW(handler, url);
        if (version != null) ww.add("version", version);
        // Daemon, so a request that never finishes cannot keep the test JVM alive.
        ww.setDaemon(true);
        ww.start();
        for (int i = 0; i < 1500 && got[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no message from WW", got[0]);
        return got[0];
    }

    @Test
    public void firstLineIsTheCodeAndSecondLineTheResult() throws Exception {
        // Version 17 gets code 1, while 16 or no parameter at all get -4. The second line, "17|",
        // is returned as obj in all three cases.
        assertArrayEquals(new Object[]{1, "17|"}, call(VERSION, 17));
        assertArrayEquals(new Object[]{-4, "17|"}, call(VERSION, 16));
        assertArrayEquals(new Object[]{-4, "17|"}, call(VERSION, null));  // sent with an empty body
    }

    @Test
    public void noAnswerGivesNotConnect() throws Exception {
        // Both a refused port and a page the server lacks give NOT_CONNET as the code.
        assertEquals(WW.NOT_CONNET, call("http://127.0.0.1:1/x", 17)[0]);
        assertEquals(WW.NOT_CONNET, call(VERSION.replace("version.php", "nothing.php"), 17)[0]);
    }
}
