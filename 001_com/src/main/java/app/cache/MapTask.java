/*
 * Turns a source of one type into a source of another by loading from the wrapped source and
 * passing each value through a Mapper. load makes a sub-loader for the same request on the source,
 * records it in pending under the outer Loader, and starts it; onSourceLoaded delivers only while
 * that exact pair is still recorded. pending is read and changed only inside synchronized blocks
 * on this, while sub.cancel, mapping and delivery run outside the lock. MapTask<T, U> produces T
 * from a source of U, while its Mapper field is declared Mapper<U, T>.
 */
package app.cache;

import com.tencent.qqlivetv.utils.NetworkResult;

public class MapTask<T, U> extends DataSource2<T> {
    public interface Mapper<T, U> {
        U map(LoadRequest request, T value);
    }

    private final Mapper<U, T> mapper;
    private final DataSource2<U> source;
    /**
     * Stays null until the first load calls addPending.
     */
    private androidx.collection.SimpleArrayMap<Loader<T>, Loader<U>> pending = null;

    private Loader<U> removePending(Loader<T> req) {
        androidx.collection.SimpleArrayMap<Loader<T>, Loader<U>> map = pending;
        return map == null ? null : map.remove(req);
    }

    private void addPending(Loader<T> key, Loader<U> value) {
        androidx.collection.SimpleArrayMap<Loader<T>, Loader<U>> map = pending;
        if (map == null) {
            pending = map = new androidx.collection.SimpleArrayMap<>();
        }
        map.put(key, value);
    }

    private boolean isPending(Loader<T> req) {
        androidx.collection.SimpleArrayMap<Loader<T>, Loader<U>> map = pending;
        return map == null ? false : map.containsKey(req);
    }

    private boolean isPendingFor(Loader<T> key, Loader<U> value) {
        androidx.collection.SimpleArrayMap<Loader<T>, Loader<U>> map = pending;
        return map == null ? false : map.get(key) == value;
    }

    @Override
    protected void cancel(Loader<T> loader) {
        Loader<U> sub;
        // Removal under the lock decides who cancels: only the call that removes the entry cancels
        // the sub-loader, and a loader that was never pending or has already completed only gets a
        // warning.
        synchronized (this) {
            sub = removePending(loader);
        }
        if (sub == null) {
            loader.logWarning("not exist!");
            return;
        }

        sub.cancel();
        loader.logInfo("canceled!");
    }

    private void onSourceLoaded(Loader<T> loader, Loader<U> sub, NetworkResult<LoadResult<U>> result) {
        boolean next = false;
        synchronized (this) {
            // The pending entry must still point to this very sub-loader, so a late result from a
            // sub-loader that was cancelled and replaced by a new load is dropped.
            if (isPendingFor(loader, sub)) {
                removePending(loader);
                next = true;
            }
        }

        // ignore results of loaders that are no longer pending
        if (!next) {
            return;
        }

        LoadRequest request = loader.getManager();
        LoadResult<U> mapped = result.getData();

        NetworkResult<LoadResult<T>> response;
        // A null mapping turns into an empty result, not an error. Results without data keep their
        // error or info code: info 273 from a fallback CacheLoader reaches the caller as info 273.
        if (mapped != null) { // with data
            T target = mapper.map(request, mapped.getValue());
            if (target == null) {
                loader.logInfo("mapping failed");
                response = NetworkResult.empty();
            } else {
                response = NetworkResult.success(mapped.chain(this, target));
            }
        } else if (result.isError()) {
            response = NetworkResult.error(result.getError());
        } else if (result.isInfo()) {
            response = NetworkResult.info(result.getCode());
        } else {
            response = NetworkResult.empty();
        }

        deliver(loader, response);
    }

    /**
     * Raw-typed pass-through used by the load callback; it forwards its arguments unchanged.
     */
    private void onSourceLoadedRaw(Loader loader, Loader sub, NetworkResult source) {
        onSourceLoaded(loader, sub, source);
    }

    @Override
    protected void load(Loader<T> loader) {
        LoadRequest request = loader.getManager();
        Loader<U> sub = request.toTask(source);
        synchronized (this) {
            // A second load for a Loader still in flight is refused with a warning, and the
            // sub-loader created above is never started.
            if (isPending(loader)) {
                loader.logWarning("handling!");
                return;
            }
            addPending(loader, sub);
        }

        loader.logStart("start loading");
        sub.load(result -> {
            onSourceLoadedRaw(loader, sub, result);
        });
    }

    MapTask(String tag, DataSource2<U> source, Mapper<U, T> mapper) {
        super(tag);
        this.source = source;
        this.mapper = mapper;
    }

    MapTask(DataSource2<U> source, Mapper<U, T> mapper) {
        this("Map", source, mapper);
    }
}
