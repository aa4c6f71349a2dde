/*
 * Adds to an ImageSwitcher the same detached run queue as the frame layout wrapper, used only
 * below API 24. While the view is detached, post, postDelayed and the animation variants go into a
 * HandlerTaskQueue created on first use. onAttachedToWindow gives that queue the window handler
 * through postPending and drops it. removeCallbacks and unscheduleDrawable clear both the
 * framework and the queue. On detach, the view animation and the switcher's in and out animations
 * are all reset.
 */
package com.tencent.qqlivetv.uikit.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.ImageSwitcher;

import androidx.core.view.ViewCompat;

import util.delay.HandlerTaskQueue;

public class TVCompatImageSwitcher extends ImageSwitcher {
    // 低版本上未附加到窗口时，post的任务先缓存在队列里，附加后再投递
    private static final boolean RUN_QUEUE = !(Build.VERSION.SDK_INT >= 24);
    /**
     * Created on the first detached post and set back to null on every attach, so each detached
     * period gets its own queue.
     */
    private HandlerTaskQueue mRunQueue = null;

    private HandlerTaskQueue getRunQueue() {
        if (mRunQueue == null) {
            mRunQueue = new HandlerTaskQueue();
        }
        return mRunQueue;
    }

    public TVCompatImageSwitcher(Context context) {
        this(context, null);
    }

    public TVCompatImageSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        EmptyAccessibilityDelegate.apply(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Null means nothing was posted while detached, so there is nothing to hand over.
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

        // The in and out animations used for switching images are reset along with the view's own
        // animation.
        animation = getInAnimation();
        if (animation != null) animation.reset();

        animation = getOutAnimation();
        if (animation != null) animation.reset();
    }

    @Override
    public boolean post(Runnable action) {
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
        // While detached, the animation variant is queued like a plain post, so it is not tied to
        // a frame.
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
        // Always returns true, whatever super reports; below API 24 this also creates an empty
        // queue if none exists.
        super.removeCallbacks(action);

        if (RUN_QUEUE) {
            getRunQueue().removeCallbacks(action);
        }
        return true;
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        if (RUN_QUEUE && !ViewCompat.isAttachedToWindow(this)) {
            // A drawable that verifyDrawable rejects, or a null Runnable, is dropped silently, and
            // nothing reaches the framework either.
            if (verifyDrawable(who) && what != null) {
                // Absolute uptime becomes a relative delay: when = now + 250 gives 250 ms, and a
                // past time gives a negative delay.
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

        // Below API 24 this runs against the queue even when the view is attached, creating an
        // empty one if the view has none.
        if (RUN_QUEUE) {
            getRunQueue().removeCallbacks(what);
        }
    }
}
