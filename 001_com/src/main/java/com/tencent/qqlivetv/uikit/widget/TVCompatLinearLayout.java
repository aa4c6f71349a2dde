/*
 * A LinearLayout that, on Android releases before 7.0 (API 24), keeps runnables and drawable
 * callbacks posted while it is detached in its own HandlerTaskQueue instead of passing them to
 * View. When the view is attached, the queue is given the window's Handler through postPending and
 * then dropped, so later posts go straight to the View implementation. Removal calls clear both
 * the View side and the queue. Every constructor applies EmptyAccessibilityDelegate, subtree
 * accessibility changes are swallowed, and a view animation is reset on detach.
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
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;

import util.delay.HandlerTaskQueue;

public class TVCompatLinearLayout extends LinearLayout {

    /**
     * Evaluated once per process; when false, every override below behaves like View, except that
     * removeCallbacks still returns true.
     */
    private static final boolean RUN_QUEUE = Build.VERSION.SDK_INT < Build.VERSION_CODES.N;
    /**
     * Null until something needs the queue; cleared again on attach, so each detached period
     * starts with a fresh queue.
     */
    private HandlerTaskQueue mRunQueue = null;

    /**
     * Creates the queue lazily; removeCallbacks and unscheduleDrawable also call this, so on old
     * releases they allocate an empty queue even when nothing was posted.
     */
    private HandlerTaskQueue getRunQueue() {
        if (mRunQueue == null) {
            mRunQueue = new HandlerTaskQueue();
        }
        return mRunQueue;
    }

    public TVCompatLinearLayout(Context context) {
        this(context, null);
    }

    public TVCompatLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TVCompatLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        EmptyAccessibilityDelegate.apply(this);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TVCompatLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        EmptyAccessibilityDelegate.apply(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mRunQueue != null) {
            // getHandler() is read after super.onAttachedToWindow(), once the view is attached;
            // nulling the field afterwards makes attached posts bypass the queue.
            mRunQueue.postPending(getHandler());
            mRunQueue = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        final Animation animation = getAnimation();
        if (animation != null) {
            // reset() rewinds the animation so it does not continue from its old state if the view
            // is attached again.
            animation.reset();
        }
    }

    /**
     * Empty body: accessibility changes from children are not reported further up the hierarchy.
     */
    @Override
    public void notifySubtreeAccessibilityStateChanged(View child, View source, int changeType) {
    }

    @Override
    public boolean post(Runnable action) {
        // Detached on an old release: the action waits in the queue and true is reported even
        // though no Handler holds it yet.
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
        // Until attach, an animation post is queued as an ordinary post, not tied to an animation
        // frame.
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
        // Returns true whatever View reports; on old releases the action is also removed from the
        // queue, attached or not.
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
                // when is an absolute uptimeMillis time, so when = now + 500 gives a delay of 500.
                // An unverified drawable or null runnable is dropped and never reaches super.
                final long delay = when - SystemClock.uptimeMillis();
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
}
