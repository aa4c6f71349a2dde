package app.ui;

import app.adapter.SelectableStateTracker;
import app.adapter.ViewHolderTracker;
import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;

/**
 * Sets state flag 2 on an item's view model when its selection changes.
 */
public class SecondaryStateHandler extends SelectableStateTracker<ComponentViewHolder> {

    /**
     * Flag 2 follows the selection state kept by the base tracker over the given holders.
     */
    public SecondaryStateHandler(ViewHolderTracker<ComponentViewHolder> holders) {
        super(holders);
    }

    @Override
    protected void onSelectionChanged(ComponentViewHolder holder, boolean selected) {
        holder.getViewModel().setStateFlag(2, selected);
    }
}
