/*
 * An absolute layout that hands focus movement, child drawing order and drawing to helper objects.
 * FocusHelper, set up from the XML attributes, can take over focusable collection, focus search,
 * entering focus, unconsumed keys and the drawing index, with the standard layout behavior used
 * whenever it declines. requestChildFocus keeps its selected index in step with the focused child,
 * and DrawModeController may replace draw and dispatchDraw. Below platform level 24, runnables and
 * drawable callbacks posted while detached are held in a HandlerTaskQueue and passed to the
 * handler when the view attaches.
 */
package com.tencent.qqlivetv.widget.autolayout;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsoluteLayout;

import androidx.core.view.ViewCompat;

import com.lanvenex.video.helper.autosize.AutoSizeCompat;
import com.lanvenex.video.ui.widget.DrawModeController;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.widget.FocusHelper;

import java.util.ArrayList;

import util.delay.HandlerTaskQueue;

public class AutoAbsoluteLayout extends AbsoluteLayout {
    /**
     * Gates each detached-post redirect and the extra queue removals below.
     */
    private static final boolean needsRunQueue = Build.VERSION.SDK_INT < 24;
    /**
     * Set while a front-of-queue invalidate is posted, so at most one is outstanding; cleared when
     * it runs.
     */
    private boolean invalidatePending = false;
    private HandlerTaskQueue runQueue = null;
    private FocusHelper focusHelper = new FocusHelper();
    private DrawModeController drawHelper = new DrawModeController(this);
    private int defaultFocusIndex = -1;
    /**
     * Kept here because onFocusChanged below API 26 calls it directly instead of going through the
     * superclass.
     */
    private OnFocusChangeListener focusChangeListener;

    public AutoAbsoluteLayout(Context context) {
        this(context, null);
    }

    public AutoAbsoluteLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoAbsoluteLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        focusHelper.init(context, attrs);
        drawHelper.loadAttributes(context, attrs);
    }

    private void onDelayedInvalidate() {
        invalidatePending = false;
        invalidate();
    }

    private HandlerTaskQueue getRunQueue() {
        if (runQueue == null) {
            runQueue = new HandlerTaskQueue();
        }
        return runQueue;
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        Resources resources = super.getResources();
        // AutoSizeCompat's global density conversion runs on the resources before the superclass
        // parses the child's size attributes.
        AutoSizeCompat.autoConvertDensityOfGlobal(resources);
        return super.generateLayoutParams(attrs);
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        // A true result means FocusHelper filled the list itself; otherwise the default collection
        // runs.
        if (!focusHelper.addFocusables(this, views, direction, focusableMode)) {
            super.addFocusables(views, direction, focusableMode);
        }
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        return focusHelper.getDrawingIndex(this, childCount, i);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (!drawHelper.drawIfActive(canvas)) {
            super.dispatchDraw(canvas);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Children and the default handling get the key first; FocusHelper sees only keys nobody
        // consumed.
        return super.dispatchKeyEvent(event) || focusHelper.handleKeyEvent(this, event);
    }

    @Override
    public void draw(Canvas canvas) {
        if (!drawHelper.drawIfActive(canvas)) {
            super.draw(canvas);
        }
    }

    @Override
    public View focusSearch(View focused, int direction) {
        // Any non-zero flag hands the whole search to FocusHelper, and its result is returned as
        // is, even null.
        if (focusHelper.getFocusFlags() != 0) {
            return focusHelper.findNextFocus(this, focused, direction);
        } else {
            return super.focusSearch(focused, direction);
        }
    }

    public int getFocusPosition() {
        return focusHelper.getSelectedIndex();
    }

    @Override
    public ViewParent invalidateChildInParent(int[] location, Rect dirty) {
        ViewParent ret = super.invalidateChildInParent(location, dirty);
        // Only partial dirty regions qualify: an empty rect or one covering the whole view gets no
        // extra invalidate.
        if (!dirty.isEmpty() && !dirty.contains(0, 0, getWidth(), getHeight())) {
            if (Build.VERSION.SDK_INT < 18 && !invalidatePending) {
                Handler handler = getHandler();
                // 保证此刷新消息不被阻塞
                invalidatePending = true;
                Runnable runnable = this::onDelayedInvalidate;
                // Without an attached handler the runnable goes to the front of the main thread's
                // queue through ThreadPoolUtils.
                if (handler == null) {
                    ThreadPoolUtils.postOnMainThreadAtFrontOfQueue(runnable);
                } else {
                    handler.postAtFrontOfQueue(runnable);
                }
            }
        }
        return ret;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 执行on this view pending run queue
        if (runQueue != null) {
            runQueue.postPending(getHandler());
            runQueue = null;
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // From API 26 the superclass handles this; below it the pressed reset, redraw and stored
        // listener call happen here without calling super.
        if (Build.VERSION.SDK_INT >= 26) {
            super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        } else {
            // remove pressed state
            if (!gainFocus && isPressed()) {
                setPressed(false);
            }

            // invalidate rect
            invalidate();

            if (focusChangeListener != null) {
                focusChangeListener.onFocusChange(this, gainFocus);
            }
        }
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        // A hidden layout refuses focus; otherwise FocusHelper gets the first try at choosing the
        // child.
        if (getVisibility() != View.VISIBLE) {
            return false;
        }
        if (focusHelper.focusInDirection(this, direction, previouslyFocusedRect)) {
            return true;
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    @Override
    public boolean post(Runnable action) {
        // While detached below API 24 the action is queued locally and reported as posted.
        if (needsRunQueue && !ViewCompat.isAttachedToWindow(this)) {
            getRunQueue().post(action);
            return true;
        }
        return super.post(action);
    }

    @Override
    public boolean postDelayed(Runnable action, long delayMillis) {
        if (needsRunQueue && !ViewCompat.isAttachedToWindow(this)) {
            getRunQueue().postDelayed(action, delayMillis);
            return true;
        }
        return super.postDelayed(action, delayMillis);
    }

    @Override
    public void postOnAnimation(Runnable action) {
        if (needsRunQueue && !ViewCompat.isAttachedToWindow(this)) {
            // Queued as a plain post, so it is not tied to an animation frame.
            getRunQueue().post(action);
            return;
        }
        super.postOnAnimation(action);
    }

    @Override
    public void postOnAnimationDelayed(Runnable action, long delayMillis) {
        if (needsRunQueue && !ViewCompat.isAttachedToWindow(this)) {
            getRunQueue().postDelayed(action, delayMillis);
            return;
        }
        super.postOnAnimationDelayed(action, delayMillis);
    }

    @Override
    public boolean removeCallbacks(Runnable action) {
        // Removes from the view and, below API 24, from the local queue, creating that queue if
        // absent; always reports true whatever was found.
        super.removeCallbacks(action);
        if (needsRunQueue) {
            getRunQueue().removeCallbacks(action);
        }
        return true;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // The index is updated before super, so the drawing order already reflects the new child;
        // indexOfChild gives -1 for a view that is not a direct child.
        boolean changed = focusHelper.updateIndex(indexOfChild(child));
        super.requestChildFocus(child, focused);
        // 直接刷新view
        if (changed && isChildrenDrawingOrderEnabled()) {
            invalidate();
        }
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        if (needsRunQueue && !ViewCompat.isAttachedToWindow(this)) {
            if (verifyDrawable(who) && what != null) {
                // when is an uptime timestamp, turned into a relative delay: at uptime 1000, when
                // 1200 gives 200, and an already-due time gives a negative delay.
                final long delay = when - SystemClock.uptimeMillis();
                getRunQueue().postDelayed(what, delay);
            }
            return;
        }
        super.scheduleDrawable(who, what, when);
    }

    public void setChildDrawingOrderEnabled(boolean enabled) {
        this.setChildrenDrawingOrderEnabled(enabled);
    }

    public void setDefaultFocuseIndex(int index) {
        defaultFocusIndex = index;
    }

    public void setFocusAddStrategy(int appendType) {
        focusHelper.setGroupFlags(appendType);
    }

    public void setFocusPosition(int position) {
        // Out-of-range positions are ignored; focus moves only if this layout already holds it,
        // otherwise only the index is stored.
        if (position < 0 || position >= getChildCount()) {
            return;
        }
        focusHelper.updateIndex(position);
        if (hasFocus()) {
            View foc = getChildAt(position);
            if (foc != null && !foc.hasFocus()) {
                foc.requestFocus();
            }
        }
    }

    public void setFocusSearchStrategy(int flags) {
        focusHelper.setFocusFlags(flags);
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        focusChangeListener = l;
        super.setOnFocusChangeListener(l);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        super.unscheduleDrawable(who, what);
        if (needsRunQueue) {
            getRunQueue().removeCallbacks(what);
        }
    }
}
