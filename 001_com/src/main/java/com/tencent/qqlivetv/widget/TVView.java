/*
 * On API levels below 24, keeps runnables and drawable callbacks posted while the view is detached
 * in its own HandlerTaskQueue, instead of relying on the framework. When the view attaches, the
 * queued work is handed to the view's handler and the queue is dropped, so later posts go to the
 * framework.
 */
package com.tencent.qqlivetv.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.view.ViewCompat;

import util.delay.HandlerTaskQueue;

@Deprecated
public class TVView extends View {
    /**
     * Chosen once per process from the API level; on 24 and above every method simply calls super.
     */
    private static final boolean legacyRunQueue = Build.VERSION.SDK_INT < 24;

    private HandlerTaskQueue runQueue = null;

    public TVView(Context context) {
        this(context, null);
    }

    public TVView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TVView(Context context, AttributeSet attrs, int defStyleAttr) {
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

        // getHandler() is available after attach; dropping the queue means a later detach starts a
        // new one.
        if (runQueue != null) {
            runQueue.postPending(getHandler());
            runQueue = null;
        }
    }

    @Override
    public boolean post(Runnable action) {
        // A queued runnable counts as posted, so true is returned without touching the framework.
        if (legacyRunQueue && !ViewCompat.isAttachedToWindow(this)) {
            getRunQueue().post(action);
            return true;
        } else {
            return super.post(action);
        }
    }

    @Override
    public boolean postDelayed(Runnable action, long delayMillis) {
        if (legacyRunQueue && !ViewCompat.isAttachedToWindow(this)) {
            getRunQueue().postDelayed(action, delayMillis);
            return true;
        } else {
            return super.postDelayed(action, delayMillis);
        }
    }

    @Override
    public void postOnAnimation(Runnable action) {
        // Animation posts lose their frame timing while detached and are queued as plain posts.
        if (legacyRunQueue && !ViewCompat.isAttachedToWindow(this)) {
            getRunQueue().post(action);
        } else {
            super.postOnAnimation(action);
        }
    }

    @Override
    public void postOnAnimationDelayed(Runnable action, long delayMillis) {
        if (legacyRunQueue && !ViewCompat.isAttachedToWindow(this)) {
            getRunQueue().postDelayed(action, delayMillis);
        } else {
            super.postOnAnimationDelayed(action, delayMillis);
        }
    }

    @Override
    public boolean removeCallbacks(Runnable action) {
        super.removeCallbacks(action);
        if (legacyRunQueue) getRunQueue().removeCallbacks(action);
        return true;
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        if (legacyRunQueue && !ViewCompat.isAttachedToWindow(this)) {
            if (verifyDrawable(who) && what != null) {
                // Converts the absolute uptime to a delay measured from now, before queueing.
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
        if (legacyRunQueue) getRunQueue().removeCallbacks(what);
    }
}
