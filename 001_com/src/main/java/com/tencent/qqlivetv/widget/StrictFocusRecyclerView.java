package com.tencent.qqlivetv.widget;

import android.content.Context;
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

    private boolean isDescendant(View view) {
        for (Object parent = view.getParent(); parent instanceof View; parent = ((View) parent).getParent()) {
            if (parent == this) {
                return true;
            }
        }
        return false;
    }
}
