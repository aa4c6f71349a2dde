/*
 * On API levels below 24, queues runnables and drawable callbacks posted while the view is
 * detached in its own HandlerTaskQueue, and hands them to the view's handler once it attaches. In
 * marquee mode, focus and selection are reported only on the main thread, and on attach the
 * selected state is set again so the marquee resumes.
 */
package com.tencent.qqlivetv.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.view.ViewCompat;

import util.delay.HandlerTaskQueue;

@Deprecated
public class TVTextView extends AppCompatTextView {
    /**
     * The private queue is used only on these API levels; on newer ones every call goes straight
     * to the framework.
     */
    private static final boolean legacyRunQueue = Build.VERSION.SDK_INT < 24;

    /**
     * Created on the first post made while detached, and dropped after it is flushed on attach.
     */
    private HandlerTaskQueue runQueue = null;
    /**
     * Set only during onAttachedToWindow, so that isSelected reports false while setSelected(true)
     * runs.
     */
    private boolean selectionSuppressed = false;

    public TVTextView(Context context) {
        this(context, null);
    }

    public TVTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public TVTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private HandlerTaskQueue getRunQueue() {
        if (runQueue == null) {
            runQueue = new HandlerTaskQueue();
        }

        return runQueue;
    }

    @Override
    public boolean isFocused() {
        // 跑马灯模式下，只在主线程返回焦点状态
        if (getEllipsize() == TextUtils.TruncateAt.MARQUEE) {
            return Looper.myLooper() == Looper.getMainLooper() && super.isFocused();
        } else {
            return super.isFocused();
        }
    }

    @Override
    public boolean isSelected() {
        // 跑马灯模式下，只在主线程且未被抑制时返回选中状态
        if (getEllipsize() == TextUtils.TruncateAt.MARQUEE) {
            return Looper.myLooper() == Looper.getMainLooper()
                    && !selectionSuppressed
                    && super.isSelected();
        } else {
            return super.isSelected();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The handler exists once the view is attached, so pending work moves to it here and later
        // posts use the framework.
        if (runQueue != null) {
            runQueue.postPending(getHandler());
            runQueue = null;
        }

        // 跑马灯模式下重新下发Selected状态
        if (getEllipsize() == TextUtils.TruncateAt.MARQUEE && isSelected()) {
            // Because isSelected reports false during this call, the selection is applied as if it
            // were new.
            selectionSuppressed = true;
            setSelected(true);
            selectionSuppressed = false;
        }
    }

    @Override
    public boolean post(Runnable action) {
        // Always returns true for a queued runnable, since it will run later on attach.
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

    /**
     * Removes the runnable from both the framework and the private queue, and always returns true.
     */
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
                // Turns the absolute uptime into a relative delay for the queue; a time already
                // past gives a negative delay.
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
