/*
 * Tracks one selected adapter position and keeps it aligned with adapter changes. It listens to a
 * ViewHolderTracker for bind and unbind and observes the adapter's data changes. A bound holder is
 * marked selected only when its position equals selectedPosition. setSelectedPosition checks the
 * range and then refreshes only the holders at the old and new positions. Insert, remove and move
 * notifications shift selectedPosition so it follows the same item.
 */
package app.adapter;

import com.tencent.qqlivetv.widget.RecyclerView;

import java.util.Collection;

/**
 *单选状态跟踪器
 * 当一个viewHolder被选中时，会通知其它viewHolder反选
 * 当adapter中的数据增减或移动时调整位置。
 */
public abstract class SingleSelectionTracker<VH extends RecyclerView.ViewHolder> extends RecyclerView.AdapterDataObserver implements ViewHolderTracker.ViewHolderListener<VH>{
    private final ViewHolderTracker<VH> holderSource;
    private final RecyclerView.Adapter<VH> adapter;

    /**
     * NO_POSITION means nothing is selected.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;

    public SingleSelectionTracker(RecyclerView.Adapter<VH> adapter, ViewHolderTracker<VH> holderTracker) {
        this.adapter = adapter;
        this.holderSource = holderTracker;
        holderTracker.addListener(this);
        adapter.registerAdapterDataObserver(this);
    }

    @Override
    public void onUnbound(VH holder) {
        onSelectionChanged(holder, false);
    }

    @Override
    public void onBound(VH holder, int position) {
        onSelectionChanged(holder, position == selectedPosition);
    }

    // 插入
    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        // An insert at or before the selection pushes it down. Example: selected 5, 2 items
        // inserted at 3 gives 7, and the same insert at 5 also gives 7. An insert at 6 leaves 5.
        if (selectedPosition != RecyclerView.NO_POSITION && positionStart <= selectedPosition) {
            selectedPosition += itemCount;
        }
    }

    // 移除
    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        if (selectedPosition != RecyclerView.NO_POSITION) {
            // The removed block is positionStart through positionStart+itemCount-1. Example:
            // selected 5, removing 2 items at 4 (positions 4..5) clears the selection. Removing 2
            // items at 1 moves it to 3.
            if (positionStart <= selectedPosition && selectedPosition <= positionStart + itemCount - 1) {
                selectedPosition = RecyclerView.NO_POSITION;
            } else if (selectedPosition >= positionStart) {
                selectedPosition -= itemCount;
            }
        }
    }

    // 移动
    @Override
    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        if (selectedPosition != RecyclerView.NO_POSITION) {
            // A selection inside the moved block moves by the same distance. Example: selected 4,
            // moving 2 items from 3 to 7 gives 8.
            if (fromPosition <= selectedPosition && selectedPosition <= fromPosition + itemCount - 1) {
                selectedPosition += toPosition - fromPosition;
            } else if (selectedPosition < fromPosition) {
                selectedPosition += 0;
                if (toPosition <= selectedPosition) {
                    selectedPosition += itemCount;
                } else {
                    selectedPosition += 0;
                }
            } else {
                // The selection is after the block, so its removal first shifts it up, then it
                // shifts back if the block lands at or before it. Example: selected 6, moving 2
                // items from 1 to 8 gives 4.
                selectedPosition -= itemCount;
                if (toPosition <= selectedPosition) {
                    selectedPosition += itemCount;
                } else {
                    selectedPosition += 0;
                }
            }
        }
    }

    protected abstract void onSelectionChanged(VH holder, boolean selected);

    // 通知旧选中位置和新选中位置上的holder
    private void refreshSelectionRange(int oldSelectedPos, int newSelectedPos) {
        Collection<VH> holders = holderSource.getUnmodifiableHolders();
        if (holders == null) {
            return;
        }
        for (final VH holder : holders) {
            // Falls back to the layout position while the adapter position is unknown.
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                pos = holder.getLayoutPosition();
            }
            // 先反选
            if (pos == oldSelectedPos || pos == RecyclerView.NO_POSITION) {
                onSelectionChanged(holder, false);
            } else if (pos == newSelectedPos) {
                onSelectionChanged(holder, true);
            }
        }
    }

    public final int getSelectedPosition() {
        // Clears a stored position outside 0..getItemCount()-1, so callers never get an index past
        // the end. This write does not notify holders.
        if (selectedPosition != RecyclerView.NO_POSITION
                && (selectedPosition < 0 || adapter.getItemCount() <= selectedPosition)) {
            selectedPosition = RecyclerView.NO_POSITION;
        }
        return selectedPosition;
    }

    /**
     * 设置当前被选中的位置
     */
    public final boolean setSelectedPosition(int newPosition) {
        int oldPosition = selectedPosition;
        // Any out-of-range value, including a negative one, clears the selection. Example: with 10
        // items, setSelectedPosition(10) stores NO_POSITION and returns true only if something was
        // selected before.
        if (newPosition >= 0 && newPosition < adapter.getItemCount()) {
            selectedPosition = newPosition;
        } else {
            selectedPosition = RecyclerView.NO_POSITION;
        }
        final boolean selectionChanged = oldPosition != selectedPosition;
        if (selectionChanged) {
            refreshSelectionRange(oldPosition, selectedPosition);
        }
        return selectionChanged;
    }
}
