/*
 * Shows listings as markers on a Google map and as rows in a list, with a banner pager and a
 * premium pager above them, all filtered by the select_* fields and search_keyword. Init reads
 * those filters from the launching intent and the last map center from preferences. onMapReady
 * then calls Get_Ad, whose success reply refills the banners and premium rows, resets the list and
 * starts Get_Product. Get_Product appends each batch to datas_listviews, marks each new row on the
 * map, advances page and calls itself until a reply with zero rows sets is_last. Filter buttons
 * either reset and reload in place or restart the screen through call_myself, and reset_count
 * makes the replies of an older chain drop out.
 */
package bnb.korapp.zigcou;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import bnb.korapp.zigcou.common.AUIL;
import bnb.korapp.zigcou.common.App_Information;
import bnb.korapp.zigcou.common.BB;
import bnb.korapp.zigcou.common.Dialog_Loading;
import bnb.korapp.zigcou.common.Pog;
import bnb.korapp.zigcou.common.WW;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class Main_Map extends FragmentActivity implements OnMapReadyCallback {
    //<editor-fold defaultstate="collapsed" desc="define">
    DrawerLayout drawer;
    /**
     * Opened in Init, so every method that writes to it must run after Init. It holds the map
     * center under "latitude" and "longitude", written as floats by moveCamera, and default_type,
     * written by the two checkbox handlers; each write uses commit.
     */
    SharedPreferences pref;
    /**
     * City filter sent with every request. set_menu_ui highlights btn_busan for 1 and btn_ulsan
     * for 2. The district buttons in the search drawer set 1 or 2 to match the district name they
     * put in the search field.
     */
    int select_city = 1;
    /**
     * Value 1 selects the coupon labels for the category buttons and the sort options, and any
     * other value selects the realty labels. Changing it goes through call_myself, which restarts
     * the screen, never through an in-place reload.
     */
    int select_type = 1;
    /**
     * Category filter: set_menu_ui maps 0 to the total button and 1 to 4 to food, beauty, hotel
     * and life. A value outside 0 to 4 leaves every category button unhighlighted.
     */
    int select_category;
    /**
     * Sort order sent with each request. The header row checks distance for 1, hit for 2 and new
     * for 3, and 0 checks none. A change made from the header restarts the screen through
     * call_myself.
     */
    int select_order;
    /**
     * An offset counted in rows, not a page number: each positive Get_Product reply adds its full
     * row count. After batches of 20 and 15 rows the next request sends 35. Listview_Data_Reset
     * sets it back to 0.
     */
    int page;
    // Counts Listview_Data_Reset calls, so that a reply for the rows before a reset is dropped.
    int reset_count;
    /**
     * Null when the launching intent carries no such extra, because getStringExtra returns null
     * for a missing key. btn_search replaces it with the search field's text, and btn_coupon and
     * btn_realty set it to an empty string before restarting.
     */
    String search_keyword;
    int retry_count;
    /**
     * Value 1 ticks the coupon checkbox and any other value ticks the realty one. Init loads it
     * from preferences with 1 as the default. Nothing in this class sends it with a request.
     */
    int default_type = 1;
    /**
     * These buttons and the li_category_* strips are looked up once in Init and restyled by
     * set_menu_ui on each filter change, so the lookups must come before the first set_menu_ui
     * call.
     */
    Button btn_busan;
    Button btn_ulsan;
    Button btn_category_total;
    Button btn_category_food;
    Button btn_category_beauty;
    Button btn_category_hotel;
    Button btn_category_life;
    LinearLayout li_category_total;
    LinearLayout li_category_food;
    LinearLayout li_category_beauty;
    LinearLayout li_category_hotel;
    LinearLayout li_category_life;
    /**
     * Built in Init with the application context. The list rows and both pagers pass an image URL
     * and a target view to its Load_Image, so it must exist before any row or page is drawn.
     */
    AUIL auil = null;
    /**
     * Get_Ad shows the dialog. It is closed by Get_Ad's -2, -1 and 1 replies and by every
     * Get_Product reply that is still current.
     */
    Dialog_Loading dialog_loading = new Dialog_Loading(this);
    /**
     * onPause sets it and onResume clears it. banner_timer and premium_timer both check it, and a
     * tick that arrives while it is set leaves its pager where it is.
     */
    boolean isPause = false;
    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="Map define">
    double latitude;
    /**
     * Together with latitude this is the map center. Init seeds it from preferences, moveCamera
     * replaces it, and Get_Ad and Get_Product send it with every request.
     */
    double longitude;
    /**
     * Null until onMapReady runs. moveCamera, Get_Product and Listview_Data_Reset each test it
     * before touching the map, because filter buttons or a location fix can arrive before the map
     * exists.
     */
    private GoogleMap mMap;
    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="listview define">
    //listview define
    ArrayList<Datas_ListView> datas_listviews = new ArrayList<Datas_ListView>();
    /**
     * Built in Init_Listview over datas_listviews itself, so the list shows changes to that
     * ArrayList only after notifyDataSetChanged. Its vp_premium and viewpager_adapter fields are
     * the header's premium pager, which Get_Ad and ViewPagerAdapter_Premium reach through it.
     */
    ListView_Custom_Adapter listview_adapter;
    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="Viewpager Premium define">
    ArrayList<Datas_ListView> datas_premium = new ArrayList<Datas_ListView>();
    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="Viewpager Top define">
    ArrayList<Viewpager_Data_Banner> viewpager_banner_datas = new ArrayList<Viewpager_Data_Banner>();
    /**
     * Looked up only in Get_Ad's success branch, so it stays null until the first successful
     * reply. banner_timer uses it only when banners exist, and banners exist only after that
     * branch has run.
     */
    ViewPager vp_banner;
    /**
     * Replaced by a fresh adapter on each successful Get_Ad that has banners. banner_timer reads
     * its current_position to know which page to move to.
     */
    ViewPagerAdapter_Banner viewpager_adapter_banner;
    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="Location define">
    LocationManager location_manager;

    // stops listening after the first fix and centers the map there
    final LocationListener GpsListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // The same listener is registered for both the GPS and the network provider, so a
            // single removeUpdates stops both. That makes the first fix from either provider the
            // only one that moves the camera.
            Pog.Log("onLocationChanged:" + location);
            location_manager.removeUpdates(GpsListener);
            moveCamera(location.getLatitude(), location.getLongitude());
        }

        // LocationListener requires these three callbacks. Provider changes need no handling here
        // because only the first fix matters.
        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };
    //</editor-fold>
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of steps matters here. Init fills pref, the filters and the views before
        // anything reads them. A location fix may call moveCamera before the map exists, and
        // moveCamera then retries. Init_Listview creates listview_adapter, which every Get_Ad or
        // Get_Product reply needs through Listview_Data_Reset or notifyDataSetChanged.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_map);
        Init();
        //<editor-fold defaultstate="collapsed" desc="call location">
        location_manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // From API level 23 (M) on, updates are requested only when fine or coarse location is
        // granted. If neither is granted, nothing is requested and the camera stays at the stored
        // or fallback center.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                ActivityCompat.checkSelfPermission(Main_Map.this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(Main_Map.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
        } else {
            // The 1 ms and 1 m limits ask for the earliest possible fix, which matters because the
            // listener unregisters after it, or at onDestroy.
            location_manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1, 1, GpsListener);
            location_manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1, 1, GpsListener);
        }
        //</editor-fold>
        //<editor-fold defaultstate="collapsed" desc="Init Map">
        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        // onMapReady arrives later as a callback, and that callback is what starts the first
        // Get_Ad and so the first data load.
        mapFragment.getMapAsync(this);
        //</editor-fold>
        Init_Listview();
    }

    //<editor-fold defaultstate="collapsed" desc="mapinit">
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The first moveCamera here writes the current center back to preferences and jumps there
        // at default_zoom. retry_count is reset and Get_Ad is called only after mMap is set, so
        // the rows that Get_Product receives from this chain all get markers.
        Pog.Log("onMapReady");
        mMap = googleMap;
        mMap.animateCamera(CameraUpdateFactory.zoomTo(default_zoom));

        mMap.getUiSettings().setRotateGesturesEnabled(false);//지도 회전
        mMap.getUiSettings().setCompassEnabled(true);  //나침판
        mMap.getUiSettings().setMapToolbarEnabled(true);
        mMap.getUiSettings().setMyLocationButtonEnabled(true);

        moveCamera(latitude, longitude);
        retry_count = 0;
        Get_Ad();
        // No tag is set on markers here, so a click finds its row by matching title, snippet,
        // latitude and longitude against datas_listviews. The first full match opens Shop with
        // that row's idx and type. The row-0 placeholder has null fields, so the equals calls fail
        // on it and it is skipped.
        mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                Pog.Log(marker.getId() + "  " + marker.getTag());
                String title = marker.getTitle();
                String snippet = marker.getSnippet();
                double lat = marker.getPosition().latitude;
                double lng = marker.getPosition().longitude;
                for (int i = 0; i < datas_listviews.size(); i++) {
                    Datas_ListView d = datas_listviews.get(i);
                    if (!title.equals(d.name) || !snippet.equals(d.address) || lat != d.lat || lng != d.lon) {
                        continue;
                    }
                    Intent intent = new Intent(Main_Map.this, Shop.class);
                    Pog.Log(datas_listviews.get(i).idx);
                    Pog.Log(datas_listviews.get(i).type);
                    intent.putExtra("idx", datas_listviews.get(i).idx);
                    intent.putExtra("type", datas_listviews.get(i).type);
                    startActivity(intent);
                    overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
                    break;
                }
            }
        });
    }

    boolean is_first_map_ready = true;
    /**
     * Zoom level that onMapReady animates to and that every moveCamera uses. Changing it changes
     * both places.
     */
    int default_zoom = 17;

    /**
     * Stores the center before anything else, so requests sent meanwhile use it even when the map
     * is not ready. Without a map it posts the coordinates to retry_map_init and returns, and it
     * is called again every 300 ms until onMapReady has set mMap. With a map it saves the center
     * to preferences for the next Init and jumps there without animation.
     */
    public void moveCamera(double lat, double lng) {
        Pog.Log("moveCamera: lat=" + lat + "  lng=" + lng);
        latitude = lat;
        longitude = lng;
        if (mMap == null) {
            Pog.Log("mMap == null");
            Intent intent = new Intent();
            intent.putExtra("lat", latitude);
            intent.putExtra("lng", longitude);
            Message msg = Message.obtain();
            msg.obj = intent;
            retry_map_init.sendMessageDelayed(msg, 300);
            return;
        }
        // The center is stored as floats, which keep only about seven significant digits, so the
        // center that Init reads back can differ slightly from the double held here.
        SharedPreferences.Editor editor = pref.edit();
        editor.putFloat("longitude", (float) longitude);
        editor.putFloat("latitude", (float) latitude);
        editor.commit();
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), default_zoom));
    }

    /**
     * A Handler created while the activity is constructed, on the main thread's looper. The Intent
     * only carries the two doubles, and the current latitude and longitude are used as defaults if
     * an extra is missing.
     */
    Handler retry_map_init = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Intent intent = (Intent) msg.obj;
            double lat = intent.getDoubleExtra("lat", latitude);
            double lng = intent.getDoubleExtra("lng", longitude);
            Pog.Log("retry_map_init: lat=" + lat + "  lng=" + lng);
            moveCamera(lat, lng);
            return true;
        }
    });

    /**
     * Only isPause changes on pause and resume. Location updates and pending requests keep going,
     * and their replies are still handled while paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        isPause = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        isPause = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A screen closed before its first fix stops listening here.
        location_manager.removeUpdates(GpsListener);
    }
    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="back_button_action">
    //<editor-fold defaultstate="collapsed" desc="press_back_button">
    boolean input_back_key_finish_able = false;

    /**
     * Only the start drawer is checked. An open start drawer is closed first. Otherwise the first
     * press arms input_back_key_finish_able and shows a toast. A second press within 2000 ms runs
     * the normal back action, and after that the delayed message disarms the flag again.
     */
    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if (input_back_key_finish_able) {
                super.onBackPressed();
            } else {
                input_back_key_finish_able = true; //한번 허락 했으니 다음번엔 finish 작동가능하게
                BB.Toast(Main_Map.this, "뒤로 버튼을 한번 더 누르면 종료됩니다.");
                new Handler(new Handler.Callback() { // 한번 허락했으니 2초뒤에 다시 재한을 걸어야함
                    @Override
                    public boolean handleMessage(Message msg) {
                        input_back_key_finish_able = false;
                        return true;
                    }
                }).sendEmptyMessageDelayed(0, 2000);
            }
        }
    }
    //</editor-fold>
    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="Init">
    private void Init() {
        // Filters come from the launching intent with defaults of city 1, type 1, category 0 and
        // order 0. call_myself and btn_map pass them back in when they restart this screen. The
        // view lookups must come before Set_Default_Type_Chk_Ui and set_menu_ui, which style those
        // views.
        pref = getSharedPreferences("bnb", MODE_PRIVATE);
        default_type = pref.getInt("default_type", 1);
        select_city = getIntent().getIntExtra("select_city", 1);
        select_type = getIntent().getIntExtra("select_type", 1);
        select_category = getIntent().getIntExtra("select_category", 0);
        select_order = getIntent().getIntExtra("select_order", 0);
        search_keyword = getIntent().getStringExtra("search_keyword");
        drawer = (DrawerLayout)findViewById(R.id.drawer_layout);
        btn_busan = (Button) findViewById(R.id.btn_busan);
        btn_ulsan = (Button) findViewById(R.id.btn_ulsan);
        btn_category_total = (Button) findViewById(R.id.btn_category_total);
        btn_category_food = (Button) findViewById(R.id.btn_category_food);
        btn_category_beauty = (Button) findViewById(R.id.btn_category_beauty);
        btn_category_hotel = (Button) findViewById(R.id.btn_category_hotel);
        btn_category_life = (Button) findViewById(R.id.btn_category_life);
        li_category_total = (LinearLayout) findViewById(R.id.li_category_total);
        li_category_food = (LinearLayout) findViewById(R.id.li_category_food);
        li_category_beauty = (LinearLayout) findViewById(R.id.li_category_beauty);
        li_category_hotel = (LinearLayout) findViewById(R.id.li_category_hotel);
        li_category_life = (LinearLayout) findViewById(R.id.li_category_life);
        Set_Default_Type_Chk_Ui();
        auil = new AUIL(getApplicationContext());
        //<editor-fold defaultstate="collapsed" desc="Set Ui">
        set_menu_ui();
        //</editor-fold>
        //<editor-fold defaultstate="collapsed" desc="set_map_info_from_prefs">
        latitude = pref.getFloat("latitude", (float) 35.17990);
        // This is the center saved by the last moveCamera, or fixed fallback coordinates when
        // nothing is stored yet. onMapReady centers the map here until a location fix replaces it.
        longitude = pref.getFloat("longitude", (float) 129.075010);
        //</editor-fold>
    }
    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="networking method">
    //<editor-fold defaultstate="collapsed" desc="Get_Product">
    public void Get_Product() {
        // Each call sends the current filters with page as the offset and handles one reply
        // through a Handler bound to the calling thread. A positive msg.what is a row count. New
        // rows go into the list and onto the map, page advances, and the method calls itself, so
        // batches keep coming until a zero reply sets is_last. Replies -2 and -1 end the chain
        // with a toast.
        final int sent_at_reset = reset_count;
        Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                Pog.Log(getLocalClassName() + " " + new Exception().getStackTrace()[0].getMethodName() + " msg.what = " + msg.what);
                // The filters changed since this request was sent, and a newer chain loads theirs.
                if (sent_at_reset != reset_count) {
                    return true;
                }
                // Every current reply, failures included, sets this back to true, so the scroll
                // listener may start another request after any outcome.
                is_network_idle = true;
                switch (msg.what) {
                    case -2:
                        dialog_loading.closeDialog();
                        BB.Toast(getApplicationContext(), getString(R.string.connect_fail_network));
                        break;
                    case -1:
                        dialog_loading.closeDialog();
                        is_network_idle = true;
                        BB.Toast(getApplicationContext(), BB.db2app(msg.obj)[0]);
                        break;
                    case 0:
                        // A zero count ends the chain. is_last then blocks the scroll listener
                        // until Listview_Data_Reset clears it.
                        is_last = true;
                        dialog_loading.closeDialog();
                        break;
                    default:
                        Pog.Log("----------");
                        Datas_ListView d;
                        dialog_loading.closeDialog();
                        // page advances by the full count, including rows that turn out to be
                        // duplicates, so the next offset moves past the whole batch. For example,
                        // with page at 20 and a batch of 10, the next request sends 30.
                        page += msg.what;
                        String r[] = BB.db2app(msg.obj);
                        int count = 0, idx_temp = 0;
                        boolean control;
                        // idx_temp is never reset inside the loop, so row i reads fields 29×i to
                        // 29×i+28 in constructor order. r must therefore hold at least 29 fields
                        // per row: 3 rows need 87.
                        for (int i = 0; i < msg.what; i++) {
                            control = false;
                            count = 0;
                            d = new Datas_ListView(
                                    r[idx_temp++],//idx
                                    r[idx_temp++],//type
                                    r[idx_temp++],//category
                                    r[idx_temp++],//name
                                    r[idx_temp++],//address
                                    r[idx_temp++],//city
                                    r[idx_temp++],//dong
                                    r[idx_temp++],//hit
                                    r[idx_temp++],//premium
                                    r[idx_temp++],//vip
                                    r[idx_temp++],//image1
                                    r[idx_temp++],//grade_cnt
                                    r[idx_temp++],//distance
                                    r[idx_temp++],//direct
                                    r[idx_temp++],//latitude
                                    r[idx_temp++],//longitude
                                    r[idx_temp++],//grade
                                    r[idx_temp++],//price1
                                    r[idx_temp++],//price2
                                    r[idx_temp++],//info1
                                    r[idx_temp++],//info2
                                    r[idx_temp++],//info3
                                    r[idx_temp++],//info4
                                    r[idx_temp++],//info5
                                    r[idx_temp++],//info6
                                    r[idx_temp++],//info7
                                    r[idx_temp++],//info8
                                    r[idx_temp++],//info9
                                    r[idx_temp++]//info10
                            );

                            // A linear search by idx over the whole list, so a row that is already
                            // shown is neither listed nor marked a second time. The placeholder's
                            // idx is null and never matches. The work grows with list size times
                            // batch size.
                            while (count < datas_listviews.size()) {
                                if (d.idx.equals(datas_listviews.get(count).idx)) {
                                    control = true;
                                    break;
                                }
                                count++;
                            }
                            if (!control) {
                                //<editor-fold defaultstate="collapsed" desc="insert_addmarker">
                                datas_listviews.add(d);
                                LatLng init_latlng = new LatLng(d.lat, d.lon);
                                // Before the map is ready there is nothing to mark. onMapReady then
                                // reloads the rows through Get_Ad, with their markers.
                                if (mMap != null) {
                                    mMap.addMarker(new MarkerOptions().position(init_latlng).title(d.name).snippet(d.address));// 인포타이틀 인포 컨첸츠
                                }
                                //</editor-fold>
                            }
                        }
                        // The adapter is notified once per batch, after all new rows are in. The
                        // header's no-data text also depends on the list size at that point.
                        listview_adapter.notifyDataSetChanged();
                        retry_count = 0;
                        // The next request starts right away, with no scrolling needed. The new
                        // call captures the same reset_count, so its reply stays current unless a
                        // reset happens in between.
                        Get_Product();
                }
                return true;
            }
        });
        // The ten parameters are the same as in Get_Ad. The only differences are the resource
        // string given to WW and the handler that receives the reply.
        WW ww = new WW(handler, getString(R.string.get_product));
        ww.add("select_category", select_category);
        ww.add("select_city", select_city);
        ww.add("select_order", select_order);
        ww.add("select_type", select_type);
        ww.add("latitude", latitude);
        ww.add("longitude", longitude);
        ww.add("page", page);
        ww.add("search_keyword", BB.app2db(search_keyword));
        ww.add("market", App_Information.This_App_Store);
        ww.add("version", App_Information.version);
        ww.setDaemon(true);
        ww.start();
    }
    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="Get_Ad">
    boolean must_get_ad = false;

    /**
     * This requests the banners and premium rows and then chains into Get_Product. Only the
     * success reply (what == 1) goes on to the product load.
     */
    public void Get_Ad() {
        // The reply codes follow Get_Product: -2 and -1 close the dialog and show a toast, and 1
        // is success. Any other code matches no case and does nothing.
        Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                Pog.Log(getLocalClassName() + " " + new Exception().getStackTrace()[0].getMethodName() + " msg.what = " + msg.what);
                switch (msg.what) {
                    case -2:
                        dialog_loading.closeDialog();
                        BB.Toast(getApplicationContext(), getString(R.string.connect_fail_network));
                        break;
                    case -1:
                        dialog_loading.closeDialog();
                        BB.Toast(getApplicationContext(), BB.db2app(msg.obj)[0]);
                        break;
                    case 1://get 후 성공하면
                        int temp_count = 0;
                        String[] temp = BB.db2app(msg.obj);
                        // The first field is the banner count, followed by three fields per
                        // banner: idx, image URL and link URL. Then come the premium count and 19
                        // fields per premium row. With 2 banners and 1 premium row that is 1 +
                        // 2 × 3 + 1 + 19 = 27 fields.
                        int count = Integer.parseInt(temp[temp_count++]);
                        // Both lists are cleared before they are refilled, so a repeated Get_Ad
                        // replaces the banners and premium rows instead of appending to them.
                        viewpager_banner_datas.clear();
                        for (int i = 0; i < count; i++) {
                            viewpager_banner_datas.add(new Viewpager_Data_Banner(
                                    temp[temp_count++],
                                    temp[temp_count++],
                                    temp[temp_count++]));
                        }
                        vp_banner = (ViewPager) findViewById(R.id.vp_banner);
                        // The adapter is only attached when there is at least one banner, and taken
                        // off when there is none, because instantiateItem takes the position modulo
                        // the banner count.
                        if (viewpager_banner_datas.size() > 0) {
                            // A new adapter is attached on each success instead of notifying the
                            // old one. It reads viewpager_banner_datas directly, so the list just
                            // filled is what it shows.
                            viewpager_adapter_banner = new ViewPagerAdapter_Banner(Main_Map.this);
                            vp_banner.setAdapter(viewpager_adapter_banner);

                        } else {
                            vp_banner.setAdapter(null);
                        }
                        count = Integer.parseInt(temp[temp_count++]);
                        // Premium rows use the 19-field constructor, so their info1 to info10 stay
                        // null. Only the list-row code reads info6, and the premium pager never
                        // does.
                        datas_premium.clear();
                        for (int i = 0; i < count; i++) {
                            datas_premium.add(new Datas_ListView(
                                    temp[temp_count++], temp[temp_count++], temp[temp_count++], temp[temp_count++], temp[temp_count++],
                                    temp[temp_count++], temp[temp_count++], temp[temp_count++], temp[temp_count++], temp[temp_count++],
                                    temp[temp_count++], temp[temp_count++], temp[temp_count++], temp[temp_count++], temp[temp_count++],
                                    temp[temp_count++], temp[temp_count++], temp[temp_count++], temp[temp_count++]));
                        }
                        // Row 0 sets no adapter over an empty list, so the old one is taken off here.
                        if (datas_premium.size() == 0 && listview_adapter.vp_premium != null) {
                            listview_adapter.vp_premium.setAdapter(null);
                        }
                        dialog_loading.closeDialog();
                        // The loading dialog opened in Get_Ad is closed here before products load.
                        // Get_Product closes it again on its own replies. The reset puts back the
                        // row-0 placeholder that shows the list header.
                        Listview_Data_Reset();
                        Get_Product();
                }
                return true;
            }
        });
        // The dialog appears before the request starts. It is closed by the -2, -1 and 1 branches
        // above.
        dialog_loading.showDialog();

        // page still holds whatever the last load left here, because the reset to 0 happens only
        // after this reply, inside Listview_Data_Reset.
        WW ww = new WW(handler, getString(R.string.get_ad));
        ww.add("select_category", select_category);
        ww.add("select_city", select_city);
        ww.add("select_order", select_order);
        ww.add("select_type", select_type);
        ww.add("latitude", latitude);
        ww.add("longitude", longitude);
        ww.add("page", page);
        ww.add("search_keyword", BB.app2db(search_keyword));
        ww.add("market", App_Information.This_App_Store);
        ww.add("version", App_Information.version);
        ww.setDaemon(true);
        ww.start();
    }
    //</editor-fold>
    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="Click_Event">
    //<editor-fold defaultstate="collapsed" desc="default_type">
    private void Set_Default_Type_Chk_Ui() {
        // Exactly one box is ticked: 1 ticks coupon and every other value ticks realty. Only the
        // boxes change here. The two handlers below store the choice.
        CheckBox chk_coupon = (CheckBox) findViewById(R.id.chk_coupon);
        CheckBox chk_realty = (CheckBox) findViewById(R.id.chk_realty);
        if (default_type == 1) {
            chk_coupon.setChecked(true);
            chk_realty.setChecked(false);
        } else {
            chk_coupon.setChecked(false);
            chk_realty.setChecked(true);
        }
    }

    /**
     * Stores 2 under default_type and retags the boxes. The loaded list, the filters and
     * select_type do not change.
     */
    public void btn_chk_realty(View v) {
        default_type = 2;
        Set_Default_Type_Chk_Ui();
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("default_type", default_type);
        editor.commit();
    }

    /**
     * Stores 1 under default_type and retags the boxes. As with the realty handler, nothing is
     * reloaded.
     */
    public void btn_chk_coupon(View v) {
        default_type = 1;
        Set_Default_Type_Chk_Ui();
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("default_type", default_type);
        editor.commit();
    }
    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="top_menu_click">
    public void btn_nav_menu(View v) {
        // The start drawer holds the menu. The end drawer, opened by btn_nav_search, holds the
        // search field and the district buttons, and btn_search closes it.
        drawer.openDrawer(GravityCompat.START);
    }

    public void btn_nav_search(View v) {
        // Opens the end drawer, the same one that btn_search closes when a search runs.
        drawer.openDrawer(GravityCompat.END);
    }

    /**
     * Jumps the list to row 0, which is the header with the premium pager and the sort options.
     */
    public void btn_top(View V) {
        ((ListView) findViewById(R.id.listview)).setSelection(0);
    }
    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="nav_menu_click">
    public void btn_help(View V) {
        // btn_help and btn_intro open Custom_WebView with only a url extra, while btn_qna and
        // btn_regist also pass a title. Each of the four closes the start drawer after starting
        // the page.
        Intent intent = new Intent(Main_Map.this, Custom_WebView.class);
        intent.putExtra("url", "http://coupon-app.example/help.php");
        startActivity(intent);
        drawer.closeDrawer(GravityCompat.START);
    }

    public void btn_intro(View V) {
        Intent intent = new Intent(Main_Map.this, Custom_WebView.class);
        intent.putExtra("url", "http://coupon-app.example/intro.php");
        startActivity(intent);
        drawer.closeDrawer(GravityCompat.START);
    }

    public void btn_qna(View V) {
        Intent intent = new Intent(Main_Map.this, Custom_WebView.class);
        intent.putExtra("title", "창업 및 기타문의");
        intent.putExtra("url", "http://coupon-app.example/cs_form.php?category=1");
        startActivity(intent);
        drawer.closeDrawer(GravityCompat.START);
    }

    public void btn_regist(View V) {
        Intent intent = new Intent(Main_Map.this, Custom_WebView.class);
        intent.putExtra("title", "등록신청(쿠폰/부동산)");
        intent.putExtra("url", "http://coupon-app.example/cs_form.php?category=2");
        startActivity(intent);
        drawer.closeDrawer(GravityCompat.START);
    }
    //</editor-fold>

    public void call_myself() {

        // Restarts this screen with the current filters as extras and finishes this instance. This
        // is how type and sort changes take effect, because the new instance's Init reads the
        // extras back. The map center carries over only through preferences.
        Intent intent = new Intent(Main_Map.this, Main_Map.class);
        intent.putExtra("select_city", select_city);
        intent.putExtra("select_type", select_type);
        intent.putExtra("select_category", select_category);
        intent.putExtra("select_order", select_order);
        intent.putExtra("search_keyword", search_keyword);
        startActivity(intent);
        overridePendingTransition(R.anim.page_in, R.anim.page_out);
        finish();
    }

    /**
     * City and category buttons reload in place. The reset clears the rows and markers and
     * invalidates pending replies, then Get_Product starts a fresh chain from offset 0. Banners
     * and premium rows are not requested again.
     */
    public void btn_busan(View v) {
        select_city = 1;
        Listview_Data_Reset();
        retry_count = 0;
        Get_Product();
        set_menu_ui();
    }

    /**
     * Same steps as btn_busan, with city 2.
     */
    public void btn_ulsan(View v) {
        select_city = 2;
        Listview_Data_Reset();
        retry_count = 0;
        Get_Product();
        set_menu_ui();
    }

    /**
     * Categories 1 to 4 belong to the food, beauty, hotel and life buttons, and 0 to the total
     * button. Each handler follows the same reset, load and restyle order as the city buttons.
     */
    public void btn_life(View v) {
        select_category = 4;
        Listview_Data_Reset();
        retry_count = 0;
        Get_Product();
        set_menu_ui();
    }

    public void btn_hotel(View v) {
        select_category = 3;
        Listview_Data_Reset();
        retry_count = 0;
        Get_Product();
        set_menu_ui();
    }

    public void btn_beauty(View v) {
        select_category = 2;
        Listview_Data_Reset();
        retry_count = 0;
        Get_Product();
        set_menu_ui();
    }

    public void btn_food(View v) {
        select_category = 1;
        Listview_Data_Reset();
        retry_count = 0;
        Get_Product();
        set_menu_ui();
    }

    public void btn_total(View v) {
        select_category = 0;
        Listview_Data_Reset();
        retry_count = 0;
        Get_Product();
        set_menu_ui();
    }

    /**
     * Switching type clears category, order and keyword and keeps the city, then restarts so that
     * the new screen loads unfiltered within the new type.
     */
    public void btn_coupon(View view) {
        select_type = 1;
        select_category = 0;
        select_order = 0;
        search_keyword = "";
        call_myself();
    }

    /**
     * Same as btn_coupon with type 2, which makes set_menu_ui and the header show the realty
     * labels.
     */
    public void btn_realty(View view) {
        select_type = 2;
        select_category = 0;
        select_order = 0;
        search_keyword = "";
        call_myself();
    }

    public void btn_gps(View v) {
        BB.Toast(getApplicationContext(), "현재 위치를 갱신합니다.");
    }

    /**
     * Resets every city and category control to the unselected look, then highlights the ones that
     * match select_city and select_category. It also swaps the labels and the type image by
     * select_type and opens the district panel for the current city.
     */
    private void set_menu_ui() {

        btn_busan.setTextColor(Color.BLACK);
        btn_ulsan.setTextColor(Color.BLACK);
        btn_busan.setBackgroundResource(R.drawable.click_white_sky);
        btn_ulsan.setBackgroundResource(R.drawable.click_white_sky);
        switch (select_city) {
            case 1:
                btn_busan.setTextColor(Color.WHITE);
                btn_busan.setBackgroundResource(R.drawable.click_sky_white);
                break;
            case 2:
                btn_ulsan.setTextColor(Color.WHITE);
                btn_ulsan.setBackgroundResource(R.drawable.click_sky_white);
                break;
        }
        btn_category_total.setTextColor(Color.BLACK);
        btn_category_food.setTextColor(Color.BLACK);
        btn_category_beauty.setTextColor(Color.BLACK);
        btn_category_hotel.setTextColor(Color.BLACK);
        btn_category_life.setTextColor(Color.BLACK);
        li_category_total.setBackgroundColor(Color.WHITE);
        li_category_food.setBackgroundColor(Color.WHITE);
        li_category_beauty.setBackgroundColor(Color.WHITE);
        li_category_hotel.setBackgroundColor(Color.WHITE);
        li_category_life.setBackgroundColor(Color.WHITE);
        switch (select_category) {
            case 0:
                btn_category_total.setTextColor(0xff00b6f0);
                li_category_total.setBackgroundColor(0xff00b6f0);
                break;
            case 1:
                btn_category_food.setTextColor(0xff00b6f0);
                li_category_food.setBackgroundColor(0xff00b6f0);
                break;
            case 2:
                btn_category_beauty.setTextColor(0xff00b6f0);
                li_category_beauty.setBackgroundColor(0xff00b6f0);
                break;
            case 3:
                btn_category_hotel.setTextColor(0xff00b6f0);
                li_category_hotel.setBackgroundColor(0xff00b6f0);
                break;
            case 4:
                btn_category_life.setTextColor(0xff00b6f0);
                li_category_life.setBackgroundColor(0xff00b6f0);
                break;
        }
        // The five category buttons keep their filter numbers 0 to 4. Only their labels change
        // with the type.
        if (select_type == 1) {
            btn_category_total.setText("전체");
            btn_category_food.setText("맛집");
            btn_category_beauty.setText("뷰티/패션");
            btn_category_hotel.setText("숙박/펜션");
            btn_category_life.setText("라이프");
        } else {
            btn_category_total.setText("전체");
            btn_category_food.setText("아파트/빌라");
            btn_category_beauty.setText("원룸/오피스텔");
            btn_category_hotel.setText("상가/빌딩");
            btn_category_life.setText("토지");
        }
        ImageView img_coupon = (ImageView) findViewById(R.id.img_coupon);
        ImageView img_realty = (ImageView) findViewById(R.id.img_realty);
        // On coupons img_realty is visible, and on any other type img_coupon is, so the image
        // shown is always the one for the type not currently selected.
        if (select_type == 1) {
            img_coupon.setVisibility(View.GONE);
            img_realty.setVisibility(View.VISIBLE);
        } else {
            img_coupon.setVisibility(View.VISIBLE);
            img_realty.setVisibility(View.GONE);
        }
        LinearLayout li_search_busan = (LinearLayout) findViewById(R.id.li_search_busan);
        LinearLayout li_search_ulsan = (LinearLayout) findViewById(R.id.li_search_ulsan);
        Button btn_search_busan = (Button) findViewById(R.id.btn_search_busan);
        Button btn_search_ulsan = (Button) findViewById(R.id.btn_search_ulsan);
        // City 1 opens li_search_busan, and every other value, not just 2, opens li_search_ulsan.
        if (select_city == 1) {
            li_search_busan.setVisibility(View.VISIBLE);
            li_search_ulsan.setVisibility(View.GONE);
            btn_search_busan.setBackgroundResource(R.drawable.click_sky_grey);
            btn_search_ulsan.setBackgroundResource(R.drawable.click_grey_sky);
        } else {
            li_search_busan.setVisibility(View.GONE);
            li_search_ulsan.setVisibility(View.VISIBLE);
            btn_search_busan.setBackgroundResource(R.drawable.click_grey_sky);
            btn_search_ulsan.setBackgroundResource(R.drawable.click_sky_grey);
        }
    }

    /**
     * Only switches which district panel and tab look are shown in the search drawer. select_city
     * and the loaded data stay as they are until a district is picked.
     */
    public void btn_search_busan(View view) {
        LinearLayout li_search_busan = (LinearLayout) findViewById(R.id.li_search_busan);
        LinearLayout li_search_ulsan = (LinearLayout) findViewById(R.id.li_search_ulsan);
        li_search_busan.setVisibility(View.VISIBLE);
        li_search_ulsan.setVisibility(View.GONE);
        Button btn_search_busan = (Button) findViewById(R.id.btn_search_busan);
        Button btn_search_ulsan = (Button) findViewById(R.id.btn_search_ulsan);
        btn_search_busan.setBackgroundResource(R.drawable.click_sky_grey);
        btn_search_ulsan.setBackgroundResource(R.drawable.click_grey_sky);
    }

    public void btn_search_ulsan(View view) {
        LinearLayout li_search_busan = (LinearLayout) findViewById(R.id.li_search_busan);
        LinearLayout li_search_ulsan = (LinearLayout) findViewById(R.id.li_search_ulsan);
        li_search_busan.setVisibility(View.GONE);
        li_search_ulsan.setVisibility(View.VISIBLE);
        Button btn_search_busan = (Button) findViewById(R.id.btn_search_busan);
        Button btn_search_ulsan = (Button) findViewById(R.id.btn_search_ulsan);
        btn_search_busan.setBackgroundResource(R.drawable.click_grey_sky);
        btn_search_ulsan.setBackgroundResource(R.drawable.click_sky_grey);
    }

    /**
     * Each district button writes its district into the search field, sets the matching city and
     * must_get_ad, and then runs btn_search, which takes the field text as the keyword. A district
     * search therefore reloads the banners and premium rows as well as the products. The View
     * passed in is never read.
     */
    public void btn_search_city01(View view) {
        select_city = 1;
        EditText et_search = (EditText) findViewById(R.id.et_search);
        et_search.setText("부산광역시 강서구");
        must_get_ad = true;
        btn_search(new View(this));
    }

    public void btn_search_city02(View view) {
        select_city = 1;
        EditText et_search = (EditText) findViewById(R.id.et_search);
        et_search.setText("부산광역시 금정구");
        must_get_ad = true;
        btn_search(new View(this));
    }

    public void btn_search_city03(View view) {
        select_city = 1;
        EditText et_search = (EditText) findViewById(R.id.et_search);
        et_search.setText("부산광역시 기장군");
        must_get_ad = true;
        btn_search(new View(this));
    }

    public void btn_search_city04(View view) {
        select_city = 1;
        EditText et_search = (EditText) findViewById(R.id.et_search);
        et_search.setText("부산광역시 남구");
        must_get_ad = true;
        btn_search(new View(this));
    }

    public void btn_search_city05(View view) {
        select_city = 1;
        EditText et_search = (EditText) findViewById(R.id.et_search);
        et_search.setText("부산광역시 동구");
        must_get_ad = true;
        btn_search(new View(this));
    }

    public void btn_search_city06(View view) {
        select_city = 1;
        EditText et_search = (EditText) findViewById(R.id.et_search);
        et_search.setText("부산광역시 동래구");
        must_get_ad = true;
        btn_search(new View(this));
    }

    public void btn_search_city07(View view) {
        select_city = 1;
        EditText et_search = (EditText) findViewById(R.id.et_search);
        et_search.setText("부산광역시 부산진구");
        must_get_ad = true;
        btn_search(new View(this));
    }

    public void btn_search_city08(View view) {
        select_city = 1;
        EditText et_search = (EditText) findViewById(R.id.et_search);
        et_search.setText("부산광역시 북구");
        must_get_ad = true;
        btn_search(new View(this));
    }

    public void btn_search_city09(View view) {
        select_city = 1;
        EditText et_search = (EditText) findViewById(R.id.et_search);
        et_search.setText("부산광역시 사상구");
        must_get_ad = true;
        btn_search(new View(this));
    }

    public void btn_search_city10(View view) {
        select_city = 1;
        EditText et_search = (EditText) findViewById(R.id.et_search);
        et_search.setText("부산광역시 사하구");
        must_get_ad = true;
        btn_search(new View(this));
    }

    public void btn_search_city11(View view) {
        select_city = 1;
        EditText et_search = (EditText) findViewById(R.id.et_search);
        et_search.setText("부산광역시 서구");
        must_get_ad = true;
        btn_search(new View(this));
    }

    public void btn_search_city12(View view) {
        select_city = 1;
        EditText et_search = (EditText) findViewById(R.id.et_search);
        et_search.setText("부산광역시 수영구");
        must_get_ad = true;
        btn_search(new View(this));
    }

    public void btn_search_city13(View view) {
        select_city = 1;
        EditText et_search = (EditText) findViewById(R.id.et_search);
        et_search.setText("부산광역시 연제구");
        must_get_ad = true;
        btn_search(new View(this));
    }

    public void btn_search_city14(View view) {
        select_city = 1;
        EditText et_search = (EditText) findViewById(R.id.et_search);
        et_search.setText("부산광역시 영도구");
        must_get_ad = true;
        btn_search(new View(this));
    }

    public void btn_search_city15(View view) {
        select_city = 1;
        EditText et_search = (EditText) findViewById(R.id.et_search);
        et_search.setText("부산광역시 중구");
        must_get_ad = true;
        btn_search(new View(this));
    }

    public void btn_search_city16(View view) {
        select_city = 1;
        EditText et_search = (EditText) findViewById(R.id.et_search);
        et_search.setText("부산광역시 해운대구");
        must_get_ad = true;
        btn_search(new View(this));
    }

    /**
     * The districts from here on set city 2. The ones above all set city 1.
     */
    public void btn_search_city21(View view) {
        select_city = 2;
        EditText et_search = (EditText) findViewById(R.id.et_search);
        et_search.setText("울산광역시 남구");
        must_get_ad = true;
        btn_search(new View(this));
    }

    public void btn_search_city22(View view) {
        select_city = 2;
        EditText et_search = (EditText) findViewById(R.id.et_search);
        et_search.setText("울산광역시 동구");
        must_get_ad = true;
        btn_search(new View(this));
    }

    public void btn_search_city23(View view) {
        select_city = 2;
        EditText et_search = (EditText) findViewById(R.id.et_search);
        et_search.setText("울산광역시 북구");
        must_get_ad = true;
        btn_search(new View(this));
    }

    public void btn_search_city24(View view) {
        select_city = 2;
        EditText et_search = (EditText) findViewById(R.id.et_search);
        et_search.setText("울산광역시 울주군");
        must_get_ad = true;
        btn_search(new View(this));
    }

    public void btn_search_city25(View view) {
        select_city = 2;
        EditText et_search = (EditText) findViewById(R.id.et_search);
        et_search.setText("울산광역시 중구");
        must_get_ad = true;
        btn_search(new View(this));
    }

    //<editor-fold defaultstate="collapsed" desc="search to listview">
    public void btn_list(View v) {
        // Hands over to Main with only the city. Type, category, order and keyword are not passed.
        Intent intent = new Intent(Main_Map.this, Main.class);
        intent.putExtra("select_city", select_city);
        startActivity(intent);
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
        finish();
    }

    public void btn_map(View v) {
        // Restarts this screen with only the city, so type, category, order and keyword fall back
        // to Init's defaults.
        Intent intent = new Intent(Main_Map.this, Main_Map.class);
        intent.putExtra("select_city", select_city);
        startActivity(intent);
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
        finish();
    }

    /**
     * Reads the search field and then empties it, hides the keyboard and restyles the menu, then
     * resets the list. An empty field gives an empty keyword, and the reload still runs.
     */
    public void btn_search(View v) {
        drawer.closeDrawer(GravityCompat.END);
        EditText et_search = (EditText) findViewById(R.id.et_search);
        search_keyword = et_search.getText().toString();
        et_search.setText("");
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
        set_menu_ui();
        Listview_Data_Reset();
        // must_get_ad is true only for district buttons, which go through Get_Ad and then
        // Get_Product. A typed search goes straight to Get_Product. The flag is cleared after
        // either path, so the next typed search skips Get_Ad.
        if (must_get_ad) {
            Get_Ad();
        } else {
            Get_Product();
        }
        must_get_ad = false;
    }
    //</editor-fold>
    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="listview method">
    private void Init_Listview() {
        // The list starts empty, with no header row, until the first Listview_Data_Reset adds the
        // placeholder. This must run before any Get_Ad or Get_Product reply, because both use
        // listview_adapter.
        Pog.Log("Init_Listview");
        ListView listview = (ListView) findViewById(R.id.listview);
        listview_adapter = new ListView_Custom_Adapter<Datas_ListView>(this, R.layout.main_list_row, datas_listviews);
        listview.setOnScrollListener(scroll_listener);
        listview.setAdapter(listview_adapter);
    }

    /**
     * Must run before each new Get_Product chain. Resetting page and is_last restarts the paging,
     * raising reset_count makes the old chain's replies return early, and clearing the map removes
     * the markers of rows that are no longer listed.
     */
    private void Listview_Data_Reset() {
        page = 0;
        is_last = false;
        reset_count++;
        datas_listviews.clear();
        // Row 0 is this empty placeholder, which getView draws as the list header.
        datas_listviews.add(new Datas_ListView());
        listview_adapter.notifyDataSetChanged();
        if (mMap != null) {
            mMap.clear();
        }
    }
    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="listview class & adapter">
    //<editor-fold defaultstate="collapsed" desc="Datas_ListView">
    boolean if_one_item_control_getcount = true;//데이터 1개만 보이게되는 상황을 위해서

    /**
     * One listing row. The empty constructor makes the row-0 placeholder, whose fields stay null
     * or zero. The other constructors parse numbers from strings, so a malformed number throws
     * NumberFormatException from the constructor.
     */
    public class Datas_ListView {
        public String idx;
        public String type;
        public String category;
        public String name;
        public String address;
        public String city;
        public String dong;
        public int price1;
        public int price2;
        public float grade;
        public String direct;
        public int hit;
        public int grade_cnt;
        public String premium;
        public String vip;
        /**
         * lat and lon place the row's marker in Get_Product and are compared again when a marker's
         * info window is clicked.
         */
        public double lat;
        public double lon;
        public float distance;
        public String info1;
        public String info2;
        public String info3;
        public String info4;
        public String info5;
        public String info6;
        public String info7;
        public String info8;
        public String info9;
        public String info10;
        public String image1;
        /**
         * getView shows bitmaps[0] when it is set, instead of loading image1 through auil.
         */
        public Bitmap bitmaps[] = new Bitmap[5];

        /**
         * Builds the placeholder that Listview_Data_Reset puts at index 0.
         */
        public Datas_ListView() {
        }


        /**
         * The 29-argument form used for list rows. Its argument order is the reply's field order,
         * which is why Get_Product passes fields strictly in sequence. hit, grade_cnt, price1 and
         * price2 must parse as ints, and lat, lon, grade and distance as decimals.
         */
        public Datas_ListView(
                String idx,
                String type,
                String category,
                String name,
                String address,
                String city,
                String dong,
                String hit,
                String premium,
                String vip,
                String image_url1,
                String grade_cnt,
                String distance,
                String direct,
                String lat,
                String lon,
                String grade,
                String revised_price1,
                String revised_price2,
                String info1,
                String info2,
                String info3,
                String info4,
                String info5,
                String info6,
                String info7,
                String info8,
                String info9,
                String info10
        ) {
            this.idx = idx;
            this.type = type;
            this.category = category;
            this.name = name;
            this.address = address;
            this.city = city;
            this.dong = dong;
            this.premium = premium;
            this.vip = vip;
            this.info1 = info1;
            this.info2 = info2;
            this.info3 = info3;
            this.info4 = info4;
            this.info5 = info5;
            this.info6 = info6;
            this.info7 = info7;
            this.info8 = info8;
            this.info9 = info9;
            this.info10 = info10;
            this.image1 = image_url1;
            this.direct = direct;
            this.lat = Double.parseDouble(lat);
            this.lon = Double.parseDouble(lon);
            this.grade = Float.parseFloat(grade);
            this.distance = Float.parseFloat(distance);
            this.hit = Integer.parseInt(hit);
            this.price1 = Integer.parseInt(revised_price1);
            this.price2 = Integer.parseInt(revised_price2);
            this.grade_cnt = Integer.parseInt(grade_cnt);
        }

        /**
         * The 19-argument form used for premium rows. It parses the same nine numeric fields, and
         * info1 to info10 stay null.
         */
        public Datas_ListView(
                String idx,
                String type,
                String category,
                String name,
                String address,
                String city,
                String dong,
                String hit,
                String premium,
                String vip,
                String image_url1,
                String grade_cnt,
                String distance,
                String direct,
                String lat,
                String lon,
                String grade,
                String revised_price1,
                String revised_price2
        ) {
            this.idx = idx;
            this.type = type;
            this.category = category;
            this.name = name;
            this.address = address;
            this.city = city;
            this.dong = dong;
            this.premium = premium;
            this.vip = vip;
            this.image1 = image_url1;
            this.direct = direct;
            this.lat = Double.parseDouble(lat);
            this.lon = Double.parseDouble(lon);
            this.grade = Float.parseFloat(grade);
            this.distance = Float.parseFloat(distance);
            this.hit = Integer.parseInt(hit);
            this.price1 = Integer.parseInt(revised_price1);
            this.price2 = Integer.parseInt(revised_price2);
            this.grade_cnt = Integer.parseInt(grade_cnt);
        }
    }
    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="ListView_Custom_Adapter">
    public class ListView_Custom_Adapter<T extends Datas_ListView> extends ArrayAdapter<T> {
        /**
         * Set while row 0 is drawn with premium rows. ViewPagerAdapter_Premium's one-row handler
         * notifies viewpager_adapter, and Get_Ad detaches vp_premium's adapter when the premium
         * rows disappear.
         */
        ViewPagerAdapter_Premium viewpager_adapter = null;
        ViewPager vp_premium = null;
        private Context context;
        private List<T> datas;
        int ListViewLayoutId;

        //constructor
        public ListView_Custom_Adapter(Context context, int layout, List<T> objects) {
            // datas is the same list object handed to ArrayAdapter, so getView reads exactly the
            // rows the adapter counts.
            super(context, layout, objects);
            datas = objects;
            this.context = context;
            this.ListViewLayoutId = layout;
        }

        /**
         * Recycled views may come from either branch, so each branch sets the visibility of both
         * sections and of every optional label it uses.
         */
        @Override
        public View getView(int pos, View view, ViewGroup parent) {
            View v = view;
            if (view == null) {
                LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(ListViewLayoutId, null);
            }
            final Datas_ListView item = datas.get(pos);
            LinearLayout li_top = (LinearLayout) v.findViewById(R.id.li_premium);
            LinearLayout li_content = (LinearLayout) v.findViewById(R.id.li_content);
            // Row 0 is always drawn as the header, holding the premium pager, the no-data text and
            // the sort menu. The entry at index 0 of the list is the placeholder that
            // Listview_Data_Reset puts there.
            if (pos == 0) {
                //<editor-fold defaultstate="collapsed" desc="top item">
                li_top.setVisibility(View.VISIBLE);
                li_content.setVisibility(View.GONE);
                // Each bind of row 0 with premium rows attaches a new premium adapter and replaces
                // premium_timer. The timer reads vp_premium and viewpager_adapter when it fires,
                // so a tick moves the pager bound last.
                if (datas_premium.size() > 0) {
                    vp_premium = (ViewPager) v.findViewById(R.id.vp_premium);
                    viewpager_adapter = new ViewPagerAdapter_Premium(datas_premium);
                    vp_premium.setAdapter(viewpager_adapter);
                    // premium_timer is assigned here, after the adapter is attached. The premium
                    // adapter's instantiateItem dereferences it when it queues its next tick.
                    premium_timer = new Handler(new Handler.Callback() {
                        @Override
                        public boolean handleMessage(Message msg) {
                            if (!isPause) {
                                vp_premium.setCurrentItem(viewpager_adapter.current_position);
                            }
                            return true;
                        }
                    });
                }
                //<editor-fold defaultstate="collapsed" desc="sort list menu">
                TextView tv_nodata = (TextView) v.findViewById(R.id.tv_nodata);
                // A size above 1 means at least one real row after the placeholder, so the no-data
                // text hides. While a chain is still loading its first batch, the text shows.
                if (datas_listviews.size() > 1) {
                    tv_nodata.setVisibility(View.GONE);
                } else {
                    tv_nodata.setVisibility(View.VISIBLE);
                }
                LinearLayout li_distance = (LinearLayout) v.findViewById(R.id.li_distance);
                LinearLayout li_hit = (LinearLayout) v.findViewById(R.id.li_hit);
                LinearLayout li_new = (LinearLayout) v.findViewById(R.id.li_new);

                ImageView img_distance = (ImageView) v.findViewById(R.id.img_distance);
                ImageView img_hit = (ImageView) v.findViewById(R.id.img_hit);
                ImageView img_new = (ImageView) v.findViewById(R.id.img_new);

                TextView tv_distance = (TextView) v.findViewById(R.id.tv_distance);
                TextView tv_hit = (TextView) v.findViewById(R.id.tv_hit);
                TextView tv_new = (TextView) v.findViewById(R.id.tv_new);
                img_distance.setImageResource(R.drawable.check_off);
                img_hit.setImageResource(R.drawable.check_off);
                img_new.setImageResource(R.drawable.check_off);
                tv_distance.setTextColor(Color.BLACK);
                tv_hit.setTextColor(Color.BLACK);
                tv_new.setTextColor(Color.BLACK);

                // Order 0, the Init default, matches no case, so all three options stay unchecked.
                switch (select_order) {
                    case 1://거리순
                        img_distance.setImageResource(R.drawable.check_on);
                        tv_distance.setTextColor(0xff00b6f0);
                        break;
                    case 2://방문순
                        img_hit.setImageResource(R.drawable.check_on);
                        tv_hit.setTextColor(0xff00b6f0);
                        break;
                    case 3://최신순
                        img_new.setImageResource(R.drawable.check_on);
                        tv_new.setTextColor(0xff00b6f0);
                        break;
                }
                // Only the middle label changes by type. Its click still sets order 2 either way.
                if (select_type == 1) {
                    tv_distance.setText("거리순");
                    tv_hit.setText("방문순");
                    tv_new.setText("최신순");
                } else {
                    tv_distance.setText("거리순");
                    tv_hit.setText("직거래만");
                    tv_new.setText("최신순");
                }
                // A sort choice restarts the screen through call_myself with the new order, so the
                // list is rebuilt by the new instance rather than reloaded here.
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int id = v.getId();
                        switch (id) {
                            case R.id.li_distance:
                                select_order = 1;
                                break;
                            case R.id.li_hit:
                                select_order = 2;
                                break;
                            case R.id.li_new:
                                select_order = 3;
                                break;
                        }
                        call_myself();
                    }
                };
                li_distance.setOnClickListener(onClickListener);
                li_hit.setOnClickListener(onClickListener);
                li_new.setOnClickListener(onClickListener);
//</editor-fold>
                //</editor-fold>
            } else {
                //<editor-fold defaultstate="collapsed" desc="content item">
                li_top.setVisibility(View.GONE);
                li_content.setVisibility(View.VISIBLE);
                //<editor-fold defaultstate="collapsed" desc="Ui">
                TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
                TextView tv_price1 = (TextView) v.findViewById(R.id.tv_price1);
                TextView tv_price2 = (TextView) v.findViewById(R.id.tv_price2);
                TextView tv_price3 = (TextView) v.findViewById(R.id.tv_price3);
                TextView tv_price4 = (TextView) v.findViewById(R.id.tv_price4);
                TextView tv_direct = (TextView) v.findViewById(R.id.tv_direct);
                TextView tv_recruit = (TextView) v.findViewById(R.id.tv_recruit);
                TextView tv_address = (TextView) v.findViewById(R.id.tv_address);
                TextView tv_grade_cnt = (TextView) v.findViewById(R.id.tv_grade_cnt);
                TextView tv_visit = (TextView) v.findViewById(R.id.tv_visit);
                TextView tv_km = (TextView) v.findViewById(R.id.tv_km);
                TextView tv_dc_per = (TextView) v.findViewById(R.id.tv_dc_per);
                ImageView img_grade = (ImageView) v.findViewById(R.id.img_grade);
                ImageView img_vip = (ImageView) v.findViewById(R.id.img_vip);
                ImageView img1 = (ImageView) v.findViewById(R.id.img_1);
                LinearLayout li_coupon = (LinearLayout) v.findViewById(R.id.li_coupon_info);
                LinearLayout li_realty = (LinearLayout) v.findViewById(R.id.li_realty_info);
                //</editor-fold>
                DecimalFormat df = new DecimalFormat();
                // The title reads "[dong] name", for example "[A-dong] Cafe" for dong "A-dong" and
                // name "Cafe".
                tv_name.setText("[" + item.dong + "] " + item.name);
                // Type "1" uses the coupon section, and every other type uses the realty section.
                // Type "3" additionally shows the direct label.
                if (item.type.equals("1")) {
                    li_coupon.setVisibility(View.VISIBLE);
                    li_realty.setVisibility(View.GONE);

                    tv_price1.setText(df.format(item.price1) + "원");
                    tv_price1.setPaintFlags(tv_price1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    tv_price2.setText(df.format(item.price2) + "원");
                    tv_grade_cnt.setText("(" + df.format(item.grade_cnt) + ")");
                    tv_visit.setText(df.format(item.hit) + "명");

                    // With price1 10000 and price2 7000, diff = 100 − 70 = 30, and "30" is shown.
                    // A price2 at or above price1 gives 0 or less, and a price1 of 0 with a
                    // non-negative price2 gives −Infinity or NaN; these fail diff > 0 and show
                    // "0".
                    float diff = 100 - (((float) item.price2 / item.price1) * 100);
                    DecimalFormat df2 = new DecimalFormat("0");
                    if (diff > 0) {
                        tv_dc_per.setText(df2.format(diff));
                    } else {
                        tv_dc_per.setText("0");
                    }
                    // The pattern keeps at most one decimal place, so a distance of 3.46 shows
                    // "3.5km" and 2.0 shows "2km".
                    df2 = new DecimalFormat("0.#");
                    tv_km.setText(df2.format(item.distance) + "km");
                    // The grade maps to the nearest whole star, with half values rounding up: 3.4
                    // gives star3, 3.5 gives star4, and anything from 4.5 up gives star5.
                    if (item.grade < 0.5) {
                        img_grade.setImageResource(R.drawable.star0);
                    } else if (item.grade < 1.5) {
                        img_grade.setImageResource(R.drawable.star1);
                    } else if (item.grade < 2.5) {
                        img_grade.setImageResource(R.drawable.star2);
                    } else if (item.grade < 3.5) {
                        img_grade.setImageResource(R.drawable.star3);
                    } else if (item.grade < 4.5) {
                        img_grade.setImageResource(R.drawable.star4);
                    } else {
                        img_grade.setImageResource(R.drawable.star5);
                    }
                    // Type "1" list rows must carry a non-null info6. The 29-argument constructor
                    // always supplies it from the reply, and a value of "1" shows tv_recruit.
                    if (item.info6.equals("1")) {
                        tv_recruit.setVisibility(View.VISIBLE);
                    } else {
                        tv_recruit.setVisibility(View.GONE);
                    }
                } else {
                    li_coupon.setVisibility(View.GONE);
                    li_realty.setVisibility(View.VISIBLE);
                    tv_price3.setText(df.format(item.price1));
                    tv_price4.setText(df.format(item.price2));
                    tv_address.setText(item.address);
                    // Only type "3" shows tv_direct. Type "2" and other non-coupon types share the
                    // realty section without it.
                    if (item.type.equals("3")) {
                        tv_direct.setVisibility(View.VISIBLE);
                    } else {
                        tv_direct.setVisibility(View.GONE);
                    }
                }
                // An empty image1 shows the logo, a filled bitmaps[0] is shown directly, and
                // otherwise the URL goes to auil.Load_Image.
                if (BB.isEmpty(item.image1)) {
                    img1.setImageResource(R.drawable.logo);
                } else if (item.bitmaps[0] == null) {
                    auil.Load_Image(item.image1, img1, 0, false, false, false);
                } else {
                    img1.setImageBitmap(item.bitmaps[0]);
                }
                // Only the exact string "0" hides the VIP badge. Any other value, null included,
                // shows it.
                if ("0".equals(item.vip)) {
                    img_vip.setVisibility(View.GONE);
                } else {
                    img_vip.setVisibility(View.VISIBLE);
                }
                // The row's idx and type go to Shop, the same extras that the marker click sends,
                // but without its fade transition.
                li_content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Main_Map.this, Shop.class);
                        intent.putExtra("idx", item.idx);
                        intent.putExtra("type", item.type);
                        startActivity(intent);
                    }
                });
                //</editor-fold>
            }
            return v;
        }
    }
    //</editor-fold>
    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="ViewPagerAdapter_Banner">
    class ViewPagerAdapter_Banner extends PagerAdapter {
        /**
         * current_position holds the last position built by instantiateItem. banner_timer moves
         * the pager there.
         */
        Context mContext;
        LayoutInflater mLayoutInflater;
        int current_position;

        public ViewPagerAdapter_Banner(Context context) {
            mContext = context;
            mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * The count is effectively endless, and each position maps back to a banner by modulo.
         * With 3 banners, page 7 shows banner 1.
         */
        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The row layout's root must be a LinearLayout, because destroyItem casts to it.
            return view == object;
        }

        /**
         * Each page built restarts a single 7000 ms tick. removeMessages(1) drops the waiting tick
         * before a new one is queued, so at most one banner tick is ever pending.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            current_position = position;
            // realPos is final because the click listener below reads it later to pick the
            // banner's link_url.
            final int realPos = position % viewpager_banner_datas.size();
            View itemView = mLayoutInflater.inflate(R.layout.main_vp_row_banner, container, false);
            ImageView img_smallad = (ImageView) itemView.findViewById(R.id.img_smallad);
            auil.Load_Image(viewpager_banner_datas.get(realPos).image_url, img_smallad, 0, false, false, false);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Main_Map.this, Custom_WebView.class);
                    intent.putExtra("url", viewpager_banner_datas.get(realPos).link_url);
                    startActivity(intent);
                }
            });
            container.addView(itemView);
            // The delay restarts on every page built, so a tick fires only after 7000 ms pass with
            // no new page.
            banner_timer.removeMessages(1);
            banner_timer.sendEmptyMessageDelayed(1, 7000);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((LinearLayout) object);
        }

    }
//</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="banner_timer">

    Handler banner_timer = new Handler(new Handler.Callback() {
        // A tick moves the banner pager to the last built position unless the activity is paused
        // or there are no banners. Only instantiateItem queues the next tick.
        @Override
        public boolean handleMessage(Message msg) {
            if (!isPause && viewpager_banner_datas.size() > 0) {
                vp_banner.setCurrentItem(viewpager_adapter_banner.current_position);
            }
            return true;
        }
    });
    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="class - Viewpager_Data_Banner">
    public class Viewpager_Data_Banner implements Serializable {
        /**
         * Filled from three consecutive reply fields in Get_Ad. image_url feeds the page image and
         * link_url the web page opened on click, while idx is stored but not read in this class.
         */
        String idx;
        String image_url;
        String link_url;

        public Viewpager_Data_Banner(String idx, String image_url, String link_url) {
            this.idx = idx;
            this.link_url = link_url;
            this.image_url = image_url;
        }
    }
    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="ViewPagerAdapter - Premium">
    public class ViewPagerAdapter_Premium extends PagerAdapter {
        //<editor-fold defaultstate="collapsed" desc="variables">
        ArrayList<Datas_ListView> datas;
        /**
         * The last position built. premium_timer moves vp_premium there.
         */
        int current_position;

        //</editor-fold>
        public ViewPagerAdapter_Premium(ArrayList<Datas_ListView> datas) {
            // With exactly one premium row, getCount reports 1 at first. After 1500 ms the shared
            // flag is cleared and listview_adapter.viewpager_adapter, the adapter bound last, is
            // notified, so the count becomes Integer.MAX_VALUE. Nothing in this class sets the
            // flag back to true.
            this.datas = datas;
            if (datas.size() == 1) {
                new Handler(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message m) {
                        if_one_item_control_getcount = false;
                        listview_adapter.viewpager_adapter.notifyDataSetChanged();
                        return true;
                    }
                }).sendEmptyMessageDelayed(0, 1500);
            }
        }

        /**
         * Null data, more than one row or a cleared flag each give Integer.MAX_VALUE. An empty
         * list would also give it, and instantiateItem divides by the size, so getView creates
         * this adapter only when datas_premium has rows.
         */
        @Override
        public int getCount() {
            if (datas != null && datas.size() == 1 && if_one_item_control_getcount) {
                return 1;
            }
            return Integer.MAX_VALUE;
        }

        /**
         * Maps each position to a row by modulo, like the banners. It fills the coupon or realty
         * section by type, working out the discount the same way the list rows do, and queues a
         * 10000 ms premium_timer tick for every page it builds.
         */
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            current_position = position;
            final int realPos = position % datas.size();
            LayoutInflater inflater = (LayoutInflater) container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.main_vp_row_premium, null);
            // A row whose idx is "0" gets the inflated view back with nothing bound, no click
            // listener and no tick queued.
            if ("0".equals(datas.get(realPos).idx)) {
                return v;
            }
            LinearLayout li = (LinearLayout) v.findViewById(R.id.li_vp_premium);
            LinearLayout li_coupon = (LinearLayout) v.findViewById(R.id.li_coupon);
            LinearLayout li_realty = (LinearLayout) v.findViewById(R.id.li_realty);
            TextView tv_coupon_name = (TextView) v.findViewById(R.id.tv_name);
            TextView tv_realty_name = (TextView) v.findViewById(R.id.tv_realty_name);
            TextView tv_dc_per = (TextView) v.findViewById(R.id.tv_dc_per);
            TextView tv_price1 = (TextView) v.findViewById(R.id.tv_price1);
            TextView tv_price2 = (TextView) v.findViewById(R.id.tv_price2);

            TextView tv_price3 = (TextView) v.findViewById(R.id.tv_price3);
            TextView tv_price4 = (TextView) v.findViewById(R.id.tv_price4);
            ImageView img = (ImageView) v.findViewById(R.id.img_vp_premium);
            // As in the list rows, type "1" uses the coupon section and every other type uses the
            // realty section.
            if (datas.get(realPos).type.equals("1")) {
                li_coupon.setVisibility(View.VISIBLE);
                li_realty.setVisibility(View.GONE);

                tv_coupon_name.setText("[" + datas.get(realPos).dong + "]" + datas.get(realPos).name);
                DecimalFormat df = new DecimalFormat();
                tv_price1.setText(df.format(datas.get(realPos).price1) + "원");
                tv_price1.setPaintFlags(tv_price1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                tv_price2.setText(df.format(datas.get(realPos).price2));
                float diff = 100 - (((float) datas.get(realPos).price2 / datas.get(realPos).price1) * 100);
                DecimalFormat df2 = new DecimalFormat("0");
                if (diff > 0) {
                    tv_dc_per.setText(df2.format(diff));
                } else {
                    tv_dc_per.setText("0");
                }
            } else {
                li_coupon.setVisibility(View.GONE);
                li_realty.setVisibility(View.VISIBLE);
                tv_realty_name.setText("[" + datas.get(realPos).dong + "]" + datas.get(realPos).name);
                DecimalFormat df = new DecimalFormat();
                tv_price3.setText(df.format(datas.get(realPos).price1));
                tv_price4.setText(df.format(datas.get(realPos).price2));
            }
            li.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Main_Map.this, Shop.class);
                    intent.putExtra("idx", datas.get(realPos).idx);
                    intent.putExtra("type", datas.get(realPos).type);
                    startActivity(intent);
                }
            });
            auil.Load_Image(datas.get(realPos).image1, img, 0, false, false, false);
            // The page is inserted at index 0 of the container, and destroyItem later removes that
            // same view.
            container.addView(v, 0);
            // As with the banners, the waiting tick is dropped first, so each new page pushes the
            // next move 10000 ms into the future.
            premium_timer.removeMessages(1);
            premium_timer.sendEmptyMessageDelayed(1, 10000);

            return v;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        /**
         * The page root must be a LinearLayout, because the object is cast before it is removed.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((LinearLayout) object);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            super.finishUpdate(container);
        }
    }

    /**
     * Null until row 0 is drawn with premium rows, and replaced on every such bind.
     * ViewPagerAdapter_Premium's instantiateItem reads it.
     */
    Handler premium_timer = null;
    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="scrolllistener">
    boolean is_network_idle = true;
    /**
     * A zero-row reply sets is_last and Listview_Data_Reset clears it. is_network_idle is cleared
     * by the scroll listener before it calls Get_Product, and set again by every current
     * Get_Product reply.
     */
    boolean is_last = false;
    /**
     * Starts another Get_Product only when the list rests at its end, no request started here is
     * waiting, and the last reply was not empty. After a chain stops on a -1 or -2 reply, is_last
     * is still false, so reaching the end starts loading again from the current page.
     */
    AbsListView.OnScrollListener scroll_listener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // The check runs once scrolling has fully stopped.
            if (scrollState == SCROLL_STATE_IDLE) {
                //scroll가 완전히 멈추었을때
                // This is the index just past the last visible row. For example, with 20 rows and
                // row 19 visible it reaches 20 and a fetch is triggered.
                int lastVisibleItemForLastIndex = view.getLastVisiblePosition() + 1;///마지막 아이템 인덱스
                if (lastVisibleItemForLastIndex >= datas_listviews.size() && datas_listviews.size() > 0) {
                    //스크롤이 끝에 이른 것
                    if (is_network_idle) {
                        // size() > 0 in the check above skips the time before the first reset adds
                        // the placeholder, and is_last keeps a finished chain from being started
                        // again.
                        if (!is_last) {
                            is_network_idle = false;
                            retry_count = 0;
                            Get_Product();
                        }
                    }
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };
    //</editor-fold>
}
