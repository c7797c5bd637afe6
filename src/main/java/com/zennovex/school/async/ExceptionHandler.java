package com.zennovex.school.async;

import android.content.Context;
import android.util.Log;

import com.zennovex.school.R;

import java.io.IOException;

import org.json.JSONException;

/**
 * Turns an exception into a message a user can read.
 */
public class ExceptionHandler {
	private static final String TAG = "ExceptionHandler";

	public static String getErrorMsg(Context context, Throwable e) {
		if (e instanceof IOException) {
			return context.getString(R.string.net_error);
		}
		if (e instanceof JSONException) {
			return "数据解析错误";
		}
		return context.getString(R.string.unknown_error);
	}

	/** Logs the result's exception and sets its message from it. */
	public static void handleException(Context context, Result<?> result) {
		Throwable e = result.getThrowable();
		if (e == null) {
			return;
		}
		Log.e(TAG, "error " + result.getError(), e);
		result.setErrorMsg(getErrorMsg(context, e));
	}
}
