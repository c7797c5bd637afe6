package com.zennovex.school.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.zennovex.school.async.Callback;

import java.text.SimpleDateFormat;

import org.json.JSONObject;

public class UIUtils {
	public static SimpleDateFormat dateFormate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public static void toast(Context context, String msg, int duration) {
		Toast.makeText(context, msg, duration).show();
	}

	/** An error message. */
	public static void toastE(Context context, String msg, int duration) {
		Toast.makeText(context, msg == null ? "未知错误" : msg, duration).show();
	}

	/** A success message. */
	public static void toastS(Context context, String msg, int duration) {
		Toast.makeText(context, msg, duration).show();
	}

	public static void hideSoftInput(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/** Starts the intent; says so instead of crashing when nothing can open it. */
	public static void safeOpenLink(Context context, Intent intent) {
		try {
			if (!(context instanceof android.app.Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			toastE(context, "没有可以打开的应用", Toast.LENGTH_SHORT);
		}
	}

	/** True when the reply is a JSON object with error 0. */
	public static boolean isSucResult(String json) {
		try {
			return new JSONObject(json).getInt("error") == 0;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Handles a list reply: a JSON array goes to the callback; an object is an error, whose
	 * errormsg is shown; no reply is a network error.
	 */
	public static void handleListReply(Context context, String reply, Callback<String> callback) {
		String s = reply == null ? "" : reply.trim();
		if (s.startsWith("[")) {
			callback.onHandle(s);
		} else if (s.startsWith("{")) {
			if (!isSucResult(s)) {
				toastE(context, errorMsg(s), Toast.LENGTH_SHORT);
			}
		} else {
			toastE(context, "网络异常", Toast.LENGTH_SHORT);
		}
	}

	private static String errorMsg(String json) {
		try {
			String msg = new JSONObject(json).optString("errormsg", "");
			if (msg.length() > 0 && !"null".equals(msg)) {
				return msg;
			}
		} catch (Exception e) {
			// not an object
		}
		return "未知错误";
	}
}
