/*
 * Drives the Shop activity through Robolectric against the local AppServer, checking a realty
 * listing, a coupon shop and an unknown shop. It then follows the listing on to its office screen
 * (Realty_View), the photo page and the big-image pager. The static open and office helpers start
 * a screen from an intent and return only once its first data has been applied, so assertions
 * never read views that are still empty. The office tests must go Shop, then the office button,
 * then Realty_View in that order, because the office intent is taken from the shop's next started
 * activity.
 */
package bnb.korapp.zigcou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import server.AppServer;

/** The shop page and the realty office page that it hands on to. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    /**
     * Reassigned in setUp before each test; tests read request parameters from it through
     * Host.lastRequest.
     */
    AppServer server;

    @Before
    public void setUp() {
        server = Host.server();
    }

    /**
     * Both extras are passed as strings; the tests below use type "2" for a realty listing and "1"
     * for a coupon shop. A non-empty title is taken as the sign that the shop's data has arrived.
     */
    static Shop open(String idx, String type) {
        Intent intent = new Intent();
        intent.putExtra("idx", idx);
        intent.putExtra("type", type);
        Shop shop = Host.start(Shop.class, intent);
        Host.settle(() -> Host.text(shop, R.id.tv_title).length() > 0);
        return shop;
    }

    /**
     * Waits until page has moved past 0, which marks the first page of the office's listings as
     * handled.
     */
    static Realty_View office(Intent intent) {
        Realty_View office = Host.start(Realty_View.class, intent);
        Host.settle(() -> office.page > 0);
        return office;
    }

    @Test
    public void showsTheListingAndHandsOnToItsOfficeAndPhotos() {
        Shop shop = open("101", "2");
        assertEquals("센텀 파크 아파트 84㎡", Host.text(shop, R.id.tv_title));
        assertEquals("부산광역시 해운대구 우동 1495", Host.text(shop, R.id.tv_address));
        assertEquals("센텀역 도보 5분\n남향 고층", Host.text(shop, R.id.tv_intro));
        // The realty price is shown with a thousands separator and no currency suffix, unlike the
        // coupon prices below.
        assertEquals("68,000", Host.text(shop, R.id.tv_price2));

        Host.click(shop, "부동산 정보");
        Realty_View office = office(Host.nextIntent(shop, Realty_View.class));
        assertEquals("해운대 센텀공인중개사", Host.text(office, R.id.tv_title));
        assertEquals("대표 김정호", Host.text(office, R.id.tv_name));
        // With no category chosen, the office's first page holds six rows.
        assertEquals(6, office.datas_listviews.size());

        Host.click(shop, "전체사진");
        Shop_Image_View photos = Host.next(shop, Shop_Image_View.class);
        assertEquals("센텀 파크 아파트 84㎡ 전체사진", Host.text(photos, R.id.tv_title));
        // Slot 2 is shown and slot 3 hidden, so the photo page shows only the images this listing
        // has.
        assertEquals(View.VISIBLE, photos.findViewById(R.id.imageView2).getVisibility());
        assertEquals(View.GONE, photos.findViewById(R.id.imageView3).getVisibility());

        // Tapping the main image opens the pager on item 0 with one page per image, three here.
        shop.findViewById(R.id.img_shop).performClick();
        Image_Big_Size_View big = Host.next(shop, Image_Big_Size_View.class);
        ViewPager pager = big.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void couponShopsHaveNoOfficeButtonAndAMissingShopIsToldSo() {
        Shop coupon = open("1", "1");
        assertEquals("9,000원", Host.text(coupon, R.id.tv_price1));
        assertEquals("7,500원", Host.text(coupon, R.id.tv_price2));
        // Coupon shops hide the office button that realty listings show.
        assertEquals(View.GONE, coupon.findViewById(R.id.btn_realty_shop).getVisibility());

        Intent intent = new Intent();
        intent.putExtra("idx", "999");
        intent.putExtra("type", "1");
        Host.start(Shop.class, intent);
        // An unknown idx never fills the title, so this waits for a toast instead.
        Host.settle(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("존재하지 않는 업체입니다.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void officeScreenFiltersCallsTextsAndOpensAListingWithoutItsOfficeButton() {
        Shop listing = open("101", "2");
        Host.click(listing, "부동산 정보");
        Realty_View office = office(Host.nextIntent(listing, Realty_View.class));
        Host.click(office, "아파트/빌라");
        // Both conditions are needed: page was already above 0 from the first load, so only the
        // idle network shows that the category reload has finished.
        Host.settle(() -> office.is_network_idle && office.page > 0);
        Map<String, String> request = Host.lastRequest(server, "/get_realty_product.php");
        // Category "1" is requested from page 0, so a filter restarts the list at its first page,
        // and every returned row carries that category.
        assertEquals("1", request.get("select_category"));
        assertEquals("0", request.get("page"));
        assertEquals(3, office.datas_listviews.size());
        for (Realty_View.Datas_ListView d : office.datas_listviews) assertEquals("1", d.category);

        // The call button fires ACTION_DIAL with a tel: URI, while the text button fires
        // ACTION_VIEW with the same number as the sms: URI's scheme-specific part.
        Host.click(office, "전화하기");
        Intent dial = shadowOf(office).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:051-555-0101"), dial.getData());
        Host.click(office, "문자하기");
        Intent sms = shadowOf(office).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("sms", sms.getData().getScheme());
        assertEquals("051-555-0101", sms.getData().getSchemeSpecificPart());

        ListView list = office.findViewById(R.id.listview);
        // Tapping a row's content finishes the office screen and starts Shop with that row's idx.
        list.getAdapter().getView(1, null, list).findViewById(R.id.li_content).performClick();
        assertTrue(office.isFinishing());
        Intent intent = shadowOf(office).getNextStartedActivity();
        assertEquals(office.datas_listviews.get(1).idx, intent.getStringExtra("idx"));
        Shop shop = Host.start(Shop.class, intent);
        Host.settle(() -> Host.text(shop, R.id.tv_title).length() > 0);
        assertEquals(office.datas_listviews.get(1).name, Host.text(shop, R.id.tv_title));
        // A Shop opened from an office hides its office button, whereas the one opened in the
        // first test shows it.
        assertEquals(View.GONE, shop.findViewById(R.id.btn_realty_shop).getVisibility());
    }

    @Test
    public void anOfficeCategoryWhoseRequestFailsLeavesAnEmptyList() {
        Shop listing = open("101", "2");
        Host.click(listing, "부동산 정보");
        Realty_View office = office(Host.nextIntent(listing, Realty_View.class));
        ListView list = office.findViewById(R.id.listview);
        // Stopping the server makes the category request fail, and the connect_fail_network toast
        // is what marks that failure.
        server.stop();
        try {
            Host.click(office, "상가/빌딩");
            String failed = office.getString(R.string.connect_fail_network);
            Host.settle(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
            // Idling the main looper after setSelection applies any list update still queued, so
            // the count read next is final.
            list.setSelection(0);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, list.getCount());
        } finally {
            // Runs even when an assertion fails, asking Host for a server again after the stop
            // above.
            Host.server();
        }
    }
}
