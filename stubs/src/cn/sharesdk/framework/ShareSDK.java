// Stand-in for the ShareSDK share service (cn.sharesdk.framework): no share platforms are set up here.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	private static Context context;

	private ShareSDK() {
	}

	public static void initSDK(Context ctx) {
		context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
	}

	public static boolean isInitialized() {
		return context != null;
	}
}
