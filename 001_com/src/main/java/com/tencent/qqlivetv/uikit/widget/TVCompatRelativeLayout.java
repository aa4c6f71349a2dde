/*
 * A RelativeLayout that, on Android releases before 7.0 (API 24), stores runnables and drawable
 * callbacks posted while it is detached in a HandlerTaskQueue instead of passing them to View.
 * After attach, postPending hands the stored work the window's Handler and the queue is dropped,
 * so attached posts go straight to View. Removal calls clear both the View side and the queue.
 * Constructors apply EmptyAccessibilityDelegate, child accessibility changes are swallowed, and a
 * view animation is reset on detach.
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
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;

import util.delay.HandlerTaskQueue;

public class TVCompatRelativeLayout extends RelativeLayout {

    /**
     * Read once; when false, each override below behaves as View does, save that removeCallbacks
     * always reports true.
     */
    private static final boolean RUN_QUEUE = Build.VERSION.SDK_INT < Build.VERSION_CODES.N;
    /**
     * Lives only from the first queued call on an old release until the next attach.
     */
    private HandlerTaskQueue mRunQueue = null;

    /**
     * Lazily built; removeCallbacks and unscheduleDrawable also go through here, so they may
     * create an empty queue.
     */
    private HandlerTaskQueue getRunQueue() {
        if (mRunQueue == null) {
            mRunQueue = new HandlerTaskQueue();
        }
        return mRunQueue;
    }

    public TVCompatRelativeLayout(Context context) {
        this(context, null);
    }

    public TVCompatRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The one- and two-argument constructors chain here and reach the delegate once.
     */
    public TVCompatRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        EmptyAccessibilityDelegate.apply(this);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TVCompatRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        EmptyAccessibilityDelegate.apply(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mRunQueue != null) {
            // getHandler() is only read after super has attached the view; the field is then
            // nulled so new posts bypass the queue.
            mRunQueue.postPending(getHandler());
            mRunQueue = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        final Animation animation = getAnimation();
        // Rewinds the view animation so it does not carry old state into a later attach.
        if (animation != null) {
            animation.reset();
        }
    }

    /**
     * Empty body: accessibility changes in children stop at this view.
     */
    @Override
    public void notifySubtreeAccessibilityStateChanged(View child, View source, int changeType) {
    }

    @Override
    public boolean post(Runnable action) {
        // Detached on an old release: the action is queued and true returned, although no Handler
        // holds it yet.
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
        // While detached, an animation post is queued as a plain post, not tied to a frame.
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
        // True is returned whatever View reports; on old releases the queue drops the action too.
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
                // when is absolute uptime, so when = now + 400 gives delay 400. An unverified
                // drawable or null runnable is dropped without reaching super.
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
