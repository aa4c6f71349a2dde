/*
 * Holds back runnables and drawable schedules that are posted while the group is not attached to a
 * window, on every API level, and releases them on attach. Attachment is tracked in a flag created
 * only when needed, set in onAttachedToWindow and cleared in onDetachedFromWindow. Every post
 * override reads that flag under the object lock and then either appends to a HandlerTaskQueue
 * created only when needed or defers to ViewGroup. On attach, the queue is given the handler via
 * postPending and dropped, so a later detach starts a new queue. The lock makes the flag check and
 * the queue append one step with respect to attach.
 */
package com.tencent.qqlivetv.uikit.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import java.util.concurrent.atomic.AtomicBoolean;

import util.delay.HandlerTaskQueue;

/**
 * ViewGroup that queues posted runnables until it is attached to a window
 * and does not propagate subtree accessibility state changes.
 */
public abstract class TVCompatViewGroup extends ViewGroup {

    public TVCompatViewGroup(Context context) {
        this(context, null);
    }

    public TVCompatViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TVCompatViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        EmptyAccessibilityDelegate.apply(this);
    }

    @TargetApi(21)
    public TVCompatViewGroup(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        EmptyAccessibilityDelegate.apply(this);
    }

    private volatile HandlerTaskQueue mRunQueue = null;
    /**
     * Not synchronized itself; every caller of getRunQueue holds the object lock.
     */
    private HandlerTaskQueue getRunQueue() {
        if (mRunQueue == null) {
            mRunQueue = new HandlerTaskQueue();
        }
        return mRunQueue;
    }

    /**
     * Null until the first attach, detach or post. ensureAttachInited then creates it as false, so
     * a group that has never been attached queues its posts.
     */
    private volatile AtomicBoolean mAttached = null;
    private void ensureAttachInited() {
        if (mAttached != null) {
            return;
        }
        mAttached = new AtomicBoolean();
    }

    /**
     * Empty body: accessibility state changes reported by descendants stop here and are not
     * forwarded to the parent.
     */
    @Override
    public void notifySubtreeAccessibilityStateChanged(View child, View source,
            int changeType) {
        // we disable parents event trigger
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        synchronized (this) {
            ensureAttachInited();
            mAttached.set(true);
            if (mRunQueue != null) {
                // Flushing inside the lock means no post can enter this queue after it has been
                // handed off.
                mRunQueue.postPending(getHandler());
                mRunQueue = null;
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        synchronized (this) {
            ensureAttachInited();
            mAttached.set(false);
        }
        
        // Detach from the animation manually
        Animation animation = getAnimation();
        if (null != animation) {
            animation.reset();
        }
    }

    @Override
    public boolean post(Runnable action) {
        synchronized (this) {
            ensureAttachInited();
            if (!mAttached.get()) {
                getRunQueue().post(action);
                return true;
            }
        }
        return super.post(action);
    }

    @Override
    public boolean postDelayed(Runnable action, long delayMillis) {
        synchronized (this) {
            ensureAttachInited();
            if (!mAttached.get()) {
                getRunQueue().postDelayed(action, delayMillis);
                return true;
            }
        }
        return super.postDelayed(action, delayMillis);
    }

    @Override
    public void postOnAnimation(Runnable action) {
        synchronized (this) {
            ensureAttachInited();
            if (!mAttached.get()) {
                getRunQueue().post(action);
                return;
            }
        }
        super.postOnAnimation(action);
    }

    @Override
    public void postOnAnimationDelayed(Runnable action, long delayMillis) {
        synchronized (this) {
            ensureAttachInited();
            if (!mAttached.get()) {
                getRunQueue().postDelayed(action, delayMillis);
                return;
            }
        }
        super.postOnAnimationDelayed(action, delayMillis);
    }

    @Override
    public boolean removeCallbacks(Runnable action) {
        super.removeCallbacks(action);
        synchronized (this) {
            // Only an existing queue is touched, so removal never creates one; the result is true
            // whatever the framework returned.
            if (mRunQueue != null) {
                getRunQueue().removeCallbacks(action);
            }
            return true;
        }
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        synchronized (this) {
            ensureAttachInited();
            if (!mAttached.get()) {
                // While detached, drawables that fail verifyDrawable and null runnables are
                // dropped without being queued.
                if (verifyDrawable(who) && what != null) {
                    // Converts the absolute uptime into a delay relative to now; for example, when
                    // = now + 250 gives 250 ms.
                    final long delay = when - SystemClock.uptimeMillis();
                    getRunQueue().postDelayed(what, delay);
                }
                return;
            }
        }
        super.scheduleDrawable(who, what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        super.unscheduleDrawable(who, what);
        synchronized (this) {
            if (mRunQueue != null) {
                getRunQueue().removeCallbacks(what);
            }
        }
    }
}
