/*
 * Single-selection tracker over an adapter's component holders. The superclass picks the selected
 * holder and calls onSelectionChanged, which copies the selected boolean into state flag 3 of that
 * holder's view model.
 */
package app.ui;

import app.adapter.SingleSelectionTracker;
import app.adapter.ViewHolderTracker;
import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;
import com.tencent.qqlivetv.widget.RecyclerView;

/**
 * Sets state flag 3 on an item's view model when its selection changes.
 */
public class TertiaryStateHandler extends SingleSelectionTracker<ComponentViewHolder> {


    public TertiaryStateHandler(RecyclerView.Adapter<ComponentViewHolder> adapter,
            ViewHolderTracker<ComponentViewHolder> holders) {
        super(adapter, holders);
    }

    @Override
    protected void onSelectionChanged(ComponentViewHolder holder, boolean selected) {
        holder.getViewModel().setStateFlag(3, selected);
    }

}
