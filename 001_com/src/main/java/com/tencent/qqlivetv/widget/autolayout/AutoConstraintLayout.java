/*
 * A constraint layout whose focus movement, child drawing order and drawing go through FocusHelper
 * and DrawModeController, falling back to standard behavior when they decline. A BoundaryHelper
 * sees every key event and each unhandled focus move, and its answer decides whether that move
 * counts as handled. A CheckedViewsCallback may collect focusables when FocusHelper does not, and
 * an attribute can clip the reported focus rect to the first child's bottom. The FocusHelper can
 * be replaced at runtime.
 */
package com.tencent.qqlivetv.widget.autolayout;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.helper.autosize.AutoSizeCompat;
import com.lanvenex.video.ui.widget.DrawModeAware;
import com.lanvenex.video.ui.widget.DrawModeController;
import com.lanvenex.video.widget.multi.BoundaryHelper;
import com.tencent.qqlivetv.uikit.widget.safeinvalidate.SafeInvalidateConstraintLayout;
import com.tencent.qqlivetv.widget.CheckedViewsCallback;
import com.tencent.qqlivetv.widget.FocusHelper;

import app.recycler.RecyclerHelper;

import java.util.ArrayList;

public class AutoConstraintLayout extends SafeInvalidateConstraintLayout implements DrawModeAware {
    /**
     * Read from the limitFocusRectToChild attribute; false by default or when reading fails.
     */
    private boolean limitFocusRectToChild = false;
    private FocusHelper focusHelper = new FocusHelper();
    private BoundaryHelper multiFocusHelper = new BoundaryHelper();
    private DrawModeController drawHelper = new DrawModeController(this);
    private OnFocusChangeListener focusChangeListener;
    private CheckedViewsCallback customFocusHandler = null;

    public AutoConstraintLayout(Context context) {
        this(context, null);
    }

    public AutoConstraintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoConstraintLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
        focusHelper.init(context, attrs);
        multiFocusHelper.loadAttributes(context, attrs);
        drawHelper.loadAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {

        TypedArray a = null;
        // Read failures are logged and leave the default; the typed array is recycled either way.
        try {
            a = context.obtainStyledAttributes(attrs, R.styleable.AutoConstraintLayout, 0, 0);
            limitFocusRectToChild = a.getBoolean(R.styleable.AutoConstraintLayout_limitFocusRectToChild, false);
        } catch (Exception e) {
            TVCommonLog.e("AutoConstraintLayout", e);
        } finally {
            if (a != null) {
                a.recycle();
            }
        }

    }

    @Override
    public ConstraintLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        Resources resources = super.getResources();
        AutoSizeCompat.autoConvertDensityOfGlobal(resources);
        // After the density conversion, params are built straight from the attributes instead of
        // through the superclass.
        return new ConstraintLayout.LayoutParams(getContext(), attrs);
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        if (!focusHelper.addFocusables(this, views, direction, focusableMode)) {
            // Order: FocusHelper, then the custom handler, then the default; each later step runs
            // only when the earlier one is absent or returns false.
            if (customFocusHandler == null || !customFocusHandler.selectViews(views, direction, focusableMode)) {
                super.addFocusables(views, direction, focusableMode);
            }

        }

    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        return focusHelper.getDrawingIndex(this, childCount, i);
    }

    @Override
    public void setDrawMode(boolean drawMode) {
        drawHelper.setDrawMode2(drawMode);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        if (!drawHelper.drawIfActive(canvas)) {
            super.dispatchDraw(canvas);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // BoundaryHelper is told of every key before dispatch, whether or not anyone consumes it.
        multiFocusHelper.onDispatchKeyEvent(event);
        return super.dispatchKeyEvent(event) || focusHelper.handleKeyEvent(this, event);
    }

    @Override
    public boolean dispatchUnhandledMove(View focused, int direction) {
        // BoundaryHelper is notified before the default move, and its answer afterwards replaces
        // the default result.
        multiFocusHelper.onBeforeUnhandledMove(this, focused, direction);
        boolean ret = super.dispatchUnhandledMove(focused, direction);
        return multiFocusHelper.onAfterUnhandledMove(ret, focused, direction);
    }

    @Override
    public void draw(Canvas canvas) {
        if (!drawHelper.drawIfActive(canvas)) {
            super.draw(canvas);
        }
    }

    @Override
    public View focusSearch(View focused, int direction) {
        if (focusHelper.getFocusFlags() != 0) {
            return focusHelper.findNextFocus(this, focused, direction);
        } else {
            return super.focusSearch(focused, direction);
        }
    }

    public FocusHelper getFocusHelper() {
        return focusHelper;
    }

    public int getFocusPosition() {
        return focusHelper.getSelectedIndex();
    }

    @Override
    public void getFocusedRect(Rect r) {
        super.getFocusedRect(r);
        // Only the bottom edge is clipped: the rect keeps its own left, top and right, and bottom
        // becomes the smaller of its own and the first child's, so 400 and 300 give 300.
        if (!limitFocusRectToChild) {
            return;
        }
        if (getChildCount() <= 0) {
            return;
        }
        View child = getChildAt(0);
        if (child != null) {
            // The scratch rect is borrowed from RecyclerHelper and released right after use.
            Rect tmp = RecyclerHelper.acquire(Rect.class);
            child.getFocusedRect(tmp);
            r.bottom = Math.min(r.bottom, tmp.bottom);
            RecyclerHelper.release(tmp);
        }
    }

    public boolean isDrawingOrderEnabled() {
        return isChildrenDrawingOrderEnabled();
    }

    public void setFocusHighlight(boolean focusHighlight, int focusHighlightColor) {
        multiFocusHelper.setBoundaryDirection(focusHighlight, focusHighlightColor);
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
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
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
    public void requestChildFocus(View child, View focused) {
        // The index is updated before super, so the drawing order already reflects the new child;
        // a redraw follows only when it changed and custom order is on.
        boolean changed = focusHelper.updateIndex(indexOfChild(child));
        super.requestChildFocus(child, focused);
        // 直接刷新view
        if (changed && isChildrenDrawingOrderEnabled()) {
            invalidate();
        }
    }

    public void setBoundaryListener(BoundaryHelper.BoundaryListener listener) {
        multiFocusHelper.setBoundaryListener(listener);
    }

    public void setChildDrawingOrderEnabled(boolean enabled) {
        this.setChildrenDrawingOrderEnabled(enabled);
    }

    public void setCustomFocusHandler(CheckedViewsCallback handler) {
        customFocusHandler = handler;
    }

    public void setFocusAddStrategy(int appendType) {
        focusHelper.setGroupFlags(appendType);
    }

    public void setFocusHelper(FocusHelper focusHelper) {
        // The new helper is used as given: init runs only in the constructor, and the old helper's
        // selected index and flags do not carry over.
        this.focusHelper = focusHelper;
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
}
