/*
 * Keeps one boolean flag "isShow" in a private preferences file: insert sets it to true, delete
 * removes it, and search then falls back to false.
 */
package com.talnevio.ring.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * VIP直达提示的显示标记保存
 */
public class RingVipDirectShared {
	private SharedPreferences preferences;

	public RingVipDirectShared(Context c) {
		preferences = c.getSharedPreferences("talnevio_vip_direct",
				Context.MODE_PRIVATE);
	}

	public void insert() {
		SharedPreferences.Editor edit = preferences.edit();
		edit.putBoolean("isShow", true);
		edit.commit();
		edit.clear();
	}
	
	public void delete(){
		SharedPreferences.Editor edit = preferences.edit();
		edit.remove("isShow");
		edit.commit();
		edit.clear();
	}

	public boolean search() {
		return preferences.getBoolean("isShow", false);
	}

}
