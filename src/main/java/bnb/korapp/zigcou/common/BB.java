/*
 * Static helpers shared across the app. Several use the private SharedPreferences file "bnb": its
 * "activity" entry for foreground checks, and the "new_chat_cnt" counter, which is kept in step
 * with the launcher icon badge through a broadcast. The string helpers move text between the app
 * and the server's format: outgoing text has repeated spaces and blank lines collapsed and
 * URL-reserved characters percent-encoded, and incoming pipe-separated records are split into
 * fields with escape tokens restored. The rest format calendars, test slot overlap, pick Korean
 * particles, size list views and show toasts.
 */
package bnb.korapp.zigcou.common;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.text.Html;
import android.text.Spanned;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.util.Calendar;
import java.util.List;

public class BB {

	public static boolean ad_show(Context context){
		return ad_show(context, null);
	}
	public static boolean ad_show(Context context, Handler handler){
		return false;
	}
	public static String get_IMEI(Context context){
		return "";
	}
	public static String get_topActivity(Context context){
		return context.getSharedPreferences("bnb", Context.MODE_PRIVATE).getString("activity","");
	}

	public static boolean isPackageRun(Context context)
	{
		// True only when the stored text contains "onResume"; a value ending in "onPause" or a
		// missing entry (read as "") gives false.
		String activity = context.getSharedPreferences("bnb", Context.MODE_PRIVATE).getString("activity","");
		int resume_index = activity.indexOf("onResume");

		if(resume_index==-1)return false;
		return true;
	}

	public static boolean isScreenOn(Context context) {
		PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
		// isInteractive exists from API 20 (KITKAT_WATCH); older releases fall back to isScreenOn.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
			return pm.isInteractive();
		} else {
			return pm.isScreenOn(); // deprecated
		}
	}

	public static boolean isScreenOff(Context context) {
		PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
			return !pm.isInteractive();
		} else {
			return !pm.isScreenOn(); // deprecated
		}
	}
	public static void noti(Context context, Intent intent, Bitmap large_icon, String title, String content, int NOTI_ID, int remainDays){}
	static public void noti(Context context, Intent intent, Bitmap large_icon, String title, String content, int NOTI_ID){
		noti(context, intent, large_icon, title, content, NOTI_ID, 0);
	}
	/**
	 * Sets the ListView's height to its rows' measured heights plus the dividers between them.
	 * Each row is built from the adapter and measured with the list's current width as an upper
	 * bound and no height limit. Example: three 100px rows and a 2px divider give 300 + 2*2 = 304.
	 */
	public static void getTotalHeightofListView(ListView listView) {
		ListAdapter mAdapter = listView.getAdapter();
		if(mAdapter==null)return;
		int totalHeight = 0;
		int minimumWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
		for (int i = 0; i < mAdapter.getCount(); i++) {
			View mView = mAdapter.getView(i, null, listView);
			mView.measure(minimumWidthMeasureSpec, View.MeasureSpec.UNSPECIFIED);
			totalHeight += mView.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight+ (listView.getDividerHeight() * (mAdapter.getCount() - 1));
		listView.setLayoutParams(params);
		listView.requestLayout();
	}
	/**
	 * Broadcasts the BADGE_COUNT_UPDATE action carrying this package, its launcher activity class
	 * and the count, for launchers that handle that action.
	 */
	public static void updateIconBadgeCount(Context context, int badgeCount) {
		String packageName = context.getPackageName();
		String className = getLauncherClassName(context);
		Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		intent.putExtra("badge_count_package_name", packageName);
		intent.putExtra("badge_count_class_name", className);
		intent.putExtra("badge_count", badgeCount);
		context.sendBroadcast(intent);
	}
	/**
	 * Increments the stored counter (absent reads as 0) and passes it on to storage and badge; a
	 * stored 4 becomes 5, and 5 is returned.
	 */
	public static int NewChatCnt_PrefOrBadge_Update(Context context){
		int new_chat_cnt = context.getSharedPreferences("bnb", Context.MODE_PRIVATE).getInt("new_chat_cnt", 0);
		new_chat_cnt++;
		NewChatCnt_PrefOrBadge_Update(context, new_chat_cnt);
		return new_chat_cnt;
	}
	public static int NewChatCnt_PrefOrBadge_Update(Context context, int new_chat_cnt){
		SharedPreferences.Editor editor = context.getSharedPreferences("bnb", Context.MODE_PRIVATE).edit();
		editor.putInt("new_chat_cnt", new_chat_cnt);
		// commit writes synchronously, so the stored value is in place before the badge broadcast
		// goes out.
		editor.commit();
		updateIconBadgeCount(context, new_chat_cnt);
		return new_chat_cnt;
	}
	private static String getLauncherClassName(Context context) {
		PackageManager pm = context.getPackageManager();
		Intent intent = new Intent("android.intent.action.MAIN");
		intent.addCategory("android.intent.category.LAUNCHER");
		intent.setPackage(context.getPackageName());
		List<ResolveInfo> resolveInfo = pm.queryIntentActivities(intent, 0);
		if (resolveInfo != null && resolveInfo.size() > 0) {
			return resolveInfo.get(0).activityInfo.name;
		}
		return "";
	}
	/**
	 * Counts 1 for each char whose default-charset encoding is one byte and 2 for any other.
	 * Example: "ab가" has length 3 and one multibyte char, giving 4. Null gives 0.
	 */
	public static int getBytes(String str){
		if(str==null)return 0;

		int ko_cnt=0;
		for (int i = 0; i < str.length(); i++) {
			char ch = str.charAt(i);
			byte[] bytes = (ch + "").getBytes();
			if(bytes.length != 1){
				ko_cnt++;
			}
		}
		return str.length()+ko_cnt;

	}

	public static final String encode(String txt){
		// Base64.DEFAULT wraps long output with newlines.
		return new String(Base64.encode(txt.getBytes(),Base64.DEFAULT));
	}
	public static final String decode(String txt){
		return new String(Base64.decode(txt.getBytes(), Base64.DEFAULT));
	}

	/**
	 * Appends a when the last char is a Hangul syllable with a final consonant, b when it has
	 * none. (c - 0xAC00) % 28 is the final-consonant index, 0 meaning none: 책 gives 1, so a; 과
	 * gives 0, so b. Any other last char returns ori unchanged; ori must be non-empty.
	 */
	public static final String getComleteWordByJongsung(String ori, String a, String b){
		char c = ori.charAt(ori.length()-1);
		if(c>='가'&&c<='힣'){
			int data=(c-0xAC00)%28;
			if(data<=0)return ori+b;
			else return ori+a;

		}else return ori;
	}
	/**
	 * Marker db2app writes into empty fields before splitting and erases afterwards; isEmpty and
	 * isSet also count it as empty.
	 */
	public static String EMPTY= "qfzvt";
	public static String key_split= "\\|";
	public static String app2db(String txt){
		if(txt==null)return "";
		return app2db(txt, false, false);
	}
	/**
	 * Replace works in one left-to-right pass, so the loops repeat: three spaces become two, then
	 * one. Example: "a  b+c" becomes "a b%2Bc".
	 */
	public static String app2db(String txt, boolean double_blank, boolean double_newline){
		if(txt==null)return "";

		if(!double_blank){
			while(txt.indexOf("  ")!=-1){
				txt = txt.replace("  ", " ");
			}
		}
		if(!double_newline){
			while(txt.indexOf("\n\n")!=-1){
				txt = txt.replace("\n\n", "\n");
			}
		}

		txt = txt.replace("+", "%2B");
		txt = txt.replace("#", "%23");
		txt = txt.replace("&", "%26");
		txt = txt.replace("/", "%2F");
		txt = txt.replace("\\", "%5C");
		txt = txt.replace("?", "%3F");
		return txt;
	}

	public static String[] db2app(Object txt){
		if(txt==null){
			Pog.Log("db2app = null");
			return null;
		}
		return db2app((String)txt);
	}
	/**
	 * Each "||" gets the EMPTY marker, looping because one pass turns "|||" into only one marked
	 * gap. The marker keeps empty fields from being dropped by split, which discards trailing
	 * empty strings: "a||" yields "a" and "", not just "a".
	 */
	public static String[] db2app(String txt){
		if(txt==null){
			Pog.Log("db2app = null");
			return null;
		}
		while(		txt.indexOf("||")!=-1){
			txt = txt.replace("||", "|" + EMPTY + "|");
		}

		String[] keyValuePairs = txt.split(key_split);
		for(int i=0; i<keyValuePairs.length; i++){
			String key = keyValuePairs[i];
			key=key.replace("!lp","\n");
			key=key.replace(EMPTY,"");
			keyValuePairs[i]=key;
		}
		return keyValuePairs;
	}
	public static String client_to_server(String txt){
		return client_to_server(txt, false, false);
	}
	/**
	 * Same conversion as app2db, but txt must be non-null.
	 */
	public static String client_to_server(String txt, boolean double_blank, boolean double_newline){
		if(!double_blank){
			while(txt.indexOf("  ")!=-1){
				txt = txt.replace("  ", " ");
			}
		}
		if(!double_newline){
			while(txt.indexOf("\n\n")!=-1){
				txt = txt.replace("\n\n", "\n");
			}
		}
		txt = txt.replace("+", "%2B");
		txt = txt.replace("#", "%23");
		txt = txt.replace("&", "%26");
		txt = txt.replace("/", "%2F");
		txt = txt.replace("\\", "%5C");
		txt = txt.replace("?", "%3F");
		return txt;
	}
	public static String server_to_client(String txt){

		txt = txt.replace("!le", "<");
		txt = txt.replace("!lp", "\n");
		txt = txt.replace("!lr", ">");
		txt = txt.replace("!ln", "&");
		txt = txt.replace("!lk", "|");
		txt = txt.replace("!dk", "+");
		txt = txt.replace("!rk", "'");
		txt = txt.replace("!lx", "\"");
		return txt;
	}
	public static String[] split(Object keysplit_value){
		return split((String)keysplit_value);
	}
	/**
	 * One pass only: each "||" gives a field holding the word "empty", not the EMPTY marker, and
	 * every field then goes through server_to_client. Example: "x||y" yields x, empty, y.
	 */
	public static String[] split(String keysplit_value){
		keysplit_value = keysplit_value.replace("||","|empty|");
		String[] keyValuePairs = keysplit_value.split("\\|");
		for(int i=0; i<keyValuePairs.length; i++){
			String key = keyValuePairs[i];
			key=server_to_client(key);
			keyValuePairs[i]=key;
		}
		return keyValuePairs;
	}
	public static Spanned fromHtml(String txt){
		if(Build.VERSION.SDK_INT<Build.VERSION_CODES.N){
			return Html.fromHtml(txt);
		}else{
			return Html.fromHtml(txt, Html.FROM_HTML_MODE_LEGACY);
		}
	}
	public static String Display_Calendar(Calendar item){
		return Display_Calendar(item, true);
	}
	/**
	 * MONTH is zero-based, hence +1. With is24 false the hour is Calendar.HOUR (0 to 11) with no
	 * AM/PM, so 14:05:09 prints as 02:05:09.
	 */
	public static String Display_Calendar(Calendar item,  boolean is24){
		String date= "";
		String time="";
		if(is24) {
			date = String.format("%04d-%02d-%02d", item.get(Calendar.YEAR), item.get(Calendar.MONTH) + 1, item.get(Calendar.DATE));
			time = String.format("%02d:%02d:%02d", item.get(Calendar.HOUR_OF_DAY), item.get(Calendar.MINUTE), item.get(Calendar.SECOND));
		}else{

			date = String.format("%04d-%02d-%02d", item.get(Calendar.YEAR), item.get(Calendar.MONTH) + 1, item.get(Calendar.DATE));
			time = String.format("%02d:%02d:%02d", item.get(Calendar.HOUR), item.get(Calendar.MINUTE), item.get(Calendar.SECOND));
		}
		return date+" "+time;
	}
	public static void Toast(Context context, String msg) {
		Toast(context, null, null, msg, // 0 or 1
				Toast.LENGTH_SHORT);
	}
	public static void Toast(Context context, String msg, int msg_Length) {
		Toast(context, null, null, msg, msg_Length);
	}
	public static void Toast(Context context, String title, String msg) {
		Toast(context, null, title, msg, // 0 or 1
				Toast.LENGTH_SHORT);
	}
	public static void Toast(Context context, String title, String msg,
							 int msg_Length) {
		Toast(context, null, title, msg, msg_Length);
	}
	/**
	 * Every overload ends here; icon and title are ignored and only msg is shown.
	 */
	public static void Toast(Context context, Bitmap icon, String title,
							 String msg, int msg_Length) {// Toast_Length : 0 or 1
		Toast.makeText(context, msg, msg_Length).show();
	}
	public static boolean isEmpty(String str){
		if(str==null)return true;
		if(str.length()<=0)return true;
		if(EMPTY.equals(str))return true;
		return false;
	}
	public static boolean isSet(String str){
		if(str==null)return false;
		if(str.length()<=0)return false;
		if(EMPTY.equals(str))return false;
		return true;
	}

	public static String mod(int i){
		if(i<10)return "0"+i;
		else return ""+i;
	}
	/**
	 * Copies year through second into a new default-zone calendar; the millisecond field keeps
	 * what Calendar.getInstance took from the current time.
	 */
	static public Calendar copy_Calendar(Calendar calendar){
		Calendar newCalendar = Calendar.getInstance();
		newCalendar.set(
				calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DATE),
				calendar.get(Calendar.HOUR_OF_DAY),
				calendar.get(Calendar.MINUTE),
				calendar.get(Calendar.SECOND));
		return newCalendar;
	}
	/**
	 * Treats each time as the start of a 59-minute slot and reports whether the first slot's start
	 * or end falls inside the second slot, bounds included. Example: a second time of 10:00 spans
	 * 10:00 to 10:59; 09:30 ends at 10:29 and overlaps, while 09:00 ends at 09:59 and does not.
	 */
	static public boolean is_book(Calendar calendar1, Calendar calendar2){
		Calendar start = copy_Calendar(calendar1);
		Calendar end = copy_Calendar(calendar2);

		long start_millis = start.getTimeInMillis();
		long end_millis = end.getTimeInMillis();
		end.add(Calendar.MINUTE, 59);
		long end_millis_59 = end.getTimeInMillis();

		boolean result1 = start_millis>=end_millis&&start_millis<=end_millis_59;

		start.add(Calendar.MINUTE, 59);
		long start_millis_59 = start.getTimeInMillis();
		result1 = result1||(start_millis_59>=end_millis&&start_millis_59<=end_millis_59);

		return result1;
	}
}
