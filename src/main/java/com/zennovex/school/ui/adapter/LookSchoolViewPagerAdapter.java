package com.zennovex.school.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;

/**
 * Tab pages of fragments; see BaoSheTuanViewPagerAdapter.
 */
public class LookSchoolViewPagerAdapter extends BaoSheTuanViewPagerAdapter {

	public LookSchoolViewPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm, fragments);
	}
}
