package app.ui;

import androidx.recyclerview.widget.DiffUtil;

import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;
import ui.diff.UpdateSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps its own item list; ids come from a UniqueTimeAllocator fed with position and getStableId.
 */
public abstract class BaseListAdapter<Data> extends BaseItemAdapter<Data>
        implements ItemDiffCallback.ItemEqualityChecker<Data> {

    protected long getStableId(Data item) {
        return -1L;
    }

    @Override
    public boolean areContentsEqual(Data oldItem, Data newItem) {
        // Returning false makes every matched item count as changed.
        return false;
    }

    private UniqueTimeAllocator diffCache = null;
    private final ArrayList<Data> items = new ArrayList<>();

    public void replaceItemsAsync(List<Data> newItems, UpdateSource updateSource) {

        if (diffCache != null) {
            diffCache.clear();
        }

        // Items are replaced before updateSource is told, so it notifies against the new list.
        items.clear();
        items.addAll(newItems);

        updateSource.notifyAdapter(this);
    }

    public void setItems(List<Data> newItems) {
        setItemsNotify(newItems, true);
    }

    public void setItemsNotify(List<Data> newItems, boolean notify) {
        if (notify) {
            // Removal is reported with the old size before clearing, and insertion with the new
            // size after.
            notifyItemRangeRemoved(0, items.size());
        }
        if (diffCache != null) {
            diffCache.clear();
        }
        items.clear();
        // null clears the list (as ChannelViewModel.cancelPendingLoads clears its sub menu)
        if (newItems != null) {
            items.addAll(newItems);
        }
        if (notify) {
            notifyItemRangeInserted(0, items.size());
        }
    }

    public void setItemsWithPayload(List<Data> newItems, boolean notify, Object payload) {
        if (notify) {
            notifyItemRangeRemoved(0, items.size());
        }
        if (diffCache != null) {
            diffCache.clear();
        }
        items.clear();
        items.addAll(newItems);
        if (notify) {
            notifyItemRangeInserted(0, items.size());
        }
    }

    @Override
    public Data getItem(int position) {
        // Out-of-range positions give null.
        return (position >= 0 && position < items.size()) ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position, Data item) {
        if (diffCache == null) {
            // Created on the first id request; until then updateItems diffs without it.
            diffCache = new UniqueTimeAllocator();
        }
        return diffCache.getOrAllocateTime(position, getStableId(item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * append an items list
     *
     * @param items items list
     */
    public void appendItems(List<Data> items) {
        if (items == null) {
            return;
        }

        // An empty list goes through the diff in updateItems. Otherwise 5 items plus 3 report 3
        // inserted at 5.
        if (this.items.isEmpty()) {
            updateItems(items);
        } else {
            final int oldSize = this.items.size();
            this.items.addAll(items);
            if (items.size() > 0) {
                notifyItemRangeInserted(oldSize, items.size());
            }
        }
    }

    public void updateItems(List<Data> items) {
        // A null list clears everything and reports removal of all old items.
        if (items == null) {
            int oldSize = this.items.size();
            this.items.clear();
            notifyItemRangeRemoved(0, oldSize);
            if (diffCache != null) {
                diffCache.clear();
            }
        } else {
            // 计算差量需要生成的新旧ID
            if (diffCache != null) {
                // Old ids come from the current allocator and new ids from a copy, so allocating
                // for the new list leaves the old ids untouched. The copy becomes the cache after
                // dispatch.
                UniqueTimeAllocator oldDiffCache = diffCache;
                UniqueTimeAllocator newDiffCache = diffCache.copy();
                DiffUtil.DiffResult diffResult = ItemDiffCallback.createWithIdProviders(
                        ((position, item) -> getItemId(oldDiffCache, position, item)),
                        ((position, item) -> getItemId(newDiffCache, position, item)),
                        this, this.items, items);
                // Items are replaced before dispatchUpdatesTo, so the adapter already reports the
                // new list when notified.
                this.items.clear();
                this.items.addAll(items);
                diffResult.dispatchUpdatesTo(this);
                diffCache = newDiffCache;
            } else {
                DiffUtil.DiffResult diffResult = ItemDiffCallback.create(this, this, this.items, items);
                this.items.clear();
                this.items.addAll(items);
                diffResult.dispatchUpdatesTo(this);
            }
        }
    }

    /**
     * Teardown step that hosts call right after unbind when their view goes away; subclasses free
     * their own resources here. The base keeps its items: LanguageSwitchDialogFragment rebinds the
     * same adapter after a restart and needs them, and FilmListGridViewModel clears its items itself
     * before calling this.
     */
    public void release() {
    }

    /**
     * Sets the exposure report params of a bound holder; subclasses that report their items add
     * them here. Nothing to do in the base.
     */
    public void bindExposure(ComponentViewHolder holder) {
    }

    private long getItemId(UniqueTimeAllocator diffCache, int position, Object itemObj) {
        Data item = (Data) itemObj;
        return diffCache.getOrAllocateTime(position, getStableId(item));
    }
}
