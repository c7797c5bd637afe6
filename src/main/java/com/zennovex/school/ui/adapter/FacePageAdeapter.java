package com.zennovex.school.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.zennovex.school.widget.jazzyViewPager.JazzyViewPager;

import java.util.List;

/**
 * The pages of the face panel, each registered with the JazzyViewPager for its transitions.
 */
public class FacePageAdeapter extends ChaKanDaTuViewPagerAdapter {
	private JazzyViewPager pager;

	public FacePageAdeapter(List<View> views, JazzyViewPager pager) {
		super(null, views);
		this.pager = pager;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Object view = super.instantiateItem(container, position);
		pager.setObjectForPosition(view, position);
		return view;
	}
}
