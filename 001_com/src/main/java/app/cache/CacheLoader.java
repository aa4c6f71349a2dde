/*
 * Answers loads from a Cache2 keyed by LoadRequest before running the linked sources inherited
 * from LinkLoader, and writes delivered results back into that cache. load calls loadFromCache
 * first and delivers any non-null result directly; otherwise super.load runs the chain. deliver
 * calls storeToCache before passing a result on, so cache hits and chain results both pass through
 * it.
 */
package app.cache;

import com.tencent.qqlivetv.utils.NetworkResult;

import java.util.List;

public class CacheLoader<T> extends LinkLoader<T> {
    private final Cache2<LoadRequest, T> cache;

    /**
     * Null means the cache gave no answer. A fallback request only checks presence and answers
     * with info code 273 without reading the value; in the isNoMemory branch a present value comes
     * back as a success attributed to this loader.
     */
    private NetworkResult<LoadResult<T>> loadFromCache(Loader<T> loader) {
        LoadRequest request = loader.getManager();
        NetworkResult<LoadResult<T>> result = null; // default is null(anyone please)
        if (request.isFallback()) { // fallback means whether exist or not
            if (cache.contains(request)) {
                result = NetworkResult.info(273);
            }
        } else if (request.isNoMemory()) {
            T value = cache.get(request).getData();
            if (value != null) {
                result = NetworkResult.success(LoadResult.success(this, value));
            }
        }
        return result;
    }

    private void storeToCache(Loader<T> loader, NetworkResult<LoadResult<T>> result) {
        LoadRequest request = loader.getManager();
        if (!request.isNoLocal()) {
            return;
        }

        LoadResult<T> lr = result.getData(); // nulls are ignored
        if (lr == null) {
            return;
        }
        // Results that succeeded and are tagged as coming from this loader are not written back,
        // so a value just read from the cache is not stored again.
        if (lr.isSuccess() && lr.isFrom(this)) {
            return;
        }

        cache.put(request, lr.getValue());
    }

    @Override
    protected void deliver(Loader<T> loader, NetworkResult<LoadResult<T>> result) {
        // The cache write runs before super.deliver hands the result to the Loader.
        this.storeToCache(loader, result);
        super.deliver(loader, result);
    }

    @Override
    protected void load(Loader<T> loader) {
        NetworkResult<LoadResult<T>> result = loadFromCache(loader);
        if (result != null) {
            deliver(loader, result);
        } else {
            super.load(loader);
        }
    }

    CacheLoader(String tag, Cache2<LoadRequest, T> cache, List<DataSource2<T>> victims) {
        super(tag, victims);
        this.cache = cache;
    }

    CacheLoader(Cache2<LoadRequest, T> cache, List<DataSource2<T>> victims) {
        this("Cache", cache, victims);
    }
}
