/*
 * An AppCompatTextView that, on Android releases before 7.0 (API 24), keeps runnables and drawable
 * callbacks posted while detached in a HandlerTaskQueue. On attach, the queue receives the window
 * Handler via postPending and is dropped. For marquee text, focus and selection read as false off
 * the main thread, and a selected marquee is toggled off and on again after attach. Constructors
 * apply EmptyAccessibilityDelegate, and detach resets the view animation.
 */
package com.tencent.qqlivetv.uikit.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.Animation;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.view.ViewCompat;

import util.delay.HandlerTaskQueue;

public class TVCompatTextView extends AppCompatTextView {

    /**
     * Evaluated once; when false, the posting overrides defer to View, but removeCallbacks still
     * reports true.
     */
    private static final boolean RUN_QUEUE = Build.VERSION.SDK_INT < Build.VERSION_CODES.N;
    /**
     * Present only between the first queued call on an old release and the next attach.
     */
    private HandlerTaskQueue mRunQueue = null;

    /**
     * Lazy creation; removal calls also trigger it and may create an empty queue.
     */
    private HandlerTaskQueue getRunQueue() {
        if (mRunQueue == null) {
            mRunQueue = new HandlerTaskQueue();
        }
        return mRunQueue;
    }

    @Override
    public boolean isFocused() {
        // Only marquee text is affected: a call from any thread but the main one reports false,
        // and on the main thread the View answer is returned unchanged.
        if (getEllipsize() == TextUtils.TruncateAt.MARQUEE) {
            return Looper.myLooper() == Looper.getMainLooper() && super.isFocused();
        } else {
            return super.isFocused();
        }
    }

    @Override
    public boolean isSelected() {
        // Same thread rule as isFocused, applied to the selected state.
        if (getEllipsize() == TextUtils.TruncateAt.MARQUEE) {
            return Looper.myLooper() == Looper.getMainLooper() && super.isSelected();
        } else {
            return super.isSelected();
        }
    }

    public TVCompatTextView(Context context) {
        this(context, null);
    }

    public TVCompatTextView(Context context, AttributeSet attrs) {
        // Passes the platform textViewStyle attribute as the default style, as the one-argument
        // constructor does through this chain.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public TVCompatTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        EmptyAccessibilityDelegate.apply(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mRunQueue != null) {
            // The Handler is read after super has attached the view; the queue is then released so
            // later posts go straight to View.
            mRunQueue.postPending(getHandler());
            mRunQueue = null;
        }
        // isSelected() here is the override above, equal to the View state on the main thread.
        // Turning selection off and on makes TextView run its selection handling again, restarting
        // the marquee in the new window.
        if (getEllipsize() == TextUtils.TruncateAt.MARQUEE && isSelected()) {
            setSelected(false);
            setSelected(true);
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Animation animation = getAnimation();
        // Rewinds the view animation so it does not resume from old state on a later attach.
        if (animation != null) {
            animation.reset();
        }
    }



    @Override
    public boolean post(Runnable action) {
        // Detached on an old release: queued, and true returned even though no Handler has the
        // action yet.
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
        // While detached, animation posts become plain queued posts.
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
        // Returns true whatever View reports; on old releases the queue drops the action as well.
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
                // when is absolute uptime; when = now + 600 gives delay 600. An unverified
                // drawable or null runnable is dropped without calling super.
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
