/* Stand-in for the Huawei RCS SDK's native log bridge: writes to the Android log. */
package com.huawei.sci;

import android.util.Log;

public class SciLog {
	public static void logApi(String tag, String msg) {
		Log.i(tag, "API " + msg);
	}

	public static void logNty(String tag, String msg) {
		Log.i(tag, "NTY " + msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
