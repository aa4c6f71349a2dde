/*
 * Turns the grid's two child-selection callbacks into one onSelectionChanged(prev, current) event.
 * The event fires only when the selected position differs from the last one seen. Both callbacks
 * share the stored position, so a position reported by both fires only once.
 */
package com.tencent.qqlivetv.model.shortvideo;

import android.support.annotation.CallSuper;
import com.tencent.qqlivetv.widget.RecyclerView;

import com.tencent.qqlivetv.widget.gridview.OnChildViewHolderSelectedListener;

public abstract class OnSelectionChangedListener extends OnChildViewHolderSelectedListener {

    /**
     * Last reported position; it is NO_POSITION before the first selection, so the first event has
     * prev equal to NO_POSITION.
     */
    private int mCurrentSelection = RecyclerView.NO_POSITION;

    /**
     * Subclasses that override this must call super, or the stored position stops updating.
     */
    @Override
    @CallSuper
    public void onChildViewHolderSelected(RecyclerView parent,
                  RecyclerView.ViewHolder child,
                  int position, int subposition) {
        super.onChildViewHolderSelected(parent, child, position, subposition);
        if (position != mCurrentSelection) {
            onSelectionChanged(mCurrentSelection, position);
            mCurrentSelection = position;
        }
    }

    @Override
    @CallSuper
    public void onChildViewHolderSelectedAndPositioned(RecyclerView parent,
                  RecyclerView.ViewHolder child,
                  int position, int subposition) {
        super.onChildViewHolderSelectedAndPositioned(parent, child, position, subposition);
        if (position != mCurrentSelection) {
            onSelectionChanged(mCurrentSelection, position);
            mCurrentSelection = position;
        }
    }

    /**
     * Called before the stored position is updated, with the old position as prev and the new one
     * as current.
     */
    public abstract void onSelectionChanged(int prev, int current);
}
