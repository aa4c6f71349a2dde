/*
 * Relative layout for TV screens that routes focus collection, focus search, entry into the group
 * and key events through FocusHelper before the framework behavior. FocusHelper's selected index,
 * updated in requestChildFocus, drives the custom drawing order. BoundaryHelper observes key
 * events and wraps unhandled moves, and DrawModeController can replace both draw passes. Unlike
 * the frame and linear variants, onLayout here only calls super and does not ask FocusHelper to
 * place focus after layout.
 */
package com.tencent.qqlivetv.widget.autolayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;

import com.lanvenex.video.helper.autosize.AutoSizeCompat;
import com.lanvenex.video.ui.widget.DrawModeController;
import com.lanvenex.video.ui.widget.DrawModeAware;
import com.lanvenex.video.widget.multi.BoundaryHelper;
import com.tencent.qqlivetv.uikit.widget.TVCompatRelativeLayout;
import com.tencent.qqlivetv.widget.FocusHelper;

import java.util.ArrayList;

/**
 * 自适应分辨率相对布局
 */
public class AutoRelativeLayout extends TVCompatRelativeLayout implements DrawModeAware {
    private FocusHelper focusHelper = new FocusHelper();
    private BoundaryHelper boundaryHelper = new BoundaryHelper();
    private View.OnFocusChangeListener focusChangeListener;
    private DrawModeController drawHelper = new DrawModeController(this);

    public AutoRelativeLayout(Context context) {
        this(context, null);
    }

    public AutoRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The three helpers already exist from their field initializers. Each loads its attributes
     * here.
     */
    public AutoRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        focusHelper.init(context, attrs);
        boundaryHelper.loadAttributes(context, attrs);
        drawHelper.loadAttributes(context, attrs);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // AutoSizeCompat runs on the resources before the child's LayoutParams read their
        // attributes.
        AutoSizeCompat.autoConvertDensityOfGlobal(getResources());
        return new LayoutParams(getContext(), attrs);
    }

    public void setFocusAddStrategy(int flags) {
        focusHelper.setGroupFlags(flags);
    }

    public void setFocusSearchStrategy(int flags) {
        focusHelper.setFocusFlags(flags);
    }

    /**
     * Indexes outside the child range are ignored. Focus moves only when this layout has focus and
     * the chosen child lacks it.
     */
    public void setFocusPosition(int index) {
        if (index >= 0 && index < getChildCount()) {
            focusHelper.updateIndex(index);
            if (hasFocus()) {
                View child = getChildAt(index);
                if (child != null && !child.hasFocus()) {
                    child.requestFocus();
                }
            }
        }
    }

    public int getFocusPosition() {
        return focusHelper.getSelectedIndex();
    }

    public FocusHelper getFocusHelper() {
        return focusHelper;
    }

    public void setFocusHelper(FocusHelper focusHelper) {
        // The replacement is not initialized from attributes by this class.
        this.focusHelper = focusHelper;
    }

    /**
     * API 18 以下，脏区域超出本布局时重绘自身
     */
    @Override
    public ViewParent invalidateChildInParent(int[] location, Rect dirty) {
        ViewParent parent = super.invalidateChildInParent(location, dirty);
        // Below API 18, a non-empty dirty rectangle, after super has processed it, that fails to
        // cover the view's full bounds leads to a redraw of the whole layout.
        if (Build.VERSION.SDK_INT < 18) {
            if (!dirty.isEmpty() && !dirty.contains(0, 0, getWidth(), getHeight())) {
                postInvalidate();
            }
        }
        return parent;
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction,
                              int focusableMode) {
        // The framework fills the list only if FocusHelper returns false.
        if (!focusHelper.addFocusables(this, views, direction, focusableMode)) {
            super.addFocusables(views, direction, focusableMode);
        }
    }

    @Override
    public View focusSearch(View focused, int direction) {
        // With nonzero flags, FocusHelper's answer, null included, is final.
        if (focusHelper.getFocusFlags() != 0) {
            return focusHelper.findNextFocus(this, focused, direction);
        } else {
            return super.focusSearch(focused, direction);
        }
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // The stored index changes first. A redraw follows only on a change while a custom drawing
        // order is on.
        boolean update = focusHelper.updateIndex(indexOfChild(child));
        super.requestChildFocus(child, focused);
        if (update) {
            if (isChildrenDrawingOrderEnabled()) {
                invalidate();
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void draw(Canvas canvas) {
        // Normal drawing is skipped when drawIfActive reports that it drew. The dispatchDraw
        // override follows the same rule.
        if (!drawHelper.drawIfActive(canvas)) {
            super.draw(canvas);
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        if (!drawHelper.drawIfActive(canvas)) {
            super.dispatchDraw(canvas);
        }
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        return focusHelper.getDrawingIndex(this, childCount, i);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // From API 26 the framework handles focus changes fully.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
            return;
        }
        // Below API 26 super is skipped, so pressed state, redraw and the saved focus listener are
        // handled here.
        if (!gainFocus) {
            if (isPressed()) {
                setPressed(false);
            }
        }
        invalidate();
        if (this.focusChangeListener != null) {
            this.focusChangeListener.onFocusChange(this, gainFocus);
        }

    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction,
                                                  Rect previouslyFocusedRect) {
        // Invisible layouts decline focus. FocusHelper is tried before the framework search.
        if (getVisibility() != View.VISIBLE) {
            return false;
        }
        return (focusHelper.focusInDirection(this, direction, previouslyFocusedRect) || super.onRequestFocusInDescendants(direction, previouslyFocusedRect));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // BoundaryHelper sees every event. FocusHelper acts only on events left unconsumed.
        boundaryHelper.onDispatchKeyEvent(event);
        return super.dispatchKeyEvent(event) || focusHelper.handleKeyEvent(this, event);
    }

    @Override
    public boolean dispatchUnhandledMove(View focused, int direction) {
        boundaryHelper.onBeforeUnhandledMove(this, focused, direction);
        boolean ret = super.dispatchUnhandledMove(focused, direction);
        // The after hook decides the final result from the framework's answer.
        ret = boundaryHelper.onAfterUnhandledMove(ret, focused, direction);
        return ret;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setDrawMode(boolean mode) {
        drawHelper.setDrawMode2(mode);
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        // Kept for the pre-API-26 branch of onFocusChanged.
        this.focusChangeListener = listener;
        super.setOnFocusChangeListener(listener);
    }

    /**
     * 设置边界处理选项
     */
    public void setBoundaryOptions(boolean enableEmitter, int boundaryKeyEvent) {
        boundaryHelper.setBoundaryDirection(enableEmitter, boundaryKeyEvent);
    }
}
