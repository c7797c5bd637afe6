package com.zennovex.school.data;

import android.content.Context;

/** Search history of the app market, kept apart from the goods market's. */
public class AppSearchPreference extends SearchPreference {

	public AppSearchPreference(Context context) {
		super(context, "app_search");
	}
}
