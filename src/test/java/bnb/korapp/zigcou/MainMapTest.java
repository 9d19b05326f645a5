/*
 * Tests the map screen Main_Map against the test server, with location granted in setUp. A screen
 * counts as loaded once its is_last flag is set. assertShown then checks that datas_listviews,
 * whose entry 0 is the list header, matches both the text rows on the map fragment's view and the
 * list view. The cases cover the default coupon list, city and category buttons, a city switch
 * while a reply is pending, the realty switch, typed and district searches, a location fix, and
 * listener removal on destroy.
 */
package bnb.korapp.zigcou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.CameraPosition;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class MainMapTest {
    AppServer server;

    @Before
    public void setUp() {
        server = Host.server();
        // Granted for every case, so each screen registers for location updates, which the fix and
        // listener tests depend on.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    static Main_Map loaded(Main_Map map) {
        // is_last is read as the sign that the last page of rows has arrived; settle fails the
        // test if it is not set within 400 rounds.
        Host.settle(() -> map.is_last);
        return map;
    }

    static Main_Map open(Intent intent) {
        return loaded(Host.start(Main_Map.class, intent));
    }

    static View mapView(Main_Map map) {
        // Host.markerRows reads child 0 of this view as a group of text views, one per marker.
        return map.getFragmentManager().findFragmentById(R.id.map).getView();
    }

    /** Each listed row (row 0 is the header) shows as a marker row and as a list row. */
    static void assertShown(Main_Map map) {
        List<String> markers = Host.markerRows(mapView(map));
        // Markers leave out the header: with 15 entries there must be 14 marker rows.
        assertEquals(map.datas_listviews.size() - 1, markers.size());
        for (int i = 1; i < map.datas_listviews.size(); i++) {
            Main_Map.Datas_ListView d = map.datas_listviews.get(i);
            // A marker row is the name, a newline, then the address.
            assertEquals(d.name + "\n" + d.address, markers.get(i - 1));
        }
        ListView list = map.findViewById(R.id.listview);
        assertEquals(map.datas_listviews.size(), list.getCount());
        // With only the header there is no data row to compare.
        if (list.getCount() == 1) return;
        Main_Map.Datas_ListView first = map.datas_listviews.get(1);
        // A list row shows the dong in brackets, a space, then the name.
        assertEquals("[" + first.dong + "] " + first.name, ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void showsTheServersRowsAsMarkersAndListRowsAndATapOpensTheShop() {
        Main_Map map = open(new Intent());
        assertEquals(14, map.datas_listviews.size() - 1);  // Busan's coupon shops, over two pages
        assertShown(map);

        ((ViewGroup) ((ViewGroup) mapView(map)).getChildAt(0)).getChildAt(2).performClick();
        Intent shop = shadowOf(map).getNextStartedActivity();
        assertEquals(Shop.class.getName(), shop.getComponent().getClassName());
        // Marker child 2 is the third data row, which is datas_listviews entry 3, because entry 0
        // is the header.
        assertEquals(map.datas_listviews.get(3).idx, shop.getStringExtra("idx"));
        // With no select_type in the intent, the shop is expected to be opened as type 1.
        assertEquals("1", shop.getStringExtra("type"));

        // get_ad.php's premium rows fill the list header's pager, and a page opens its shop.
        assertEquals(2, map.datas_premium.size());
        // Every premium row is expected to match the screen's starting choice: premium 1, city 1,
        // type 1.
        for (Main_Map.Datas_ListView d : map.datas_premium) {
            assertEquals("1", d.premium);
            assertEquals("1", d.city);
            assertEquals("1", d.type);
        }
        // The premium pager sits in the list's header, which is child 0 of the list view.
        ViewPager premium = ((ListView) map.findViewById(R.id.listview)).getChildAt(0).findViewById(R.id.vp_premium);
        assertNotNull(premium.getAdapter());
        assertTrue(premium.getChildCount() > 0);
        // Only pages the pager has built are clicked. Each click is matched to its premium row by
        // the idx extra, so the test does not rely on the pages being in data order.
        for (int i = 0; i < premium.getChildCount(); i++) {
            View page = premium.getChildAt(i);
            page.performClick();
            Intent opened = Host.nextIntent(map, Shop.class);
            Main_Map.Datas_ListView d = map.datas_premium.stream().filter(r -> r.idx.equals(opened.getStringExtra("idx"))).findFirst().get();
            // Premium pages put no space between the bracketed dong and the name, unlike list
            // rows.
            assertEquals("[" + d.dong + "]" + d.name, ((TextView) page.findViewById(R.id.tv_name)).getText().toString());
            assertEquals(d.type, opened.getStringExtra("type"));
        }
    }

    @Test
    public void cityAndCategoryButtonsShowOnlyTheirRows() {
        Main_Map map = open(new Intent());
        // The Ulsan button is expected to leave 5 rows, all city 2.
        Host.click(map, "울산");
        loaded(map);
        assertEquals(5, map.datas_listviews.size() - 1);
        for (Main_Map.Datas_ListView d : map.datas_listviews.subList(1, map.datas_listviews.size())) assertEquals("2", d.city);
        assertShown(map);

        // The category button narrows Ulsan's 5 rows to 2, each category 1 and still city 2.
        Host.click(map, "맛집");
        loaded(map);
        assertEquals(2, map.datas_listviews.size() - 1);
        for (Main_Map.Datas_ListView d : map.datas_listviews.subList(1, map.datas_listviews.size())) {
            assertEquals("2", d.city);
            assertEquals("1", d.category);
        }
        assertShown(map);

        // A city tapped while the last one's rows still load shows its own rows alone.
        synchronized (server.requests) {  // the stand-in holds its replies until the block ends
            // Busan is tapped and then Ulsan while both replies are held. The result must be
            // Ulsan's 2 rows in the chosen category alone, with no Busan rows mixed in.
            Host.click(map, "부산");
            Host.click(map, "울산");
        }
        loaded(map);
        assertEquals(2, map.datas_listviews.size() - 1);
        for (Main_Map.Datas_ListView d : map.datas_listviews.subList(1, map.datas_listviews.size())) assertEquals("2", d.city);
        assertShown(map);
    }

    @Test
    public void aScreenClosedBeforeAnyFixStopsListening() {
        for (Class<? extends Activity> cls : List.of(Main.class, Main_Map.class)) {
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(cls, new Intent()).setup();
            LocationManager location = (LocationManager) screen.get().getSystemService(Context.LOCATION_SERVICE);
            // setup has registered at least one location listener. Pausing, stopping and
            // destroying the screen with no fix delivered must remove every one of them.
            assertFalse(shadowOf(location).getLocationUpdateListeners().isEmpty());
            screen.pause().stop().destroy();
            assertTrue(shadowOf(location).getLocationUpdateListeners().isEmpty());
        }
    }

    @Test
    public void realtySwitchRestartsTheScreenInRealtyMode() {
        Intent intent = new Intent();
        // select_category 3 is set before the switch so the test can see it reset to 0 in realty
        // mode.
        intent.putExtra("select_category", 3);
        Main_Map map = open(intent);
        // The switch is expected to start a new Main_Map rather than reload in place; Host.next
        // builds that new screen from the started intent.
        map.findViewById(R.id.img_realty).performClick();
        Main_Map realty = loaded(Host.next(map, Main_Map.class));
        assertEquals(0, realty.select_category);
        // In realty mode the food category button is expected to read apartments/villas.
        assertEquals("아파트/빌라", Host.text(realty, R.id.btn_category_food));
        for (Main_Map.Datas_ListView d : realty.datas_listviews.subList(1, realty.datas_listviews.size()))
            assertTrue(d.type.equals("2") || d.type.equals("3"));
        assertEquals(12, realty.datas_listviews.size() - 1);
    }

    @Test
    public void typedSearchReloadsTheRowsAndADistrictShortcutTheAdsToo() {
        Main_Map map = open(new Intent());
        EditText search = map.findViewById(R.id.et_search);
        // The search is run by clicking child 1 of the search field's parent, after the text is
        // set.
        search.setText("용궁");
        ((ViewGroup) search.getParent()).getChildAt(1).performClick();
        loaded(map);
        // This keyword matches nothing, so only the header remains.
        assertEquals(1, map.datas_listviews.size());
        assertShown(map);

        search.setText("광안");
        ((ViewGroup) search.getParent()).getChildAt(1).performClick();
        // Clears the log after the click, then expects no get_ad.php request: a typed keyword
        // reloads the rows but not the ads.
        server.requests.clear();
        loaded(map);
        assertNull(Host.lastRequest(server, "/get_ad.php"));
        assertEquals(1, map.datas_listviews.size() - 1);
        assertTrue(map.datas_listviews.get(1).address.contains("광안"));

        // The district shortcut is expected to send the full city-and-district name to get_ad.php
        // as search_keyword. It should also leave 5 rows, each with an address that starts with
        // that name.
        Host.click(map, "해운대구");
        loaded(map);
        assertEquals("부산광역시 해운대구", Host.lastRequest(server, "/get_ad.php").get("search_keyword"));
        assertEquals(5, map.datas_listviews.size() - 1);
        for (Main_Map.Datas_ListView d : map.datas_listviews.subList(1, map.datas_listviews.size()))
            assertTrue(d.address.startsWith("부산광역시 해운대구"));
        assertShown(map);
    }

    @Test
    public void aLocationFixIsSavedAndTheMapMovesThere() {
        Main_Map map = open(new Intent());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(35.5384);
        fix.setLongitude(129.3114);
        shadowOf((LocationManager) map.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // An exact compare works because the same double is expected to be copied into the field.
        Host.settle(() -> map.latitude == 35.5384);

        // Preferences hold floats, so the test compares against float literals with zero
        // tolerance.
        assertEquals(35.5384f, map.getSharedPreferences("bnb", 0).getFloat("latitude", 0), 0);
        assertEquals(129.3114f, map.getSharedPreferences("bnb", 0).getFloat("longitude", 0), 0);
        GoogleMap[] seen = new GoogleMap[1];
        ((MapFragment) map.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(googleMap -> seen[0] = googleMap);
        Host.settle(() -> seen[0] != null);
        CameraPosition camera = seen[0].getCameraPosition();
        assertEquals(35.5384, camera.target.latitude, 0);
        assertEquals(129.3114, camera.target.longitude, 0);
        assertEquals(map.default_zoom, camera.zoom, 0);
    }
}
