/*
 * Abstract store of list pages keyed by page index, shared by the loader and every view over it.
 * Subclasses decide the size, item access and page insertion. This base keeps the pages map, the
 * loader link set by attachLoader, and the weakly held PagedCallback listeners. Missing pages are
 * requested from the loader. Change notifications go to each live listener wrapped in beginUpdates
 * and endUpdates, and after that any inserts queued by deferInsert are applied in order.
 */
package app.paging;

import com.lanvenex.video.util.DevAssertion;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;

import collection.IntKeyArrayMap;

abstract class PageStorage<Value> {

    /**
     * An item insert held back until the next change notification.
     */
    private static class PendingUpdate<Value> {

        final int index;
        final Value item;

        private PendingUpdate(int index, Value item) {
            this.index = index;
            this.item = item;
        }
    }

    /**
     * ConcurrentHashMap cannot store null values, so this shared object fills the value slot of
     * the callback set.
     */
    private static final Object emptyList = Collections.emptyList();
    final IntKeyArrayMap<List<Value>> pages;
    private BasePagedList<Value> pagedList = null;
    /**
     * Keys are new WeakReference objects, which compare by identity. Adding the same callback
     * twice therefore gives two entries and double notifications. Listeners that have been garbage
     * collected are skipped.
     */
    private ConcurrentHashMap<WeakReference<PagedCallback>, Object> callbacks = null;
    private Queue<PendingUpdate<Value>> pendingUpdates = null;

    PageStorage() {
        this.pages = new IntKeyArrayMap<>();
    }

    /**
     * Iterates over an array copy of the keys, so callbacks added or removed during the loop do
     * not affect it.
     */
    private void dispatchLoadingState(boolean loading) {
        Object[] callList = callbacks == null ? null : callbacks.keySet().toArray();
        if (callList != null) {
            for (Object cb : callList) {
                PagedCallback callback = ((WeakReference<PagedCallback>) cb).get();
                if (callback != null) {
                    callback.onLoadingStateChanged(loading);
                }
            }
        }
    }

    /**
     * The queue is applied and cleared by the next notifyChanged or notifyChangeCount, after the
     * listeners have seen that change.
     */
    void deferInsert(int index, Value value) {
        if (pendingUpdates == null) {
            pendingUpdates = new LinkedList<>();
        }
        pendingUpdates.add(new PendingUpdate<>(index, value));
    }

    abstract int getSize();

    abstract PageStorage<Value> copyStorage();

    public abstract boolean addItemAt(int index, Value value);

    abstract Value getItemAt(int index);

    abstract boolean hasItem(int index);

    /**
     * A page index with no entry yields null, the fallback passed to get.
     */
    final List<Value> getPage(int pageIndex) {
        return pages.get(pageIndex, null);
    }

    /**
     * Returns null when the page is absent or inPageIndex is past its end; a negative inPageIndex
     * is not checked here.
     */
    final Value getItem(int pageIndex, int inPageIndex) {
        List<Value> page = getPage(pageIndex);
        if (page != null && inPageIndex < page.size()) {
            return page.get(inPageIndex);
        }
        return null;
    }

    /**
     * Asks the loader only when no page is stored for this index and a loader is attached.
     */
    void ensurePageLoaded(int pageIndex) {
        DevAssertion.must(pageIndex >= 0);
        if (pagedList != null && getPage(pageIndex) == null) {
            pagedList.requestPage(pageIndex);
        }
    }

    void requestWithParams(Map<String, String> params) {
        BasePagedList<Value> list = pagedList;
        if (list != null) {
            list.requestParams(params);
        }
    }

    /**
     * Each listener gets its own begin, change and end sequence.
     */
    void notifyChanged(int position, int count) {
        Object[] callList = callbacks == null ? null : callbacks.keySet().toArray();
        if (callList != null) {
            for (Object cb : callList) {
                PagedCallback callback = ((WeakReference<PagedCallback>) cb).get();
                if (callback != null) {
                    callback.beginUpdates();
                    callback.onChanged(position, count);
                    callback.endUpdates();
                }
            }
        }
        // The queue is detached before replay, so any update queued during replay goes into a
        // fresh queue for a later notification.
        Queue<PendingUpdate<Value>> pendingList = pendingUpdates;
        pendingUpdates = null;
        if (pendingList != null) {
            for (PendingUpdate<Value> update : pendingList) {
                addItemAt(update.index, update.item);
            }
        }
    }

    /**
     * Reports a page whose item count changed from countBefore to countNow at position. Shrinking
     * from 10 to 4 at position 20 sends onChanged(20, 4) then onRemoved(24, 6). Growing from 3 to
     * 8 sends onChanged(20, 3) then onInserted(23, 5). Equal counts send a single onChanged, even
     * when the count is 0.
     */
    void notifyChangeCount(int position, int countBefore, int countNow) {
        Object[] callList = callbacks == null ? null : callbacks.keySet().toArray();
        if (callList != null) {
            for (Object cb : callList) {
                PagedCallback callback = ((WeakReference<PagedCallback>) cb).get();
                if (callback != null) {
                    callback.beginUpdates();
                    if (countBefore > countNow) {
                        if (countNow > 0) {
                            callback.onChanged(position, countNow);
                        }
                        int residue = countBefore - countNow;
                        if (residue > 0) {
                            callback.onRemoved(position + countNow, residue);
                        }
                    } else if (countBefore < countNow) {
                        if (countBefore > 0) {
                            callback.onChanged(position, countBefore);
                        }
                        int residue = countNow - countBefore;
                        if (residue > 0) {
                            callback.onInserted(position + countBefore, residue);
                        }
                    } else {
                        callback.onChanged(position, countNow);
                    }
                    callback.endUpdates();
                }
            }
        }
        Queue<PendingUpdate<Value>> pendingList = pendingUpdates;
        pendingUpdates = null;
        if (pendingList != null) {
            for (PendingUpdate<Value> update : pendingList) {
                addItemAt(update.index, update.item);
            }
        }
    }

    abstract void requestPrefetch(int index);

    abstract void insertPage(int pageIndex, List<Value> data, boolean hasMore);

    void setLoadingState(boolean loading) {
        dispatchLoadingState(loading);
    }

    /**
     * Without an attached loader, ensurePageLoaded and requestWithParams do nothing.
     */
    void attachLoader(BasePagedList<Value> pagedList) {
        this.pagedList = pagedList;
    }

    void addCallback(PagedCallback callback) {
        if (callbacks == null) {
            callbacks = new ConcurrentHashMap<>();
        }
        WeakReference<PagedCallback> weakRef = new WeakReference<>(callback);
        callbacks.put(weakRef, emptyList);
    }

    /**
     * Removes every entry whose referent is this callback, which covers duplicates.
     */
    void removeCallback(PagedCallback callback) {
        Object[] callList = callbacks == null ? null : callbacks.keySet().toArray();
        if (callList != null) {
            for (Object cb : callList) {
                if (((WeakReference<PagedCallback>) cb).get() == callback) {
                    callbacks.remove(cb);
                }
            }
        }
    }

    /**
     * Uses the given map object directly rather than creating a new one.
     */
    PageStorage(IntKeyArrayMap<List<Value>> pages) {
        this.pages = pages;
    }

}
