package com.talnevio.ring.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The library's PullToRefreshListView with the module's Mode and listeners.
 */
public class PullToRefreshListView extends com.handmark.pulltorefresh.library.PullToRefreshListView
		implements PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMode(PullToRefreshBase.Mode mode) {
		setMode(Listeners.mode(mode));
	}

	public void setOnRefreshListener(PullToRefreshBase.OnRefreshListener<ListView> listener) {
		setOnRefreshListener(Listeners.one(this, listener));
	}

	public void setOnRefreshListener2(PullToRefreshBase.OnRefreshListener2<ListView> listener) {
		setOnRefreshListener(Listeners.two(this, listener));
	}

	public void setOnRefreshListener3(PullToRefreshBase.OnRefreshListener3<ListView> listener) {
		setOnRefreshListener(Listeners.three(this, listener));
	}

	public void setOnLastItemVisibleListener(PullToRefreshBase.OnLastItemVisibleListener listener) {
		setOnLastItemVisibleListener(Listeners.last(listener));
	}
}
