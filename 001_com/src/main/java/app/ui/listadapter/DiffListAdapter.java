/*
 * Holds the adapter's item list and replaces it through submitList, which runs a DiffUtil pass and
 * sends fine-grained notifications instead of a full refresh. Stable IDs come from a lazily
 * created StableIdAllocator, which maps positions to IDs seeded from defaultStableId. When an
 * allocator already exists, the diff reads old IDs from it and new IDs from a copy, and the copy
 * then becomes current. This way items matched across submissions keep their IDs.
 */
package app.ui.listadapter;

import java.util.ArrayList;
import java.util.List;

import androidx.recyclerview.widget.DiffUtil;

/**
 * A helper adapter implementation which handles diff automatically
 */
public abstract class DiffListAdapter<Data> extends LifecycleDataAdapter<Data> implements DiffCallbackImpl.ContentComparator<Data> {

    private StableIdAllocator idAllocator = null;

    private final ArrayList<Data> items;//实际数据集

    public DiffListAdapter() {
        this.items = new ArrayList<>();
    }

    @Override
    public Data getItem(int position) {
        if (position < 0 || position >= items.size()) return null;
        return items.get(position);
    }

    @Override
    public long stableId(int position, Data item) {
        if (idAllocator == null) {
            idAllocator = new StableIdAllocator();
        }
        // The allocator is created on the first ID request, for example getItemId once stable IDs
        // are on.
        return idAllocator.stableIdFor(position, defaultStableId(item));
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    /**
     * 设置数据（为 null 时清空；否则使用 DiffCallback 计算差异并分发更新）
     */
    public void submitList(List<Data> newData) {
        if (newData == null) {
            //数据清空
            int oldCount = items.size();
            items.clear();
            // The removed count is taken before clearing. Clearing the allocator drops the
            // positions but keeps the known IDs for later reuse.
            notifyItemRangeRemoved(0, oldCount);
            if (idAllocator != null) {
                idAllocator.clear();
            }
        } else {
            if (idAllocator != null) {
                /*
                 * current IDs for the old data
                 * next IDs (a copy) for the new data
                 */
                StableIdAllocator nextIds = idAllocator.copy();
                StableIdAllocator currIds = idAllocator;
                DiffUtil.DiffResult result = DiffCallbackImpl.createWithIds(
                        (position, data) -> stableIdForCurrent(currIds, position, data),
                        (position, data) -> stableIdForNext(nextIds, position, data),
                        this, items, newData);

                /* update data in place */
                items.clear();
                items.addAll(newData);

                // Items are swapped in before dispatch, so any getItem or getItemCount reached
                // from the notifications sees the new list. The copied allocator becomes current
                // only afterwards.
                result.dispatchUpdatesTo(this);
                idAllocator = nextIds;
            } else {
                // This adapter's stableId serves both lists here, so both read one allocator,
                // which the call creates if it is absent.
                DiffUtil.DiffResult result = DiffCallbackImpl.createSimple(this, this, items, newData);

                /* update data in place */
                items.clear();
                items.addAll(newData);

                result.dispatchUpdatesTo(this);
            }
        }
    }

    private long stableIdForCurrent(StableIdAllocator currIds, int position, Data data) {
        return currIds.stableIdFor(position, defaultStableId(data));
    }

    private long stableIdForNext(StableIdAllocator nextIds, int position, Data data) {
        return nextIds.stableIdFor(position, defaultStableId(data));
    }

    @Override
    public boolean areContentsSame(Data oldData, Data newData) {
        // Always false by default, so every item matched by ID is also reported as changed unless
        // a subclass compares contents.
        return false;
    }

    protected long defaultStableId(Data data) {
        // Returns the same -1 for every item by default, so the allocator gives the first item -1
        // and fresh IDs to the rest. Overriding this with a per-item key lets IDs follow items.
        return -1L;
    }
}
