/*
 * Wrappers over android.util.Log for error, debug and info that write only while LOG_SWITCH is
 * true; the one-argument forms use LOGTAG as the tag.
 */
package cn.com.gallelia.fszl.utils;

import android.util.Log;

public class LogUtil {
	
	private static boolean LOG_SWITCH;

	public static String LOG_H5_TAG = "Http_h5";
	public static String LOGTAG = "Gallelia";
	public static void e(String tag, String str) {
		if (LOG_SWITCH) {
			Log.e(tag, str);
		}
	}

	public static void e(String str) {
		e(LOGTAG, str);
	}

	public static void d(String tag, String str) {
		if (LOG_SWITCH) {
			Log.d(tag, str);
		}
	}

	public static void d(String str) {
		d(LOGTAG, str);
	}

	public static void i(String tag, String str) {
		if (LOG_SWITCH) {
			Log.i(tag, str);
		}
	}

	public static void i(String str) {
		i(LOGTAG, str);
	}

}
