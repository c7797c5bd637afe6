/*
 * Bridges WebView JavaScript to the app: startActivity builds an explicit intent for the given
 * class name within this context's package and opens it through UIUtils.safeOpenLink.
 */
package com.zennovex.school.util;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

/**
 * Title:AppWebObj Description: 给WebView添加本地接口的实现
 */
public class AppWebObj {
	private Context ctx;

	public AppWebObj(Context ctx) {
		this.ctx = ctx;
	}

	/**
	 * 打开一个Activity
	 * 
	 * @param clsName
	 *            Activity的类名
	 */
	@JavascriptInterface
	public void startActivity(String clsName) {
		Intent intent = new Intent();
		intent.setClassName(ctx, clsName);
		UIUtils.safeOpenLink(ctx, intent);
	}

}
