/*
 * Writes strings, objects and numbers to the Android error log under one fixed tag, printing the
 * word null for null input.
 */
package bnb.korapp.zigcou.common;

import android.util.Log;

public class Pog {
	
	static public void Log(String s) {
		if( s == null ) {
			Log.e("ppp", "null");
		}
		else {
			Log.e("ppp", s);
		}
	}
	static public void Log(Object o) {
		if( o == null) {
			Log("null");
		}
		else {
			Log(o.toString());
		}
	}
	static public void Log(int i) {
		Log( "" + i );
	}
	static public void Log(long i) {
		Log( "" + i );
	}
	
}
