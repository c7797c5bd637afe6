package com.zennovex.school.ui.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * The two message lists (personal, group) as pages; see ChaKanDaTuViewPagerAdapter.
 */
public class ShortViewPagerAdapter extends ChaKanDaTuViewPagerAdapter {

	public ShortViewPagerAdapter(Context context, List<View> views) {
		super(context, views);
	}
}
