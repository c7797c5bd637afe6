/*
 * Reads user fields from the app's default preferences, each defaulting to an empty string.
 * insertRelation writes only the token and, under "oldStr", the result of ToolsUtil.sha1Encode on
 * the mobile number.
 */
package com.talnevio.ring.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.talnevio.ring.model.UserInfo;
import com.talnevio.ring.util.ToolsUtil;

/**
 * 手机关系保存
 */
public class UserShared {
	private SharedPreferences preferences;

	public UserShared(Context c) {
		preferences = android.preference.PreferenceManager.getDefaultSharedPreferences(c);
	}

	public UserInfo queryUserInfo(){
		UserInfo info = new UserInfo();
		// The mobile number is read from "mobile1", a key that insertRelation does not write.
		String mobile=preferences.getString("mobile1", "");
		info.setMobile(mobile);
		String oldStr=preferences.getString("oldStr", "");
		info.setOldMoible(oldStr);
		String gem=preferences.getString("gem", "");
		info.setGem(gem);
		String token=preferences.getString("token", "");
		info.setToken(token);
		String deviceId=preferences.getString("deviceId", "");
		info.setDeviceId(deviceId);
		return info;
	}
	
	public void insertRelation(UserInfo info) {
		SharedPreferences.Editor edit = preferences.edit();
		edit.putString("token", info.getToken());
		edit.putString("oldStr", ToolsUtil.sha1Encode(info.getMobile()));
		edit.commit();
		
	}
}
