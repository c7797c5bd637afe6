// Stand-in for the SlidingMenu library's view (com.slidingmenu.lib): a content view above a menu view behind it;
// toggle() slides the content aside to show the menu and back, and a drag from the margin (or anywhere) does the same.
package com.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int LEFT_RIGHT = 2;

	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	private final FrameLayout behind;
	private final FrameLayout above;
	private final Paint shadowPaint = new Paint();
	private final int touchSlop;
	private final int marginWidth;

	private int mode = LEFT;
	private int behindOffset;
	private int shadowWidth;
	private float fadeDegree;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private boolean menuShowing;

	private boolean dragging;
	private boolean tracking;
	private float downX;
	private float startTranslation;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		above = new FrameLayout(context);
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		behind.setVisibility(INVISIBLE);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		marginWidth = (int) (48 * context.getResources().getDisplayMetrics().density);
		setWillNotDraw(false);
	}

	public void setContent(View view) {
		above.removeAllViews();
		above.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public View getContent() {
		return above.getChildCount() > 0 ? above.getChildAt(0) : null;
	}

	public void setMenu(View view) {
		behind.removeAllViews();
		behind.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public View getMenu() {
		return behind.getChildCount() > 0 ? behind.getChildAt(0) : null;
	}

	public void setMode(int mode) {
		if (mode != LEFT && mode != RIGHT && mode != LEFT_RIGHT) {
			throw new IllegalStateException("SlidingMenu mode must be LEFT, RIGHT, or LEFT_RIGHT");
		}
		this.mode = mode;
		updateBehindLayout();
	}

	public int getMode() {
		return mode;
	}

	public void setBehindOffset(int offset) {
		behindOffset = offset;
		updateBehindLayout();
	}

	public void setBehindOffsetRes(int resID) {
		setBehindOffset((int) getContext().getResources().getDimension(resID));
	}

	public void setShadowWidth(int width) {
		shadowWidth = width;
		invalidate();
	}

	public void setFadeDegree(float degree) {
		if (degree > 1.0f || degree < 0.0f) {
			throw new IllegalStateException("The FadeDegree must be between 0.0f and 1.0f");
		}
		fadeDegree = degree;
	}

	public void setTouchModeAbove(int mode) {
		if (mode != TOUCHMODE_MARGIN && mode != TOUCHMODE_FULLSCREEN && mode != TOUCHMODE_NONE) {
			throw new IllegalStateException("TouchMode must be set to either TOUCHMODE_FULLSCREEN or TOUCHMODE_MARGIN or TOUCHMODE_NONE.");
		}
		touchModeAbove = mode;
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	public void showMenu() {
		menuShowing = true;
		place();
	}

	public void showContent() {
		menuShowing = false;
		place();
	}

	public void toggle() {
		if (menuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	private void updateBehindLayout() {
		LayoutParams lp = (LayoutParams) behind.getLayoutParams();
		lp.gravity = mode == RIGHT ? Gravity.RIGHT : Gravity.LEFT;
		lp.leftMargin = mode == RIGHT ? behindOffset : 0;
		lp.rightMargin = mode == RIGHT ? 0 : behindOffset;
		behind.setLayoutParams(lp);
		place();
	}

	/** Distance the content moves when the menu is fully open; negative when it moves to the left. */
	private float openTranslation() {
		int distance = Math.max(0, getWidth() - behindOffset);
		return mode == RIGHT ? -distance : distance;
	}

	private void place() {
		setTranslation(menuShowing ? openTranslation() : 0);
	}

	private void setTranslation(float x) {
		above.setTranslationX(x);
		float open = openTranslation() == 0 ? (menuShowing ? 1 : 0) : x / openTranslation();
		behind.setVisibility(open > 0 ? VISIBLE : INVISIBLE);
		behind.setAlpha(1 - fadeDegree * (1 - open));
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (!dragging) {
			place();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			tracking = canStartDrag(ev.getX());
			dragging = false;
			downX = ev.getX();
			startTranslation = above.getTranslationX();
			// a tap on the content beside the open menu closes it
			return menuShowing && onContent(ev.getX());
		case MotionEvent.ACTION_MOVE:
			if (tracking && Math.abs(ev.getX() - downX) > touchSlop) {
				dragging = true;
				return true;
			}
			return false;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if (tracking && (dragging || Math.abs(ev.getX() - downX) > touchSlop)) {
				dragging = true;
				float open = openTranslation();
				float x = startTranslation + ev.getX() - downX;
				x = open < 0 ? Math.max(open, Math.min(0, x)) : Math.min(open, Math.max(0, x));
				setTranslation(x);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				float open = openTranslation();
				menuShowing = open != 0 && above.getTranslationX() / open > 0.5f;
			} else if (menuShowing && onContent(ev.getX())) {
				menuShowing = false;
			}
			dragging = false;
			tracking = false;
			place();
			return true;
		default:
			return true;
		}
	}

	private boolean onContent(float x) {
		float left = above.getLeft() + above.getTranslationX();
		return x >= left && x < left + above.getWidth();
	}

	private boolean canStartDrag(float x) {
		if (menuShowing) {
			return onContent(x);
		}
		switch (touchModeAbove) {
		case TOUCHMODE_FULLSCREEN:
			return true;
		case TOUCHMODE_MARGIN:
			return mode == RIGHT ? x >= getWidth() - marginWidth : x <= marginWidth;
		default:
			return false;
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		float x = above.getTranslationX();
		if (shadowWidth <= 0 || x == 0) {
			return;
		}
		float edge = x < 0 ? above.getRight() + x : above.getLeft() + x;
		float from = x < 0 ? edge : edge - shadowWidth;
		float to = from + shadowWidth;
		shadowPaint.setShader(new LinearGradient(from, 0, to, 0,
				x < 0 ? 0x66000000 : 0x00000000, x < 0 ? 0x00000000 : 0x66000000, Shader.TileMode.CLAMP));
		canvas.drawRect(from, 0, to, getHeight(), shadowPaint);
	}
}
