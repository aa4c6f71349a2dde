/*
 * A button that, below Android N, keeps runnables posted while it is detached in its own
 * HandlerTaskQueue. It hands them to the window handler on attach and then drops the queue. While
 * detached, post, postDelayed, the animation posts and drawable scheduling all take that path, and
 * removals clear both the view's own queue and the local one. It also installs the empty
 * accessibility delegate and resets any view animation on detach.
 */
package com.tencent.qqlivetv.uikit.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.animation.Animation;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.view.ViewCompat;

import util.delay.HandlerTaskQueue;

public class TVCompatButton extends AppCompatButton {
    /**
     * Fixed at class load. On N and above every call goes straight to the superclass.
     */
    private static final boolean RUN_QUEUE = Build.VERSION.SDK_INT < Build.VERSION_CODES.N;

    private HandlerTaskQueue mRunQueue = null;

    public TVCompatButton(Context context) {
        this(context, null);
    }

    public TVCompatButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TVCompatButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        EmptyAccessibilityDelegate.apply(this);
    }

    private HandlerTaskQueue getRunQueue() {
        if (mRunQueue == null) {
            mRunQueue = new HandlerTaskQueue();
        }

        return mRunQueue;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Pending tasks move to the window handler once and the queue is discarded. A later detach
        // creates a new queue only when something is posted.
        if (mRunQueue != null) {
            mRunQueue.postPending(getHandler());
            mRunQueue = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        Animation animation = getAnimation();
        if (null != animation) {
            animation.reset();
        }
    }

    @Override
    public boolean post(Runnable action) {
        // Returns true for a queued task even though no handler holds it yet.
        if (RUN_QUEUE && !ViewCompat.isAttachedToWindow(this)) {
            getRunQueue().post(action);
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
    public void postOnAnimation(final Runnable action) {
        // While detached, animation posts go into the same queue as plain posts, without frame
        // timing.
        if (RUN_QUEUE && !ViewCompat.isAttachedToWindow(this)) {
            getRunQueue().post(action);
        } else {
            super.postOnAnimation(action);
        }
    }

    @Override
    public void postOnAnimationDelayed(Runnable action, long delayMillis) {
        if (RUN_QUEUE && !ViewCompat.isAttachedToWindow(this)) {
            getRunQueue().postDelayed(action, delayMillis);
        } else {
            super.postOnAnimationDelayed(action, delayMillis);
        }
    }

    @Override
    public boolean removeCallbacks(Runnable action) {
        // Always returns true, whether or not anything was removed. Below N this also creates the
        // local queue if none exists.
        super.removeCallbacks(action);
        if (RUN_QUEUE) {
            getRunQueue().removeCallbacks(action);
        }
        return true;
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        if (RUN_QUEUE && !ViewCompat.isAttachedToWindow(this)) {
            if (verifyDrawable(who) && what != null) {
                // Converts the absolute uptime into a delay: when 5000 at uptime 4800 gives 200
                // ms. While detached, a drawable that fails verifyDrawable or a null runnable is
                // silently dropped.
                long delay = when - SystemClock.uptimeMillis();
                getRunQueue().postDelayed(what, delay);
            }
        } else {
            super.scheduleDrawable(who, what, when);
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
