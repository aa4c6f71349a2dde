package com.lanvenex.aiagent.base.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that tells a listener about every scroll step and when scrolling starts and stops.
 */
public class ObservableScrollView extends ScrollView {

    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_SCROLLING = 1;

    /**
     * Scrolling counts as stopped when the position has not moved for this long.
     */
    private static final long IDLE_CHECK_DELAY = 100;

    public interface OnScrollListener {
        void onScrollStateChanged(ObservableScrollView scrollView, int scrollState);

        void onScroll(ObservableScrollView scrollView, boolean clamped, int scrollX, int scrollY,
                int oldScrollX, int oldScrollY);
    }

    private OnScrollListener mOnScrollListener;
    private int mScrollState = SCROLL_STATE_IDLE;
    private boolean mClamped;
    private int mLastCheckedScrollY;

    private final Runnable mIdleCheck = new Runnable() {
        @Override
        public void run() {
            if (getScrollY() == mLastCheckedScrollY) {
                setScrollState(SCROLL_STATE_IDLE);
            } else {
                mLastCheckedScrollY = getScrollY();
                postDelayed(this, IDLE_CHECK_DELAY);
            }
        }
    };

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    public int getScrollState() {
        return mScrollState;
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        mClamped = clampedY;
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScrollState == SCROLL_STATE_IDLE) {
            setScrollState(SCROLL_STATE_SCROLLING);
            mLastCheckedScrollY = t;
            postDelayed(mIdleCheck, IDLE_CHECK_DELAY);
        }
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(this, mClamped, l, t, oldl, oldt);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mIdleCheck);
        mScrollState = SCROLL_STATE_IDLE;
        super.onDetachedFromWindow();
    }

    private void setScrollState(int state) {
        if (mScrollState != state) {
            mScrollState = state;
            if (mOnScrollListener != null) {
                mOnScrollListener.onScrollStateChanged(this, state);
            }
        }
    }
}
