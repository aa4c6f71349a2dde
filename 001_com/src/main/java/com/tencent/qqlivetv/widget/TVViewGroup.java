/*
 * Holds back Runnables posted to this view group while it is detached, but only on platforms below
 * Android N, by parking them in a HandlerTaskQueue that is created on first use. When the view
 * attaches, onAttachedToWindow passes the view's Handler to the queue's postPending and then drops
 * the queue. Every post variant and scheduleDrawable applies the same two checks and otherwise
 * uses the normal ViewGroup behaviour. Removal methods call the superclass and also the local
 * queue, so a task can be withdrawn whether or not it was deferred.
 */
package com.tencent.qqlivetv.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;

import util.delay.HandlerTaskQueue;

/**
 * Android 7.0以下版本未attach时，post的任务先暂存在队列中，attach后再投递
 *
 */
public abstract class TVViewGroup extends ViewGroup {

    /**
     * Computed once when the class loads. On N and later every override below takes the superclass
     * path, and no queue is ever created by the post methods.
     */
    private static final boolean needsRunQueue = Build.VERSION.SDK_INT < Build.VERSION_CODES.N;

    /**
     * Stays null until the first deferred post or removal. It is reset to null after attach, so a
     * later detach starts with a fresh queue.
     */
    private HandlerTaskQueue runQueue = null;

    public TVViewGroup(Context context) {
        this(context, null);
    }

    public TVViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TVViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private HandlerTaskQueue getRunQueue() {
        if (runQueue == null) {
            runQueue = new HandlerTaskQueue();
        }
        return runQueue;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The queue is drained only after super has run. The view is attached by then, so
        // getHandler can return the window's Handler.
        if (runQueue != null) {
            runQueue.postPending(getHandler());
            runQueue = null;
        }
    }

    @Override
    public boolean post(Runnable action) {
        if (needsRunQueue && !ViewCompat.isAttachedToWindow(this)) {
            getRunQueue().post(action);
            // Reports success at once, although nothing reaches a Handler until attach.
            return true;
        }
        return super.post(action);
    }

    @Override
    public boolean postDelayed(Runnable action, long delayMillis) {
        if (needsRunQueue && !ViewCompat.isAttachedToWindow(this)) {
            getRunQueue().postDelayed(action, delayMillis);
            return true;
        }
        return super.postDelayed(action, delayMillis);
    }

    @Override
    public void postOnAnimation(Runnable action) {
        if (needsRunQueue && !ViewCompat.isAttachedToWindow(this)) {
            // Uses the plain post path, so a task deferred here is delivered like a post after
            // attach rather than on an animation frame.
            getRunQueue().post(action);
            return;
        } else {
            super.postOnAnimation(action);
        }
    }

    @Override
    public void postOnAnimationDelayed(Runnable action, long delayMillis) {
        if (needsRunQueue && !ViewCompat.isAttachedToWindow(this)) {
            getRunQueue().postDelayed(action, delayMillis);
        } else {
            super.postOnAnimationDelayed(action, delayMillis);
        }
    }

    @Override
    public boolean removeCallbacks(Runnable action) {
        // Both queues are cleared, because the runnable may sit in either one depending on when it
        // was posted. The superclass result is discarded and the method always returns true.
        super.removeCallbacks(action);
        if (needsRunQueue) {
            getRunQueue().removeCallbacks(action);
        }
        return true;
    }


    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        if (needsRunQueue && !ViewCompat.isAttachedToWindow(this)) {
            // While detached, drawables this view does not verify and null runnables are dropped
            // without being queued.
            if (verifyDrawable(who) && what != null) {
                // Converts the absolute uptime into a relative delay for the queue. For example,
                // when = 5000 and now = 4200 gives 800 ms.
                final long delay = when - SystemClock.uptimeMillis();
                getRunQueue().postDelayed(what, delay);
            }
        } else {
            super.scheduleDrawable(who, what, when);
        }
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        super.unscheduleDrawable(who, what);
        if (needsRunQueue) {
            // Also removes a drawable callback that was queued by scheduleDrawable while the view
            // was detached.
            getRunQueue().removeCallbacks(what);
        }
    }

}
