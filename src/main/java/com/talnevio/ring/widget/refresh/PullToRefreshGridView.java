package com.talnevio.ring.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The library's PullToRefreshGridView with the module's Mode and listeners.
 */
public class PullToRefreshGridView extends com.handmark.pulltorefresh.library.PullToRefreshGridView
		implements PullToRefreshBase<GridView> {

	public PullToRefreshGridView(Context context) {
		super(context);
	}

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMode(PullToRefreshBase.Mode mode) {
		setMode(Listeners.mode(mode));
	}

	public void setOnRefreshListener(PullToRefreshBase.OnRefreshListener<GridView> listener) {
		setOnRefreshListener(Listeners.one(this, listener));
	}

	public void setOnRefreshListener2(PullToRefreshBase.OnRefreshListener2<GridView> listener) {
		setOnRefreshListener(Listeners.two(this, listener));
	}

	public void setOnRefreshListener3(PullToRefreshBase.OnRefreshListener3<GridView> listener) {
		setOnRefreshListener(Listeners.three(this, listener));
	}

	public void setOnLastItemVisibleListener(PullToRefreshBase.OnLastItemVisibleListener listener) {
		setOnLastItemVisibleListener(Listeners.last(listener));
	}
}
