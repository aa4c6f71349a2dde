/*
 * Linear layout for TV screens with the same delegation pattern as the frame variant. Focus
 * collection, focus search, entry into the group and key events go to FocusHelper first, and its
 * selected index drives the custom child drawing order. BoundaryHelper sees each key event and
 * wraps unhandled moves, but no extra unhandled-move listener is offered here. DrawModeController
 * can replace both draw passes. The class also exposes a public switch for the custom drawing
 * order, which the framework needs before it calls getChildDrawingOrder.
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
import com.tencent.qqlivetv.uikit.widget.TVCompatLinearLayout;
import com.tencent.qqlivetv.widget.FocusHelper;

import java.util.ArrayList;

/**
 * 自适应分辨率线性布局
 */
public class AutoLinearLayout extends TVCompatLinearLayout implements DrawModeAware {
    private FocusHelper focusHelper = new FocusHelper();
    private BoundaryHelper boundaryHelper = new BoundaryHelper();
    private DrawModeController drawHelper = new DrawModeController(this);
    private View.OnFocusChangeListener focusChangeListener;
    private int defaultFocusIndex = -1;

    public AutoLinearLayout(Context context) {
        this(context, null);
    }

    public AutoLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Field initializers have already built the three helpers. Each one then loads its settings
     * from the same AttributeSet.
     */
    public AutoLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        focusHelper.init(context, attrs);
        boundaryHelper.loadAttributes(context, attrs);
        drawHelper.loadAttributes(context, attrs);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // AutoSizeCompat runs on the resources before the child's layout attributes are parsed
        // into LayoutParams.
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
     * 设置默认聚焦索引
     */
    public void setDefaultFocuseIndex(int index){
        defaultFocusIndex = index;
    }

    /**
     * Public entry to the protected framework switch. Without it, getChildDrawingOrder and the
     * redraw in requestChildFocus have no effect.
     */
    public void setChildDrawingOrderEnabled(boolean enabled) {
        setChildrenDrawingOrderEnabled(enabled);
    }

    /**
     * Out-of-range indexes are ignored. A valid index is stored, and focus moves only if this
     * layout already holds focus and that child does not.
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
        // The new helper is used as is. init is called only on the helper created with this
        // layout.
        this.focusHelper = focusHelper;
    }

    /**
     * API 18 以下，脏区域超出本布局时重绘自身
     */
    @Override
    public ViewParent invalidateChildInParent(int[] location, Rect dirty) {
        ViewParent parent = super.invalidateChildInParent(location, dirty);
        // Below API 18 only, a non-empty dirty rectangle, as left by super, that does not cover
        // the full view bounds causes the whole layout to be redrawn.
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
        // The framework collects focusables only when FocusHelper reports it did not.
        if (!focusHelper.addFocusables(this, views, direction, focusableMode)) {
            super.addFocusables(views, direction, focusableMode);
        }
    }

    @Override
    public View focusSearch(View focused, int direction) {
        // Nonzero search flags hand the search entirely to FocusHelper. A null result from it is
        // returned without falling back.
        if (focusHelper.getFocusFlags() != 0) {
            return focusHelper.findNextFocus(this, focused, direction);
        } else {
            return super.focusSearch(focused, direction);
        }
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // Index updated before super. A redraw is needed only when the index changed and a custom
        // drawing order is active.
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
        // FocusHelper is asked to place focus after children have their positions.
        focusHelper.requestFocusChild(this);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        focusHelper.restoreFocus(this, child);
    }

    @Override
    public void draw(Canvas canvas) {
        // drawIfActive returns true when the controller drew the canvas, which skips the normal
        // draw. The dispatchDraw override follows the same rule.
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
        // API 26 and up use the framework focus handling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
            return;
        }
        // Below API 26 super is skipped. Pressed state is cleared on focus loss and the saved
        // listener is called here in place of the framework's call.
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
        // An invisible layout refuses focus. Otherwise FocusHelper is tried before the framework's
        // child search.
        if (getVisibility() != View.VISIBLE) {
            return false;
        }
        return (focusHelper.focusInDirection(this, direction, previouslyFocusedRect) || super.onRequestFocusInDescendants(direction, previouslyFocusedRect));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // BoundaryHelper observes every event. FocusHelper runs only if normal dispatch did not
        // consume the event.
        boundaryHelper.onDispatchKeyEvent(event);
        return super.dispatchKeyEvent(event) || focusHelper.handleKeyEvent(this, event);
    }

    @Override
    public boolean dispatchUnhandledMove(View focused, int direction) {
        // The after hook's return value replaces the framework result.
        boundaryHelper.onBeforeUnhandledMove(this, focused, direction);
        boolean ret = super.dispatchUnhandledMove(focused, direction);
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
        // Saved for the pre-API-26 path in onFocusChanged.
        this.focusChangeListener = listener;
        super.setOnFocusChangeListener(listener);
    }
}
