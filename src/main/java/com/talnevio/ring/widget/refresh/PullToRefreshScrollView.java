package com.talnevio.ring.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The library's PullToRefreshScrollView with the module's Mode and listeners.
 */
public class PullToRefreshScrollView extends com.handmark.pulltorefresh.library.PullToRefreshScrollView
		implements PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context) {
		super(context);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMode(PullToRefreshBase.Mode mode) {
		setMode(Listeners.mode(mode));
	}

	public void setOnRefreshListener(PullToRefreshBase.OnRefreshListener<ScrollView> listener) {
		setOnRefreshListener(Listeners.one(this, listener));
	}

	public void setOnRefreshListener2(PullToRefreshBase.OnRefreshListener2<ScrollView> listener) {
		setOnRefreshListener(Listeners.two(this, listener));
	}

	public void setOnRefreshListener3(PullToRefreshBase.OnRefreshListener3<ScrollView> listener) {
		setOnRefreshListener(Listeners.three(this, listener));
	}
}
