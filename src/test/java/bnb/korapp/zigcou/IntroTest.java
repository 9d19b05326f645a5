/*
 * Drives the splash screen Intro against the test server in four situations: the reported newest
 * version equals the app's, location is denied, a newer version is reported, and the server is
 * stopped. Each case waits with Host.settle until Intro has started a screen, shown a dialog or
 * finished. It then checks the request Intro sent and where Intro went.
 */
package bnb.korapp.zigcou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class IntroTest {
    AppServer server;

    @Before
    public void setUp() {
        server = Host.server();
    }

    private Intro launch(boolean locationGranted) {
        // The permission is granted before Intro is built, because setup runs Intro's whole start
        // at once.
        if (locationGranted)
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        return Host.start(Intro.class, new Intent());
    }

    @Test
    public void currentVersionFadesTheLogoAndOpensTheMapWithTheSavedType() {
        // Saves realty (2) as the default type, so the map intent is expected to carry 2 rather
        // than the read default of 0.
        RuntimeEnvironment.getApplication().getSharedPreferences("bnb", Context.MODE_PRIVATE).edit().putInt("default_type", 2).commit();
        Intro intro = launch(true);
        Host.settle(() -> shadowOf(intro).peekNextStartedActivity() != null);

        // The app is expected to send 17, the same number Host.server set as newest, which is the
        // no-update case.
        assertEquals("17", Host.lastRequest(server, "/version.php").get("version"));
        assertEquals(View.GONE, intro.findViewById(R.id.img_logo).getVisibility());
        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals(Main_Map.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("select_type", 0));
        assertTrue(intro.isFinishing());
    }

    @Test
    public void deniedLocationToastsAndGoesOnToTheVersionCheck() {
        Intro intro = launch(false);
        // The denial toast comes first, and the version request is still expected to follow.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("위치정보 접근 권한을 허용하지 않아"));
        Host.settle(() -> shadowOf(intro).peekNextStartedActivity() != null);
        assertNotNull(Host.lastRequest(server, "/version.php"));
    }

    @Test
    public void olderVersionAsksForTheUpdate() {
        // A newest version of 18, above the 17 the app sends, is expected to make Intro show an
        // update dialog.
        server.newest_version = 18;
        Intro update = launch(true);
        Host.settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(update).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=bnb.korapp.zigcou", store.getDataString());
        assertTrue(update.isFinishing());

        // Clears the first dialog, or the wait below would return at once on that stale dialog.
        ShadowAlertDialog.reset();
        Intro quit = launch(true);
        Host.settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The negative button is expected to start nothing and only finish Intro.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(quit).getNextStartedActivity());
        assertTrue(quit.isFinishing());
    }

    @Test
    public void serverDownRetriesThenToastsAndFinishes() {
        // With the server stopped every request fails; Intro is expected to have tried five times
        // before it toasts the network message and finishes.
        server.stop();
        try {
            Intro intro = launch(true);
            Host.settle(intro::isFinishing);
            assertEquals(5, intro.retry_count);
            assertEquals(intro.getString(R.string.connect_fail_network), ShadowToast.getTextOfLatestToast());
            assertFalse(intro.findViewById(R.id.img_logo).getVisibility() == View.VISIBLE);
        } finally {
            // Brings the server back up even when an assertion above fails.
            Host.server();
        }
    }
}
