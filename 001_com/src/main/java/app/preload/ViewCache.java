/*
 * Keeps view holders in positionCache, a SparseArray keyed by layout position and guarded by the
 * object lock, and hands them out by position and view type. Holders enter through cacheHolder,
 * which replaces and recycles any holder on the same key. They leave by lookup, by the remove
 * calls, or by recycling through j and recycleView into the recycled list. Arrays pushed from
 * other caches wait until getCached on the main thread, or flushPending, merges them. The mirror
 * methods shift keys for adapter changes and set dirty, which holds off merging until b clears it.
 */
package app.preload;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerViewFork;

import app.diff.CacheChangeListener;
import com.tencent.qqlivetv.utils.MainThreadChecker;
import com.tencent.qqlivetv.widget.RecyclerView;
import ui.diff.UpdateSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds prepared view holders keyed by adapter position, mirrors adapter changes onto those keys
 * (b, d, e, f, g, h, k: the forked list called them; androidx's list calls none of them), and
 * collects recycled holders for drainRecycled. Set on a list as its ViewCacheExtension: the list
 * asks it for a position's view before it goes to its pool.
 */
public class ViewCache extends RecyclerView.ViewCacheExtension {
    /**
     * Told after each recycleView call made with doRecycle true.
     */
    public interface ChangeListener {
        void onRecycled();
    }

    /**
     * Box for views pushed by viewcache
     */
    private static class Bucket {
        SparseArray<RecyclerView.ViewHolder> views;
        UpdateSource owner;

        public Bucket(SparseArray<RecyclerView.ViewHolder> views, UpdateSource owner) {
            this.views = views;
            this.owner = owner;
        }
    }

    /**
     * Keys are layout positions, kept sorted by SparseArray. Guarded by this object's lock.
     */
    private SparseArray<RecyclerView.ViewHolder> positionCache = new SparseArray<>(20);

    /**
     * Slot 0 serves the main thread and slot 1 all others. The next remove call from the same kind
     * of thread clears and reuses a slot, so a returned array is valid only until then.
     */
    private SparseArray<RecyclerView.ViewHolder>[] scrapCaches = new SparseArray[] {
            new SparseArray<RecyclerView.ViewHolder>(),
            new SparseArray<RecyclerView.ViewHolder>()
    };

    /**
     * The same two-slot reuse, for drainRecycled results.
     */
    private ArrayList<RecyclerView.ViewHolder>[] recycledLists = new ArrayList[] {
            new ArrayList<RecyclerView.ViewHolder>(),
            new ArrayList<RecyclerView.ViewHolder>()
    };
    /**
     * Holders given to recycleView, held until drainRecycled takes them.
     */
    private ArrayList<RecyclerView.ViewHolder> recycled = new ArrayList<>();

    /**
     * Arrays pushed from other caches, in push order. When they are merged, only the last one's
     * holders are kept.
     */
    private ArrayList<Bucket> buckets = new ArrayList<>();
    /**
     * Set by the adapter mirrors f, g, h and k and cleared by b. While it is set, bucket merging
     * is put off.
     */
    private boolean dirty;

    private ChangeListener callback;

    private CacheChangeListener listener;

    private String cacheName;

    /**
     * Recycles the holder and drops its entry from positionCache. The only caller, getCached,
     * holds the lock.
     */
    private void removeAndRecycle(int pos, int index, RecyclerView.ViewHolder holder) {
        j(holder);
        positionCache.removeAt(index);
    }

    /**
     * Recycles the holders of all pushed buckets except the last one, whose holders are put back into this cache.
     */
    private void recycleOverflow() {
        // Buckets stay queued while the keys may be stale after an adapter change.
        if (dirty) {
            return;
        }
        // Both callers check that buckets is not empty, since remove would throw on an empty list.
        Bucket last = buckets.remove(buckets.size() - 1);
        SparseArray<RecyclerView.ViewHolder> lastBucket = last.views;
        for (Bucket bucket : buckets) {
            SparseArray<RecyclerView.ViewHolder> views = bucket.views;
            for (int i = 0; i < views.size(); i++) {
                RecyclerView.ViewHolder holder = views.valueAt(i);
                j(holder);
            }
        }
        buckets.clear();
        // Each of the last bucket's holders goes through i, so it lands on its layout position and
        // recycles whatever was cached there.
        for (int i = 0; i < lastBucket.size(); i++) {
            RecyclerView.ViewHolder holder = i(lastBucket.valueAt(i));
            if (holder != null) {
                j(holder);
            }
        }
    }

    private SparseArray<RecyclerView.ViewHolder> getCurrentBucket() {
        // The main thread picks slot 0, any other thread slot 1.
        int index = MainThreadChecker.isMainThread() ? 0 : 1;
        return scrapCaches[index];
    }

    private ArrayList<RecyclerView.ViewHolder> getCurrentList() {
        int index = MainThreadChecker.isMainThread() ? 0 : 1;
        return recycledLists[index];
    }

    /**
     * Empties the cache into this thread's reusable array, keyed by old position, without
     * recycling. The holders are marked uncached.
     */
    public SparseArray<RecyclerView.ViewHolder> removeAllCached() {
        SparseArray<RecyclerView.ViewHolder> bucket = getCurrentBucket();
        bucket.clear();
        synchronized (this) {
            // Walking from the end keeps removeAt from shifting entries not yet visited.
            for (int i = positionCache.size() - 1; i >= 0; i--) {
                int pos = positionCache.keyAt(i);
                RecyclerView.ViewHolder holder = positionCache.valueAt(i);
                markAsUncached(holder);
                bucket.put(pos, holder);
                positionCache.removeAt(i);
            }
        }
        return bucket;
    }

    /**
     * Both ends of the range are kept. Example: the range 5..10 takes out keys 4 and 11 and keeps
     * 5 and 10.
     */
    public SparseArray<RecyclerView.ViewHolder> removeOutOfRange(int startPosition, int endPosition) {
        SparseArray<RecyclerView.ViewHolder> bucket = getCurrentBucket();
        bucket.clear();
        synchronized (this) {
            for (int i = positionCache.size() - 1; i >= 0; i--) {
                int pos = positionCache.keyAt(i);
                if (pos < startPosition || pos > endPosition) {
                    RecyclerView.ViewHolder holder = positionCache.valueAt(i);
                    markAsUncached(holder);
                    bucket.put(pos, holder);
                    positionCache.removeAt(i);
                }
            }
        }
        return bucket;
    }

    public void setCacheName(String cacheName) {
        this.cacheName = cacheName;
    }

    public void setOnChangeListener(ChangeListener listener) {
        callback = listener;
    }

    public synchronized int getCachedCount() {
        return positionCache.size();
    }

    /**
     * Recycles every holder and empties the cache. Always returns null.
     */
    public synchronized List<RecyclerView.ViewHolder> clear() {
        for (int i = 0; i < positionCache.size(); i++) {
            RecyclerView.ViewHolder holder = positionCache.valueAt(i);
            j(holder);
        }
        positionCache.clear();
        return null;
    }

    /**
     * Clears dirty, letting pushed buckets merge again, and clears each holder's old position.
     */
    public synchronized void b() {
        dirty = false;
        for (int i = 0; i < positionCache.size(); i++) {
            RecyclerViewFork.clearOldPosition(positionCache.valueAt(i));
        }
    }

    /**
     * Hands the list the holder cached for the position, if its view type matches, and drops it
     * from the cache.
     */
    @Override
    public View getViewForPositionAndType(RecyclerView.Recycler recycler, int position, int type) {
        RecyclerView.ViewHolder holder = getCached(position, type, true);
        return holder == null ? null : holder.itemView;
    }

    /**
     * Marks insets dirty on each holder whose view carries RecyclerView layout params; other
     * holders are skipped.
     */
    public synchronized void d() {
        for (int i = 0; i < positionCache.size(); i++) {
            RecyclerView.ViewHolder holder = positionCache.valueAt(i);
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            if (params instanceof RecyclerView.LayoutParams) {
                RecyclerViewFork.markInsetsDirty((RecyclerView.LayoutParams) params);
            }
        }
    }

    /**
     * Flags every cached holder as updated.
     */
    public synchronized void e() {
        for (int i = 0; i < positionCache.size(); i++) {
            RecyclerViewFork.flagUpdated(positionCache.valueAt(i));
        }
    }

    /**
     * Insert mirror: to is the number of inserted items, and each key at or after from moves up by
     * it. Example: keys 2, 5, 7 with f(5, 3) become 2, 8, 10.
     */
    public synchronized void f(int from, int to) {
        dirty = true;
        int start = positionCache.indexOfKey(from);
        if (start < 0) {
            // For a missing key, indexOfKey returns the complement of the insertion point, so ~
            // gives the first index with a larger key.
            start = ~start;
        }
        // Going from the highest key down, each holder lands above every key not yet moved, so
        // none is overwritten and lower indices stay put.
        for (int i = positionCache.size() - 1; i >= start; i--) {
            int pos = positionCache.keyAt(i);
            if (pos >= from) {
                RecyclerView.ViewHolder holder = positionCache.valueAt(i);
                positionCache.removeAt(i);
                RecyclerViewFork.offsetPosition(holder, to, true);
                positionCache.put(pos + to, holder);
            }
        }
        if (listener != null) {
            listener.onInserted(from, to);
        }
    }

    /**
     * Move mirror: one item goes from from to to, and the keys in between close up. Example: keys
     * 2, 3, 4 with g(2, 4) put the old 3 at 2, the old 4 at 3 and the old 2 at 4.
     */
    public synchronized void g(int from, int to) {
        dirty = true;
        // dirty is set even for a move to the same place.
        if (from == to) {
            return;
        }
        int delta = from > to ? -1 : 1;
        int index = positionCache.indexOfKey(from);

        RecyclerView.ViewHolder target = index < 0 ? null : positionCache.valueAt(index);
        if (index >= 0) {
            positionCache.removeAt(index);
        }
        // Each key after from, up to and including to, steps one place back toward from, into the
        // slot freed by the step before.
        for (int i = from; i != to; ) {
            i += delta;
            index = positionCache.indexOfKey(i);
            if (index >= 0) {
                RecyclerView.ViewHolder holder = positionCache.valueAt(index);
                positionCache.removeAt(index);
                positionCache.put(i - delta, holder);
                RecyclerViewFork.offsetPosition(holder, -delta, true);
            }
        }
        // The moved holder is shifted by the whole distance, to - from.
        if (target != null) {
            RecyclerViewFork.offsetPosition(target, to - from, true);
            positionCache.put(to, target);
        }
        if (listener != null) {
            listener.onMoved(from, to);
        }
    }

    /**
     * Remove mirror for count items starting at start. Always returns null. Example: keys 1, 4, 6,
     * 9 with h(3, 2) recycle the holder at 4 and leave keys 1, 4, 7.
     */
    public synchronized List<RecyclerView.ViewHolder> h(int start, int count, boolean inPre) {
        dirty = true;
        int i = positionCache.indexOfKey(start);
        if (i < 0) {
            i = ~i;
        }
        while (i < positionCache.size()) {
            int key = positionCache.keyAt(i);
            if (key >= start && key < start + count) {
                RecyclerView.ViewHolder holder = positionCache.valueAt(i);
                View itemView = holder.itemView;
                // a holder whose view no longer carries RecyclerView layout params is dropped without recycling
                if (itemView == null || itemView.getLayoutParams() instanceof RecyclerView.LayoutParams) {
                    // Removed holders are flagged with the removal and shifted by -count, then
                    // recycled.
                    RecyclerViewFork.flagRemovedAndOffsetPosition(holder, start - 1, -count, inPre);
                    j(holder);
                    positionCache.removeAt(i);
                    // No i++ here: removeAt slides the next entry into index i.
                    continue;
                } else {
                    positionCache.removeAt(i);
                    continue;
                }
            } else if (key >= start + count) {
                // Keys past the removed range move down by count. The new key is still above every
                // earlier entry, so it lands back at index i.
                RecyclerView.ViewHolder holder = positionCache.valueAt(i);
                RecyclerViewFork.offsetPosition(holder, -count, inPre);
                positionCache.removeAt(i);
                positionCache.put(key - count, holder);
            }
            i++;
        }
        if (listener != null) {
            listener.onRemoved(start, count);
        }
        return null;
    }

    /**
     * Caches v under its layout position and marks it cached. Always returns null.
     */
    public synchronized RecyclerView.ViewHolder i(RecyclerView.ViewHolder v) {
        onHolderAttached(v);
        markAsCached(v);
        int pos = v.getLayoutPosition();
        RecyclerView.ViewHolder removed = null;
        int indexOnPos = positionCache.indexOfKey(pos);
        if (indexOnPos >= 0) {
            removed = positionCache.valueAt(indexOnPos);
            positionCache.setValueAt(indexOnPos, v);
        } else {
            positionCache.put(pos, v);
        }
        // the replaced holder is recycled here, so nothing is handed back
        if (removed != null) {
            j(removed);
        }
        return null;
    }

    /**
     * A null holder is ignored and reports true.
     */
    public boolean j(RecyclerView.ViewHolder view) {
        if (view == null) {
            return true;
        }

        return recycleView(view, true);
    }

    /**
     * Change mirror: flags holders with keys in [start, start + count) as updated. Example: keys
     * 2, 4, 6 with k(3, 3) flag only 4, since 6 is outside the range.
     */
    public synchronized void k(int start, int count) {
        dirty = true;
        int i = positionCache.indexOfKey(start);
        if (i < 0) {
            i = ~i;
        }
        // The scan stops at the insertion point of start + count. The key check drops that last
        // entry when it lies outside the range.
        int endIndex = positionCache.indexOfKey(start + count);
        if (endIndex < 0) {
            endIndex = ~endIndex;
        }
        while (i <= endIndex && i < positionCache.size()) {
            int key = positionCache.keyAt(i);
            if (key >= start && key < start + count) {
                RecyclerView.ViewHolder holder = positionCache.valueAt(i);
                RecyclerViewFork.flagUpdated(holder);
            }
            i++;
        }
        if (listener != null) {
            listener.onChanged(start, count, null);
        }
    }

    /**
     * Takes out every holder this cache still holds, in its position cache and in pushed buckets
     * not yet merged, so the caller can unbind or recycle them. The list is new on each call.
     */
    public synchronized List<RecyclerView.ViewHolder> getPendingHolders() {
        ArrayList<RecyclerView.ViewHolder> holders = new ArrayList<>();
        for (int i = 0; i < positionCache.size(); i++) {
            RecyclerView.ViewHolder holder = positionCache.valueAt(i);
            markAsUncached(holder);
            holders.add(holder);
        }
        positionCache.clear();
        for (Bucket bucket : buckets) {
            SparseArray<RecyclerView.ViewHolder> views = bucket.views;
            for (int i = 0; i < views.size(); i++) {
                RecyclerView.ViewHolder holder = views.valueAt(i);
                markAsUncached(holder);
                holders.add(holder);
            }
        }
        buckets.clear();
        return holders;
    }

    /**
     * Merges pushed buckets on any thread, unlike getCached, which merges only on the main thread.
     * Does nothing while dirty.
     */
    public synchronized void flushPending() {
        if (buckets.isEmpty()) {
            return;
        }
        recycleOverflow();
    }

    /**
     * The returned list is the reused slot for this kind of thread, cleared by the next drain from
     * the same kind of thread.
     */
    public synchronized List<RecyclerView.ViewHolder> drainRecycled() {
        ArrayList<RecyclerView.ViewHolder> list = getCurrentList();
        list.clear();
        list.addAll(recycled);
        recycled.clear();
        return list;
    }

    /**
     * Scans all keys. An empty cache gives -1.
     */
    public synchronized int getMaxPosition() {
        int size = positionCache.size();
        int m = Integer.MIN_VALUE;
        for (int i = 0; i < size; i++) {
            m = Math.max(m, positionCache.keyAt(i));
        }
        return m == Integer.MIN_VALUE ? -1 : m;
    }

    /**
     * Scans all keys. An empty cache gives -1.
     */
    public synchronized int getMinPosition() {
        int size = positionCache.size();
        int m = Integer.MAX_VALUE;
        for (int i = 0; i < size; i++) {
            m = Math.min(m, positionCache.keyAt(i));
        }
        return m == Integer.MAX_VALUE ? -1 : m;
    }

    /**
     * A new list in ascending key order, since SparseArray keeps its keys sorted.
     */
    public synchronized ArrayList<Integer> getPositions() {
        int size = positionCache.size();
        ArrayList<Integer> positions = new ArrayList<Integer>(size);
        for (int i = 0; i < size; i++) {
            positions.add(positionCache.keyAt(i));
        }
        return positions;
    }

    /**
     * On the main thread, pushed buckets are merged first. A holder of the wrong view type is
     * recycled and removed. With remove false, a match stays cached.
     */
    public synchronized RecyclerView.ViewHolder getCached(int position, int type, boolean remove) {
        if (!buckets.isEmpty() && isFlushAllowed()) {
            recycleOverflow();
        }
        int index = positionCache.indexOfKey(position);
        if (index < 0) {
            return null;
        }
        RecyclerView.ViewHolder holder = positionCache.valueAt(index);
        // Example: asking for type 2 where a type 1 holder sits recycles that holder and returns
        // null.
        if (holder == null || holder.getItemViewType() != type) {
            if (holder != null) {
                removeAndRecycle(position, index, holder);
            }

            return null;
        }
        if (remove) {
            positionCache.removeAt(index);
            markAsUncached(holder);
        }

        return holder;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(int position, int type) {
        return getCached(position, type, true);
    }

    /**
     * The holder is kept under its layout position; one already cached there is recycled (see i).
     */
    @Override
    public boolean cacheHolder(RecyclerView.ViewHolder holder) {
        if (holder == null) {
            return false;
        }
        i(holder);
        return true;
    }

    /**
     * Looks up by the given holder's layout position and removes whatever is cached there, which
     * may be a different holder.
     */
    @Override
    public synchronized RecyclerView.ViewHolder removeCachedHolder(RecyclerView.ViewHolder holder) {
        int index = positionCache.indexOfKey(holder.getLayoutPosition());
        if (index < 0) {
            return null;
        }
        RecyclerView.ViewHolder cached = positionCache.valueAt(index);
        positionCache.removeAt(index);
        markAsUncached(cached);
        return cached;
    }

    /**
     * Merging inside getCached happens only on the main thread.
     */
    public boolean isFlushAllowed() {
        return MainThreadChecker.isMainThread();
    }

    public void markAsCached(RecyclerView.ViewHolder holder) {
        if (holder instanceof PreloadViewHolder) {
            ((PreloadViewHolder) holder).setCached(true);
        }
    }

    public void markAsUncached(RecyclerView.ViewHolder holder) {
        if (holder instanceof PreloadViewHolder) {
            ((PreloadViewHolder) holder).setCached(false);
        }
    }

    /**
     * Keeps the other cache's positionCache array itself, not a copy, so later changes to that
     * array show in the bucket.
     */
    public synchronized void pushBucket(ViewCache cache, UpdateSource updater) {
        buckets.add(new Bucket(cache.positionCache, updater));
    }

    /**
     * Either way the holder is marked uncached and queued for drainRecycled; doRecycle only
     * decides whether the listener is told. The listener is called outside the lock.
     */
    public boolean recycleView(RecyclerView.ViewHolder holder, boolean doRecycle) {
        if (holder == null) {
            return true;
        }
        markAsUncached(holder);
        synchronized (this) {
            recycled.add(holder);
        }
        if (doRecycle && callback != null) {
            callback.onRecycled();
        }
        return true;
    }

    private void onHolderAttached(RecyclerView.ViewHolder holder) {
    }
}
