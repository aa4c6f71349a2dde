/*
 * Holds back runnables and drawable schedules that are posted while this view is detached, on
 * Android versions below N, in a HandlerTaskQueue created only when needed. Each post-style
 * override sends work straight to View when the version is N or later or the view is attached, and
 * queues it otherwise. On attach, the held queue is taken out under the lock, cleared from the
 * field, and given the view's handler through postPending. Removal calls clear both the framework
 * and the held queue.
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

import androidx.core.view.ViewCompat;

import util.delay.HandlerTaskQueue;

public class TVCompatView extends View {

    /**
     * True only below API 24 (N); when false, every override below defers straight to View.
     */
    private static final boolean RUN_QUEUE;
    static {
        RUN_QUEUE = Build.VERSION.SDK_INT < Build.VERSION_CODES.N;
    }

    private volatile HandlerTaskQueue mRunQueue = null;
    /**
     * Double-checked locking on the volatile field, so concurrent posts from different threads
     * share one queue.
     */
    private HandlerTaskQueue getRunQueue() {
        if (mRunQueue == null) {
            synchronized (this) {
                if (mRunQueue == null) {
                    mRunQueue = new HandlerTaskQueue();
                }
            }
        }
        return mRunQueue;
    }

    public TVCompatView(Context context) {
        this(context, null);
    }

    public TVCompatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TVCompatView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        EmptyAccessibilityDelegate.apply(this);
    }

    @TargetApi(21)
    public TVCompatView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        EmptyAccessibilityDelegate.apply(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The queue is taken from the field inside the lock and flushed outside it, so any later
        // detached post starts a fresh queue.
        HandlerTaskQueue queue = null;
        synchronized (this) {
            if (mRunQueue != null) {
                queue = mRunQueue;
                mRunQueue = null;
            }
        }
        if (queue != null) {
            queue.postPending(getHandler());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Detach from the animation manually
        Animation animation = getAnimation();
        if (null != animation) {
            animation.reset();
        }
    }

    @Override
    public boolean post(Runnable action) {
        if (!RUN_QUEUE || ViewCompat.isAttachedToWindow(this)) {
            return super.post(action);
        }
        getRunQueue().post(action);
        // Runnables that were queued are reported as accepted.
        return true;
    }

    @Override
    public boolean postDelayed(Runnable action, long delayMillis) {
        if (!RUN_QUEUE || ViewCompat.isAttachedToWindow(this)) {
            return super.postDelayed(action, delayMillis);
        }
        getRunQueue().postDelayed(action, delayMillis);
        return true;
    }

    @Override
    public void postOnAnimation(Runnable action) {
        if (!RUN_QUEUE || ViewCompat.isAttachedToWindow(this)) {
            super.postOnAnimation(action);
        } else {
            // While detached, animation posts lose their frame timing and are queued like plain
            // posts.
            getRunQueue().post(action);
        }
    }

    @Override
    public void postOnAnimationDelayed(Runnable action, long delayMillis) {
        if (!RUN_QUEUE || ViewCompat.isAttachedToWindow(this)) {
            super.postOnAnimationDelayed(action, delayMillis);
        } else {
            getRunQueue().postDelayed(action, delayMillis);
        }
    }

    @Override
    public boolean removeCallbacks(Runnable action) {
        super.removeCallbacks(action);
        if (RUN_QUEUE) {
            getRunQueue().removeCallbacks(action);
        }
        return true;
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        if (!RUN_QUEUE || ViewCompat.isAttachedToWindow(this)) {
            super.scheduleDrawable(who, what, when);
        } else if (verifyDrawable(who) && what != null) {
            // scheduleDrawable receives an absolute uptime, so it is turned into a relative delay:
            // when = now + 100 gives 100 ms, and a time already past gives a negative delay.
            final long delay = when - SystemClock.uptimeMillis();
            getRunQueue().postDelayed(what, delay);
        }
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        super.unscheduleDrawable(who, what);
        if (RUN_QUEUE) {
            getRunQueue().removeCallbacks(what);
        }
    }
}
