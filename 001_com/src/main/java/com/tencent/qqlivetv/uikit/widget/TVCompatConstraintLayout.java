/*
 * A ConstraintLayout that, below Android N, keeps runnables posted while it is detached in a local
 * HandlerTaskQueue. On attach it passes them to the window handler. While detached, posts,
 * animation posts and drawable scheduling take that path, and removals clear both the view's queue
 * and the local one. It installs the empty accessibility delegate, ignores subtree accessibility
 * state changes from its children, and resets any view animation on detach.
 */
package com.tencent.qqlivetv.uikit.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;

import util.delay.HandlerTaskQueue;

public class TVCompatConstraintLayout extends ConstraintLayout {
    /**
     * Evaluated once. On N and above all posting goes straight to ConstraintLayout.
     */
    private static final boolean RUN_QUEUE = Build.VERSION.SDK_INT < Build.VERSION_CODES.N;

    private HandlerTaskQueue mRunQueue = null;

    public TVCompatConstraintLayout(Context context) {
        this(context, null);
    }

    public TVCompatConstraintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TVCompatConstraintLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        EmptyAccessibilityDelegate.apply(this);
    }

    /**
     * Because super is not called, accessibility state changes reported by children are not passed
     * further up from this layout.
     */
    @Override
    public void notifySubtreeAccessibilityStateChanged(View child, View source, int changeType) {
        // do nothing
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
        // Flushed once into the window handler, then discarded. Later posts made while detached
        // create a fresh queue.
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
        // Always reports true, whether or not anything was removed. Below N it may also create an
        // empty local queue.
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
                // when is an absolute uptime: 5000 at uptime 4800 gives a 200 ms delay. While
                // detached, an unverified drawable or a null runnable is ignored.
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
