/*
 * A TextSwitcher that, on Android releases before 7.0 (API 24), keeps runnables and drawable
 * callbacks posted while it is detached in a HandlerTaskQueue. On attach, the queue is given the
 * window Handler via postPending and discarded, so later posts reach View directly. Removal calls
 * clear both places. Both constructors apply EmptyAccessibilityDelegate, and detach resets the
 * view animation as well as the switcher's in and out animations.
 */
package com.tencent.qqlivetv.uikit.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.TextSwitcher;

import androidx.core.view.ViewCompat;

import util.delay.HandlerTaskQueue;

public class TVCompatTextSwitcher extends TextSwitcher {

    /**
     * False on newer releases, where every override below acts like View, except that
     * removeCallbacks still returns true.
     */
    private static final boolean RUN_QUEUE = Build.VERSION.SDK_INT < Build.VERSION_CODES.N;
    /**
     * Null unless something was queued, or a removal ran, on an old release since the last attach.
     */
    private HandlerTaskQueue mRunQueue = null;

    /**
     * Creates on demand; removal calls use this too and may leave an empty queue.
     */
    private HandlerTaskQueue getRunQueue() {
        if (mRunQueue == null) {
            mRunQueue = new HandlerTaskQueue();
        }
        return mRunQueue;
    }

    public TVCompatTextSwitcher(Context context) {
        this(context, null);
    }

    public TVCompatTextSwitcher(Context context, AttributeSet attrs) {
        // The one-argument constructor chains here, so the delegate is applied in either case.
        super(context, attrs);
        EmptyAccessibilityDelegate.apply(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mRunQueue != null) {
            // Read after super so the Handler is the attached one; nulling the field routes later
            // posts straight to View.
            mRunQueue.postPending(getHandler());
            mRunQueue = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Animation animation = getAnimation();
        if (animation != null) {
            animation.reset();
        }
        // The in and out animations are reset as well, so a switch interrupted by detach does not
        // continue from its old state.
        Animation inA = getInAnimation();
        if (inA != null) {
            inA.reset();
        }
        Animation outA = getOutAnimation();
        if (outA != null) {
            outA.reset();
        }
    }

    @Override
    public boolean post(Runnable action) {
        // Detached on an old release: queued, and true is returned before any Handler holds the
        // action.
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
    public void postOnAnimation(Runnable action) {
        // Animation posts are treated as plain posts while queued.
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
        // Always returns true; on old releases the action is also removed from the queue.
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
                // Converts absolute uptime into a delay, e.g. when = now + 200 gives 200.
                // Unverified drawables and null runnables are ignored entirely.
                final long delay = when - SystemClock.uptimeMillis();
                getRunQueue().postDelayed(what, delay);
            }
            return;
        }
        super.scheduleDrawable(who, what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        // Clears both the View side and, on old releases, the queue.
        super.unscheduleDrawable(who, what);
        if (RUN_QUEUE) {
            getRunQueue().removeCallbacks(what);
        }
    }
}
