package com.garrozo.yl.ts.tools;

import android.content.ContentValues;
import android.util.Log;

import com.garrozo.yl.ts.db.SQLFacade;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Error log of the module: to the system log, and kept in the errorlog table when asked.
 */
public class FillFacade {

	private static final String TAG = "FillFacade";

	/**
	 * @param msg the error
	 * @param keep also store it in the errorlog table
	 */
	public static void query(String msg, boolean keep) {
		Log.e(TAG, String.valueOf(msg));
		if (keep) {
			ContentValues values = new ContentValues();
			values.put("content", msg);
			values.put("datetime", System.currentTimeMillis());
			SQLFacade.insert(TAG, "errorlog", values);
		}
	}

	/** The stack trace as text. */
	public static String Exception(Throwable e) {
		StringWriter w = new StringWriter();
		e.printStackTrace(new PrintWriter(w));
		return w.toString();
	}
}
