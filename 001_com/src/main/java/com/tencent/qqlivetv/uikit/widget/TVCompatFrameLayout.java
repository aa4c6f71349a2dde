/*
 * Below API 24, Runnables posted and drawables scheduled while this FrameLayout is detached go
 * into a HandlerTaskQueue that is created on first use instead of going to the view.
 * onAttachedToWindow gives that queue the window handler through postPending and then drops it.
 * removeCallbacks and unscheduleDrawable clear both the framework and the queue. Before layout it
 * throws if any child slot is null, and outside debug mode it logs a NullPointerException from
 * FrameLayout's layout instead of letting it propagate. On detach it resets any view animation,
 * and it drops subtree accessibility notifications instead of passing them to the parent.
 */
package com.tencent.qqlivetv.uikit.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

import com.lanvenex.utils.log.TVCommonLog;

import util.delay.HandlerTaskQueue;

public class TVCompatFrameLayout extends FrameLayout {
    // 低版本上未附加到窗口时，post的任务先缓存在队列里，附加后再投递
    private static final boolean RUN_QUEUE = !(Build.VERSION.SDK_INT >= 24);
    /**
     * Null until the first call made while detached, and set back to null after each attach, so
     * each detached period starts with a new queue.
     */
    private HandlerTaskQueue mRunQueue = null;

    private HandlerTaskQueue getRunQueue() {
        if (mRunQueue == null) {
            mRunQueue = new HandlerTaskQueue();
        }
        return mRunQueue;
    }

    public TVCompatFrameLayout(Context context) {
        this(context, null);
    }

    public TVCompatFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TVCompatFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        EmptyAccessibilityDelegate.apply(this);
    }

    @TargetApi(21)
    public TVCompatFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        EmptyAccessibilityDelegate.apply(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Null here means nothing was posted while detached, so there is nothing to hand over.
        if (mRunQueue != null) {
            mRunQueue.postPending(getHandler());
            mRunQueue = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        Animation animation = getAnimation();
        if (animation != null) animation.reset();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // FrameLayout onLayout npe hot fix
        for (int i=0, size=getChildCount(); i<size; ++i) {
            View child = getChildAt(i);
            if (child == null) {
                throw new IllegalStateException("onLayout child null!" + this + getParent());
            }
        }

        // In debug builds a NullPointerException from FrameLayout propagates; otherwise it is
        // printed and logged, and layout stops at the point where it was thrown.
        if (TVCommonLog.isDebug()) { //crash on debug mode only
            super.onLayout(changed, l, t, r, b);
        } else {
            try {
                super.onLayout(changed, l, t, r, b);
            } catch (NullPointerException e) {
                e.printStackTrace();
                TVCommonLog.e("TVCompatFrameLayout", "onLayout npe occur:" + e);
            }
        }
    }

    @Override
    public boolean post(Runnable action) {
        // Queues only below API 24 and only while detached; an attached view, or any newer
        // platform, uses View.post directly.
        if (RUN_QUEUE && !ViewCompat.isAttachedToWindow(this)) {
            getRunQueue().post(action);
            // Reports success even though the task has not yet reached any handler.
            return true;
        }
        return super.post(action);
    }

    @Override
    public boolean postDelayed(Runnable action, long delayMillis) {
        if (RUN_QUEUE && !ViewCompat.isAttachedToWindow(this)) {
            getRunQueue().postDelayed(action, delayMillis);
            return true;
        }
        return super.postDelayed(action, delayMillis);
    }

    @Override
    public void postOnAnimation(Runnable action) {
        if (RUN_QUEUE && !ViewCompat.isAttachedToWindow(this)) {
            getRunQueue().post(action);
            return;
        }
        super.postOnAnimation(action);
    }

    @Override
    public void postOnAnimationDelayed(Runnable action, long delayMillis) {
        if (RUN_QUEUE && !ViewCompat.isAttachedToWindow(this)) {
            getRunQueue().postDelayed(action, delayMillis);
            return;
        }
        super.postOnAnimationDelayed(action, delayMillis);
    }

    @Override
    public boolean removeCallbacks(Runnable action) {
        // Removal runs on both the framework and the queue because the Runnable could be in
        // either; the result of super is ignored and true is always returned. Below API 24 this
        // creates an empty queue if none exists.
        super.removeCallbacks(action);

        if (RUN_QUEUE) {
            getRunQueue().removeCallbacks(action);
        }
        return true;
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        if (RUN_QUEUE && !ViewCompat.isAttachedToWindow(this)) {
            // A drawable that verifyDrawable rejects, or a null Runnable, is dropped, and the
            // framework is not called either.
            if (verifyDrawable(who) && what != null) {
                // Converts the absolute uptime into a relative delay: when = now + 100 gives 100
                // ms, and a time already past gives a negative delay.
                long delay = when - SystemClock.uptimeMillis();
                getRunQueue().postDelayed(what, delay);
            }
            return;
        }
        super.scheduleDrawable(who, what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        super.unscheduleDrawable(who, what);

        if (RUN_QUEUE) {
            getRunQueue().removeCallbacks(what);
        }
    }

    // 不向上通知子树的无障碍状态变化
    @Override
    public void notifySubtreeAccessibilityStateChanged(View child, View source, int changeType) {
    }
}
