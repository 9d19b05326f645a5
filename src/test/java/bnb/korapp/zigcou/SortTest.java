/*
 * Checks that tapping the hit-count sort in a list header starts a new Main or Main_Map with that
 * order while keeping an entered search. It also checks that on Main_Map in realty mode the same
 * option keeps only direct deals. A search is started by clicking the search field's sibling at
 * index 1. Results are read from datas_listviews, whose row 0 is the header and is skipped in
 * every check.
 */
package bnb.korapp.zigcou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import server.AppServer;

/** The list header's sort options restart the screen with the chosen order. */
@RunWith(RobolectricTestRunner.class)
public class SortTest {
    AppServer server;

    @Before
    public void setUp() {
        server = Host.server();
    }

    @Test
    public void aSortChangeAfterASearchKeepsTheSearch() {
        Main main = MainTest.open(new Intent());
        EditText search = main.findViewById(R.id.et_search);
        search.setText("해운대");
        ((ViewGroup) search.getParent()).getChildAt(1).performClick();
        // page alone is not enough, since it may already be above 0; the idle network flag shows
        // the search request has finished.
        Host.settle(() -> main.is_network_idle && main.page > 0);

        ListView list = main.findViewById(R.id.listview);
        // Row 0 is the header, and its li_hit option asks for the list ordered by hits.
        list.getAdapter().getView(0, null, list).findViewById(R.id.li_hit).performClick();
        Main sorted = MainTest.open(Host.nextIntent(main, Main.class));
        Map<String, String> request = Host.lastRequest(server, "/get_product.php");
        assertEquals("해운대", request.get("search_keyword"));
        // The new screen's request carries both the old keyword and select_order "2".
        assertEquals("2", request.get("select_order"));
        assertTrue(sorted.datas_listviews.size() > 2);
        // Starts at 1 to skip the header. The order check begins at i = 2 so that it compares only
        // data rows, e.g. rows 1 and 2, then 2 and 3, each non-increasing in hit.
        for (int i = 1; i < sorted.datas_listviews.size(); i++) {
            Main.Datas_ListView d = sorted.datas_listviews.get(i);
            assertTrue(d.name.contains("해운대") || d.address.contains("해운대"));
            if (i > 1) assertTrue(sorted.datas_listviews.get(i - 1).hit >= d.hit);
        }

        Main_Map map = MainMapTest.open(new Intent());
        EditText mapSearch = map.findViewById(R.id.et_search);
        mapSearch.setText("해운대");
        ((ViewGroup) mapSearch.getParent()).getChildAt(1).performClick();
        MainMapTest.loaded(map);
        ListView mapList = map.findViewById(R.id.listview);
        mapList.getAdapter().getView(0, null, mapList).findViewById(R.id.li_hit).performClick();
        // The map screen passes the keyword on in the same way, checked through its last product
        // request.
        MainMapTest.open(Host.nextIntent(map, Main_Map.class));
        assertEquals("해운대", Host.lastRequest(server, "/get_product.php").get("search_keyword"));
    }

    @Test
    public void directDealsOnlyOnTheMapScreenInRealtyMode() {
        Intent intent = new Intent();
        intent.putExtra("select_type", 2);
        Main_Map map = MainMapTest.open(intent);
        ListView list = map.findViewById(R.id.listview);
        // With select_type 2, the header's li_hit option filters instead of sorting: the new
        // screen holds four data rows, all of type "3".
        list.getAdapter().getView(0, null, list).findViewById(R.id.li_hit).performClick();
        Main_Map direct = MainMapTest.loaded(Host.next(map, Main_Map.class));
        assertEquals(4, direct.datas_listviews.size() - 1);
        for (int i = 1; i < direct.datas_listviews.size(); i++) assertEquals("3", direct.datas_listviews.get(i).type);
    }
}
