/*
 * A ConstraintLayout Placeholder that, on Android releases before 7.0 (API 24), holds work posted
 * while detached in a HandlerTaskQueue. On attach, it gives that queue the window Handler through
 * postPending, then posts directly. Removal and unschedule calls clear both the View side and the
 * queue. Each constructor applies EmptyAccessibilityDelegate, and detach resets any view
 * animation. After a measure pass in which the placeholder shows no content, its solver widget is
 * sized from the placeholder's own layout params.
 */
package com.tencent.qqlivetv.uikit.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.Animation;

import androidx.constraintlayout.solver.widgets.ConstraintWidget;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Placeholder;
import androidx.core.view.ViewCompat;

import util.delay.HandlerTaskQueue;

public class TVCompatPlaceholder extends Placeholder {

    /**
     * When false, all posting and scheduling overrides defer to View; only the constant true
     * result of removeCallbacks differs.
     */
    private static final boolean RUN_QUEUE = Build.VERSION.SDK_INT < Build.VERSION_CODES.N;
    /**
     * Exists only while detached on an old release; nulled on attach so the next detach builds a
     * new one.
     */
    private HandlerTaskQueue mRunQueue = null;

    /**
     * Lazy creation; the removal overrides call this too, so they may create an empty queue.
     */
    private HandlerTaskQueue getRunQueue() {
        if (mRunQueue == null) {
            mRunQueue = new HandlerTaskQueue();
        }
        return mRunQueue;
    }

    public TVCompatPlaceholder(Context context) {
        this(context, null);
    }

    public TVCompatPlaceholder(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TVCompatPlaceholder(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        EmptyAccessibilityDelegate.apply(this);
    }

    public TVCompatPlaceholder(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        EmptyAccessibilityDelegate.apply(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mRunQueue != null) {
            // The Handler is fetched after super has attached the view; the queue is then released
            // so new posts skip it.
            mRunQueue.postPending(getHandler());
            mRunQueue = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        final Animation animation = getAnimation();
        // Rewinds a view animation so a later attach does not pick it up mid-way.
        if (animation != null) {
            animation.reset();
        }
    }

    @Override
    public boolean post(Runnable action) {
        // Detached on an old release: queued, and true is returned although nothing is scheduled
        // on a Handler yet.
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
        // Animation posts are queued as plain posts until attach.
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
        // Always returns true; the queue is cleared of the action whenever the release is old,
        // whether attached or not.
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
                // Turns the absolute uptimeMillis target into a relative delay, e.g. when = now +
                // 300 gives 300. Nothing is queued or passed on for an unverified drawable or null
                // runnable.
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

    /**
     * Acts only when the placeholder has no content view; any width or height written here
     * replaces the widget's current value.
     */
    @Override
    public void updatePostMeasure(ConstraintLayout container) {
        super.updatePostMeasure(container);
        // With content present, the size left by super is kept.
        if (getContent() != null) {
            return;
        }
        ConstraintWidget widget = container.getViewWidget(this);
        // No widget for this view means there is nothing to size.
        if (widget == null) {
            return;
        }
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            return;
        }
        // WRAP_CONTENT (-2) gives width 0, so an empty wrapping placeholder takes no space; width
        // 120 gives 120; MATCH_PARENT (-1) or 0 matches neither branch and the widget width is
        // left as it is.
        if (params.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            widget.setWidth(0);
        } else if (params.width > 0) {
            widget.setWidth(params.width);
        }
        // Height follows the same three cases as width.
        if (params.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            widget.setHeight(0);
        } else if (params.height > 0) {
            widget.setHeight(params.height);
        }
    }
}
