package com.zennovex.school.db;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "DbUtils";

    private LogUtils() {
    }

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, msg == null ? "null" : msg, tr);
    }
}
