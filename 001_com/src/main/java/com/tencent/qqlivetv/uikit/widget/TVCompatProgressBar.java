/*
 * A ProgressBar that, on Android releases before 7.0 (API 24), collects runnables and drawable
 * callbacks posted while detached in a HandlerTaskQueue. On attach, the queue receives the window
 * Handler through postPending and is discarded, so later work goes straight to View. Removal calls
 * clear both places, constructors apply EmptyAccessibilityDelegate, and detach resets the view
 * animation.
 */
package com.tencent.qqlivetv.uikit.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.ProgressBar;

import androidx.core.view.ViewCompat;

import util.delay.HandlerTaskQueue;

public class TVCompatProgressBar extends ProgressBar {

    /**
     * Fixed at class load; false makes every override below act like View, apart from
     * removeCallbacks always returning true.
     */
    private static final boolean sIsRunQueue = Build.VERSION.SDK_INT < Build.VERSION_CODES.N;
    /**
     * Null except between the first queued call on an old release and the next attach.
     */
    private HandlerTaskQueue mRunQueue = null;

    /**
     * Creates on first use; removal calls use this too and can leave an empty queue that is handed
     * over on attach.
     */
    private HandlerTaskQueue getRunQueue() {
        if (mRunQueue == null) {
            mRunQueue = new HandlerTaskQueue();
        }
        return mRunQueue;
    }

    public TVCompatProgressBar(Context context) {
        this(context, null);
    }

    public TVCompatProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here, so the delegate is applied once whichever one is used.
     */
    public TVCompatProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        EmptyAccessibilityDelegate.apply(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mRunQueue != null) {
            // Runs after super so getHandler() belongs to the attached view; clearing the field
            // sends later posts straight to View.
            mRunQueue.postPending(getHandler());
            mRunQueue = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        final Animation animation = getAnimation();
        // Rewinds any view animation so it does not resume from old state on a later attach.
        if (animation != null) {
            animation.reset();
        }
    }

    @Override
    public boolean post(Runnable action) {
        // Detached on an old release: held in the queue, with true returned before any Handler has
        // the action.
        if (sIsRunQueue && !ViewCompat.isAttachedToWindow(this)) {
            getRunQueue().post(action);
            return true;
        }
        return super.post(action);
    }

    @Override
    public boolean postDelayed(Runnable action, long delayMillis) {
        if (sIsRunQueue && !ViewCompat.isAttachedToWindow(this)) {
            getRunQueue().postDelayed(action, delayMillis);
            return true;
        }
        return super.postDelayed(action, delayMillis);
    }

    @Override
    public void postOnAnimation(Runnable action) {
        // Both animation variants become plain queue posts while detached.
        if (sIsRunQueue && !ViewCompat.isAttachedToWindow(this)) {
            getRunQueue().post(action);
            return;
        }
        super.postOnAnimation(action);
    }

    @Override
    public void postOnAnimationDelayed(Runnable action, long delayMillis) {
        if (sIsRunQueue && !ViewCompat.isAttachedToWindow(this)) {
            getRunQueue().postDelayed(action, delayMillis);
            return;
        }
        super.postOnAnimationDelayed(action, delayMillis);
    }

    @Override
    public boolean removeCallbacks(Runnable action) {
        // Reports true regardless of the View result; on old releases the queue is also cleared of
        // the action.
        super.removeCallbacks(action);
        if (sIsRunQueue) {
            getRunQueue().removeCallbacks(action);
        }
        return true;
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        if (sIsRunQueue && !ViewCompat.isAttachedToWindow(this)) {
            if (verifyDrawable(who) && what != null) {
                // when is absolute uptime; when = now + 250 gives delay 250. An unverified
                // drawable or null runnable is ignored without calling super.
                final long delay = when - SystemClock.uptimeMillis();
                getRunQueue().postDelayed(what, delay);
            }
            return;
        }
        super.scheduleDrawable(who, what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        // Unscheduling clears the View side and, on old releases, the queue.
        super.unscheduleDrawable(who, what);
        if (sIsRunQueue) {
            getRunQueue().removeCallbacks(what);
        }
    }
}
