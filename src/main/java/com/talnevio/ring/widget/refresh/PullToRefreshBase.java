package com.talnevio.ring.widget.refresh;

import android.view.View;

/**
 * The module's pull-to-refresh views, built on the pull-to-refresh library: its Mode and
 * listeners as the screens use them (two-way listeners named per screen family).
 */
public interface PullToRefreshBase<T extends View> {

	enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY
	}

	interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh2(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh2(PullToRefreshBase<V> refreshView);
	}

	interface OnRefreshListener3<V extends View> {
		void onPullDownToRefresh3(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh3(PullToRefreshBase<V> refreshView);
	}

	interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	T getRefreshableView();

	void onRefreshComplete();

	boolean isRefreshing();

	void setMode(Mode mode);

	void setOnRefreshListener(OnRefreshListener<T> listener);

	void setOnRefreshListener2(OnRefreshListener2<T> listener);

	void setOnRefreshListener3(OnRefreshListener3<T> listener);
}
