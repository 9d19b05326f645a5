/*
 * Starts each display-only screen directly from a hand-made intent and checks that it shows what
 * the extras hold, with no server started. Custom_WebView loads url under the given title or its
 * layout's own. Shop_Image_View shows an image slot only for a non-empty name. Image_Big_Size_View
 * pages through the given image URLs starting at position. MapsActivity places a single marker.
 */
package bnb.korapp.zigcou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The screens that show what their intent gives: the web page, both photo viewers, the sample map. */
@RunWith(RobolectricTestRunner.class)
public class ViewerTest {
    @Test
    public void webPageLoadsItsUrlUnderTheGivenTitleOrTheLayoutsOwn() {
        Intent intent = new Intent();
        intent.putExtra("url", "http://app.example/help.php");
        intent.putExtra("title", "도움말");
        Custom_WebView titled = Host.start(Custom_WebView.class, intent);
        // The loaded URL is read back from Robolectric's WebView shadow, since no page is fetched.
        assertEquals("http://app.example/help.php", shadowOf((WebView) titled.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals("도움말", Host.text(titled, R.id.tv_title));

        // Without the title extra, the title view keeps the text from the layout.
        intent.removeExtra("title");
        Custom_WebView untitled = Host.start(Custom_WebView.class, intent);
        assertEquals("안내", Host.text(untitled, R.id.tv_title));
        Host.click(untitled, "뒤로");
        assertTrue(untitled.isFinishing());
    }

    @Test
    public void shopPhotosShowOnlyTheImagesGiven() {
        Intent intent = new Intent();
        intent.putExtra("name", "광안리 카페 물결");
        intent.putExtra("image0", "c1.png");
        // An empty name hides its slot just as an absent one does, so only slots 0 and 2 of the
        // ten stay visible.
        intent.putExtra("image1", "");
        intent.putExtra("image2", "c4.png");
        Shop_Image_View photos = Host.start(Shop_Image_View.class, intent);
        assertEquals("광안리 카페 물결 전체사진", Host.text(photos, R.id.tv_title));
        int[] views = {R.id.imageView0, R.id.imageView1, R.id.imageView2, R.id.imageView3, R.id.imageView4,
                R.id.imageView5, R.id.imageView6, R.id.imageView7, R.id.imageView8, R.id.imageView9};
        for (int i = 0; i < views.length; i++)
            assertEquals("imageView" + i, i == 0 || i == 2 ? View.VISIBLE : View.GONE, photos.findViewById(views[i]).getVisibility());
    }

    @Test
    public void bigImageViewerPagesThroughOnlyTheImagesGivenFromItsPosition() {
        Intent intent = new Intent();
        intent.putExtra("image_url0", "r1.png");
        // image_url1 is absent, yet datas has three entries, so gaps are dropped. position 2 then
        // points into the compacted list, at r3.png, and not at the key image_url2.
        intent.putExtra("image_url2", "r2.png");
        intent.putExtra("image_url3", "r3.png");
        intent.putExtra("position", 2);
        Image_Big_Size_View big = Host.start(Image_Big_Size_View.class, intent);
        ViewPager pager = big.findViewById(R.id.viewpager);
        assertEquals(Arrays.asList("r1.png", "r2.png", "r3.png"), big.datas);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        Host.click(big, "닫기");
        assertTrue(big.isFinishing());
    }

    @Test
    public void sampleMapShowsItsMarkerInSydney() {
        MapsActivity maps = Host.start(MapsActivity.class, new Intent());
        View mapView = ((SupportMapFragment) maps.getSupportFragmentManager().findFragmentById(R.id.map)).getView();
        // The marker is added in the map's async ready callback, so the test waits until the
        // fragment's view lists exactly one row.
        Host.settle(() -> Host.markerRows(mapView).size() == 1);
        List<String> rows = Host.markerRows(mapView);
        assertEquals("Marker in Sydney", rows.get(0));
    }
}
