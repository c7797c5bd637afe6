package com.zennovex.school.ui.adapter;

import android.content.Context;

/**
 * The hot apps of the store (AppStore/getHotAndroidApps), loaded by the adapter itself; see
 * SiftAppsAdapter.
 */
public class HotAppAdapter extends SiftAppsAdapter {

	public HotAppAdapter(Context context) {
		super(context, "AppStore/getHotAndroidApps");
	}
}
