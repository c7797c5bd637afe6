/*
 * A LinearLayout that finds its children with ids "header" and "content" on first window focus and
 * sizes the ViewPager inside content to its own height. It then hides or shows the header in
 * response to vertical swipes. onInterceptTouchEvent records where each gesture starts and decides
 * whether to take over a drag. onTouchEvent, on ACTION_UP, runs the slide animations, updates
 * mStatus and calls the callback. The two handlers share mIsSticky, which blocks both of them
 * while a touch is on the visible header. A swipe that changes state calls the callback without a
 * null check, so setCallback is expected to have been called first.
 */
package com.talnevio.ring.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.talnevio.ring.MResource;
import com.talnevio.ring.inter.StickLayoutPullUpOrDownCallback;
import com.talnevio.ring.util.LogUtil;

import java.util.NoSuchElementException;

@SuppressLint("ClickableViewAccessibility")
public class StickyLayout extends LinearLayout {

    /**
     * Values held by mStatus: it starts expanded, becomes collapsed after a hiding swipe, and
     * becomes expanded again after a showing swipe.
     */
    public static final int STATUS_EXPANDED = 1;
    public static final int STATUS_COLLAPSED = 2;

    // header view
    private LinearLayout mHeader;
    // content view
    private LinearLayout mContent;
    // header view current status
    private int mStatus = STATUS_EXPANDED;
    // touch slop
    private int mTouchSlop;
    // 上次触摸：
    private int mLastYIntercept = 0;
    /**
     * Cleared when a touch lands on the visible header, and set again on ACTION_DOWN and ACTION_UP. While
     * false, both touch handlers return false, so the touch goes to the children.
     */
    private boolean mIsSticky = true;
    public int allHeight = 0;

    // interface to give up touch event
    public interface OnGiveUpTouchEventListener {
        /**
         * The argument is the current move's deltaY, measured from the ACTION_DOWN position.
         * Returning true lets a downward drag of at least the touch slop be intercepted.
         */
        public boolean giveUpTouchEvent(int mLastYIntercept);
    }

    private OnGiveUpTouchEventListener mGiveUpTouchEventListener;

    public StickyLayout(Context context) {
        super(context);
        this.context = context;
    }

    public StickyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @TargetApi(11)
    public StickyLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Initialisation runs lazily on a focus gain, once the children exist. Later focus gains
        // skip it after both views are found.
        if (hasWindowFocus && (mHeader == null || mContent == null)) {
            initData();
        }
    }

    public LinearLayout getHeader() {
        return mHeader;
    }

    private void initData() {
        // Ids are looked up by name at runtime. A missing id resource gives 0, which leads to the
        // NoSuchElementException below.
        int headerId = getResources().getIdentifier("header", "id",
                getContext().getPackageName());
        int contentId = getResources().getIdentifier("content", "id",
                getContext().getPackageName());
        if (headerId == 0 || contentId == 0) {
            throw new NoSuchElementException(
                    "Did your view with id \"header\" or \"content\" exists?");
        }
        mHeader = (LinearLayout) findViewById(headerId);
        mContent = (LinearLayout) findViewById(contentId);
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        // 初始化标签页：
        ringPager = (ViewPager) mContent.findViewById(MResource.getIdByName(
                context, "id", "ringPager"));
        ViewTreeObserver vto = getViewTreeObserver();
        // A one-shot global layout listener sets every pager page, the pager and the content to
        // this layout's height, for example 1200 px each. It removes itself afterwards so that
        // later layouts do not reset the heights set during the show animation.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                int height = getHeight();
                for (int i = 0; i < ringPager.getChildCount(); i++) {
                    // Each pager child must be a LinearLayout, or this cast throws
                    // ClassCastException.
                    LinearLayout childAt = (LinearLayout) ringPager
                            .getChildAt(i);
                    childAt.getLayoutParams().height = height;
                }
                ringPager.getLayoutParams().height = height;
                mContent.getLayoutParams().height = height;

                getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    public void setOnGiveUpTouchEventListener(OnGiveUpTouchEventListener l) {
        this.mGiveUpTouchEventListener = l;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 1 means "intercept", but the result also requires mIsSticky.
        int intercepte = 0;
        int y = (int) ev.getY();
        Rect outRect = new Rect();
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // This is reset on every ACTION_DOWN so that a touch on the header does not block the
            // next gesture.
            mIsSticky = true;
        }
        if (mHeader != null) {
            // The hit rect is in this layout's coordinates, the same space as ev.getY().
            mHeader.getHitRect(outRect);// 返回此视图相对于父母绘图的矩形。结果存储在传递的矩形对象中。

            // A touch at or above the header's bottom edge clears stickiness. For example, with a
            // bottom of 300 and y of 250 the children get the event.
            if (mHeader.getVisibility() == View.VISIBLE && y <= outRect.bottom) {
                mIsSticky = false;
            }
        }

        LogUtil.error(y + "");
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downY = y;
                intercepte = 0;
                mLastYIntercept = y;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // The delta is taken from the down point, because mLastYIntercept only changes on
                // ACTION_DOWN. For example, with down at 500, a move to 480 and a slop of 16,
                // deltaY is -20, which is at most -16, so an expanded layout intercepts.
                int deltaY = y - mLastYIntercept;

                if (mStatus == STATUS_EXPANDED && deltaY <= -mTouchSlop) {
                    intercepte = 1;
                    break;
                }

                // A downward drag is intercepted only if the listener agrees and the drag has
                // passed the slop.
                if (mGiveUpTouchEventListener != null) {
                    if (mGiveUpTouchEventListener
                            .giveUpTouchEvent(deltaY)
                            && deltaY >= mTouchSlop) {
                        intercepte = 1;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                intercepte = 0;
                mIsSticky = true;
                break;
            }
        }

        // Even when a drag qualifies, nothing is intercepted if the gesture touched the header.
        return intercepte == 1 && mIsSticky ? true : false;
    }

    // 上次触摸：
    int downY = 0;
    Handler handler = new Handler();
    public int selectItem; // 选择标签页
    private Context context; // 上下文
    private ViewPager ringPager;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mIsSticky) {
            return false;
        }
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP: {
                // The fixed threshold is 100 raw pixels between down and up. Shorter swipes change
                // nothing.
                if (Math.abs(downY - y) > 100) {
                    if (mHeader != null) {
                        // An upward swipe over a visible header collapses it. For example, downY
                        // 600 and y 450 give -150.
                        if (mHeader.getVisibility() == View.VISIBLE
                                && (y - downY) < 0) {
                            mStatus = STATUS_COLLAPSED;
                            createHiddenAction();
                            mHeader.startAnimation(mHiddenAction);
                            mContent.startAnimation(mHiddenAction);
                            callback.stickLayoutPullUp();
                        } else if (mHeader.getVisibility() == View.GONE
                                && (y - downY) > 0) {
                            mStatus = STATUS_EXPANDED;
                            // The selected page is made 5000 px tall for the duration of the show
                            // animation, and onAnimationEnd restores it. selectItem must index an
                            // existing pager child.
                            ringPager.getChildAt(selectItem)
                                    .getLayoutParams().height = 5000;
                            createShowAction();
                            mHeader.startAnimation(mShowAction);
                            callback.stickLayoutPullDown();
                        }
                    }
                }
                break;
            }
        }

        // While sticky, every event is consumed, so the whole gesture reaches ACTION_UP here.
        return true;
    }

    // 显示：
    private TranslateAnimation mShowAction;
    // 隐藏：
    private TranslateAnimation mHiddenAction;

    private void createShowAction() {
        // The animation is built once and reused. It slides from minus one own height to 0 over
        // 500 ms.
        if (mShowAction == null) {
            mShowAction = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, -1,
                    TranslateAnimation.RELATIVE_TO_SELF, 0);
            mShowAction.setDuration(500);
            // 设置显示动画监听
            mShowAction.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation arg0) {
                    // The header becomes visible as the slide starts, so it is drawn while moving
                    // in.
                    mHeader.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {
                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    // -1 is LayoutParams.MATCH_PARENT, which restores the page after the temporary
                    // 5000.
                    ringPager.getChildAt(selectItem).getLayoutParams().height = -1;
                }
            });
        }
    }

    private void createHiddenAction() {
        // The animation is built once and shared by the header and the content. It slides from 0
        // to minus one own height over 500 ms.
        if (mHiddenAction == null) {
            mHiddenAction = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, -1);
            mHiddenAction.setDuration(500);
            // 设置隐藏动画监听
            mHiddenAction.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation arg0) {
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {
                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    // The header is set to GONE only at the end, so it stays drawn while sliding
                    // out.
                    mHeader.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * @param isSticky
     * @描述：是否引起粘滞
     */
    public void setSticky(boolean isSticky) {
        // This overrides the flag only until the next ACTION_DOWN or ACTION_UP resets it to true.
        this.mIsSticky = isSticky;
    }

    // StickLayoutPullUpOrDownCallback 回调
    private StickLayoutPullUpOrDownCallback callback;

    public void setCallback(StickLayoutPullUpOrDownCallback callback) {
        this.callback = callback;
    }

    /**
     * onScroll returns true when vertical movement is at least the horizontal movement. For
     * example, dx 3 and dy 5 give true.
     */
    class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {
            if (Math.abs(distanceY) >= Math.abs(distanceX)) {
                return true;
            }
            return false;
        }
    }
}
