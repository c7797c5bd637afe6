package com.zennovex.school.common;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

/**
 * The student's account and profile, kept in the default shared preferences, where every screen
 * (and the ring module's UserShared) reads them.
 */
public class AccountTool {
	private final SharedPreferences preferences;

	public AccountTool(Context context) {
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public SharedPreferences getPreferences() {
		return preferences;
	}

	public String getId() {
		return preferences.getString("STUDENT_ID", "");
	}

	public void setId(String id) {
		setString("STUDENT_ID", id);
	}

	/** "0" while no school is known. */
	public String getSchoolId() {
		return preferences.getString("STUDENT_SCHOOL_ID", "0");
	}

	public void setSchoolId(String schoolId) {
		setString("STUDENT_SCHOOL_ID", schoolId);
	}

	public String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public void setString(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}

	public void setInt(String key, int value) {
		preferences.edit().putInt(key, value).commit();
	}

	public void clearPreference() {
		preferences.edit().clear().commit();
	}

	public boolean isLogin() {
		String id = getId();
		return !TextUtils.isEmpty(id) && !"null".equals(id);
	}

	/** Opens the login screen; after logging in the user goes on to referer (may be null). */
	public void goLogin(Context context, Intent referer) {
		Intent intent = new Intent();
		intent.setClassName(context, "com.zennovex.school.ui.LoginActivity");
		if (referer != null) {
			intent.putExtra("referer", referer);
		}
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
