package com.zennovex.school.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.zennovex.school.widget.jazzyViewPager.JazzyViewPager;

import java.util.List;

/**
 * The pages of the face panel, each registered with the JazzyViewPager for its transitions.
 */
public class FacePageAdeapter extends PagerAdapter {
	private List<View> views;
	private JazzyViewPager pager;

	public FacePageAdeapter(List<View> views, JazzyViewPager pager) {
		this.views = views;
		this.pager = pager;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		container.addView(view);
		pager.setObjectForPosition(view, position);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
