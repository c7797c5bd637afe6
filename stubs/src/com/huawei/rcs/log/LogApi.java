/* Stand-in for the Huawei RCS SDK's LogApi: writes to the Android log. */
package com.huawei.rcs.log;

import android.util.Log;

public class LogApi {
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
