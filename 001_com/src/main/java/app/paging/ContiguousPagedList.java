/*
 * Loads pages for a paged list on demand, either by page index or by a map of query parameters,
 * and writes each result into the shared PageStorage. Each request is a callback object that is
 * stored in pageStates or paramStates before the data source is called. A result is accepted only
 * while that same object is still stored, so late or superseded answers are dropped. A page or
 * parameter set marked LOADED_MARKER is not requested again, and one still in flight is requested
 * again only after retryInterval. The Builder picks the storage type, places the initial data and
 * tail items, and wires the storage and the loader together.
 */
package app.paging;

import android.os.SystemClock;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoSuper.BatchData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import app.batch.BatchUrlBuilder;
import collection.IntKeyArrayMap;

public class ContiguousPagedList<Value> extends BasePagedList<Value> {

    /**
     * Means no request is in progress. Lookups use it as the fallback value, so an absent entry
     * and a cancelled page both allow a fresh request.
     */
    private static final Object LOADING_MARKER = new Object();
    /**
     * Stored once a page or parameter set has data; it blocks every later request for it.
     */
    public final static Object LOADED_MARKER = new Object();
    /**
     * Holds, for each page index, LOADED_MARKER, LOADING_MARKER or the IndexedRequest in flight.
     */
    public final IntKeyArrayMap<Object> pageStates;
    /**
     * Holds the same kinds of state, keyed by paramsKey, for parameter-based loads.
     */
    private final Map<Long, Object> paramStates;
    private final DataSource2<Value> dataSource;
    /**
     * Items appended to whichever page first reports that no more data follows; may be null.
     */
    private final List<Value> tailItems;

    /**
     * Cleared for good once any page reports no more data. While it is false, page indices past
     * the last key in pageStates are not requested.
     */
    private boolean hasMoreTail;
    /**
     * Age after which an unanswered request may be replaced by a new one.
     */
    private final long retryInterval;

    String logTag;

    ContiguousPagedList(PageStorage<Value> storage, DataSource2<Value> dataSource, Executor executor, boolean hasMoreTail, List<Value> tailItems) {
        super(storage, executor);
        this.dataSource = dataSource;
        this.retryInterval = ThreadUtils2.defaultTimeoutMillis();
        this.pageStates = new IntKeyArrayMap<>();
        this.paramStates = new ConcurrentHashMap<>();
        this.hasMoreTail = hasMoreTail;
        this.tailItems = tailItems;
        this.logTag = "PagedDataSource_" + hashCode();
    }

    /**
     * Adds the tail items to data in place, and only when hasMore is false, so they land after the
     * final page's own items.
     */
    private void appendTailItems(int pageIndex, List<Value> data, boolean hasMore) {
        if (!hasMore && tailItems != null) {
            TVCommonLog.i(logTag, "appendToLastPage: pageIndex: " + pageIndex + ", size: " + tailItems.size());
            data.addAll(tailItems);
        }
    }

    /**
     * Orders entries by key alone, which is enough because keys within one Map are distinct.
     */
    public static int compareEntries(Map.Entry<String, String> p, Map.Entry<String, String> q) {
        return p.getKey().compareTo(q.getKey());
    }

    /**
     * Builds a key that does not depend on entry order. Entries are sorted by key, joined, then
     * hashed, so {b=2, a=1} and {a=1, b=2} both hash the list ["a+1", "b+2"]. A null or empty map
     * gives 0. The int hash is widened to long, so different maps whose lists hash alike share one
     * state entry.
     */
    public static long paramsKey(Map<String, String> params) {
        if (params == null || params.isEmpty()) return 0;
        return Arrays.hashCode(sortedParams(params).toArray());
    }

    private Object getStateOrDefault(long key, Object defaultValue) {
        Object value = paramStates.get(key);
        return value != null ? value : defaultValue;
    }

    public static String joinKeyValue(String key, String value) {
        return key + "+" + value;
    }

    /**
     * ConcurrentHashMap rejects null values, so a null state is skipped without storing anything.
     */
    private void putState(long key, Object state) {
        if (state != null) {
            paramStates.put(key, state);
        }
    }

    /**
     * Returns one "key+value" string per entry, ordered by key; the map itself is left unchanged.
     */
    public static List<String> sortedParams(Map<String, String> params) {
        List<Map.Entry<String, String>> entries = new ArrayList<>();
        entries.addAll(params.entrySet());
        Collections.sort(entries, ContiguousPagedList::compareEntries);
        List<String> result = new ArrayList<>();
        for (Map.Entry<String, String> entry : entries) {
            String key = entry.getKey();
            String value = entry.getValue();
            result.add(joinKeyValue(key, value));
        }
        return result;
    }

    @Override
    protected void loadPageAt(int pageIndex) {
        // Skip pages already loaded or requested within the retry interval
        Object state = pageStates.get(pageIndex, LOADING_MARKER);
        if (state == LOADED_MARKER) {
            return;
        }
        // A request older than retryInterval falls through and is replaced. Its eventual result
        // then fails the identity check in onPageLoaded.
        if (state instanceof IndexedRequest) {
            IndexedRequest req = (IndexedRequest) state;
            long elapsed = SystemClock.uptimeMillis() - req.startTime;
            if (elapsed < retryInterval) {
                return;
            }
        }
        // Once the end of the data is known, indices beyond the last key in pageStates are not
        // requested.
        if (!hasMoreTail && pageIndex > pageStates.keyAt(pageStates.size() - 1)) {
            return;
        }
        // The request is stored before loadPage is called, so a data source that answers
        // synchronously still finds its own request in pageStates. If it were stored afterwards,
        // onPageLoaded would drop that answer.
        IndexedRequest<Value> req = new IndexedRequest<>(pageIndex, this);
        pageStates.put(pageIndex, req);
        dataSource.loadPage(pageIndex, req);
    }

    @Override
    protected void loadWithParams(Map<String, String> params) {
        // Every null or empty map shares key 0.
        long key = paramsKey(params);
        Object state = getStateOrDefault(key, LOADING_MARKER);
        if (state == LOADED_MARKER) {
            return;
        }
        // As with pages, an unanswered request older than retryInterval is replaced by a new one.
        if (state instanceof KeyedRequest) {
            KeyedRequest req = (KeyedRequest) state;
            long elapsed = SystemClock.uptimeMillis() - req.startTime;
            if (elapsed < retryInterval) {
                return;
            }
        }

        KeyedRequest<Value> req = new KeyedRequest<>(key, this);
        // Stored before loadParams is called, for the same reason as in loadPageAt.
        putState(key, req);
        dataSource.loadParams(params, req);
    }

    /**
     * Resets the entry only if this request is still current, so cancelling a replaced request
     * cannot erase a newer one. LOADING_MARKER lets the next loadPageAt request the page at once.
     */
    public void onPageCancelled(IndexedRequest<Value> request) {
        if (pageStates.get(request.index, LOADING_MARKER) == request) {
            pageStates.put(request.index, LOADING_MARKER);
        }
    }

    /**
     * Ignores results from requests that have been replaced. The third argument to insertPage is
     * true when this is the final page, which is the inverse of hasMore.
     */
    public void onPageLoaded(IndexedRequest<Value> request, List<Value> data, boolean hasMore) {
        Object value = pageStates.get(request.index, LOADING_MARKER);
        if (value != request) {
            return;
        }
        if (!hasMore) {
            hasMoreTail = false;
        }
        // From this point on, this page index is never requested again.
        pageStates.put(request.index, LOADED_MARKER);
        appendTailItems(request.index, data, hasMore);
        notifyPageLoaded(request.index, data, !hasMore);
    }

    /**
     * The page a parameter result belongs to comes from the batch data via
     * BatchUrlBuilder.getPageIndex. When that yields Integer.MIN_VALUE, the result is discarded
     * and the request stays stored, so the same parameters are retried only after retryInterval.
     */
    public void onParamsLoaded(KeyedRequest<Value> req, List<Value> data, BatchData batch, boolean hasMore) {
        Object value = getStateOrDefault(req.key, LOADING_MARKER);
        if (value != req) {
            return;
        }
        int pageIndex = BatchUrlBuilder.getPageIndex(batch);
        if (pageIndex != Integer.MIN_VALUE) {
            // Marks both the resolved page and the parameter key as loaded, so neither path
            // fetches this data again.
            pageStates.put(pageIndex, LOADED_MARKER);
            putState(req.key, LOADED_MARKER);
            if (!hasMore) {
                hasMoreTail = false;
            }

            appendTailItems(pageIndex, data, hasMore);
            notifyPageLoaded(pageIndex, data, !hasMore);
        }
    }

    /**
     * Leaves the cancelled request in paramStates and reports the loading state as true to storage
     * listeners.
     */
    public void onParamsCancelled(KeyedRequest<Value> request) {
        notifyLoadingState(true);
    }

    /**
     * Collects the initial data, page geometry and tail items; build then creates the storage, the
     * list and the initial pages in one step. The setters clamp invalid input instead of failing.
     */
    public static final class Builder<T> {

        private final DataSource2<T> dataSource;
        private int initialPosition = 0;
        private List<T> initialItems = null;
        private int pageSize = 0;
        private int maxSize = 0;
        private boolean usePlaceholders = false;
        private boolean initialHasNoMore = false;
        private List<T> pendingTail = null;
        /**
         * No setter here touches it, so build derives it from pageSize.
         */
        private int prefetch;

        public Builder(DataSource2<T> dataSource) {
            this.dataSource = dataSource;
        }

        /**
         * Splits the tail into the part that still fits on the initial page and the overflow. With
         * pageSize 20, 15 initial items and 8 tail items, spaceCount is 5: the first list gets
         * tail items 0 to 4 and the second gets items 5 to 7. With 20 or more initial items, the
         * first list is empty and the second gets all 8. A null or empty tail yields no lists at
         * all.
         */
        private List<List<T>> splitInitial(List<T> tailItems, List<T> initialItems, int pageSize) {
            if (tailItems == null || tailItems.isEmpty()) {
                return Collections.emptyList();
            }
            int tailSize = tailItems.size();
            int spaceCount = pageSize - initialItems.size();
            List<List<T>> result = new ArrayList<>();
            List<T> first = new ArrayList<>();
            List<T> second = new ArrayList<>();
            result.add(first);
            result.add(second);
            if (spaceCount > 0) {
                int firstPart = Math.min(spaceCount, tailSize);
                first.addAll(tailItems.subList(0, firstPart));
                int secondPart = Math.min(firstPart, tailSize);
                second.addAll(tailItems.subList(secondPart, tailSize));
            } else {
                second.addAll(tailItems);
            }
            return result;
        }

        /**
         * Calls add up, and null is ignored. The collected list is passed to the built list as its
         * tail items.
         */
        public Builder<T> addTail(List<T> items) {
            if (items == null) {
                return this;
            }
            if (pendingTail == null) {
                pendingTail = new ArrayList<>();
            }
            pendingTail.addAll(items);
            return this;
        }

        public ContiguousPagedList<T> build() {
            // Default prefetch is half a page, else a whole page, else 5. For example, pageSize 20
            // gives 10, pageSize 1 gives 1, and pageSize 0 gives 5.
            if (prefetch <= 0) {
                prefetch = pageSize >> 1;
                if (prefetch <= 0) {
                    prefetch = pageSize;
                    if (prefetch <= 0) {
                        prefetch = 5;
                    }
                }
            }
            // maxSize is raised to fit all initial items, even when setPageConfig reset it to 0.
            if (initialItems != null && maxSize < initialItems.size()) {
                maxSize = initialItems.size();
            }
            // An initial page index past the last possible page is reset to 0. With pageSize 20
            // and maxSize 100 there are 5 pages, so position 5 or more becomes 0. Without maxSize,
            // the bound is Integer.MAX_VALUE items.
            if (pageSize > 0 && initialPosition > 0) {
                if (maxSize > 0) {
                    if (initialPosition >= Math.ceil((double) maxSize / (double) pageSize)) {
                        initialPosition = 0;
                    }
                } else {
                    if (initialPosition > Math.ceil((double) Integer.MAX_VALUE / (double) pageSize))
                        initialPosition = 0;
                }
            }
            PageStorage<T> storage;
            // Placeholder storage needs a bounded size of at least one page. Otherwise a
            // VariableSizeTileList is used, which is given bounds only when both pageSize and
            // maxSize are set.
            if (pageSize > 0 && maxSize >= pageSize && usePlaceholders) {
                storage = new FixedSizeTileList<>(pageSize, maxSize, prefetch);
            } else if (pageSize > 0 && maxSize > 0) {
                storage = new VariableSizeTileList<>(pageSize, maxSize, prefetch);
            } else {
                storage = new VariableSizeTileList<>(prefetch);
            }
            ContiguousPagedList<T> pagedList = new ContiguousPagedList<>(storage, dataSource, ThreadUtils2.mainThreadExecutor(), !initialHasNoMore, pendingTail);
            // Links the storage back to this list so that storage-driven requests reach loadPageAt
            // and loadWithParams.
            storage.attachLoader(pagedList);
            if (initialItems != null) {
                // Tail items that fit fill the initial page; the rest becomes the following page
                boolean shouldSplit = initialHasNoMore || (maxSize > 0 && pageSize > 0 && pageSize > initialItems.size());
                List<List<T>> split = shouldSplit ? splitInitial(pendingTail, initialItems, pageSize) : Collections.emptyList();
                List<T> first = split.size() >= 1 ? split.get(0) : null;
                List<T> second = split.size() >= 2 ? split.get(1) : null;
                boolean newPageNeedLoadMore = false;
                // firstPage is the same list that was passed to setInitialData, so the addAll
                // below changes the caller's list.
                List<T> firstPage = initialItems;
                if (shouldSplit) {
                    if (first != null && !first.isEmpty()) {
                        TVCommonLog.i(pagedList.logTag, "build: append to initChunk: size: " + first.size());
                        firstPage.addAll(first);
                    }
                    newPageNeedLoadMore = second != null && !second.isEmpty();
                }
                // The final-page flag is set only when splitting applies and every tail item fit,
                // which includes the case with no tail at all.
                storage.insertPage(initialPosition, firstPage, shouldSplit && !newPageNeedLoadMore);
                // Marking the placed pages as loaded keeps loadPageAt from fetching them again.
                pagedList.pageStates.put(initialPosition, LOADED_MARKER);

                if (newPageNeedLoadMore && !second.isEmpty()) {
                    TVCommonLog.i(pagedList.logTag, "build: append new page: size: " + second.size());
                    storage.insertPage(initialPosition + 1, second, true);
                    pagedList.pageStates.put(initialPosition + 1, LOADED_MARKER);
                }
            }
            return pagedList;
        }

        /**
         * A null list clears all initial data, and a negative position is raised to 0.
         */
        public Builder<T> setInitialData(int position, List<T> list, boolean isLastPage) {
            if (list == null) {
                initialPosition = 0;
                initialItems = null;
                initialHasNoMore = false;
            } else {
                if (position < 0) {
                    position = 0;
                }
                this.initialPosition = position;
                this.initialItems = list;
                this.initialHasNoMore = isLastPage;
            }
            return this;
        }

        /**
         * Invalid geometry, meaning a pageSize of 0 or less or a maxSize below pageSize, turns
         * paging limits and placeholders off instead of failing.
         */
        public Builder<T> setPageConfig(int pageSize, int maxSize, boolean useDefaultValue) {
            if (pageSize <= 0 || maxSize < pageSize) {
                this.pageSize = 0;
                this.maxSize = 0;
                this.usePlaceholders = false;
            } else {
                this.pageSize = pageSize;
                this.maxSize = maxSize;
                this.usePlaceholders = useDefaultValue;
            }
            return this;
        }
    }

    /**
     * Supplies page data; each load answers through the given callback with onResult or cancel.
     * The default loadParams never answers, so its request stays stored until retryInterval
     * passes.
     */
    public abstract static class DataSource2<T> {

        protected abstract void loadPage(int pageIndex, DataCallback<T> callback);

        protected void loadParams(Map<String, String> params, DataCallback<T> callback) {
        }
    }

    /**
     * For the request classes here, only the first call to onResult or cancel counts; later calls
     * are ignored.
     */
    public abstract static class DataCallback<T> {

        public abstract void onResult(List<T> data, BatchData batchData, boolean hasMore);

        public abstract void cancel();
    }

    /**
     * Callback for one page-index load; startTime feeds the retry check in loadPageAt.
     */
    private static class IndexedRequest<T> extends DataCallback<T> {

        final int index;
        final ContiguousPagedList<T> owner;
        public final long startTime;
        boolean completed = false;

        private IndexedRequest(int index, ContiguousPagedList<T> owner) {
            this.index = index;
            this.owner = owner;
            this.startTime = SystemClock.uptimeMillis();
        }

        @Override
        public void onResult(List<T> data, BatchData batchData, boolean hasMore) {
            if (completed) return;
            completed = true;
            owner.onPageLoaded(this, data, hasMore);
        }

        @Override
        public void cancel() {
            if (completed) return;
            completed = true;
            owner.onPageCancelled(this);
        }
    }

    /**
     * Callback for one parameter-set load, identified by its paramsKey.
     */
    private static class KeyedRequest<T> extends DataCallback<T> {

        public final long key;
        final ContiguousPagedList<T> owner;
        public final long startTime;
        boolean completed;

        private KeyedRequest(long key, ContiguousPagedList<T> owner) {
            this.completed = false;
            this.key = key;
            this.owner = owner;
            this.startTime = SystemClock.uptimeMillis();
        }

        @Override
        public void onResult(List<T> data, BatchData batchData, boolean hasMore) {
            if (completed) return;
            completed = true;
            owner.onParamsLoaded(this, data, batchData, hasMore);
        }

        @Override
        public void cancel() {
            if (completed) return;
            completed = true;
            owner.onParamsCancelled(this);
        }
    }
}
