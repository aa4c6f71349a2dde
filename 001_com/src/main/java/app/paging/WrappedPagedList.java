/*
 * A List view over a PageStorage that forwards reads, inserts, listeners and load requests to it.
 * get returns null where the storage has no item. For views made with prefetchOnGet, each read
 * also asks the storage to prefetch around the read index. clear, remove and set fail a
 * development assertion and change nothing.
 */
package app.paging;

import com.lanvenex.video.util.DevAssertion;

import java.util.AbstractList;
import java.util.Map;

public class WrappedPagedList<Value> extends AbstractList<Value> implements PagedList<Value> {

    private final PageStorage<Value> storage;
    private final boolean prefetchOnGet;

    WrappedPagedList(PageStorage<Value> storage, boolean prefetchOnGet) {
        this.storage = storage;
        this.prefetchOnGet = prefetchOnGet;
    }

    @Override
    public final void addCallback(PagedCallback callback) {
        storage.addCallback(callback);
    }

    @Override
    public PagedList<Value> snapshot() {
        // The snapshot wraps the result of copyStorage and never prefetches on reads.
        return new WrappedPagedList<>(storage.copyStorage(), false);
    }

    @Override
    public void add(int index, Value item) {
        // AbstractList routes add(value) here with index size(), so appends also go through
        // addItemAt.
        storage.addItemAt(index, item);
    }

    @Override
    public void requestWithParams(Map<String, String> params) {
        storage.requestWithParams(params);
    }

    @Override
    public final void removeCallback(PagedCallback callback) {
        storage.removeCallback(callback);
    }

    @Override
    public final void loadAround(int index) {
        storage.requestPrefetch(index);
    }

    @Override
    public <Raw> PagedList<Raw> mapWithIndex(PairMapper<Value, Integer, Raw> mapper) {
        return new LazyConvertedList<>(this, mapper);
    }

    @Override
    public void clear() {
        DevAssertion.must(false);
    }

    @Override
    public Value remove(int index) {
        DevAssertion.must(false);
        return null;
    }

    @Override
    public Value set(int index, Value item) {
        DevAssertion.must(false);
        return null;
    }

    @Override
    public Value get(int index) {
        // Presence is checked first, so an index without an item yields null instead of calling
        // getItemAt.
        Value value = storage.hasItem(index) ? storage.getItemAt(index) : null;
        if (prefetchOnGet) {
            loadAround(index);
        }
        return value;
    }

    @Override
    public int size() {
        return storage.getSize();
    }
}
