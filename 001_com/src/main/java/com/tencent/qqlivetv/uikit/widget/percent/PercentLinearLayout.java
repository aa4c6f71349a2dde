/*
 * Lets LinearLayout children carry percent layout info read from XML, and on releases below API 24
 * holds back posted runnables until the view is attached. Each onMeasure gives PercentLayoutHelper
 * the parent specs before the standard pass, and each onLayout calls the same helper after it. The
 * post, drawable-scheduling and removal overrides share one HandlerTaskQueue, which
 * onAttachedToWindow hands to the view's Handler and then drops.
 */
package com.tencent.qqlivetv.uikit.widget.percent;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.core.view.ViewCompat;

import com.tencent.qqlivetv.uikit.widget.TVCompatLinearLayout;

import util.delay.HandlerTaskQueue;

public class PercentLinearLayout extends TVCompatLinearLayout {
    // Below API 24, runnables posted while detached are kept here and handed to the handler on attach.
    private static final boolean RUN_QUEUE = Build.VERSION.SDK_INT < 24;
    private PercentLayoutHelper mPercentLayoutHelper;
    /**
     * Created on first use by getRunQueue() and set back to null at each attach, so a later
     * detached post starts a new queue.
     */
    private HandlerTaskQueue mRunQueue = null;

    public static class LayoutParams extends LinearLayout.LayoutParams implements PercentLayoutHelper.PercentLayoutParams {
        /**
         * Only the Context/AttributeSet constructor fills this; the other constructors leave it
         * null.
         */
        private PercentLayoutHelper.PercentLayoutInfo mPercentLayoutInfo;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams p) {
            super(p);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            this.mPercentLayoutInfo = PercentLayoutHelper.getPercentLayoutInfo(c, attrs);
        }

        @Override
        public PercentLayoutHelper.PercentLayoutInfo getPercentLayoutInfo() {
            return this.mPercentLayoutInfo;
        }

        @Override
        protected void setBaseAttributes(TypedArray a, int widthAttr, int heightAttr) {
            PercentLayoutHelper.fetchWidthAndHeight(this, a, widthAttr, heightAttr);
        }
    }

    public PercentLinearLayout(Context context) {
        super(context);
        init();
    }

    public PercentLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PercentLinearLayout(Context context, AttributeSet attrs, int i) {
        super(context, attrs, i);
        init();
    }

    public PercentLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private HandlerTaskQueue getRunQueue() {
        if (this.mRunQueue == null) {
            this.mRunQueue = new HandlerTaskQueue();
        }
        return this.mRunQueue;
    }

    private int getScreenHeight() {
        WindowManager windowManager = (WindowManager) getContext().getSystemService("window");
        // API 30 and above read the height of the current window bounds; older releases use the
        // default display's metrics.
        if (Build.VERSION.SDK_INT >= 30) {
            return windowManager.getCurrentWindowMetrics().getBounds().height();
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    private void init() {
        this.mPercentLayoutHelper = new PercentLayoutHelper(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Pending runnables move to the Handler that now exists; after this, the post overrides
        // see the view as attached and call the superclass directly.
        HandlerTaskQueue handlerTaskQueue = this.mRunQueue;
        if (handlerTaskQueue != null) {
            handlerTaskQueue.postPending(getHandler());
            this.mRunQueue = null;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        this.mPercentLayoutHelper.restoreOriginalParams();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        // Both specs equal the incoming ones; only the height passed to the helper may be
        // replaced, and super.onMeasure always gets the originals.
        int height = View.MeasureSpec.makeMeasureSpec(heightSize, heightMode);
        int width = View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.getMode(widthMeasureSpec));
        // Mode 0 is UNSPECIFIED, which a ScrollView gives its child. The helper then gets the
        // content view's measured height in an Activity, or the screen height otherwise, still
        // UNSPECIFIED: a size-0 spec becomes size 1080 when the content view measured 1080.
        if (heightMode == 0 && getParent() != null && (getParent() instanceof ScrollView)) {
            int thisHeight;
            Context context = getContext();
            if (context instanceof Activity) {
                thisHeight = ((Activity) context).findViewById(android.R.id.content).getMeasuredHeight();
            } else {
                thisHeight = getScreenHeight();
            }
            height = View.MeasureSpec.makeMeasureSpec(thisHeight, heightMode);
        }
        this.mPercentLayoutHelper.adjustChildren(width, height);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // If the helper returns true, a second standard pass runs with the same specs.
        if (this.mPercentLayoutHelper.handleMeasuredStateTooSmall()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public boolean post(Runnable action) {
        // Above API 23, or once attached, the normal path is used; otherwise the action is
        // buffered and true is returned without any Handler.
        if (!RUN_QUEUE || ViewCompat.isAttachedToWindow(this)) {
            return super.post(action);
        }
        getRunQueue().post(action);
        return true;
    }

    @Override
    public boolean postDelayed(Runnable action, long delayMillis) {
        if (!RUN_QUEUE || ViewCompat.isAttachedToWindow(this)) {
            return super.postDelayed(action, delayMillis);
        }
        getRunQueue().postDelayed(action, delayMillis);
        return true;
    }

    @Override
    public void postOnAnimation(Runnable action) {
        if (!RUN_QUEUE || ViewCompat.isAttachedToWindow(this)) {
            super.postOnAnimation(action);
        } else {
            getRunQueue().post(action);
        }
    }

    @Override
    public void postOnAnimationDelayed(Runnable action, long delayMillis) {
        if (!RUN_QUEUE || ViewCompat.isAttachedToWindow(this)) {
            super.postOnAnimationDelayed(action, delayMillis);
        } else {
            getRunQueue().postDelayed(action, delayMillis);
        }
    }

    @Override
    public boolean removeCallbacks(Runnable action) {
        // Removes the action from the View and, below API 24, from the buffer; returns true
        // whether or not it was found.
        super.removeCallbacks(action);
        if (RUN_QUEUE) {
            getRunQueue().removeCallbacks(action);
        }
        return true;
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        if (!RUN_QUEUE || ViewCompat.isAttachedToWindow(this)) {
            super.scheduleDrawable(who, what, when);
        } else if (verifyDrawable(who) && what != null) {
            // The scheduled time is an absolute uptime, so it is turned into a delay: when = now +
            // 500 gives postDelayed(what, 500). Unverified drawables or a null runnable are
            // dropped.
            getRunQueue().postDelayed(what, when - SystemClock.uptimeMillis());
        }
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        super.unscheduleDrawable(who, what);
        if (RUN_QUEUE) {
            getRunQueue().removeCallbacks(what);
        }
    }

    @Override
    public PercentLinearLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new PercentLinearLayout.LayoutParams(getContext(), attrs);
    }
}
