/*
 * Keeps its own copy of the items and updates it by diffing old against new with ItemDiffCallback,
 * dispatching the result as range notifications. Once getItemId has been called, ids come from
 * getItemId4 passed through a position-keyed UniqueTimeAllocator, and later diffs match items by
 * those ids, using the current cache for old positions and a copy for new ones. replaceItems skips
 * the diff and reports a full remove and insert.
 */
package app.adapter;

import app.ui.ItemDiffCallback;
import app.ui.UniqueTimeAllocator;
import com.tencent.qqlivetv.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 支持Stable Id的Adapter，封装了{@link #getItemId4(Object)}，支持位置缓存
 *
 * @param <Data> 数据模型
 * @param <VH>   {@link RecyclerView.ViewHolder}
 */
public abstract class IdListAdapter<Data, VH extends RecyclerView.ViewHolder> extends StableIdAdapter<Data, VH>
        implements ItemDiffCallback.ItemEqualityChecker<Data> {
    /**
     * 按位置缓存的Stable ID
     */
    private UniqueTimeAllocator idCache = null;
    /**
     * Owned copy; callers' lists are copied in, so later changes to those lists are not seen here.
     */
    private final ArrayList<Data> items = new ArrayList<>();

    public IdListAdapter() {
    }

    /**
     * Id of an old-list item through the given cache; newItemId does the same for new-list items
     * with the copied cache.
     */
    private long oldItemId(UniqueTimeAllocator idCache, int position, Object item) {
        return idCache.getOrAllocateTime(position, getItemId4((Data) item));
    }

    private long newItemId(UniqueTimeAllocator idCache, int position, Object item) {
        return idCache.getOrAllocateTime(position, getItemId4((Data) item));
    }

    @Override
    public Data getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    /**
     * @param position 位置
     * @return 按位置分配的ID
     * @see #getItemId4(Object)
     */
    @Override
    public long getItemId(int position, Data data) {
        // The cache is created on the first id request, which also switches setItems to id-based
        // diffing.
        if (idCache == null) {
            idCache = new UniqueTimeAllocator();
        }
        return idCache.getOrAllocateTime(position, getItemId4(data));
    }

    protected long getItemId4(Data data) {
        // Returns -1 for every item by default; override it to return a per-item value.
        return -1L;
    }

    /**
     * 设置数据
     */
    public void setItems(List<Data> newItems) {
        // Null clears everything: the old count is reported removed and the id cache, if any, is
        // emptied.
        if (newItems == null) {
            final int oldCount = items.size();
            items.clear();
            notifyItemRangeRemoved(0, oldCount);
            if (idCache != null) {
                idCache.clear();
            }
        } else if (idCache != null) {
            final UniqueTimeAllocator oldIdCache = idCache;
            UniqueTimeAllocator newIdCache = oldIdCache.copy();
            // The diff is computed against the old items before they are replaced.
            androidx.recyclerview.widget.DiffUtil.DiffResult result = ItemDiffCallback.createWithIdProviders(
                    (position, data) -> oldItemId(oldIdCache, position, data),
                    (position, data) -> newItemId(newIdCache, position, data),
                    this, items, newItems);

            // Items are swapped before dispatch, so notified observers read the new list.
            items.clear();
            items.addAll(newItems);
            result.dispatchUpdatesTo(this);

            // The copy, filled for new positions during the diff, becomes the cache.
            idCache = newIdCache;
        } else {
            // No id cache exists yet, so this diff does not use the position-keyed ids.
            androidx.recyclerview.widget.DiffUtil.DiffResult result = ItemDiffCallback.create(this,
                    this, items, newItems);

            items.clear();
            items.addAll(newItems);
            result.dispatchUpdatesTo(this);
        }
    }

    /**
     * Swaps contents without a diff; with notify, every old row is reported removed and then every
     * new row inserted, e.g. 3 old and 5 new give remove(0, 3) then insert(0, 5). newItems must
     * not be null, as addAll throws NullPointerException.
     */
    public void replaceItems(List<Data> newItems, boolean notify) {
        if (notify) {
            notifyItemRangeRemoved(0, items.size());
        }

        if (idCache != null) {
            idCache.clear();
        }

        items.clear();
        items.addAll(newItems);

        if (notify) {
            notifyItemRangeInserted(0, items.size());
        }
    }

    /**
     * 缺省类型判断方法：类型相同 + 值相同
     */
    @Override
    public boolean areContentsEqual(Data oldItem, Data newItem) {
        // Example: Integer 5 against Integer 5 is equal, but Integer 5 against Long 5 is not,
        // because the classes differ.
        if (oldItem != null && newItem != null) {
            return oldItem.getClass().equals(newItem.getClass()) && oldItem.equals(newItem);
        }
        // 有一方为空时，仅当两者都为空才相同
        return oldItem == newItem;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
