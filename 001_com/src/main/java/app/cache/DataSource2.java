/*
 * Base type for composable data sources: each subclass implements load and cancel for a Loader,
 * and the static factories and instance combinators wrap sources into cache-backed, linked,
 * function-backed, network, batched, mapped and scheduled variants. A call starts with newCall,
 * which binds a LoadRequest and this source in a new Loader. Results travel back through deliver,
 * which subclasses override to act on a result before it reaches loader.deliverResult, as
 * CacheLoader does to fill its cache.
 */
package app.cache;

import com.tencent.qqlivetv.modules.ott.network.ITVRequest;
import com.tencent.qqlivetv.utils.NetworkResult;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Executor;

import androidx.arch.core.util.Function;

public abstract class DataSource2<T> {
    public final String tag;

    protected abstract void cancel(Loader<T> loader);

    protected abstract void load(Loader<T> loader);

    protected DataSource2(String tag) {
        // The identity hash in hex tells apart instances that share a tag in logs, e.g. "Cache"
        // becomes "Cache@1b6d3586".
        this.tag = tag + "@" + Integer.toHexString(System.identityHashCode(this));
    }

    public static <T> DataSource2<T> fromCache(Cache2<LoadRequest, T> cache) {
        // With an empty list of linked sources, the cache is the only source in this chain.
        return new CacheLoader<T>(cache, Collections.emptyList());
    }

    public static <T> DataSource2<T> fromCache(String tag, Cache2<LoadRequest, T> cache) {
        return new CacheLoader<T>(tag, cache, Collections.emptyList());
    }

    public static <T> DataSource2<T> linked(DataSource2<T>... loaders) {
        return new LinkLoader<T>(Arrays.asList(loaders));
    }

    public static <T> DataSource2<T> fromFunction(Function<LoadRequest, T> fn) {
        return new FuncCache<T>(fn);
    }

    public static <T> DataSource2<T> fromRequest(String tag, Function<LoadRequest, ITVRequest<T>> fn) {
        return DataSource2.fromNetwork(tag, fn, CacheManager.getIoExecutor(), null);
    }

    public static <T> DataSource2<T> fromNetwork(String tag, Function<LoadRequest, ITVRequest<T>> fn, Executor executor, NetworkLoader.DataConvertor<T> cvt) {
        return new NetworkLoader<T>(tag, fn, executor, cvt);
    }

    public DataSource2<T> batched(BatchLoader.Matcher2 m2) {
        return new BatchLoader<T>(this, m2);
    }

    public DataSource2<T> withCache(String tag, Cache2<LoadRequest, T> cache) {
        // The cache is consulted first, and this source is the single linked source used on a
        // miss.
        return new CacheLoader<T>(tag, cache, Collections.singletonList(this));
    }

    protected void deliver(Loader<T> loader, NetworkResult<LoadResult<T>> result) {
        loader.deliverResult(result);
    }

    /**
     * MapTask's type parameters run opposite to this method's: MapTask<U, T> is a DataSource2<U>
     * whose values come from this source's T through the mapper.
     */
    public <U> DataSource2<U> map(MapTask.Mapper<T, U> mapper) {
        return new MapTask<U, T>(this, mapper);
    }

    public final Loader<T> newCall(LoadRequest request) {
        return new Loader<T>(request, this);
    }

    public DataSource2<T> ignoreErrors() {
        return new SchedLoader<T>(this, CacheManager.getIoExecutor());
    }
}
