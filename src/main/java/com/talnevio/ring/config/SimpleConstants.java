package com.talnevio.ring.config;

import android.content.Context;

import java.io.File;

/**
 * Storage paths and run-time flags of the module. Each path method returns a directory ending in
 * "/", created when missing.
 */
public class SimpleConstants {
	/** 最大下载任务数 */
	public static int maxDownloadNum = 3;
	/** a call is going on (set by PhoneStateListener) */
	public static boolean isPhoneCall = false;
	/** playback was paused for a call */
	public static boolean isPaused = false;

	private static String dir(Context context, String name) {
		File base = context.getExternalFilesDir(null);
		if (base == null) {
			base = context.getFilesDir();
		}
		File dir = new File(base, "talnevio/" + name);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getPath() + "/";
	}

	public static String imageCachePath(Context context) {
		return dir(context, "image");
	}

	public static String apkPath(Context context) {
		return dir(context, "apk");
	}

	public static String playCachePath(Context context) {
		return dir(context, "playcache");
	}

	public static String musicDownloadCachePath(Context context) {
		return dir(context, "downloadcache");
	}

	public static String logPath(Context context) {
		return dir(context, "log");
	}

	public static String recordPath(Context context) {
		return dir(context, "record");
	}

	/** 下载完成的铃声 */
	public static String musicPath(Context context) {
		return dir(context, "music");
	}
}
