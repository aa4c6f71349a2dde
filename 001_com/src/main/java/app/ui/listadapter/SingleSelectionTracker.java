/*
 * Keeps one selected adapter position and shows it on holders through setHolderSelected, with -1
 * meaning nothing is selected. As an AdapterDataObserver it follows dataset changes, shifting or
 * clearing the position on inserts, moves and removals. Through the AttachedHolderTracker
 * callbacks it marks each bound holder by comparing positions and unmarks recycled ones. The
 * constructor registers with both, so an instance starts tracking as soon as it is built.
 */
package app.ui.listadapter;

import com.tencent.qqlivetv.widget.RecyclerView;

import java.util.Collection;

public abstract class SingleSelectionTracker<VH extends RecyclerView.ViewHolder> extends RecyclerView.AdapterDataObserver implements AttachedHolderTracker.HolderCallback<VH> {

    private final RecyclerView.Adapter<VH> adapter;
    private final AttachedHolderTracker<VH> registry;
    private int selectedPosition = -1;//默认选中位置：-1

    public SingleSelectionTracker(RecyclerView.Adapter<VH> adapter, AttachedHolderTracker<VH> registry) {
        this.adapter = adapter;
        this.registry = registry;
        registry.addCallback(this);
        adapter.registerAdapterDataObserver(this);
    }

    @Override
    public void onRecycled(VH holder) {
        // un-select a holder when it was recycled
        setHolderSelected(holder, false);
    }

    @Override
    public void onBind(VH holder, int position) {
        // Every bind sets the state explicitly, so a reused holder never keeps a stale mark.
        setHolderSelected(holder, position == selectedPosition);
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        // items inserted at or before the selection shift it forward
        if (selectedPosition != -1 && positionStart <= selectedPosition) {
            selectedPosition += itemCount;
        }
    }

    @Override
    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        final int selectedPosition = this.selectedPosition;
        if (selectedPosition != -1) {
            // A selected item inside the moved block moves with it. With selection 3, moving 1
            // item from 3 to 7 gives 7.
            if (fromPosition <= selectedPosition && selectedPosition <= fromPosition + itemCount - 1) {
                this.selectedPosition = selectedPosition + (toPosition - fromPosition);//item移动选中的item
            } else if (selectedPosition < fromPosition) {
                this.selectedPosition = selectedPosition + 0;
                if (toPosition <= this.selectedPosition) {//如果在移动前在选中位置之前，就需要后移
                    this.selectedPosition = selectedPosition + itemCount;
                } else {
                    this.selectedPosition = selectedPosition + 0;
                }
            } else {
                // When the selection lies after the block, the block's items ahead of it are first
                // taken away, then added back if the block lands at or before that shifted index.
                // With selection 5, moving 1 item from 2 to 7 gives 4.
                final int shifted = selectedPosition - itemCount;
                this.selectedPosition = shifted;
                if (toPosition <= shifted) {
                    this.selectedPosition = shifted + itemCount;
                } else {
                    this.selectedPosition = shifted + 0;
                }
            }
        }

    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        final int selectedPosition = this.selectedPosition;
        if (selectedPosition != -1) {
            if (positionStart <= selectedPosition && selectedPosition <= positionStart + itemCount - 1) {
                // the selected item is removed
                this.selectedPosition = -1;
            } else if (selectedPosition >= positionStart) {// selected position should decrease
                // With selection 5, removing 2 items from position 2 gives 3.
                this.selectedPosition = selectedPosition - itemCount;
            }
        }
    }

    protected abstract void setHolderSelected(VH holder, boolean selected);

    /**
     * Other dataset changes, which are not tracked, can leave the selection past the end. It is
     * therefore checked against the item count on read and reset to -1 if it is out of range.
     */
    public final int getSelectedPosition() {
        if (selectedPosition != -1) {
            if (selectedPosition < 0 || adapter.getItemCount() <= selectedPosition) {
                //说明数据中没有这个位置了
                selectedPosition = -1;
            }
        }
        return selectedPosition;
    }

    public final boolean setSelectedPosition(int position) {
        final int oldPosition = selectedPosition;
        // An out-of-range position, such as -1, clears the selection instead of being rejected.
        if (position >= 0 && position < adapter.getItemCount()) {
            selectedPosition = position;
        } else {
            selectedPosition = -1;
        }
        // Returns true only when the position really changed, and holders are refreshed only in
        // that case.
        boolean changed = oldPosition != selectedPosition;
        if (changed) {//如果选中的位置发生了变化
            refreshSelected(oldPosition, selectedPosition);
        }
        return changed;
    }

    private void refreshSelected(int oldPosition, int selectedPosition) {
        // Null before any bind, in which case no holder needs updating.
        Collection<VH> holders = registry.getAttachedHolders();//获取已绑定的holders
        if (holders != null) {//释放旧选中位置，选中新的位置
            for (VH holder : holders) {
                // Falls back to the layout position when the adapter position is unknown. Holders
                // with neither position are deselected.
                int position = holder.getAdapterPosition();
                if (position == -1) {
                    position = holder.getLayoutPosition();
                }
                if (position == oldPosition || position == -1) {
                    setHolderSelected(holder, false);
                } else if (position == selectedPosition) {
                    setHolderSelected(holder, true);
                }
            }
        }
    }
}
