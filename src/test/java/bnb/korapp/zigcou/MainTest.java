/*
 * Tests the list screen Main against the test server. open waits until page is above 0, which the
 * tests treat as the first reply having arrived. The cases check the position sent when none is
 * saved, the banners and premium rows, paging on scroll, a district search that empties both
 * pagers, row and banner taps, and the network-failure path, which Main shares with Main_Map.
 */
package bnb.korapp.zigcou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.AbsListView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    AppServer server;

    @Before
    public void setUp() {
        server = Host.server();
    }

    static Main open(Intent intent) {
        Main main = Host.start(Main.class, intent);
        // The tests treat page as the count of rows fetched so far: 10 after the first reply and
        // 14 after the second.
        Host.settle(() -> main.page > 0);
        return main;
    }

    @Test
    public void withNoSavedPositionItSendsBusansCentre() {
        open(new Intent());
        Map<String, String> request = Host.lastRequest(server, "/get_product.php");
        // With no saved position, the request is expected to carry the centre of Busan, checked to
        // 1e-4.
        assertEquals(35.1799, Double.parseDouble(request.get("latitude")), 1e-4);
        assertEquals(129.07501, Double.parseDouble(request.get("longitude")), 1e-4);
    }

    @Test
    public void showsBannersPremiumRowsAndPagesOnScrollToTheEnd() {
        Main main = open(new Intent());
        assertEquals(2, main.viewpager_banner_datas.size());
        assertNotNull(((ViewPager) main.findViewById(R.id.vp_banner)).getAdapter());
        assertEquals(2, main.datas_premium.size());
        // The list holds one header plus the first 10 rows.
        assertEquals(1 + 10, main.datas_listviews.size());

        ListView list = main.findViewById(R.id.listview);
        assertEquals(1 + 10, list.getCount());
        scrollToTheEnd(main, list);
        // The second request asks from offset 10 and brings 4 more rows, so page reaches 14 and
        // the list holds 1 + 14 entries.
        Host.settle(() -> main.page == 14);
        assertEquals(1 + 14, list.getCount());
        assertEquals("10", Host.lastRequest(server, "/get_product.php").get("page"));

        // A further scroll is expected to bring no rows: is_last is set and the count stays at 1 +
        // 14.
        scrollToTheEnd(main, list);
        Host.settle(() -> main.is_last);
        assertEquals(1 + 14, list.getCount());
    }

    private static void scrollToTheEnd(Main main, ListView list) {
        // Moving the selection does not fire an idle-state event here. So after the looper has
        // laid out the list, the listener is called directly with SCROLL_STATE_IDLE.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        main.scroll_listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void aDistrictSearchWithNoAdsEmptiesBothPagers() {
        Intent intent = new Intent();
        // Realty type 2 in category 2 is expected to start with 2 banners and 1 premium row.
        intent.putExtra("select_type", 2);
        intent.putExtra("select_category", 2);
        Main main = open(intent);
        ViewPager banners = main.findViewById(R.id.vp_banner);
        ViewPager premium = ((ListView) main.findViewById(R.id.listview)).getChildAt(0).findViewById(R.id.vp_premium);
        assertEquals(2, main.viewpager_banner_datas.size());
        assertEquals(1, main.datas_premium.size());
        assertNotNull(premium.getAdapter());

        main.btn_search_city21(null);  // Ulsan has no realty banner, and no premium listing in this category
        // Waits for the reply and for the banners to be empty, since the row page alone could
        // arrive first.
        Host.settle(() -> main.page > 0 && main.viewpager_banner_datas.isEmpty());
        assertEquals(0, main.datas_premium.size());
        // Moves each pager one page and runs 11 seconds of looper time so any timed page change
        // fires. Both adapters are expected to be null afterwards.
        banners.setCurrentItem(banners.getCurrentItem() + 1);
        premium.setCurrentItem(premium.getCurrentItem() + 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertNull(banners.getAdapter());
        assertNull(premium.getAdapter());
    }

    @Test
    public void aRowOpensItsShopAndABannerItsLink() {
        Main main = open(new Intent());
        ListView list = main.findViewById(R.id.listview);
        // getView builds row 1 afresh; clicking its li_content part is expected to start Shop for
        // that row.
        list.getAdapter().getView(1, null, list).findViewById(R.id.li_content).performClick();
        Shop shop = Host.next(main, Shop.class);
        // Waits until the shop's get_shop reply has filled the title through set_shop.
        Host.settle(() -> Host.text(shop, R.id.tv_title).length() > 0);
        assertEquals(main.datas_listviews.get(1).name, Host.text(shop, R.id.tv_title));
        assertEquals(main.datas_listviews.get(1).address, Host.text(shop, R.id.tv_address));

        ViewPager banners = main.findViewById(R.id.vp_banner);
        // The first built banner page is taken to be banner 0, and its link_url must reach the web
        // screen.
        banners.getChildAt(0).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(Custom_WebView.class.getName(), web.getComponent().getClassName());
        assertEquals(main.viewpager_banner_datas.get(0).link_url, web.getStringExtra("url"));
    }

    @Test
    public void withTheServerDownBothListsCloseTheirDialogAndSayTheNetworkFailed() {
        server.stop();
        try {
            for (Class<? extends Activity> cls : List.of(Main.class, Main_Map.class)) {
                Activity screen = Host.start(cls, new Intent());
                String failed = screen.getString(R.string.connect_fail_network);
                // Each screen must toast the network message and close its loading dialog. The
                // toast is reset after each screen so the next screen's wait does not match the
                // earlier toast.
                Host.settle(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
                assertFalse(ShadowDialog.getLatestDialog().isShowing());
                ShadowToast.reset();
            }
        } finally {
            Host.server();
        }
    }
}
