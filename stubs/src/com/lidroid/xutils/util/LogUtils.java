// Stand-in for the xUtils 2 log helper (com.lidroid.xutils): writes to android.util.Log.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {
	private static final String TAG = "xUtils";

	private LogUtils() {
	}

	public static void d(String msg) {
		Log.d(TAG, msg == null ? "null" : msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg == null ? "null" : msg);
	}

	public static void e(String msg, Throwable tr) {
		Log.e(TAG, msg == null ? "null" : msg, tr);
	}
}
