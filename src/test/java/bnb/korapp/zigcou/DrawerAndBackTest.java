/*
 * Checks the menu drawer, the default-type checkboxes and the two-press back exit on both Main_Map
 * and Main. Each check runs on fresh screens from screens(). A type ticked on a screen is stored
 * as default_type in the "bnb" preferences, and Intro is then started to confirm it passes that
 * value on as select_type. The back check moves the main looper's clock with idleFor to step past
 * the two-second window.
 */
package bnb.korapp.zigcou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The menu drawer and the back key, on both the map and the list screen. */
@RunWith(RobolectricTestRunner.class)
public class DrawerAndBackTest {
    @Before
    public void setUp() {
        // Starts the server if it is down and clears its request log, so each test starts from the
        // same replies.
        Host.server();
    }

    private static Activity[] screens() {
        // Each call builds a new pair, the map screen first and the list screen second, so clicks
        // made on an earlier pair do not carry over.
        return new Activity[] {Host.start(Main_Map.class, new Intent()), Host.start(Main.class, new Intent())};
    }

    @Test
    public void menuEntriesOpenTheirWebPages() {
        // Each row holds the menu label, the end of the URL the web screen must get, and the title
        // extra it must carry. A null title means the help and intro pages are opened with no
        // title extra.
        String[][] entries = {
                {"도움말", "/help.php", null},
                {"앱 소개", "/intro.php", null},
                {"창업 및 기타문의", "/cs_form.php?category=1", "창업 및 기타문의"},
                {"등록신청(쿠폰/부동산)", "/cs_form.php?category=2", "등록신청(쿠폰/부동산)"}};
        for (Activity screen : screens())
            for (String[] entry : entries) {
                // Host.click clicks the first view under the decor view whose text equals the
                // label, without checking visibility, so the drawer entries are found even while
                // the drawer is closed.
                Host.click(screen, entry[0]);
                Intent web = shadowOf(screen).getNextStartedActivity();
                assertEquals(Custom_WebView.class.getName(), web.getComponent().getClassName());
                assertTrue(web.getStringExtra("url").endsWith(entry[1]));
                assertEquals(entry[2], web.getStringExtra("title"));
            }
    }

    @Test
    public void defaultTypeCheckboxesAreSavedAndReadByTheSplash() {
        for (Activity screen : screens()) {
            // Ticking realty unticks coupon. The saved default_type is 2 for realty and 1 for
            // coupon, and 0 is only the value read back when nothing is saved.
            Host.click(screen, "부동산");
            assertTrue(((CheckBox) screen.findViewById(R.id.chk_realty)).isChecked());
            assertFalse(((CheckBox) screen.findViewById(R.id.chk_coupon)).isChecked());
            assertEquals(2, screen.getSharedPreferences("bnb", 0).getInt("default_type", 0));
            Host.click(screen, "쿠폰");
            assertEquals(1, screen.getSharedPreferences("bnb", 0).getInt("default_type", 0));
        }
        // Leaves realty saved, so the Intro below, started with an empty intent, can only get 2
        // from the preferences.
        Host.click(screens()[0], "부동산");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Intro intro = Host.start(Intro.class, new Intent());
        // Polls up to 400 rounds, each sleeping 10 ms and running 50 ms of looper time, until
        // Intro has started its next screen.
        Host.settle(() -> shadowOf(intro).peekNextStartedActivity() != null);
        assertEquals(2, shadowOf(intro).getNextStartedActivity().getIntExtra("select_type", 0));
    }

    @Test
    public void backWarnsOnceAndLeavesOnASecondPressWithinTwoSeconds() {
        for (Activity screen : screens()) {
            // The first press only warns: the screen stays open and the toast asks for a second
            // press.
            screen.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(screen.isFinishing());
            assertEquals("뒤로 버튼을 한번 더 누르면 종료됩니다.", ShadowToast.getTextOfLatestToast());
            // Moving the clock 2100 ms puts the next press outside the two-second window, so that
            // press again only warns.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
            screen.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(screen.isFinishing());
            // This press comes right after the last one, within the window, so the screen
            // finishes.
            screen.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(screen.isFinishing());
        }
    }
}
