package com.tencent.qqlivetv.widget.gridview;

import android.view.View;
import android.view.ViewGroup;

import com.tencent.qqlivetv.widget.RecyclerView;

/**
 * Told when the selected (focused) child of a grid changes. A listener overrides the form it
 * needs; the grid calls every form.
 */
public abstract class OnChildSelectedListener {
    private int lastSelectedPosition = RecyclerView.NO_POSITION;

    /**
     * @param parent      the grid
     * @param child       the holder of the selected child, null when the selection has no view yet
     * @param position    the selected adapter position, NO_POSITION when nothing is selected
     * @param subposition the selected sub position inside the child
     */
    public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
    }

    public void onChildSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
        // Feeds the position form below, only when the selected position really changes.
        if (position != lastSelectedPosition) {
            int oldPosition = lastSelectedPosition;
            lastSelectedPosition = position;
            onChildSelected(oldPosition, position);
        }
    }

    /**
     * The selection moved from oldPosition to position; oldPosition is NO_POSITION for the first
     * selection this listener hears of. Called only when the position changes.
     */
    public void onChildSelected(int oldPosition, int position) {
    }

    public void onChildSelected(ViewGroup parent, View view, int position, long id) {
    }

    /**
     * Called after the selected child has been scrolled to its place.
     */
    public void onChildViewHolderSelectedAndPositioned(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
    }
}
