package bnb.korapp.zigcou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.AppServer;

/** What the tests share: the server stand-in, a wait for the app's requests, the next screen. */
class Host {
    /** The server stand-in, started if it is down, with its data as shipped and no requests yet. */
    static AppServer server() {
        AppServer server = AppServer.start();
        server.newest_version = 17;
        server.requests.clear();
        return server;
    }

    /** Lets the app's request threads answer and its main looper run, until done holds. */
    static void settle(BooleanSupplier done) {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue("the app did not get there", done.getAsBoolean());
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The intent that from started last, after checking that it is for cls. */
    static Intent nextIntent(Activity from, Class<? extends Activity> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Brings up the activity that from started last, as the host does. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        return start(cls, nextIntent(from, cls));
    }

    /** The last request that the server got on this path. */
    static Map<String, String> lastRequest(AppServer server, String path) {
        Map<String, String> found = null;
        synchronized (server.requests) {
            for (Map<String, String> request : server.requests)
                if (request.get("path").equals(path)) found = request;
        }
        return found;
    }

    /** The first view under root whose text is label. */
    static View find(View root, String label) {
        if (root instanceof TextView && label.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), label);
                if (found != null) return found;
            }
        return null;
    }

    static void click(Activity activity, String label) {
        find(activity.getWindow().getDecorView(), label).performClick();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The rows that a map fragment's view shows, one a marker. */
    static List<String> markerRows(View mapView) {
        ViewGroup rows = (ViewGroup) ((ViewGroup) mapView).getChildAt(0);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) texts.add(((TextView) rows.getChildAt(i)).getText().toString());
        return texts;
    }
}
