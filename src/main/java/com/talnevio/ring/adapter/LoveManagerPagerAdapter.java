package com.talnevio.ring.adapter;

import android.view.View;

import java.util.List;

/**
 * Pages of prepared views.
 */
public class LoveManagerPagerAdapter extends FunctionIntroducePagerAdapter {

	public LoveManagerPagerAdapter(List<View> views) {
		super(views);
	}
}
