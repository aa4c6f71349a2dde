/*
 * Extends ScrollView so that every scroll change restarts a one-second main-thread timer, whose
 * message calls DatongReportHelper.traverseExposure. Each change is also reported to an optional
 * TvScrollChangeListener as reaching the top, reaching the bottom, or plain scrolling. Callers can
 * set the vertical scrollbar thumb drawable: the public API is used on Q and later, and below Q
 * the drawable is written by reflection into View's scroll cache. On versions before M, focus
 * changes push the current drawable state into that reflected thumb. Detaching clears all pending
 * messages, so the timer never fires for a view that has left the window.
 */
package com.tencent.qqlivetv.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.lanvenex.video.util.ReflectUtil;
import com.tencent.qqlivetv.datong.DatongReportHelper;

import java.util.concurrent.TimeUnit;

public class TvScrollView extends ScrollView {

    /**
     * The callback is a static method and never touches the view. The Handler runs on the main
     * looper whichever thread creates the view.
     */
    public final Handler scrollHandler = new Handler(Looper.getMainLooper(), TvScrollView::handleScrollMessage);
    private TvScrollChangeListener scrollListener;

    public TvScrollView(Context context) {
        super(context);
    }

    public TvScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TvScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only what == 1 does any work. The method returns false in every case, so the Handler's own
     * handleMessage is still invoked.
     */
    private static boolean handleScrollMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // 滑动停止1秒后触发
                DatongReportHelper.traverseExposure();
                return false;
        }
        return false;
    }

    /**
     * 反射获取mScrollCache.scrollBar.mVerticalThumb
     */
    private Drawable getVerticalScrollbarThumbDrawableSelf() {
        // Walks View.mScrollCache, then scrollBar, then mVerticalThumb, stopping with null as soon
        // as any step is null or the last value is not a Drawable.
        Object mScrollCache = ReflectUtil.getDeclaredField(this, View.class, "mScrollCache");
        if (mScrollCache != null) {
            Object scrollBar = ReflectUtil.getDeclaredField(mScrollCache, "scrollBar");
            if (scrollBar != null) {
                Object verticalThumb = ReflectUtil.getDeclaredField(scrollBar, "mVerticalThumb");
                if (verticalThumb instanceof Drawable) {
                    return (Drawable) verticalThumb;
                }
            }
        }
        return null;
    }

    /**
     * 反射设置mScrollCache.scrollBar.mVerticalThumb
     */
    private void setVerticalScrollbarThumbDrawableSelf(Drawable verticalScrollbarThumbDrawable) {
        // Uses the same field chain as the getter. It does nothing if the scroll cache or the
        // scroll bar has not been created yet.
        Object mScrollCache = ReflectUtil.getDeclaredField(this, View.class, "mScrollCache");
        if (mScrollCache != null) {
            Object scrollBar = ReflectUtil.getDeclaredField(mScrollCache, "scrollBar");
            if (scrollBar != null) {
                ReflectUtil.setDeclaredField(scrollBar, "mVerticalThumb", verticalScrollbarThumbDrawable);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes every message, including a pending exposure timer.
        scrollHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction,
                                  Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Below M, the reflected thumb drawable is given the view's current drawable state so it
        // can show focused or unfocused looks.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            final Drawable drawable = getVerticalScrollbarThumbDrawableSelf();
            if (drawable != null) {
                drawable.setState(getDrawableState());
            }
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Works as a debounce, because each change cancels the pending message before sending a
        // new one. Changes at 0, 300 and 600 ms produce a single call at about 1600 ms.
        scrollHandler.removeMessages(1);
        scrollHandler.sendEmptyMessageDelayed(1, TimeUnit.SECONDS.toMillis(1));
        if (scrollListener != null) {
            // A scroll position of 0 is checked first, so a view at the top always reports start,
            // never end.
            if (getScrollY() == 0) {
                scrollListener.onScrollToStart();
            } else {
                View childView = getChildAt(0);
                // The end is detected only by exact equality against the first child's measured
                // height. For example, a child of 2000 px, a view of 800 px and scrollY 1200 gives
                // onScrollToEnd.
                if (childView != null && childView.getMeasuredHeight() == getScrollY() + getHeight()) {
                    scrollListener.onScrollToEnd();
                } else {
                    scrollListener.onScroll();
                }
            }
        }
    }

    public void setOnTvScrollChangeListener(TvScrollChangeListener listener) {
        scrollListener = listener;
    }

    public void setVerticalScrollbarDrawable(Drawable defaultDrawable) {
        // Q is the first level with a public setter for the thumb drawable, so reflection is used
        // only below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setVerticalScrollbarThumbDrawable(defaultDrawable);
        } else {
            setVerticalScrollbarThumbDrawableSelf(defaultDrawable);
        }
    }
}
