/*
 * Frame layout for TV screens that sends focus handling, edge-of-layout key handling and drawing
 * to three helper objects, and keeps the framework behavior as the fallback. Focus collection,
 * focus search, entry into the group and key events go to FocusHelper first. FocusHelper also
 * keeps the selected child index, which requestChildFocus updates and the custom drawing order
 * reads. BoundaryHelper sees each key event before dispatch and wraps unhandled moves, and an
 * optional listener then gets the last chance. DrawModeController can take over both draw passes,
 * and a style flag can trim the reported focused rectangle to the first child's bottom.
 */
package com.tencent.qqlivetv.widget.autolayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds3;
import com.lanvenex.video.helper.autosize.AutoSizeCompat;
import com.lanvenex.video.ui.widget.DrawModeController;
import com.lanvenex.video.ui.widget.DrawModeAware;
import com.lanvenex.video.widget.multi.BoundaryHelper;
import com.tencent.qqlivetv.uikit.widget.TVCompatFrameLayout;
import com.tencent.qqlivetv.widget.FocusHelper;

import ui.listener.ViewKeyListener;
import app.recycler.RecyclerHelper;

import java.util.ArrayList;

/**
 * 自适应分辨率帧布局
 */
public class AutoFrameLayout extends TVCompatFrameLayout implements DrawModeAware {
    /**
     * Read from the clipToFirstChild style attribute. When true, getFocusedRect caps its bottom
     * edge at the first child's.
     */
    private boolean clipToFirstChild = false;

    /**
     * Holds the selected child index and the focus strategy flags. It can be swapped through
     * setFocusHelper, but this class calls init only on the instance it builds itself.
     */
    private FocusHelper focusHelper = new FocusHelper();
    private BoundaryHelper boundaryHelper = new BoundaryHelper();

    private View.OnFocusChangeListener focusChangeListener;
    /**
     * Built in a field initializer with this layout as its argument, so it exists before any
     * constructor body calls loadAttributes on it.
     */
    private DrawModeController drawHelper = new DrawModeController(this);
    /**
     * Called only when neither the framework nor BoundaryHelper consumed an unhandled move.
     */
    private ViewKeyListener unhandledMoveListener;

    public AutoFrameLayout(Context context) {
        this(context, null);
    }

    public AutoFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Main constructor, which the shorter forms chain into. The style flag is read first, then
     * each helper loads its own attributes from the same AttributeSet.
     */
    public AutoFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readStyleAttributes(context, attrs);
        focusHelper.init(context, attrs);
        boundaryHelper.loadAttributes(context, attrs);
        drawHelper.loadAttributes(context, attrs);
    }

    /**
     * Same as the three-argument form, with a default style resource passed on to the superclass.
     */
    @android.annotation.TargetApi(21)
    public AutoFrameLayout(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        readStyleAttributes(context, attrs);
        focusHelper.init(context, attrs);
        boundaryHelper.loadAttributes(context, attrs);
        drawHelper.loadAttributes(context, attrs);
    }

    /**
     * A failure while reading attributes is logged and leaves clipToFirstChild false. The finally
     * block recycles the TypedArray on both paths.
     */
    private void readStyleAttributes(Context context, AttributeSet attrs) {
        TypedArray array = null;
        // SUPPRESS CHECKSTYLE:OFF
        try {
            array = context.obtainStyledAttributes(attrs, ResourceIds3.AutoFrameLayout, 0, 0);
            clipToFirstChild = array.getBoolean(ResourceIds3.AutoFrameLayout_clipToFirstChild, false);
        } catch (Exception e) {
            TVCommonLog.e("AutoFrameLayout", e);
        } finally {
            if (array != null) {
                array.recycle();
            }
        }
        // SUPPRESS CHECKSTYLE:ON
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Runs AutoSizeCompat on the resources before the child's LayoutParams are built, so
        // whatever it adjusts is in place when the layout attributes are parsed.
        AutoSizeCompat.autoConvertDensityOfGlobal(getResources());
        return new LayoutParams(getContext(), attrs);
    }

    public void setFocusAddStrategy(int flags) {
        focusHelper.setGroupFlags(flags);
    }

    public void setFocusSearchStrategy(int flags) {
        focusHelper.setFocusFlags(flags);
    }

    public void setFocusAutoToChildren(boolean autoToChildren) {
        focusHelper.setPreferFocus(autoToChildren);
    }

    /**
     * An index outside 0 to childCount minus 1 is ignored. A valid index is always recorded, but
     * focus moves only when this group already holds focus and the target child does not. Example:
     * with 3 children, 5 does nothing, and 1 while unfocused only sets the remembered index.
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
        this.focusHelper = focusHelper;
    }

    public void setUnhandledMoveListener(ViewKeyListener listener) {
        this.unhandledMoveListener = listener;
    }

    /**
     * API 18 以下，脏区域超出本布局时重绘自身
     */
    @Override
    public ViewParent invalidateChildInParent(int[] location, Rect dirty) {
        ViewParent parent = super.invalidateChildInParent(location, dirty);
        // Only below API 18. The check runs after the superclass call, so it sees the dirty
        // rectangle as the superclass left it. If that rectangle is non-empty and does not cover
        // this view's full 0,0 to width,height area, the whole layout is redrawn. Example: a 100
        // by 50 layout with dirty 10,10,20,20 triggers postInvalidate.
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
        // FocusHelper returns true when it has filled the list itself. Only on false does the
        // framework collect focusables.
        if (!focusHelper.addFocusables(this, views, direction, focusableMode)) {
            super.addFocusables(views, direction, focusableMode);
        }
    }

    @Override
    public View focusSearch(View focused, int direction) {
        // Any nonzero search flag sends the whole search to FocusHelper, and its result is
        // returned unchanged, including null. With flags 0 the search goes up the parent chain as
        // usual.
        if (focusHelper.getFocusFlags() != 0) {
            return focusHelper.findNextFocus(this, focused, direction);
        } else {
            return super.focusSearch(focused, direction);
        }
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // The index is recorded before super runs. Only a reported change triggers a redraw, and
        // only when a custom child drawing order is on, because getChildDrawingOrder reads that
        // index.
        boolean update = focusHelper.updateIndex(indexOfChild(child));
        super.requestChildFocus(child, focused);
        if (update) {
            if (isChildrenDrawingOrderEnabled()) {
                invalidate();
            }
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Gives FocusHelper each new child so it can put focus back on it if needed.
        focusHelper.restoreFocus(this, child);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // Consulted by the framework only while children drawing order is enabled. FocusHelper
        // maps draw slot i to a child index.
        return focusHelper.getDrawingIndex(this, childCount, i);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs after super.onLayout so FocusHelper acts on children that already have their final
        // positions.
        focusHelper.requestFocusChild(this);
    }

    @Override
    public void draw(Canvas canvas) {
        // drawIfActive returns true when the controller has drawn the canvas itself. In that case
        // the normal view drawing is skipped. dispatchDraw below follows the same rule for
        // children.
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
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // From API 26 on, the framework path handles pressed state, redraw and the focus listener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
            return;
        }
        // Below API 26 super is skipped, so this branch clears the pressed state on focus loss,
        // redraws, and calls the listener saved in setOnFocusChangeListener. The framework would
        // otherwise make that listener call inside View.onFocusChanged.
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
        // A layout that is not VISIBLE refuses focus from its parent. Otherwise FocusHelper picks
        // the child first, and the framework search runs only if FocusHelper returns false.
        if (getVisibility() != View.VISIBLE) {
            return false;
        }
        return (focusHelper.focusInDirection(this, direction, previouslyFocusedRect) || super.onRequestFocusInDescendants(direction, previouslyFocusedRect));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // BoundaryHelper is told about every event, consumed or not. FocusHelper handles the key
        // only when normal dispatch returns false.
        boundaryHelper.onDispatchKeyEvent(event);
        return super.dispatchKeyEvent(event) || focusHelper.handleKeyEvent(this, event);
    }

    @Override
    public boolean dispatchUnhandledMove(View focused, int direction) {
        // Three stages in order: the before hook, the framework's unhandled-move dispatch, then
        // the after hook, whose return value replaces the framework result. The listener is tried
        // only if the result is still false.
        boundaryHelper.onBeforeUnhandledMove(this, focused, direction);
        boolean ret = super.dispatchUnhandledMove(focused, direction);
        ret = boundaryHelper.onAfterUnhandledMove(ret, focused, direction);
        if (unhandledMoveListener != null && !ret) {
            ret = unhandledMoveListener.onKey(focused, direction);
        }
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
    public void getFocusedRect(Rect rect) {
        super.getFocusedRect(rect);
        // With the flag on and at least one child, the bottom edge is lowered to the first child's
        // focused-rect bottom, taken in that child's own coordinates. Example: with no scroll, a
        // 300-pixel-tall layout whose 200-pixel-tall first child sits at its top reports bottom
        // 200. The temporary Rect comes from RecyclerHelper and is handed back after use.
        if (clipToFirstChild) {
            if (getChildCount() <= 0) {
                return;
            }
            View first = getChildAt(0);
            if (first != null) {
                Rect firstRect = RecyclerHelper.acquire(Rect.class);
                first.getFocusedRect(firstRect);
                rect.bottom = Math.min(rect.bottom, firstRect.bottom);
                RecyclerHelper.release(firstRect);
            }
        }
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        // The copy is kept for the pre-API-26 path in onFocusChanged. Super still gets the
        // listener for newer platforms.
        this.focusChangeListener = listener;
        super.setOnFocusChangeListener(listener);
    }

    /**
     * 设置边界处理选项
     */
    public void setBoundaryOptions(boolean enableEmitter, int boundaryKeyEvent) {
        // Passes both values to BoundaryHelper.setBoundaryDirection without change.
        boundaryHelper.setBoundaryDirection(enableEmitter, boundaryKeyEvent);
    }

    public void setBoundaryListener(BoundaryHelper.BoundaryListener listener) {
        boundaryHelper.setBoundaryListener(listener);
    }
}
