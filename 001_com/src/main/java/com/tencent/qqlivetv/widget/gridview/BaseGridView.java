package com.tencent.qqlivetv.widget.gridview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.qqlivetv.widget.RecyclerView;

/**
 * The base of the TV grids. It lays its items out with a {@link GridLayoutManager}, keeps the
 * selected position following the focus and reports it, keeps the focused item on an alignment
 * line while scrolling, keeps the focus inside unless it is allowed out at that edge, and lets
 * key and touch events be intercepted first.
 */
public abstract class BaseGridView extends RecyclerView {
    public static final int FOCUS_SCROLL_ALIGNED = 0;

    public static final int WINDOW_ALIGN_LOW_EDGE = 1;
    public static final int WINDOW_ALIGN_HIGH_EDGE = 2;
    public static final int WINDOW_ALIGN_BOTH_EDGE = WINDOW_ALIGN_LOW_EDGE | WINDOW_ALIGN_HIGH_EDGE;

    public static final int ITEM_ALIGN_OFFSET_PERCENT_DISABLED = -1;

    public interface OnKeyInterceptListener {
        boolean onInterceptKeyEvent(KeyEvent event);
    }

    public interface OnUnhandledKeyListener {
        boolean onUnhandledKey(KeyEvent event);
    }

    public interface OnTouchInterceptListener {
        boolean onInterceptTouchEvent(MotionEvent event);
    }

    protected final GridLayoutManager mLayoutManager;
    private OnKeyInterceptListener keyInterceptListener;
    private OnUnhandledKeyListener unhandledKeyListener;
    private OnTouchInterceptListener touchInterceptListener;
    private ItemFocusListener itemFocusListener;
    private boolean focusDrawingOrderEnabled = true;
    private boolean inFocusSearch;

    public BaseGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mLayoutManager = new GridLayoutManager(this);
        setLayoutManager(mLayoutManager);
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        setHasFixedSize(true);
        setChildrenDrawingOrderEnabled(true);
        setWillNotDraw(true);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The grid manages the selected item itself.
        ((androidx.recyclerview.widget.SimpleItemAnimator) getItemAnimator()).setSupportsChangeAnimations(false);
    }

    private boolean animateChildLayout = true;
    private ItemAnimator savedItemAnimator;

    /**
     * Turns the animation of child layout changes off or on: off sets the item animator aside,
     * on puts the one set aside back.
     */
    public void setAnimateChildLayout(boolean animateChildLayout) {
        if (this.animateChildLayout != animateChildLayout) {
            this.animateChildLayout = animateChildLayout;
            if (!animateChildLayout) {
                savedItemAnimator = getItemAnimator();
                super.setItemAnimator(null);
            } else {
                super.setItemAnimator(savedItemAnimator);
            }
        }
    }

    /**
     * The grid's own manager while it is set, else null.
     */
    private GridLayoutManager gridManager() {
        LayoutManager lm = getLayoutManager();
        return lm instanceof GridLayoutManager ? (GridLayoutManager) lm : null;
    }

    // region selection

    public void setSelectedPosition(int position) {
        GridLayoutManager lm = gridManager();
        if (lm != null) {
            lm.setSelection(position, false);
        } else {
            scrollToPosition(position);
        }
    }

    public void setSelectedPosition(int position, int subPosition) {
        GridLayoutManager lm = gridManager();
        if (lm != null) {
            lm.setSelectedPosition(position, subPosition);
        } else {
            scrollToPosition(position);
        }
    }

    public void setSelectedPositionSmooth(int position) {
        GridLayoutManager lm = gridManager();
        if (lm != null) {
            lm.setSelection(position, true);
        } else {
            smoothScrollToPosition(position);
        }
    }

    public int getSelectedPosition() {
        GridLayoutManager lm = gridManager();
        if (lm != null) {
            return lm.getSelectedPosition();
        }
        View focused = getFocusedChild();
        return focused == null ? NO_POSITION : getChildAdapterPosition(focused);
    }

    public View getSelectedView() {
        int position = getSelectedPosition();
        return position == NO_POSITION || getLayoutManager() == null ? null : getLayoutManager().findViewByPosition(position);
    }

    public void setOnChildSelectedListener(OnChildSelectedListener listener) {
        mLayoutManager.setOnChildSelectedListener(listener);
    }

    public void setOnChildViewHolderSelectedListener(OnChildSelectedListener listener) {
        mLayoutManager.setOnChildSelectedListener(listener);
    }

    public void addOnChildViewHolderSelectedListener(OnChildSelectedListener listener) {
        mLayoutManager.addOnChildSelectedListener(listener);
    }

    public void removeOnChildViewHolderSelectedListener(OnChildSelectedListener listener) {
        mLayoutManager.removeOnChildSelectedListener(listener);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        GridLayoutManager lm = gridManager();
        if (lm != null && child != null && child.getParent() == this) {
            lm.onChildFocused(child);
        }
    }

    @Override
    public void onChildAttachedToWindow(View child) {
        super.onChildAttachedToWindow(child);
        if (itemFocusListener != null) {
            child.setOnFocusChangeListener((v, hasFocus) -> {
                if (itemFocusListener != null) {
                    itemFocusListener.onItemFocused(v, hasFocus);
                }
            });
        }
    }

    // endregion

    // region focus

    /**
     * A search that would take the focus out of the grid through an edge that does not allow it
     * keeps the focus where it is.
     */
    @Override
    public View focusSearch(View focused, int direction) {
        if (inFocusSearch) {
            return super.focusSearch(focused, direction);
        }
        inFocusSearch = true;
        try {
            View result = super.focusSearch(focused, direction);
            GridLayoutManager lm = gridManager();
            if (lm != null && focused != null && (result == null || !isDescendant(result))
                    && !lm.isFocusOutAllowed(direction)) {
                return focused;
            }
            return result;
        } finally {
            inFocusSearch = false;
        }
    }

    private boolean isDescendant(View view) {
        View v = view;
        while (v != null) {
            if (v == this) {
                return true;
            }
            if (!(v.getParent() instanceof View)) {
                return false;
            }
            v = (View) v.getParent();
        }
        return false;
    }

    /**
     * The focus goes first to the selected item.
     */
    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        View selected = getSelectedView();
        if (selected != null && selected.requestFocus(direction, previouslyFocusedRect)) {
            return true;
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    @Override
    public void addFocusables(java.util.ArrayList<View> views, int direction, int focusableMode) {
        GridLayoutManager lm = gridManager();
        if (lm != null && !lm.isChildrenFocusable()) {
            if (isFocusable()) {
                views.add(this);
            }
            return;
        }
        super.addFocusables(views, direction, focusableMode);
    }

    /** True while a smooth scroll started for a focus move has not reached its target yet. */
    public boolean hasPendingMovement() {
        return mLayoutManager.isSmoothScrolling();
    }

    public void setFocusSearchDisabled(boolean disabled) {
        mLayoutManager.setFocusSearchDisabled(disabled);
    }

    public void setFocusDrawingOrderEnabled(boolean enabled) {
        focusDrawingOrderEnabled = enabled;
        invalidate();
    }

    /**
     * With focus drawing order on, the focused child is drawn last so it stays on top.
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        View focused = getFocusedChild();
        if (!focusDrawingOrderEnabled || focused == null) {
            return i;
        }
        int focusIndex = indexOfChild(focused);
        if (focusIndex < 0) {
            return i;
        }
        if (i < focusIndex) {
            return i;
        } else if (i < childCount - 1) {
            return i + 1;
        }
        return focusIndex;
    }

    // endregion

    // region keys and touch

    public void setOnKeyInterceptListener(OnKeyInterceptListener listener) {
        keyInterceptListener = listener;
    }

    public void setOnUnhandledKeyListener(OnUnhandledKeyListener listener) {
        unhandledKeyListener = listener;
    }

    public void setOnTouchInterceptListener(OnTouchInterceptListener listener) {
        touchInterceptListener = listener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (keyInterceptListener != null && keyInterceptListener.onInterceptKeyEvent(event)) {
            return true;
        }
        if (super.dispatchKeyEvent(event)) {
            return true;
        }
        return unhandledKeyListener != null && unhandledKeyListener.onUnhandledKey(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (touchInterceptListener != null && touchInterceptListener.onInterceptTouchEvent(event)) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    // endregion

    // region layout parameters

    public void setScrollEnabled(boolean enabled) {
        mLayoutManager.setScrollEnabled(enabled);
    }

    public void setFocusScrollStrategy(int strategy) {
        mLayoutManager.focusScrollStrategy = strategy;
    }

    public void setWindowAlignment(int alignment) {
        mLayoutManager.windowAlignment = alignment;
        requestLayout();
    }

    public void setWindowAlignmentOffset(int offset) {
        mLayoutManager.windowAlignmentOffset = offset;
        requestLayout();
    }

    public void setWindowAlignmentOffsetPercent(float percent) {
        mLayoutManager.windowAlignmentOffsetPercent = percent;
        requestLayout();
    }

    public float getWindowAlignmentOffsetPercent() {
        return mLayoutManager.windowAlignmentOffsetPercent;
    }

    public void setItemAlignmentOffsetPercent(float percent) {
        mLayoutManager.itemAlignmentOffsetPercent = percent == ITEM_ALIGN_OFFSET_PERCENT_DISABLED ? 0 : percent;
        requestLayout();
    }

    public void setGravity(int gravity) {
        mLayoutManager.setGravity(gravity);
    }

    public void setHorizontalSpacing(int spacing) {
        mLayoutManager.setHorizontalSpacing(spacing);
    }

    public void setHorizontalMargin(int margin) {
        mLayoutManager.setHorizontalSpacing(margin);
    }

    public int getHorizontalSpacing() {
        return mLayoutManager.getHorizontalSpacing();
    }

    public void setVerticalSpacing(int spacing) {
        mLayoutManager.setVerticalSpacing(spacing);
    }

    public int getVerticalSpacing() {
        return mLayoutManager.getVerticalSpacing();
    }

    public void setItemSpacing(int spacing) {
        mLayoutManager.setItemSpacing(spacing);
    }

    public void setItemMargin(int margin) {
        mLayoutManager.setItemMargin(margin);
    }

    public void setExtraLayoutSpace(int space) {
        mLayoutManager.setExtraLayoutSpace(space);
    }

    public int getExtraLayoutSpace() {
        return mLayoutManager.getExtraLayoutSpace();
    }

    public void setFocusOutAllowed(boolean throughFront, boolean throughEnd) {
        mLayoutManager.setFocusOutAllowed(throughFront, throughEnd);
    }

    public void setFocusOutSideAllowed(boolean throughStart, boolean throughEnd) {
        mLayoutManager.setFocusOutSideAllowed(throughStart, throughEnd);
    }

    // endregion
}
