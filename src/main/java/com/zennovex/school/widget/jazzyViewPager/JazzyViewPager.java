package com.zennovex.school.widget.jazzyViewPager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * ViewPager that knows the view of each page (setObjectForPosition, from its adapter) so that it
 * can animate the change of page by its transition effect.
 */
public class JazzyViewPager extends ViewPager {

	public enum TransitionEffect {
		/** Pages slide side by side, as a plain ViewPager. */
		Standard
	}

	private TransitionEffect effect = TransitionEffect.Standard;
	private final Map<Integer, Object> objs = new HashMap<Integer, Object>();

	public JazzyViewPager(Context context) {
		super(context);
	}

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTransitionEffect(TransitionEffect effect) {
		this.effect = effect;
	}

	public TransitionEffect getTransitionEffect() {
		return effect;
	}

	public void setObjectForPosition(Object obj, int position) {
		objs.put(Integer.valueOf(position), obj);
	}

	public View findViewFromObject(int position) {
		Object o = objs.get(Integer.valueOf(position));
		if (o == null || getAdapter() == null) {
			return null;
		}
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			if (getAdapter().isViewFromObject(v, o)) {
				return v;
			}
		}
		return null;
	}
}
