package com.talnevio.ring.widget.refresh;

import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;

/**
 * Turns the module's listeners into the library's.
 */
class Listeners {

	static Mode mode(PullToRefreshBase.Mode mode) {
		return Mode.valueOf(mode.name());
	}

	static <T extends View> com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener<T> one(
			final PullToRefreshBase<T> view, final PullToRefreshBase.OnRefreshListener<T> l) {
		return new com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener<T>() {
			public void onRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<T> v) {
				l.onRefresh(view);
			}
		};
	}

	static <T extends View> com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2<T> two(
			final PullToRefreshBase<T> view, final PullToRefreshBase.OnRefreshListener2<T> l) {
		return new com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2<T>() {
			public void onPullDownToRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<T> v) {
				l.onPullDownToRefresh2(view);
			}

			public void onPullUpToRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<T> v) {
				l.onPullUpToRefresh2(view);
			}
		};
	}

	static <T extends View> com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2<T> three(
			final PullToRefreshBase<T> view, final PullToRefreshBase.OnRefreshListener3<T> l) {
		return new com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2<T>() {
			public void onPullDownToRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<T> v) {
				l.onPullDownToRefresh3(view);
			}

			public void onPullUpToRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<T> v) {
				l.onPullUpToRefresh3(view);
			}
		};
	}

	static com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener last(
			final PullToRefreshBase.OnLastItemVisibleListener l) {
		return new com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener() {
			public void onLastItemVisible() {
				l.onLastItemVisible();
			}
		};
	}
}
