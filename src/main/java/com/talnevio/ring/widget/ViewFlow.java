package com.talnevio.ring.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * A banner that shows one item of its adapter at a time, flips to the next or previous with a
 * horizontal fling, and flows on by itself every few seconds once the timer is started.
 */
public class ViewFlow extends FrameLayout {
	private static final long FLOW_INTERVAL = 3000;
	private Adapter adapter;
	private int position;
	private int sideBuffer = 1;
	private CircleFlowIndicator indicator;
	private boolean autoFlow;
	private final GestureDetector detector;

	private final Runnable flowRunnable = new Runnable() {
		@Override
		public void run() {
			if (autoFlow && adapter != null) {
				setSelection(position + 1);
				postDelayed(this, FLOW_INTERVAL);
			}
		}
	};

	public ViewFlow(Context context) {
		this(context, null);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				if (e1 == null || Math.abs(e2.getX() - e1.getX()) < Math.abs(e2.getY() - e1.getY())) {
					return false;
				}
				setSelection(e2.getX() < e1.getX() ? position + 1 : position - 1);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				View child = getChildAt(0);
				return child != null && child.performClick();
			}
		});
	}

	/** the number of real items (the adapter may repeat them without end) */
	public void setmSideBuffer(int sideBuffer) {
		this.sideBuffer = sideBuffer;
	}

	public int getSideBuffer() {
		return sideBuffer;
	}

	public void setFlowIndicator(CircleFlowIndicator indicator) {
		this.indicator = indicator;
		indicator.setViewFlow(this);
	}

	public void setAdapter(Adapter adapter) {
		this.adapter = adapter;
		setSelection(0);
	}

	public Adapter getAdapter() {
		return adapter;
	}

	public int getSelectedItemPosition() {
		return position;
	}

	public void setSelection(int pos) {
		if (adapter == null || adapter.getCount() == 0) {
			return;
		}
		if (pos < 0) {
			pos = sideBuffer > 0 ? sideBuffer - 1 : 0;
		}
		if (pos >= adapter.getCount()) {
			pos = 0;
		}
		position = pos;
		View old = getChildAt(0);
		View view = adapter.getView(position, old, this);
		if (view != old) {
			removeAllViews();
			addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		if (indicator != null) {
			indicator.onSwitched(sideBuffer > 0 ? position % sideBuffer : position);
		}
	}

	public void startAutoFlowTimer() {
		autoFlow = true;
		removeCallbacks(flowRunnable);
		postDelayed(flowRunnable, FLOW_INTERVAL);
	}

	public void stopAutoFlowTimer() {
		autoFlow = false;
		removeCallbacks(flowRunnable);
	}

	@Override
	protected void onDetachedFromWindow() {
		stopAutoFlowTimer();
		super.onDetachedFromWindow();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return detector.onTouchEvent(event);
	}
}
