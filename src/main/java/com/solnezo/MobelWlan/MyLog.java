package com.solnezo.MobelWlan;

import android.util.Log;

/**
 * 日志: 以类名为标签写入系统日志
 */
public class MyLog {
	private final String tag;

	public MyLog(Class<?> cls) {
		tag = cls.getSimpleName();
	}

	public void e(String title, String msg) {
		Log.e(tag, title + " " + msg);
	}

	public void i(String format, String arg) {
		Log.i(tag, String.format(format, arg));
	}
}
