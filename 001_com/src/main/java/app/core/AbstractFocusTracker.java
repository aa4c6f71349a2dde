/*
 * Turns the grid view's child-selection callbacks into one onSelectionChanged(old, new) call that
 * fires only when the position differs from the last one seen. Both callbacks share that
 * remembered position, so if both arrive for the same position, only the first reports it.
 */
package app.core;

import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.gridview.OnChildSelectedListener;

public abstract class AbstractFocusTracker extends OnChildSelectedListener {
    /**
     * Starts at -1, so the first selection reports -1 as the old position.
     */
    private int position = -1;

    public abstract void onSelectionChanged(int oldPosition, int newPosition);

    @Override
    public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int newPosition, int subPosition) {
        super.onChildViewHolderSelected(parent, child, newPosition, subPosition);
        if (newPosition != this.position) {
            onSelectionChanged(this.position, newPosition);
            this.position = newPosition;
        }
    }

    @Override
    public void onChildViewHolderSelectedAndPositioned(RecyclerView parent, RecyclerView.ViewHolder child, int newPosition, int subPosition) {
        super.onChildViewHolderSelectedAndPositioned(parent, child, newPosition, subPosition);
        if (newPosition != this.position) {
            onSelectionChanged(this.position, newPosition);
            this.position = newPosition;
        }
    }
}
