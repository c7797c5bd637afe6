package com.zennovex.school.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Local cache of small values (cached server replies, Wi-Fi login state), apart from the account.
 */
public class LocalPreferences {
	private static LocalPreferences instance;
	private final Context appContext;
	private final SharedPreferences preferences;

	private LocalPreferences(Context appContext) {
		this.appContext = appContext;
		preferences = appContext.getSharedPreferences("local_preferences", Context.MODE_PRIVATE);
	}

	public static synchronized LocalPreferences getInstance(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (instance == null || instance.appContext != app) {
			instance = new LocalPreferences(app);
		}
		return instance;
	}

	/** Never null: "" when absent. */
	public String getCacheString(String key) {
		return preferences.getString(key, "");
	}

	public void saveCacheString(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}

	public int getCacheInt(String key) {
		return preferences.getInt(key, 0);
	}

	public void saveCahceInt(String key, int value) {
		preferences.edit().putInt(key, value).commit();
	}

	public long getCacheLong(String key) {
		return preferences.getLong(key, 0L);
	}

	public void saveCahceLong(String key, long value) {
		preferences.edit().putLong(key, value).commit();
	}
}
