/*
 * Pools recycled view holders in one bucket per view type, with a cap on the total (maxSize, 80 by
 * default) and a cap per type (maxScrap, 10, unless setMaxRecycledViews sets one). putRecycledView
 * drops a holder when its bucket is full; otherwise it adds the holder to the bucket and to
 * viewHolderMap and then trims the total. getRecycledView takes the newest holder of a bucket,
 * while trimToSize evicts from the head of viewHolderMap. Gets, misses, puts and drops are counted
 * and folded into two moving averages every 30 calls. Holders leave the pool through
 * onRecycledViewRemoved, except those handed back out by getRecycledView.
 */
package com.tencent.qqlivetv.widget;

import android.util.SparseIntArray;

import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;
import com.tencent.qqlivetv.arch.viewmodels.ItemViewModel;
import com.tencent.qqlivetv.recycler.utils.PLinkedHashMap;
import com.tencent.qqlivetv.utils.DebugHelper2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import app.ui.PreloadUtils;

@Deprecated
public class RecycledViewCache extends RecyclerView.RecycledViewPool {
    /**
     * Maps every pooled holder to its bucket and is built with the same (16, 0.75f, true)
     * arguments as scrapMap; its first entry is the one trimToSize evicts, so it must gain and
     * lose holders together with the buckets.
     */
    protected final PLinkedHashMap<RecyclerView.ViewHolder, ScrapBucket> viewHolderMap = new PLinkedHashMap<>(16, 0.75f, true);
    private int maxSize = 80;
    /**
     * Count of pooled holders across all buckets; each add and removal changes it along with
     * viewHolderMap.
     */
    private int size = 0;
    private int missCount = 0;
    private int getCount = 0;
    /**
     * Counts holders dropped by a full bucket or evicted by trimToSize, not successful gets.
     */
    private int hitCount = 0;
    private int putCount = 0;
    private int maxScrap = 10;
    /**
     * scrapRatio and itemRatio are moving averages that updateItemRatio and updateScrapRatio fold
     * new counts into.
     */
    private float scrapRatio = 1.0f;
    private float itemRatio = 0.0f;
    /**
     * Per-type caps from setMaxRecycledViews; a type with no entry uses maxScrap.
     */
    private final SparseIntArray scrapTypes = new SparseIntArray();
    /**
     * Buckets keyed by view type; the access-order flag makes each lookup move that type to the
     * end of the iteration order.
     */
    protected final LinkedHashMap<Integer, ScrapBucket> scrapMap = new LinkedHashMap<>(16, 0.75f, true);

    // Evicts the least recently used holders until at most targetSize remain.
    private void trimToSize(int targetSize) {
        // Returns once size is within targetSize. It throws when size has gone negative, or when
        // size is positive but no bucket exists, because size is then out of step with the pooled
        // holders.
        while (this.size >= 0 && (!this.scrapMap.isEmpty() || this.size == 0)) {
            if (this.size <= targetSize) {
                return;
            }
            // Removes the holder from both viewHolderMap and its bucket so the two structures stay
            // in step, then reports the removal.
            Map.Entry<RecyclerView.ViewHolder, ScrapBucket> next = this.viewHolderMap.entrySet().iterator().next();
            RecyclerView.ViewHolder key = next.getKey();
            ScrapBucket value = next.getValue();
            this.viewHolderMap.remove(key);
            value.holders.remove(key);
            onRecycledViewRemoved(key);
            this.hitCount++;
            this.size--;
        }
        throw new IllegalStateException(getClass().getName() + ".sizeOf() is reporting inconsistent results!");
    }

    private int getMaxScrap(int viewType) {
        // For example, after setMaxRecycledViews(3, 4), type 3 is capped at 4 while every other
        // type is capped at maxScrap.
        return this.scrapTypes.get(viewType, this.maxScrap);
    }

    private ScrapBucket getScrapBucket(int viewType) {
        // Creates and stores an empty bucket on first use, so even getScrapCount leaves a bucket
        // behind for the type it asks about.
        ScrapBucket scrapBucket = this.scrapMap.get(Integer.valueOf(viewType));
        if (scrapBucket == null) {
            ScrapBucket created = new ScrapBucket();
            created.position = viewType;
            this.scrapMap.put(Integer.valueOf(viewType), created);
            return created;
        }
        return scrapBucket;
    }

    private void updateScrapRatio() {
        // The tiny addend keeps the divisor above zero. For example, 6 drops in 30 puts give 0.2,
        // which moves itemRatio from 0 to 0.02.
        float ratio = this.hitCount / (this.putCount + 1.0E-10f);
        this.itemRatio = (this.itemRatio * 0.9f) + (ratio * 0.1f);
        this.hitCount = 0;
        this.putCount = 0;
    }

    private void updateItemRatio() {
        // For example, 3 misses in 30 gets give 0.1, which moves scrapRatio from 1.0 to 0.91.
        float ratio = this.missCount / (this.getCount + 1.0E-10f);
        this.scrapRatio = (this.scrapRatio * 0.9f) + (ratio * 0.1f);
        this.missCount = 0;
        this.getCount = 0;
    }

    /**
     * Always false; onAttachedToAdapter passes this value on to PreloadUtils.ignoreAdapter.
     */
    public boolean isEnabled() {
        return false;
    }

    public synchronized void setMaxSize(int maxSize) {
        // Rejects zero and negative values, then trims right away, so lowering the cap evicts
        // holders immediately.
        if (maxSize <= 0) {
            throw new IllegalArgumentException("maxSize <= 0");
        }
        this.maxSize = maxSize;
        trimToSize(maxSize);
    }

    public void setMaxScrap(int maxScrap) {
        // Affects only later puts; a bucket already holding more than the new cap keeps its extra
        // holders.
        this.maxScrap = maxScrap;
    }

    // androidx's pool has no public attach hook: whoever attaches an adapter over this cache calls it.
    public void onAttachedToAdapter(RecyclerView.Adapter adapter) {
        PreloadUtils.ignoreAdapter(adapter, isEnabled());
    }

    @Override
    public synchronized void clear() {
        // Evicts every holder through trimToSize so each one is reported; the emptied buckets stay
        // in scrapMap.
        trimToSize(0);
    }

    @Override
    public synchronized RecyclerView.ViewHolder getRecycledView(int viewType) {
        this.getCount++;
        RecyclerView.ViewHolder holder = null;
        ScrapBucket scrapBucket = this.scrapMap.get(Integer.valueOf(viewType));
        // Takes the most recently added holder of the bucket (last in, first out); it goes back to
        // the caller, so no removal is reported for it.
        if (scrapBucket != null && !scrapBucket.holders.isEmpty()) {
            ArrayList<RecyclerView.ViewHolder> holders = scrapBucket.holders;
            this.size--;
            holder = holders.remove(holders.size() - 1);
            this.viewHolderMap.remove(holder);
        } else {
            this.missCount++;
        }
        // Every 30th get folds the miss statistics into the moving average and resets the
        // counters.
        if (this.getCount % 30 == 0) {
            updateItemRatio();
        }
        return holder;
    }

    @Override
    public void putRecycledView(RecyclerView.ViewHolder viewHolder) {
        // Files the holder under its own item view type.
        putRecycledView(viewHolder, viewHolder.getItemViewType());
    }

    @Override
    public synchronized void setMaxRecycledViews(int viewType, int max) {
        // Stores the cap first, then removes holders from the end of the bucket until it fits:
        // with 7 pooled and a cap of 4, the 3 newest are removed and reported.
        this.scrapTypes.put(viewType, max);
        ArrayList<RecyclerView.ViewHolder> holders = getScrapBucket(viewType).holders;
        if (holders != null) {
            while (holders.size() > max) {
                RecyclerView.ViewHolder removed = holders.remove(holders.size() - 1);
                this.viewHolderMap.remove(removed);
                onRecycledViewRemoved(removed);
                this.size--;
            }
        }
    }

    public int getMaxScrap() {
        return this.maxScrap;
    }

    public int getMaxSize() {
        return this.maxSize;
    }

    public synchronized int getScrapCount(int viewType) {
        // Has the side effect of creating an empty bucket for a type not seen before.
        return getScrapBucket(viewType).holders.size();
    }

    protected void onRecycledViewRemoved(RecyclerView.ViewHolder viewHolder) {
        // Only component holders are told they left the pool; any other holder is dropped without
        // notice.
        if (viewHolder instanceof ComponentViewHolder) {
            ((ComponentViewHolder) viewHolder).getViewModel().onRemovedFromPool();
        }
    }

    public synchronized void putRecycledView(RecyclerView.ViewHolder viewHolder, int viewType) {
        // State problems are only logged, and the holder is still pooled.
        // androidx keeps the holder's own bound flags to itself: a component holder answers
        // through its view model.
        ItemViewModel<?> viewModel = viewHolder instanceof ComponentViewHolder
                ? ((ComponentViewHolder) viewHolder).getViewModel() : null;
        // Both state checks only log the problem, and the holder is pooled either way.
        if (viewModel != null && viewModel.isBound()) {
            DebugHelper2.logException(new IllegalStateException("View holder state error when recycle: bound, holder: " + viewHolder));
        }
        if (viewModel != null && viewModel.isBoundAsync()) {
            DebugHelper2.logException(new IllegalStateException("View holder state error when recycle: boundAsync, holder: " + viewHolder));
        }
        this.putCount++;
        ScrapBucket scrapBucket = getScrapBucket(viewType);
        ArrayList<RecyclerView.ViewHolder> holders = scrapBucket.holders;
        // When the bucket is already at its cap, the new holder is not pooled: it is counted as a
        // drop and reported as removed.
        if (getMaxScrap(viewType) <= holders.size()) {
            this.hitCount++;
            onRecycledViewRemoved(viewHolder);
        } else {
            // androidx resets the holder itself when it takes it back out of the pool.
            holders.add(viewHolder);
            // viewHolderMap must record the holder together with the bucket so that eviction can
            // find it later.
            this.viewHolderMap.put(viewHolder, scrapBucket);
            this.size++;
            // Adding one holder can push the total over maxSize; the trim then evicts from the
            // head of viewHolderMap, which may belong to any bucket.
            trimToSize(this.maxSize);
        }
        // Every 30th put folds the drop statistics into the other moving average.
        if (this.putCount % 30 == 0) {
            updateScrapRatio();
        }
    }

    protected synchronized void clearCache() {
        // clear runs first so every pooled holder is reported; then the fields go back to their
        // initial values and the caps and buckets are dropped.
        clear();
        this.maxSize = 80;
        this.size = 0;
        this.missCount = 0;
        this.getCount = 0;
        this.hitCount = 0;
        this.putCount = 0;
        this.maxScrap = 10;
        this.scrapRatio = 1.0f;
        this.itemRatio = 0.0f;
        this.scrapTypes.clear();
        this.scrapMap.clear();
        this.viewHolderMap.clear();
    }

    static class ScrapBucket {
        /**
         * Set to the view type the bucket was created for.
         */
        int position;
        ArrayList<RecyclerView.ViewHolder> holders = new ArrayList<>();
    }
}
