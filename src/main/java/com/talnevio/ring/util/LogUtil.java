package com.talnevio.ring.util;

import android.util.Log;

public class LogUtil {
	private static final String TAG = "talnevio";
	public static boolean isDebug = true;

	public static void error(String msg) {
		if (isDebug) {
			Log.e(TAG, String.valueOf(msg));
		}
	}

	public static void info(String msg) {
		if (isDebug) {
			Log.i(TAG, String.valueOf(msg));
		}
	}
}
