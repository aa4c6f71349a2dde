/*
 * Presents a PagedList as another PagedList whose items are made by applying a converter to each
 * source item and its index on first read. Results are cached by index. The constructor registers
 * a callback so the cache empties whenever the source begins updates. Loading, requests, size and
 * callbacks pass straight through to the source, and every mutator only raises a DevAssertion.
 */
package app.paging;

import com.lanvenex.video.util.DevAssertion;

import java.util.AbstractList;
import java.util.Map;

/**
 * 将 PagedList&lt;Raw&gt; 按下标转换为 List&lt;Converted&gt;。
 * 转换在 get(int) 调用时进行，结果缓存在内存中；源列表开始更新时清空缓存。
 */
public class LazyConvertedList<Raw, Converted> extends AbstractList<Converted> implements PagedList<Converted> {

    private final PagedList<Raw> source;
    private final PairMapper<Raw, Integer, Converted> converter;
    private final collection.IntKeyArrayMap<Converted> cache;

    LazyConvertedList(PagedList<Raw> source, PairMapper<Raw, Integer, Converted> converter) {
        this.source = source;
        this.converter = converter;
        this.cache = new collection.IntKeyArrayMap<>();
        this.source.addCallback(new PagedCallback() {
            @Override
            public void beginUpdates() {
                invalidateCache();
            }
        });
    }

    @Override
    public void add(int location, Converted object) {
        DevAssertion.must(false);
    }

    public void invalidateCache() {
        synchronized (this) {
            this.cache.clear();
        }
    }

    @Override
    public void loadAround(int index) {
        this.source.loadAround(index);
    }

    @Override
    public void clear() {
        DevAssertion.must(false);
    }

    @Override
    public void requestWithParams(Map<String, String> params) {
        this.source.requestWithParams(params);
    }

    @Override
    public Converted get(int index) {
        // get and invalidateCache share the lock on this, so the converter runs under it and a
        // cache clear cannot fall between a lookup and its store.
        synchronized (this) {
            final int cacheIndex = this.cache.indexOfKey(index);
            if (cacheIndex >= 0 && cacheIndex < this.cache.size()) {
                return this.cache.valueAt(cacheIndex);
            } else {
                final Converted converted = this.converter.apply(this.source.get(index), index);
                this.cache.put(index, converted);
                return converted;
            }
        }
    }

    @Override
    public <Any> PagedList<Any> mapWithIndex(PairMapper<Converted, Integer, Any> mapper) {
        // The new list's source is this list, so its constructor's addCallback is forwarded to the
        // original source, and its own cache also empties on beginUpdates.
        return new LazyConvertedList<Converted, Any>(this, mapper);
    }

    @Override
    public void removeCallback(PagedCallback callback) {
        this.source.removeCallback(callback);
    }

    @Override
    public void addCallback(PagedCallback callback) {
        this.source.addCallback(callback);
    }

    @Override
    public PagedList<Converted> snapshot() {
        // Snapshots the source and wraps that snapshot with the same converter, giving it a fresh,
        // empty cache.
        return this.source.snapshot().mapWithIndex(converter);
    }

    @Override
    public Converted remove(int location) {
        DevAssertion.must(false);
        return null;
    }

    @Override
    public Converted set(int location, Converted object) {
        DevAssertion.must(false);
        return null;
    }

    @Override
    public int size() {
        return this.source.size();
    }
}
