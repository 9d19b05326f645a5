/*
 * Runs the main listing screen, which fetches a page of ads and then pages of shops over the
 * network and shows them in a drawer-framed list. onCreate reads the filters from the launching
 * Intent, builds the menus, starts a one-shot location request and calls Get_Ad. Get_Ad's handler
 * fills the banner and premium lists, resets the shop list and calls Get_Product, whose handler
 * appends shops as the list is scrolled. Row 0 of the shop list is always a placeholder drawn as
 * the premium pager and sort bar. Changing city, type, category or order relaunches the activity
 * through call_myself rather than refetching in place.
 */
package bnb.korapp.zigcou;

import android.Manifest;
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
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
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

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The city, type, category and order filters are fixed for the life of an instance: menu handlers
 * write the new value and relaunch, so every request from one instance sends the same filters.
 */
public class Main extends FragmentActivity
{
	// Main
	DrawerLayout drawer;
	Button btn_category_total,btn_category_food,btn_category_beauty,btn_category_hotel,btn_category_life,btn_busan,btn_ulsan;
	LinearLayout li_category_total,li_category_food,li_category_beauty,li_category_hotel,li_category_life;
	/**
	 * select_city is 1 or 2 and select_type is 1 (coupon) or 2 (realty); select_category is 0 to 4
	 * and select_order 0 to 3, where 0 highlights no sort option.
	 */
	int select_city=1, select_type=1, select_category, select_order;
	/**
	 * May be null when the launching Intent carries no keyword; btn_search overwrites it with the
	 * search box text.
	 */
	String search_keyword;

	// Ad
	ViewPager vp_banner;
	ViewPagerAdapter_Banner viewpager_adapter_banner;
	ListView_Custom_Adapter listview_adapter;

	// Realty Coupon Selector
	int default_type=1;

	// General
	SharedPreferences pref;
	Dialog_Loading dialog_loading = new Dialog_Loading(this);
	/**
	 * Read by both pager timers so a tick that arrives while the activity is paused is dropped
	 * instead of moving a pager.
	 */
	boolean isPause = false;
	AUIL auil;
	/**
	 * A row offset rather than a page number: each fetch adds the number of rows received, and
	 * Listview_Data_Reset puts it back to 0.
	 */
	int page;
	/**
	 * Backs the shop ListView; index 0 always holds an empty placeholder that the adapter draws as
	 * the header, so real shops start at index 1.
	 */
	ArrayList<Datas_ListView> datas_listviews = new ArrayList<Datas_ListView>();
	/**
	 * Filled only by Get_Ad and shared by reference with ViewPagerAdapter_Premium, so clearing it
	 * also empties the adapter's list.
	 */
	ArrayList<Datas_ListView> datas_premium = new ArrayList<Datas_ListView>();
	ArrayList<Viewpager_Data_Banner> viewpager_banner_datas = new ArrayList<Viewpager_Data_Banner>();

	/**
	 * Set by the first back press and cleared by a delayed message 2000 ms later; a second press
	 * inside that window finishes the activity.
	 */
	boolean input_back_key_finish_able = false;
	int retry_count;

	// Location
	LocationManager location_manager;
	/**
	 * Seeded from SharedPreferences, with fixed defaults, and replaced by the first location fix;
	 * both are sent with every request.
	 */
	double latitude, longitude;

	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        // General
		pref = getSharedPreferences("bnb",MODE_PRIVATE);
		// Prefs must be loaded before Set_Default_Type_Chk_Ui reads default_type.
		default_type = pref.getInt("default_type",1);
        // Every filter defaults when absent, so a plain launch lists type 1, city 1, category 0
        // and order 0.
        select_city = getIntent().getIntExtra("select_city",1);
        select_type = getIntent().getIntExtra("select_type",1);
		select_category = getIntent().getIntExtra("select_category",0);
        select_order = getIntent().getIntExtra("select_order",0);
        search_keyword = getIntent().getStringExtra("search_keyword");

        // Navigation & Menu
		drawer = (DrawerLayout)findViewById(R.id.drawer_layout);
		btn_busan = (Button)findViewById(R.id.btn_busan);
		btn_ulsan= (Button)findViewById(R.id.btn_ulsan);
		btn_category_total = (Button)findViewById(R.id.btn_category_total);
		btn_category_food = (Button)findViewById(R.id.btn_category_food);
		btn_category_beauty = (Button)findViewById(R.id.btn_category_beauty);
		btn_category_hotel = (Button)findViewById(R.id.btn_category_hotel);
		btn_category_life = (Button)findViewById(R.id.btn_category_life);
		li_category_total = (LinearLayout)findViewById(R.id.li_category_total);
		li_category_food = (LinearLayout)findViewById(R.id.li_category_food);
		li_category_beauty = (LinearLayout)findViewById(R.id.li_category_beauty);
		li_category_hotel = (LinearLayout)findViewById(R.id.li_category_hotel);
		li_category_life = (LinearLayout)findViewById(R.id.li_category_life);
		// All button and layout fields are bound above because set_menu_ui and the check-box
		// update dereference them.
		Set_Default_Type_Chk_Ui();

		// Settings
		auil = new AUIL( getApplicationContext() );
		set_menu_ui();

		// Location Service
		longitude = pref.getFloat("longitude",(float) 129.07501);
		latitude = pref.getFloat("latitude",(float) 35.17990);
		location_manager = (LocationManager)this.getSystemService(Context.LOCATION_SERVICE);
		// Before API 23 permissions are granted at install, so the updates are requested without a
		// runtime check; afterwards either fine or coarse permission is enough to register.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
		{
			// The minimum interval of 1 ms and distance of 1 m ask for the first fix as soon as
			// possible. The listener unregisters itself after that fix, or onDestroy does.
			location_manager.requestLocationUpdates(LocationManager.GPS_PROVIDER,1,1, GpsListener);
			location_manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,1,1, GpsListener);
		}

		// Init
		Init_Listview();
		// Starts the chain: ads first, then the first page of shops from Get_Ad's handler.
		Get_Ad();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		isPause=true;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// A screen closed before its first fix stops listening here.
		location_manager.removeUpdates(GpsListener);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		isPause=false;
	}

	@Override public void onBackPressed()
	{
		// The left drawer is closed first; only a back press with it closed counts toward the
		// two-press exit.
		if(drawer.isDrawerOpen(Gravity.START))
			drawer.closeDrawer(Gravity.START);
		else{
			if(input_back_key_finish_able) super.onBackPressed();
			else{
				input_back_key_finish_able = true;
				BB.Toast(this,"뒤로 버튼을 한번 더 누르면 종료됩니다.");
				// Clearing the flag after 2000 ms means presses farther apart than that only show
				// the toast again.
				new Handler(new Handler.Callback(){@Override public boolean handleMessage( Message msg ){ input_back_key_finish_able = false; return true; }}).sendEmptyMessageDelayed(0,2000);
			}
		}
	}

	/**
	 * Fetches the next batch of shops starting at offset page and appends them to datas_listviews;
	 * the reply arrives on the main thread through the Handler below.
	 */
	public void Get_Product()
	{
		Handler h = new Handler(new Handler.Callback(){
			@Override
			public boolean handleMessage(Message msg)
			{
				Pog.Log(getLocalClassName()+" "+new Exception().getStackTrace()[0].getMethodName()+" msg.what = "+msg.what);

				// Data Post Control
				is_network_idle = true;

				// msg.what carries the row count on success, 0 when nothing more is left, and -1
				// or -2 on a server or network error.
				switch(msg.what)
				{
					case 0: 	// Last
						// After is_last is set the scroll listener stops asking for more until
						// Listview_Data_Reset clears it.
						is_last = true;
						dialog_loading.closeDialog();
						listview_adapter.notifyDataSetChanged();
						break;
					// Error
					case -1: dialog_loading.closeDialog(); is_network_idle = true; BB.Toast(getApplicationContext(),BB.db2app(msg.obj)[0]); break;	// db error
					case -2: dialog_loading.closeDialog(); BB.Toast(getApplicationContext(),getString(R.string.connect_fail_network)); break;	 // network error
					// Normal
					default:
						dialog_loading.closeDialog();
						// For example, a first reply with msg.what = 20 moves page from 0 to 20,
						// so the next request asks for rows from offset 20.
						page += msg.what;
						String[] splits = BB.db2app(msg.obj);
						// Each row takes 29 consecutive tokens, so with msg.what = 3 the rows read
						// tokens 0 to 28, 29 to 57 and 58 to 86; a reply shorter than 29 times
						// msg.what would throw ArrayIndexOutOfBoundsException here.
						for(int i=0, temp=0; i<msg.what; i++)
						{
							// Token order matches the 29-argument constructor: the 19 common
							// fields first, then info1 to info10.
							Datas_ListView d = new Datas_ListView(
								splits[temp++],splits[temp++],splits[temp++],splits[temp++],splits[temp++], splits[temp++],splits[temp++],splits[temp++],splits[temp++],splits[temp++],
								splits[temp++],splits[temp++],splits[temp++],splits[temp++],splits[temp++], splits[temp++],splits[temp++],splits[temp++],splits[temp++],splits[temp++],
								splits[temp++],splits[temp++],splits[temp++],splits[temp++],splits[temp++], splits[temp++],splits[temp++],splits[temp++],splits[temp++]);
							datas_listviews.add(d);
						}
						listview_adapter.notifyDataSetChanged();
						break;
				}
				return true;
			}
		});

		// The dialog stays up until the handler closes it on any of its branches.
		dialog_loading.showDialog();
		// WW runs the request on its own thread and reports back to h; the parameters below are
		// the current filters, location and offset.
		WW w = new WW(h,getString(R.string.get_product));
		w.add("select_category",select_category);
		w.add("select_city",select_city);
		w.add("select_order",select_order);
		w.add("select_type",select_type);
		w.add("latitude",latitude);
		w.add("longitude",longitude);
		w.add("page",page);
		w.add("search_keyword",BB.app2db(search_keyword));
		w.add("market", App_Information.This_App_Store);
		w.add("version", App_Information.version);
		// Marked daemon so a pending request does not keep the process alive on exit.
		w.setDaemon(true);
		w.start();
	}


	// Location updates
	final LocationListener GpsListener = new LocationListener(){
		// Both providers were registered with this one listener, so removeUpdates after the first
		// fix from either provider stops both.
		@Override public void onLocationChanged(Location location)
		{
			longitude = location.getLongitude();
			latitude = location.getLatitude();
			// The fix is saved so the next launch starts from it instead of the defaults.
			SharedPreferences.Editor pref_editor = pref.edit();
			pref_editor.putFloat("longitude",(float)longitude);
			pref_editor.putFloat("latitude",(float)latitude);
			pref_editor.commit();
			location_manager.removeUpdates(GpsListener);
		}
		@Override public void onProviderDisabled(String s){}
		@Override public void onProviderEnabled(String s){}
		@Override public void onStatusChanged(String s, int i, Bundle bundle) {}
	};


	// Premium Ad
	boolean if_one_item_control_getcount = true;
	/**
	 * Created in the list adapter's row 0 only when premium items exist; ViewPagerAdapter_Premium
	 * uses it to schedule its auto-advance.
	 */
	Handler premium_timer = null;

	// Listview
	boolean is_network_idle = true;
	/**
	 * Set when the server replies with zero rows and cleared by Listview_Data_Reset.
	 */
	boolean is_last = false;
	/**
	 * For example, with 21 entries (placeholder plus 20 shops), stopping with position 20 visible
	 * gives 20 + 1 >= 21, so the next batch is requested.
	 */
	AbsListView.OnScrollListener scroll_listener = new AbsListView.OnScrollListener() { @Override public void onScrollStateChanged(AbsListView v, int scrollState) {
		// The next page is fetched only when the list stops at or past its last row, no request is
		// in flight and the server has not reported the end.
		// Clearing is_network_idle here blocks duplicate requests until the handler sets it back.
		if(scrollState==SCROLL_STATE_IDLE && v.getLastVisiblePosition()+1>=datas_listviews.size() && datas_listviews.size()>0 && is_network_idle && !is_last)
			{is_network_idle = false; retry_count=0; Get_Product();} }

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		}
	};

	/**
	 * Endless pager over datas_premium: positions wrap by modulo and each built page restarts a 10
	 * second timer that moves the pager to the last built position.
	 */
	public class ViewPagerAdapter_Premium extends PagerAdapter
	{
		/**
		 * Position of the page most recently built; premium_timer's handler moves the pager to it.
		 */
		int current_position;
		ArrayList<Datas_ListView> datas;
		public ViewPagerAdapter_Premium(ArrayList<Datas_ListView> datas)
		{
			this.datas = datas;
			// With exactly one item, getCount first reports 1; after 1500 ms the flag is cleared
			// and the adapter notified, so the count turns into Integer.MAX_VALUE.
			if(datas.size() == 1) // Size exactly 1
				new Handler(new Handler.Callback(){@Override public boolean handleMessage( Message msg ){ if_one_item_control_getcount = false; listview_adapter.viewpager_adapter.notifyDataSetChanged(); return true; }}).sendEmptyMessageDelayed(0,1500);
		}

		@Override
		public boolean isViewFromObject( View v, Object object ){ return v == object; }

		@Override
		public int getCount()
		{
			// 개수 실어주기.
			if(datas!=null && datas.size()==1 && if_one_item_control_getcount) return 1; // when size exactly 1, we have to use getCount again to OFF infinite()
			// A count of Integer.MAX_VALUE lets the pager swipe indefinitely, with instantiateItem
			// wrapping positions back onto the real items.
			return Integer.MAX_VALUE;
		}

		/** Create the page for the given position. */
		@Override
		public Object instantiateItem(ViewGroup container, int position){
			current_position = position;
			// For example, with 3 items, positions 0, 3 and 6 all show item 0. An empty list makes
			// the modulo throw ArithmeticException, which is why the adapter is built only when
			// datas_premium is non-empty, and taken off when Get_Ad empties it.
			final int realpos = position % datas.size();
			// An item whose idx is "0" gets the bare layout with no text, click handler, image or
			// timer.
			if("0".equals(datas.get(realpos).idx)){
				LayoutInflater inflater = (LayoutInflater) container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View view = inflater.inflate(R.layout.main_vp_row_premium, null);
				return view;
			}
			LayoutInflater inflater = (LayoutInflater) container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflater.inflate(R.layout.main_vp_row_premium, null);
			LinearLayout li = (LinearLayout) v.findViewById(R.id.li_vp_premium);
			LinearLayout li_coupon = (LinearLayout) v.findViewById(R.id.li_coupon);
			LinearLayout li_realty = (LinearLayout) v.findViewById(R.id.li_realty);
			TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
			TextView tv_realty_name = (TextView) v.findViewById(R.id.tv_realty_name);
			TextView tv_dcper = (TextView) v.findViewById(R.id.tv_dc_per);
			TextView tv_price1 = (TextView) v.findViewById(R.id.tv_price1);
			TextView tv_price2 = (TextView) v.findViewById(R.id.tv_price2);
			TextView tv_price3 = (TextView) v.findViewById(R.id.tv_price3);
			TextView tv_price4 = (TextView) v.findViewById(R.id.tv_price4);
			ImageView img_premium = (ImageView)v.findViewById(R.id.img_vp_premium);

			// type "1" fills the coupon block; any other type fills the realty block.
			if(datas.get(realpos).type.equals("1")) // Coupon
			{
				li_coupon.setVisibility(View.VISIBLE);
				li_realty.setVisibility(View.GONE);
				tv_name.setText("["+datas.get(realpos).dong+"]"+datas.get(realpos).name);

				// Format to price.
				DecimalFormat cf = new DecimalFormat(); // to integer
				tv_price1.setText(cf.format(datas.get(realpos).price1)+"원");
				tv_price1.setPaintFlags(tv_price1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 중간 줄긋기
				tv_price2.setText(cf.format(datas.get(realpos).price2));

				// Calculate dcper
				float dcper = 100 - ((float)datas.get(realpos).price2 / datas.get(realpos).price1) * 100;
				DecimalFormat dcpercf= new DecimalFormat("0"); // to integer
				// The "0" pattern rounds to a whole number, so 29.6 shows as "30"; a price2 at or
				// above price1 gives zero or less and shows "0".
				if(dcper>0) tv_dcper.setText(dcpercf.format(dcper));
				else tv_dcper.setText("0");
			}else{ // Realty
				li_coupon.setVisibility(View.GONE);
				li_realty.setVisibility(View.VISIBLE);
				tv_realty_name.setText("["+datas.get(realpos).dong+"]"+datas.get(realpos).name);

				// Format to price.
				DecimalFormat cf = new DecimalFormat(); // to integer
				tv_price3.setText(cf.format(datas.get(realpos).price1));
				tv_price4.setText(cf.format(datas.get(realpos).price2));
			}

			// realpos is final so the click handler opens the shop of the item this page shows,
			// not whatever position was built last.
			li.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View view) { Intent intent = new Intent(Main.this, Shop.class); intent.putExtra("idx",datas.get(realpos).idx); intent.putExtra("type",datas.get(realpos).type); startActivity(intent); }});
			// Image loading goes through auil with the same flags as the banner and list images.
			auil.Load_Image(datas.get(realpos).image1, img_premium, 0, false, false, false);
			// Index 0 puts the new page at the front of the container's children; the pager itself
			// still places it by position.
			container.addView(v, 0);
			// Dropping the pending tick before posting a new one keeps a single auto-advance
			// queued, so each newly built page restarts the 10 second wait.
			premium_timer.removeMessages(1);
			premium_timer.sendEmptyMessageDelayed(1,10000);

			return v;
		}

		/** Called when the a change in the shown pages has been completed. */ @Override public void finishUpdate(ViewGroup container) { super.finishUpdate(container); }
		/**
		 * The page root of the premium layout must be a LinearLayout, or this cast throws
		 * ClassCastException.
		 */
		@Override public void destroyItem(ViewGroup container, int position, Object object) { container.removeView((LinearLayout) object); }
	}

	// Banner
	Handler banner_timer = new Handler(new Handler.Callback()
	{
		@Override
		public boolean handleMessage( Message msg )
		{
			// PAUSE
			if( isPause )
				return true;

			// A tick that arrives while paused is dropped without rescheduling, so rotation
			// resumes only when instantiateItem runs again; the size check skips the move when no
			// banners are loaded.
			if( viewpager_banner_datas.size() > 0 )
				vp_banner.setCurrentItem( viewpager_adapter_banner.current_position );

			return true;
		}
	});

	/**
	 * Endless pager over viewpager_banner_datas, built like the premium pager but with a 7 second
	 * timer and clicks that open the link in Custom_WebView.
	 */
	class ViewPagerAdapter_Banner extends PagerAdapter
	{
		LayoutInflater mLayoutInflater;
		/**
		 * Position of the page most recently built; banner_timer moves vp_banner to it.
		 */
		int current_position;
		Context mContext;

		public ViewPagerAdapter_Banner(Context context){
			mContext = context;
			mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		@Override
		public int getCount() {return Integer.MAX_VALUE;}
		@Override
		public boolean isViewFromObject(View v, Object object) {return v == object;}
		/** Create the page for the given position. */
		@Override
		public Object instantiateItem(ViewGroup container, int position){
			current_position = position;
			// The banner adapter is set only when viewpager_banner_datas is non-empty, and taken off
			// when a later fetch has no banners, which keeps this modulo from dividing by zero.
			final int realpos = position % viewpager_banner_datas.size();
			// Inflating with the container as parent but not attached gives the root its layout
			// params; addView below attaches it.
			View v = mLayoutInflater.inflate(R.layout.main_vp_row_banner, container, false);
			ImageView vp_banner = (ImageView) v.findViewById(R.id.img_smallad);
			auil.Load_Image(viewpager_banner_datas.get(realpos).image_url, vp_banner, 0, false, false, false);

			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(Main.this, Custom_WebView.class);
					intent.putExtra("url",viewpager_banner_datas.get(realpos).link_url);
					startActivity(intent);
				}
			});
			container.addView(v);
			// One pending tick at most, restarted 7000 ms after each new page is built.
			banner_timer.removeMessages(1);
			banner_timer.sendEmptyMessageDelayed(1,7000);
			return v;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The banner row layout's root must be a LinearLayout for this cast.
			container.removeView((LinearLayout) object);
		}
	}

	// Get Ad --> Premium, Banner
	boolean must_get_ad = false;

	/**
	 * Fetches banners and premium items, replaces both lists, then resets the shop list and starts
	 * its first fetch, so a successful reply always leads to Get_Product.
	 */
	public void Get_Ad()
	{
		Handler h = new Handler(new Handler.Callback(){
			@Override
			public boolean handleMessage( Message msg )
			{
				Pog.Log(getLocalClassName()+" "+new Exception().getStackTrace()[0].getMethodName()+" msg.what = "+msg.what);

				switch(msg.what)
				{
					// Error
					case -1: dialog_loading.closeDialog(); BB.Toast(getApplicationContext(),BB.db2app(msg.obj)[0]); break;	// db error
					case -2: dialog_loading.closeDialog(); BB.Toast(getApplicationContext(),getString(R.string.connect_fail_network)); break;	// network error
					// Normal
					case 1:
						// i walks the token array through both sections; the premium count is read
						// right after the last banner token.
						int i = 0;
						String[] splits = BB.db2app(msg.obj);

						// Banner is First
						int size = Integer.parseInt(splits[i++]); viewpager_banner_datas.clear();
						for(int n=0; n<size; n++)
						{
							// Three tokens per banner, in the order idx, image URL, link URL.
							Viewpager_Data_Banner v = new Viewpager_Data_Banner(splits[i++],splits[i++],splits[i++]);
							viewpager_banner_datas.add(v);
						}
						vp_banner = (ViewPager)findViewById(R.id.vp_banner); // RUN Banner
						// An empty banner list detaches the adapter so the banner pager's modulo
						// never divides by zero.
						if(viewpager_banner_datas.size()>0){
							viewpager_adapter_banner = new ViewPagerAdapter_Banner(Main.this);
							vp_banner.setAdapter( viewpager_adapter_banner );
						}else vp_banner.setAdapter(null);

						// Premium is Second
						size = Integer.parseInt(splits[i++]); datas_premium.clear();
						for(int n=0; n<size; n++){
							Datas_ListView d = new Datas_ListView(
									splits[i++],splits[i++],splits[i++],splits[i++],splits[i++], splits[i++],splits[i++],splits[i++],splits[i++],splits[i++],
									splits[i++],splits[i++],splits[i++],splits[i++],splits[i++], splits[i++],splits[i++],splits[i++],splits[i++]);
							datas_premium.add(d);
						}
						// Row 0 sets no adapter over an empty list, so the old one is taken off here.
						if(datas_premium.size()==0 && listview_adapter.vp_premium!=null) listview_adapter.vp_premium.setAdapter(null);

						// Resetting here puts page back to 0, so the following Get_Product starts
						// from the first row under the current filters.
						Listview_Data_Reset();
						// The loading dialog is left open on this path and closed by Get_Product's
						// handler.
						Get_Product();
						break;
				}
				return true;
			}
		});

		// The same parameters as Get_Product are sent, including the current page offset.
		dialog_loading.showDialog();
		WW w = new WW(h,getString(R.string.get_ad));
		w.add("select_category",select_category);
		w.add("select_city",select_city);
		w.add("select_order",select_order);
		w.add("select_type",select_type);
		w.add("latitude",latitude);
		w.add("longitude",longitude);
		w.add("page",page);
		w.add("search_keyword",BB.app2db(search_keyword));
		w.add("market", App_Information.This_App_Store);
		w.add("version", App_Information.version);
		w.setDaemon(true);
		w.start();
	}

	/**
	 * Mirrors default_type onto the two check boxes; any value other than 1 checks the realty box.
	 */
	private void Set_Default_Type_Chk_Ui()
	{
		CheckBox chk_coupon = (CheckBox)findViewById( R.id.chk_coupon );
		CheckBox chk_realty = (CheckBox)findViewById( R.id.chk_realty );
		if(default_type == 1){
			chk_coupon.setChecked(true);
			chk_realty.setChecked(false);
		}else{
			chk_coupon.setChecked(false);
			chk_realty.setChecked(true);
		}
	}

	/**
	 * Relaunches a fresh list screen that keeps only the city; type, category, order and keyword
	 * fall back to their defaults.
	 */
	public void btn_list(View v) {
		Intent intent = new Intent(this, Main.class);
		intent.putExtra("select_city", select_city);
		startActivity(intent);
		overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
		finish();
	}

	/**
	 * Switches to the map screen with the current city and closes this one.
	 */
	public void btn_map(View v) {
		Intent intent = new Intent(this, Main_Map.class);
		intent.putExtra("select_city", select_city);
		startActivity(intent);
		overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
		finish();
	}


	/**
	 * Writes the choice to prefs right away so the next onCreate restores it.
	 */
	public void btn_chk_realty(View v) {
		default_type = 2;
		Set_Default_Type_Chk_Ui();

		SharedPreferences.Editor pref_editor = pref.edit();
		pref_editor.putInt("default_type", default_type);
		pref_editor.commit();
	}

	public void btn_chk_coupon(View v) {
		default_type = 1;
		Set_Default_Type_Chk_Ui();

		SharedPreferences.Editor pref_editor = pref.edit();
		pref_editor.putInt("default_type", default_type);
		pref_editor.commit();
	}

	/**
	 * Binds the adapter to datas_listviews by reference, so later changes to that list need only
	 * notifyDataSetChanged.
	 */
	private void Init_Listview()
	{
		Pog.Log("Init_Listview");
		ListView lv = (ListView)findViewById(R.id.listview);
		// The layout passed in is inflated for every row, header and shop alike.
		listview_adapter= new ListView_Custom_Adapter<>(this, R.layout.main_list_row, datas_listviews);
		lv.setOnScrollListener( scroll_listener );
		lv.setAdapter(listview_adapter);
	}

	/**
	 * Runs a keyword search in place, without relaunching: the box text becomes search_keyword and
	 * the list restarts from offset 0.
	 */
	public void btn_search(View v)
	{
		drawer.closeDrawer(Gravity.END);

		EditText et_search = ((EditText)findViewById(R.id.et_search));
		search_keyword = et_search.getText().toString();
		// The box is cleared after its text is copied, so the same words are not resubmitted by
		// accident.
		et_search.setText(""); // INIT

		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);

		// Called again because a district button may have changed select_city before reaching
		// here.
		set_menu_ui();
		Listview_Data_Reset();
		// District buttons set must_get_ad so ads are refetched for the new city; Get_Ad then
		// calls Get_Product itself. A plain search only refetches shops.
		if(must_get_ad)
			Get_Ad();
		else
			Get_Product();
		// Cleared after each search so later plain searches skip the ad request.
		must_get_ad = false;
	}

	public void btn_nav_menu(View v){
		drawer.openDrawer(Gravity.START);
	}

	public void btn_nav_search(View v){
		drawer.openDrawer(Gravity.END);
	}

	public void btn_top(View v)
	{
		((ListView)findViewById(R.id.listview)).setSelection(0);
	}

	public void btn_help(View v)
	{
		Intent i = new Intent(this,Custom_WebView.class);
		i.putExtra("url","http://app.example/help.php");
		startActivity(i);
		drawer.closeDrawer(Gravity.START);
	}

	public void btn_intro(View v)
	{
		Intent i = new Intent(this,Custom_WebView.class);
		i.putExtra("url","http://app.example/intro.php");
		startActivity(i);
		drawer.closeDrawer(Gravity.START);
	}

	public void btn_qna(View v)
	{
		Intent i = new Intent(this,Custom_WebView.class);
		i.putExtra("title","창업 및 기타문의");
		i.putExtra("url","http://app.example/cs_form.php?category=1");
		startActivity(i);
		drawer.closeDrawer(Gravity.START);
	}

	public void btn_regist(View v)
	{
		Intent i = new Intent(this,Custom_WebView.class);
		i.putExtra("title","등록신청(쿠폰/부동산)");
		i.putExtra("url","http://app.example/cs_form.php?category=2");
		startActivity(i);
		drawer.closeDrawer(Gravity.START);
	}

	/**
	 * Restarts this activity with every current filter as an extra and finishes the old one; all
	 * filter changes go through here.
	 */
	public void call_myself()
	{
		Intent i = new Intent(this, Main.class);
		i.putExtra("select_city", select_city);
		i.putExtra("select_type", select_type);
		i.putExtra("select_category", select_category);
		i.putExtra("select_order", select_order);
		i.putExtra("search_keyword", search_keyword);
		startActivity(i);
		overridePendingTransition(R.anim.page_in, R.anim.page_out);
		finish();
	}

	/**
	 * Each of these changes one filter and relaunches, keeping the others.
	 */
	public void btn_busan(View v){	select_city = 1; call_myself();	}
	public void btn_ulsan(View v){ select_city = 2; call_myself();	}
	public void btn_life(View v){ select_category = 4; call_myself();	}
	public void btn_hotel(View v){ select_category = 3; call_myself();	}
	public void btn_beauty(View v){ select_category = 2; call_myself();	}
	public void btn_food(View v){ select_category = 1; call_myself();	}
	public void btn_total(View v){ select_category = 0; call_myself();	}
	/**
	 * Switching type clears category, order and keyword, since category numbers name different
	 * lists for coupons and realty.
	 */
	public void btn_coupon(View v){ select_type = 1; select_category=0; select_order=0; search_keyword=""; call_myself();	}
	public void btn_realty(View v){ select_type = 2; select_category=0; select_order=0; search_keyword=""; call_myself();	}
	/**
	 * Only shows a toast; location comes from the listener registered in onCreate.
	 */
	public void btn_gps(View v){ BB.Toast(getApplicationContext(),"현재 위치를 갱신합니다."); }
	/**
	 * Repaints the drawers from the filter fields: every option is reset first, then only the
	 * selected one is highlighted.
	 */
	private void set_menu_ui()
	{
		// City
		btn_busan.setTextColor(Color.BLACK);
		btn_ulsan.setTextColor(Color.BLACK);
		btn_busan.setBackgroundResource(R.drawable.click_white_sky);
		btn_ulsan.setBackgroundResource(R.drawable.click_white_sky);
		// A select_city other than 1 or 2 leaves both city buttons unhighlighted.
		switch(select_city)
		{
			case 1: btn_busan.setTextColor(Color.WHITE); btn_busan.setBackgroundResource(R.drawable.click_sky_white); break;
			case 2: btn_ulsan.setTextColor(Color.WHITE); btn_ulsan.setBackgroundResource(R.drawable.click_sky_white); break;
		}

		// Category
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
		// The same five buttons serve both types; only their labels change below.
		switch(select_category)
		{
			case 0: btn_category_total.setTextColor(0xff00B6F0); li_category_total.setBackgroundColor(0xff00B6F0); break;
			case 1: btn_category_food.setTextColor(0xff00B6F0); li_category_food.setBackgroundColor(0xff00B6F0); break;
			case 2: btn_category_beauty.setTextColor(0xff00B6F0); li_category_beauty.setBackgroundColor(0xff00B6F0); break;
			case 3: btn_category_hotel.setTextColor(0xff00B6F0); li_category_hotel.setBackgroundColor(0xff00B6F0); break;
			case 4: btn_category_life.setTextColor(0xff00B6F0); li_category_life.setBackgroundColor(0xff00B6F0); break;
		}
		if(select_type==1) // Coupon
		{
			btn_category_total.setText("전체");
			btn_category_food.setText("맛집");
			btn_category_beauty.setText("뷰티/패션");
			btn_category_hotel.setText("숙박/펜션");
			btn_category_life.setText("라이프");
		}else{ // Realty
			btn_category_total.setText("전체");
			btn_category_food.setText("아파트/빌라");
			btn_category_beauty.setText("원룸/오피스텔");
			btn_category_hotel.setText("상가/빌딩");
			btn_category_life.setText("토지");
		}

		ImageView img_coupon = (ImageView)findViewById(R.id.img_coupon);
		ImageView img_realty = (ImageView)findViewById(R.id.img_realty);
		// Each type shows the image for switching to the other type, so coupon mode shows
		// img_realty.
		if(select_type == 1){
			img_coupon.setVisibility( View.GONE );
			img_realty.setVisibility( View.VISIBLE );
		}else{
			img_coupon.setVisibility( View.VISIBLE );
			img_realty.setVisibility( View.GONE );
		}

		// Search Menu
		LinearLayout li_search_busan = (LinearLayout)findViewById(R.id.li_search_busan);
		LinearLayout li_search_ulsan = (LinearLayout)findViewById(R.id.li_search_ulsan);
		Button btn_search_busan = (Button)findViewById(R.id.btn_search_busan);
		Button btn_search_ulsan = (Button)findViewById(R.id.btn_search_ulsan);
		// Opens the district list of the selected city in the search drawer; any city other than 1
		// shows the second list.
		if(select_city == 1){
			li_search_busan.setVisibility(View.VISIBLE);
			li_search_ulsan.setVisibility(View.GONE);
			btn_search_busan.setBackgroundResource(R.drawable.click_sky_grey);
			btn_search_ulsan.setBackgroundResource(R.drawable.click_grey_sky);
		}else{
			li_search_busan.setVisibility(View.GONE);
			li_search_ulsan.setVisibility(View.VISIBLE);
			btn_search_busan.setBackgroundResource(R.drawable.click_grey_sky);
			btn_search_ulsan.setBackgroundResource(R.drawable.click_sky_grey);
		}
	}

	/**
	 * Only switches which district list is visible; no filter changes until a district is picked.
	 */
	public void btn_search_busan(View v)
	{
		LinearLayout ll_busan = (LinearLayout)findViewById(R.id.li_search_busan);
		LinearLayout ll_ulsan = (LinearLayout)findViewById(R.id.li_search_ulsan);
		ll_busan.setVisibility(View.VISIBLE);
		ll_ulsan.setVisibility(View.GONE);
		Button btn_busan = (Button)findViewById(R.id.btn_search_busan);
		Button btn_ulsan = (Button)findViewById(R.id.btn_search_ulsan);
		btn_busan.setBackgroundResource(R.drawable.click_sky_grey);
		btn_ulsan.setBackgroundResource(R.drawable.click_grey_sky);
	}

	public void btn_search_ulsan(View v)
	{
		LinearLayout ll_busan = (LinearLayout)findViewById(R.id.li_search_busan);
		LinearLayout ll_ulsan = (LinearLayout)findViewById(R.id.li_search_ulsan);
		ll_busan.setVisibility(View.GONE);
		ll_ulsan.setVisibility(View.VISIBLE);
		Button btn_busan = (Button)findViewById(R.id.btn_search_busan);
		Button btn_ulsan = (Button)findViewById(R.id.btn_search_ulsan);
		btn_busan.setBackgroundResource(R.drawable.click_grey_sky);
		btn_ulsan.setBackgroundResource(R.drawable.click_sky_grey);
	}

	/**
	 * Each district button sets the city, puts the district name in the search box and runs
	 * btn_search, which ignores its View argument; must_get_ad makes the search refetch ads for
	 * that city.
	 */
	public void btn_search_city01(View v){	select_city =1;	((EditText)findViewById(R.id.et_search)).setText("부산광역시 강서구"); must_get_ad = true; btn_search(new View(this));	}
	public void btn_search_city02(View v){	select_city =1;	((EditText)findViewById(R.id.et_search)).setText("부산광역시 금정구"); must_get_ad = true;  btn_search(new View(this));	}
	public void btn_search_city03(View v){	select_city =1;	((EditText)findViewById(R.id.et_search)).setText("부산광역시 기장군"); must_get_ad = true;  btn_search(new View(this));	}
	public void btn_search_city04(View v){	select_city =1;	((EditText)findViewById(R.id.et_search)).setText("부산광역시 남구"); must_get_ad = true;  btn_search(new View(this));	}
	public void btn_search_city05(View v){	select_city =1;	((EditText)findViewById(R.id.et_search)).setText("부산광역시 동구"); must_get_ad = true;  btn_search(new View(this));	}
	public void btn_search_city06(View v){	select_city =1;	((EditText)findViewById(R.id.et_search)).setText("부산광역시 동래구"); must_get_ad = true;  btn_search(new View(this));	}
	public void btn_search_city07(View v){	select_city =1;	((EditText)findViewById(R.id.et_search)).setText("부산광역시 부산진구"); must_get_ad = true;  btn_search(new View(this));	}
	public void btn_search_city08(View v){	select_city =1;	((EditText)findViewById(R.id.et_search)).setText("부산광역시 북구"); must_get_ad = true;  btn_search(new View(this));	}
	public void btn_search_city09(View v){	select_city =1;	((EditText)findViewById(R.id.et_search)).setText("부산광역시 사상구"); must_get_ad = true;  btn_search(new View(this));	}
	public void btn_search_city10(View v){	select_city =1;	((EditText)findViewById(R.id.et_search)).setText("부산광역시 사하구"); must_get_ad = true;  btn_search(new View(this));	}
	public void btn_search_city11(View v){	select_city =1;	((EditText)findViewById(R.id.et_search)).setText("부산광역시 서구"); must_get_ad = true;  btn_search(new View(this));	}
	public void btn_search_city12(View v){	select_city =1;	((EditText)findViewById(R.id.et_search)).setText("부산광역시 수영구"); must_get_ad = true;  btn_search(new View(this));	}
	public void btn_search_city13(View v){	select_city =1;	((EditText)findViewById(R.id.et_search)).setText("부산광역시 연제구"); must_get_ad = true;  btn_search(new View(this));	}
	public void btn_search_city14(View v){	select_city =1;	((EditText)findViewById(R.id.et_search)).setText("부산광역시 영도구"); must_get_ad = true;  btn_search(new View(this));	}
	public void btn_search_city15(View v){	select_city =1;	((EditText)findViewById(R.id.et_search)).setText("부산광역시 중구"); must_get_ad = true;  btn_search(new View(this));	}
	public void btn_search_city16(View v){	select_city =1;	((EditText)findViewById(R.id.et_search)).setText("부산광역시 해운대구"); must_get_ad = true;  btn_search(new View(this));	}
	public void btn_search_city21(View v){	select_city =2;	((EditText)findViewById(R.id.et_search)).setText("울산광역시 남구"); must_get_ad = true;  btn_search(new View(this));	}
	public void btn_search_city22(View v){	select_city =2;	((EditText)findViewById(R.id.et_search)).setText("울산광역시 동구"); must_get_ad = true;  btn_search(new View(this));	}
	public void btn_search_city23(View v){	select_city =2;	((EditText)findViewById(R.id.et_search)).setText("울산광역시 북구"); must_get_ad = true;  btn_search(new View(this));	}
	public void btn_search_city24(View v){	select_city =2;	((EditText)findViewById(R.id.et_search)).setText("울산광역시 울주군"); must_get_ad = true;  btn_search(new View(this));	}
	public void btn_search_city25(View v){	select_city =2;	((EditText)findViewById(R.id.et_search)).setText("울산광역시 중구"); must_get_ad = true;  btn_search(new View(this));	}

	/**
	 * Starts the list over: offset 0, end flag cleared, and only the header placeholder left.
	 */
	private void Listview_Data_Reset()
	{
		page = 0;
		is_last = false;
		datas_listviews.clear();
		// The placeholder keeps position 0 for the header, so the header shows even before any
		// shop arrives.
		datas_listviews.add(new Datas_ListView());
		listview_adapter.notifyDataSetChanged();
	}

	/** Data:ListView  Params:<Datas_ListView> */
	public class Datas_ListView
	{
		/**
		 * Shop record parsed from the server's text tokens; the numeric fields are parsed in the
		 * constructors.
		 */
		public String idx, type, category, name, address, city, dong, premium, vip, image1, info10, direct;
		public String info1,info2,info3,info4,info5,info6,info7,info8,info9;
		public double lat,lon;
		public float grade,distance;
		public int hit,grade_cnt,price1,price2;
		public Bitmap bitmaps[] = new Bitmap[5];

		// 무클릭 리스트업
		public Datas_ListView(String idx, String type, String category, String name, String address, String city, String dong, String hit, String premium, String vip, String image1, String grade_cnt, String distance, String direct,
							  String lat, String lon, String grade, String price1, String price2){
			this.idx = idx;
			this.type = type;
			this.category = category;
			this.name = name;
			this.address = address;
			this.city = city;
			this.dong = dong;
			this.premium = premium;
			this.vip = vip;
			this.image1 = image1;
			this.direct = direct;
			// parseDouble, parseFloat and parseInt throw NumberFormatException on a non-numeric
			// token, and that propagates out of the calling handler.
			this.lat = Double.parseDouble(lat);
			this.lon = Double.parseDouble(lon);
			this.grade = Float.parseFloat(grade);
			this.distance = Float.parseFloat(distance);
			this.hit = Integer.parseInt(hit);
			this.price1 = Integer.parseInt(price1);
			this.price2 = Integer.parseInt(price2);
			this.grade_cnt = Integer.parseInt(grade_cnt);
		}
		// 클릭 시 리스트업
		public Datas_ListView(String idx, String type, String category, String name, String address, String city, String dong, String hit, String premium, String vip, String image1, String grade_cnt, String distance, String direct,
							  String lat, String lon, String grade, String price1, String price2, String info1, String info2, String info3, String info4, String info5, String info6, String info7, String info8, String info9, String info10){
			// Same parsing as above, plus the ten info strings that list rows read, such as info6
			// for the recruit tag.
			this.idx = idx;
			this.type = type;
			this.category = category;
			this.name = name;
			this.address = address;
			this.city = city;
			this.dong = dong;
			this.premium = premium;
			this.vip = vip;
			this.info1=info1;
			this.info2=info2;
			this.info3=info3;
			this.info4=info4;
			this.info5=info5;
			this.info6=info6;
			this.info7=info7;
			this.info8=info8;
			this.info9=info9;
			this.info10=info10;
			this.image1 = image1;
			this.direct = direct;
			this.lat = Double.parseDouble(lat);
			this.lon = Double.parseDouble(lon);
			this.grade = Float.parseFloat(grade);
			this.distance = Float.parseFloat(distance);
			this.hit = Integer.parseInt(hit);
			this.price1 = Integer.parseInt(price1);
			this.price2 = Integer.parseInt(price2);
			this.grade_cnt = Integer.parseInt(grade_cnt);
		}
		/**
		 * Used only for the row-0 placeholder; getView never reads its fields, since position 0
		 * takes the header branch.
		 */
		public Datas_ListView(){}
	}

	/**
	 * Draws row 0 as the premium pager and sort bar and every other row as a shop card.
	 */
	public class ListView_Custom_Adapter<T extends Datas_ListView> extends ArrayAdapter<T>
	{
		private List<T> datas;
		private Context context;
		int ListViewLayoutId;
		/**
		 * Kept here so Get_Ad and the one-item timer can reach the premium pager and its adapter
		 * after row 0 is bound.
		 */
		ViewPagerAdapter_Premium viewpager_adapter = null;
		ViewPager vp_premium = null;

		public ListView_Custom_Adapter(Context context, int resource, List<T> objects) {
			super(context, resource, objects);
			datas = objects;
			this.context = context;
			ListViewLayoutId = resource;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View row = convertView;
			// Rows are recycled, so every branch below sets both visibility and content instead of
			// relying on what the reused view last showed.
			if(row == null) { LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); row = inflater.inflate(ListViewLayoutId, null); }
			final Datas_ListView item = datas.get(position);

			LinearLayout li_premium = (LinearLayout)row.findViewById(R.id.li_premium);
			LinearLayout li_content = (LinearLayout)row.findViewById(R.id.li_content);

			if(position == 0) // Premium Ad
			{
				li_premium.setVisibility(View.VISIBLE);
				li_content.setVisibility(View.GONE);

				// Premium ViewPager
				if(datas_premium.size()>0){
					// Each time row 0 is bound a new adapter and timer are created, replacing the
					// earlier ones.
					vp_premium = (ViewPager)row.findViewById(R.id.vp_premium);
					viewpager_adapter = new ViewPagerAdapter_Premium(datas_premium);
					vp_premium.setAdapter( viewpager_adapter );
					// Moves the premium pager to the position last built by its adapter; ticks
					// while paused are dropped.
					premium_timer = new Handler( new Handler.Callback()
					{
						@Override
						public boolean handleMessage( Message msg )
						{
							if( isPause )
								return true;
							vp_premium.setCurrentItem( viewpager_adapter.current_position );
							return true;
						}
					});
				}

				// No-data notice
				TextView tv_nodata = (TextView)row.findViewById(R.id.tv_nodata);
				// A size above 1 means at least one real shop follows the placeholder.
				if(datas_listviews.size()>1) tv_nodata.setVisibility( View.GONE );
				else tv_nodata.setVisibility( View.VISIBLE );

				final LinearLayout li_distance = (LinearLayout)row.findViewById(R.id.li_distance);
				final LinearLayout li_hit = (LinearLayout)row.findViewById(R.id.li_hit);
				final LinearLayout li_new = (LinearLayout)row.findViewById(R.id.li_new);
				final ImageView img_distance = (ImageView)row.findViewById(R.id.img_distance);
				final ImageView img_hit = (ImageView)row.findViewById(R.id.img_hit);
				final ImageView img_new = (ImageView)row.findViewById(R.id.img_new);
				final TextView tv_distance = (TextView)row.findViewById(R.id.tv_distance);
				final TextView tv_hit = (TextView)row.findViewById(R.id.tv_hit);
				final TextView tv_new = (TextView)row.findViewById(R.id.tv_new);

				img_distance.setImageResource(R.drawable.check_off);
				img_hit.setImageResource(R.drawable.check_off);
				img_new.setImageResource(R.drawable.check_off);
				tv_distance.setTextColor(Color.BLACK);
				tv_hit.setTextColor(Color.BLACK);
				tv_new.setTextColor(Color.BLACK);
				// Every option is reset above first, so only the current select_order is
				// highlighted; 0 highlights none.
				switch(select_order)
				{
					case 1: img_distance.setImageResource(R.drawable.check_on); tv_distance.setTextColor(0xff00B6F0); break;
					case 2: img_hit.setImageResource(R.drawable.check_on); tv_hit.setTextColor(0xff00B6F0); break;
					case 3: img_new.setImageResource(R.drawable.check_on); tv_new.setTextColor(0xff00B6F0); break;
				}

				// Ui Stick
				if(select_type == 1) { // Coupon
					tv_distance.setText("거리순");
					tv_hit.setText("방문순");
					tv_new.setText("최신순");
				}else{ // Realty
					tv_distance.setText("거리순");
					tv_hit.setText("직거래만");
					tv_new.setText("최신순");
				}

				// Data
				View.OnClickListener o = new View.OnClickListener() {@Override public void onClick( View v )
				{
					// The tapped view's id picks the sort; an id outside the three cases keeps the
					// current order.
					switch(v.getId())
					{
						case R.id.li_distance: select_order=1; break;
						case R.id.li_hit: 	select_order=2; break;
						case R.id.li_new: 	select_order=3; break;
					}
					// Sorting relaunches with the new order, which refetches ads and shops.
					call_myself();
				}};
				li_distance.setOnClickListener( o );
				li_hit.setOnClickListener( o );
				li_new.setOnClickListener( o );
			}else{ // Sub items
				li_premium.setVisibility(View.GONE);
				li_content.setVisibility(View.VISIBLE);

				TextView tv_name = (TextView)row.findViewById(R.id.tv_name);
				TextView tv_price1 = (TextView)row.findViewById(R.id.tv_price1);
				TextView tv_price2 = (TextView)row.findViewById(R.id.tv_price2);
				TextView tv_price3 = (TextView)row.findViewById(R.id.tv_price3);
				TextView tv_price4 = (TextView)row.findViewById(R.id.tv_price4);
				TextView tv_direct = (TextView)row.findViewById(R.id.tv_direct);
				TextView tv_recruit = (TextView)row.findViewById(R.id.tv_recruit);
				TextView tv_address = (TextView)row.findViewById(R.id.tv_address);
				TextView tv_grade_cnt = (TextView)row.findViewById(R.id.tv_grade_cnt);
				TextView tv_visit = (TextView)row.findViewById(R.id.tv_visit);
				TextView tv_km = (TextView)row.findViewById(R.id.tv_km);
				TextView tv_dc_per = (TextView)row.findViewById(R.id.tv_dc_per);
				ImageView img_grade = (ImageView)row.findViewById(R.id.img_grade);
				ImageView img_vip = (ImageView)row.findViewById(R.id.img_vip);
				ImageView img_1 = (ImageView)row.findViewById(R.id.img_1);
				LinearLayout li_coupon_info = (LinearLayout)row.findViewById(R.id.li_coupon_info);
				LinearLayout li_realty_info = (LinearLayout)row.findViewById(R.id.li_realty_info);
				// With default settings this adds grouping separators, for example 15000 as
				// "15,000" in a locale that groups by thousands.
				DecimalFormat cf = new DecimalFormat(); // to integer

				tv_name.setText("["+item.dong+"] "+item.name);

				// Rows of type "1" get the coupon block; every other type gets the realty block.
				if(item.type.equals("1")) // Coupon
				{
					li_coupon_info.setVisibility( View.VISIBLE );
					li_realty_info.setVisibility( View.GONE );

					tv_price1.setText(cf.format(item.price1)+"원");
					tv_price1.setPaintFlags(tv_price1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 중간 줄긋기
					tv_price2.setText(cf.format(item.price2)+"원"); // Format to price.
					tv_grade_cnt.setText("("+ cf.format(item.grade_cnt) +")");
					tv_visit.setText(cf.format(item.hit)+"명");

					// Same discount formula as the premium page: 20000 and 15000 give 25, and a
					// price1 of 0 ends up as "0" through the dcper > 0 check.
					float dcper = 100 - ((float)item.price2 / item.price1) * 100; // Calculate dcper
					DecimalFormat dcpercf= new DecimalFormat("0");
					if(dcper>0) tv_dc_per.setText(dcpercf.format(dcper));
					else tv_dc_per.setText("0");

					// Decimal format
					tv_km.setText( new DecimalFormat("0.#").format(item.distance)+"km");

					// Grade
					if(item.grade < 0.5f) 		img_grade.setImageResource(R.drawable.star0);
					else if(item.grade < 1.5f) 	img_grade.setImageResource(R.drawable.star1);
					else if(item.grade < 2.5f) 	img_grade.setImageResource(R.drawable.star2);
					else if(item.grade < 3.5f) 	img_grade.setImageResource(R.drawable.star3);
					else if(item.grade < 4.5f) 	img_grade.setImageResource(R.drawable.star4);
					else img_grade.setImageResource(R.drawable.star5);

					// Recruit
					if(item.info6.equals("1")) 	tv_recruit.setVisibility(View.VISIBLE);
					else tv_recruit.setVisibility(View.GONE);
				}else{ // Realty
					li_coupon_info.setVisibility( View.GONE );
					li_realty_info.setVisibility( View.VISIBLE );

					tv_price3.setText(cf.format(item.price1)); // Format to price.
					tv_price4.setText(cf.format(item.price2)); // Format to price.
					tv_address.setText(item.address);

					// Within the realty block, only type "3" shows the direct-deal tag.
					if(item.type.equals("3"))
						tv_direct.setVisibility(View.VISIBLE);
					else
						tv_direct.setVisibility(View.GONE);
				}

				// An empty image URL shows the logo; otherwise a bitmap already held in bitmaps[0]
				// is shown directly and only a missing one is loaded through auil.
				if(BB.isEmpty(item.image1)) img_1.setImageResource(R.drawable.logo);
				else if(item.bitmaps[0] == null) auil.Load_Image(item.image1, img_1,0,false,false,false);
				else img_1.setImageBitmap(item.bitmaps[0]);

				// Vip
				if("0".equals(item.vip)) img_vip.setVisibility(View.GONE);
				else img_vip.setVisibility(View.VISIBLE);

				// item is final, so the click opens the shop this row was bound to even after the
				// row view is recycled.
				li_content.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View view) { Intent intent = new Intent(Main.this, Shop.class); intent.putExtra("idx",item.idx); intent.putExtra("type",item.type); startActivity(intent); }});
			}

			return row;
		}
	}

	/**
	 * One banner: the image shown in the pager and the URL opened when it is tapped.
	 */
	public class Viewpager_Data_Banner implements Serializable
	{
		/**
		 * idx is stored but not read by this class.
		 */
		String idx,image_url,link_url;
		public Viewpager_Data_Banner(String idx, String image_url, String link_url)
		{
			this.idx = idx;
			this.link_url = link_url;
			this.image_url = image_url;
		}
	}

}
