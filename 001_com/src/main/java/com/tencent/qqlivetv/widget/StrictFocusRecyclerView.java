package com.tencent.qqlivetv.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * A list that keeps focus inside itself: when a key would move focus out of it, focus stays where
 * it is and the bound listener is told the direction instead.
 */
public class StrictFocusRecyclerView extends RecyclerView {

    public interface BoundListener {
        void onBound(View view, int direction);
    }

    private BoundListener boundListener;
    // Item that takes focus when the list gets it, -1 for the default
    private int initialFocusedPosition = -1;
    private boolean pendingInitialFocus;

    public StrictFocusRecyclerView(Context context) {
        super(context);
    }

    public StrictFocusRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StrictFocusRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setBoundListener(BoundListener listener) {
        this.boundListener = listener;
    }

    @Override
    public View focusSearch(View focused, int direction) {
        View next = super.focusSearch(focused, direction);
        if (next != null && next != this && isDescendant(next)) {
            return next;
        }
        if (boundListener != null) {
            boundListener.onBound(focused, direction);
        }
        return focused;
    }

    /**
     * The item to focus when focus enters the list (the page switched to); -1 goes back to the
     * default search.
     */
    public void setInitialFocusedPosition(int position) {
        initialFocusedPosition = position;
        pendingInitialFocus = false;
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        if (initialFocusedPosition >= 0) {
            ViewHolder holder = findViewHolderForAdapterPosition(initialFocusedPosition);
            if (holder != null && holder.itemView.requestFocus(direction, previouslyFocusedRect)) {
                return true;
            }
            // Not laid out yet: it is brought in and focused once laid out.
            pendingInitialFocus = true;
            scrollToPosition(initialFocusedPosition);
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (pendingInitialFocus && initialFocusedPosition >= 0 && hasFocus()) {
            ViewHolder holder = findViewHolderForAdapterPosition(initialFocusedPosition);
            if (holder != null) {
                pendingInitialFocus = false;
                holder.itemView.requestFocus();
            }
        }
    }

    private boolean isDescendant(View view) {
        for (Object parent = view.getParent(); parent instanceof View; parent = ((View) parent).getParent()) {
            if (parent == this) {
                return true;
            }
        }
        return false;
    }
}
