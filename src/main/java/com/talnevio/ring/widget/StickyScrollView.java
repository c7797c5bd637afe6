/*
 * A pull-to-refresh scroll view that, on first window focus, looks up its children with ids
 * "header" and "content" and reads the system touch slop. getHeaderHeight reports the header's
 * measured height. onInterceptTouchEvents logs the slop and returns true for every event.
 */
package com.talnevio.ring.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.talnevio.ring.util.LogUtil;
import com.talnevio.ring.widget.refresh.PullToRefreshScrollView;

import java.util.NoSuchElementException;

/**
 * 自定义的吸顶ScrollView
 */
public class StickyScrollView extends PullToRefreshScrollView {

    // 头部View
    private View mHeader;
    // 底部View
    private View mContent;
    // 触摸控制范围
    private int mTouchSlop;

    public StickyScrollView(Context context) {
        super(context);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Lookup waits until the view has window focus, when its children are attached.
        if (hasWindowFocus) {
            if (mHeader == null || mContent == null) {
                initData();
            }
        }
    }

    /**
     * Requires initData to have run. Before that mHeader is null and this throws
     * NullPointerException.
     */
    public int getHeaderHeight() {
        return mHeader.getMeasuredHeight();
    }

    private void initData() {
        int headerId = getResources().getIdentifier("header", "id", getContext().getPackageName());
        int contentId = getResources().getIdentifier("content", "id", getContext().getPackageName());
        // The id resources must exist by name, or NoSuchElementException is thrown.
        if (headerId == 0 || contentId == 0) {
            throw new NoSuchElementException("Did your view with id \"header\" or \"content\" exists?");
        }
        mHeader = findViewById(headerId);
        mContent = findViewById(contentId);

        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }


    // interface to give up touch event
    public interface OnGiveUpTouchEventListener {
        public boolean giveUpTouchEvent(MotionEvent event);
    }

    public void setOnGiveUpTouchEventListener(OnGiveUpTouchEventListener listener) {
    }

    /**
     * Its name differs from ViewGroup.onInterceptTouchEvent, so it runs only when called directly.
     * Every branch leaves intercepted false, so the result is always true. ACTION_MOVE reads
     * mHeader, which requires initData to have run.
     */
    public boolean onInterceptTouchEvents(MotionEvent ev) {
        boolean intercepted = false;
        LogUtil.error("mTouchSlop=" + mTouchSlop);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                intercepted = false;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (mHeader.isShown()) {
                }
                intercepted = false;
                break;
            }

            case MotionEvent.ACTION_UP:
                intercepted = false;
                break;
        }
        LogUtil.error("onInterceptTouchEvent:" + intercepted);
        return !intercepted;
    }


}
