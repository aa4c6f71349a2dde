/*
 * Feeds one row's items to its item views. The current list is held in items, but getItemCount
 * reports cachedItemCount, a separate counter that this class changes only next to its notify
 * calls. The count RecyclerView sees therefore moves in step with the insert and remove events it
 * receives. setItems swaps lists through DiffUtil. When the new list is a PagedList, the adapter
 * subscribes to it and posts that list's changes to the main thread. Item ids come from a
 * UniqueTimeAllocator keyed by position and by the item's position field.
 */
package app.rowlist;

import androidx.annotation.Nullable;

import app.paging.PagedCallback;
import app.paging.PagedList;
import app.pool.ObjectsCompat;
import app.ui.ItemDiffCallback;
import app.ui.PresenterBindListAdapter;
import app.ui.UniqueTimeAllocator;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;
import com.tencent.qqlivetv.widget.ModelRecycledPool;
import com.tencent.qqlivetv.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

public class RowItemAdapter extends PresenterBindListAdapter<RowItem> {
    private final ModelRecycledPool recycledPool;
    private UniqueTimeAllocator idCache = null;
    private String rowKey;
    /**
     * Kept apart from items.size(), so a change to the list is only counted once its posted insert
     * or remove runs.
     */
    public int cachedItemCount = 0;
    public List<RowItem> items = null;

    RowItemAdapter(ModelRecycledPool recycledPool) {
        this.recycledPool = recycledPool;
        setConfig(recycledPool);

        registerAdapterDataObserver(this.emptyObserver);
    }

    private final PagedCallback diffCallback = new PagedCallback() {
        private void notifyRangeChanged(int position, int count) {
            TVCommonLog.isDebug();
            RowItemAdapter.this.notifyItemRangeChanged(position, count);
        }

        private void notifyRangeInserted(int position, int count) {
            TVCommonLog.isDebug();
            RowItemAdapter.this.notifyItemRangeInserted(position, count);
            // The count moves by the same amount right after the notify; for example, 3 inserted
            // into a count of 10 gives 13.
            RowItemAdapter.this.cachedItemCount += count;
            if (TVCommonLog.isDebug()) {
                TVCommonLog.d("DefaultRowItemAdapter", "onInserted: mCachedItemCount = [" + RowItemAdapter.this.cachedItemCount + "], mData.size = [" + (RowItemAdapter.this.items == null ? null : RowItemAdapter.this.items.size()) + "]");
            }
        }

        private void notifyRangeRemoved(int position, int count) {
            TVCommonLog.isDebug();
            RowItemAdapter.this.notifyItemRangeRemoved(position, count);
            RowItemAdapter.this.cachedItemCount -= count;
            if (TVCommonLog.isDebug()) {
                TVCommonLog.d("DefaultRowItemAdapter", "onRemoved: mCachedItemCount = [" + RowItemAdapter.this.cachedItemCount + "], mData.size = [" + (RowItemAdapter.this.items == null ? null : RowItemAdapter.this.items.size()) + "]");
            }
        }

        @Override
        public void onChanged(int position, int count) {
            // Each change is posted to the main thread before RecyclerView is notified.
            ThreadPoolUtils.postRunnableOnMainThread(() -> notifyRangeChanged(position, count));
        }

        @Override
        public void onInserted(int position, int count) {
            // The list is captured now. If setItems swaps lists before the post runs, the insert
            // is dropped, because setItems already took the count from the new list's size.
            final List<RowItem> list = RowItemAdapter.this.items;
            ThreadPoolUtils.postRunnableOnMainThread(() -> {
                if (RowItemAdapter.this.items == list) {
                    notifyRangeInserted(position, count);
                }
            });
        }

        @Override
        public void onRemoved(int position, int count) {
            ThreadPoolUtils.postRunnableOnMainThread(() -> notifyRangeRemoved(position, count));
        }
    };

    private static long idOf(final @Nullable RowItem item) {
        // A null item maps to 0. Otherwise the key is the item's position field, not its index in
        // the list.
        return item == null ? 0 : item.position;
    }

    private long newItemId(final UniqueTimeAllocator idCache, int position, final @Nullable RowItem item) {
        return idCache.getOrAllocateTime(position, idOf(item));
    }

    private long oldItemId(final UniqueTimeAllocator idCache, int position, final @Nullable RowItem item) {
        return idCache.getOrAllocateTime(position, idOf(item));
    }

    private void registerListObserver(final @Nullable List<RowItem> list) {
        // Only a PagedList pushes changes. A plain list changes what the adapter shows only
        // through setItems.
        if (list instanceof PagedList) {
            ((PagedList) list).addCallback(this.diffCallback);
        }
    }

    private void unregisterListObserver(final @Nullable List<RowItem> list) {
        if (list instanceof PagedList) {
            ((PagedList) list).removeCallback(this.diffCallback);
        }
    }

    @Override
    public RowItem getItem(int position) {
        // A null list or an out-of-range position yields null instead of throwing.
        return position >= 0 && this.items != null && position < this.items.size() ? this.items.get(position) : null;
    }

    @Override
    public long getItemId(int position, @Nullable RowItem item) {
        // The allocator is created lazily, so setItems uses the plain diff until the first id is
        // requested.
        if (this.idCache == null) {
            this.idCache = new UniqueTimeAllocator();
        }
        return this.idCache.getOrAllocateTime(position, idOf(item));
    }

    void setRowKey(String rowKey) {
        this.rowKey = rowKey;
    }

    void setItems(final @Nullable List<RowItem> items) {
        // The same list instance produces no diff and no events, even if its contents changed.
        if (this.items == items) {
            return;
        }
        final List<RowItem> oldItems = this.items;
        // Clearing sends one removal covering every counted item, then zeroes the count and drops
        // all ids.
        if (items == null) {
            this.unregisterListObserver(oldItems);
            this.items = null;
            notifyItemRangeRemoved(0, cachedItemCount);
            this.cachedItemCount = 0;
            if (this.idCache != null)
                this.idCache.clear();
        } else if (this.idCache != null) {
            // The diff reads new ids from the live allocator and old ids from a copy taken just
            // before. After the dispatch, the adapter keeps that copy as its allocator.
            final UniqueTimeAllocator currentIdCache = this.idCache;
            final UniqueTimeAllocator oldIdCache = currentIdCache.copy();
            androidx.recyclerview.widget.DiffUtil.DiffResult diffResult = ItemDiffCallback.createWithIdProviders(
                    (position, item) -> newItemId(currentIdCache, position, item),
                    (position, item) -> oldItemId(oldIdCache, position, item),
                    ObjectsCompat::objectsEqual,
                    this.items == null ? Collections.emptyList() : this.items, items);
            // The old list's observer is removed before the swap, so its callbacks stop before the
            // new list's callbacks start.
            this.unregisterListObserver(this.items);
            this.items = items;
            this.registerListObserver(this.items);
            // dispatchUpdatesTo calls the adapter's own notify methods, not the counting helpers
            // above, so the count is set once here to the new size.
            this.cachedItemCount = this.items.size();
            diffResult.dispatchUpdatesTo(this);
            this.idCache = oldIdCache;
        } else {
            // Without an allocator, the diff is built with this adapter rather than with id
            // providers.
            androidx.recyclerview.widget.DiffUtil.DiffResult diffResult = ItemDiffCallback.create(this,
                    ObjectsCompat::objectsEqual,
                    oldItems == null ? Collections.emptyList() : oldItems,
                    items);
            this.unregisterListObserver(this.items);
            this.items = items;
            this.registerListObserver(this.items);
            this.cachedItemCount = this.items.size();
            diffResult.dispatchUpdatesTo(this);
        }
    }

    @Override
    public void bindItem(int position, RowItem item, TvViewModel viewModel) {
        // The pool is set on every bind, even when the item is null and nothing else is bound.
        viewModel.setRecycleModel(recycledPool);
        if (item != null) {
            item.bind(viewModel);
        }
    }

    @Override
    public int bindItemReturnId(int position, RowItem item, TvViewModel viewModel) {
        // Looks the item up again by position and binds that one.
        bindItem(position, getItem(position), viewModel);
        return 1;
    }


    private final RecyclerView.AdapterDataObserver emptyObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {

        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {

        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {

        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {

        }
    };

    @Override
    public int getItemCount() {
        return cachedItemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the item's position field, or 0 for a missing item, the same key idOf
        // uses.
        RowItem item = getItem(position);
        return item == null ? 0 : item.position;
    }
}
