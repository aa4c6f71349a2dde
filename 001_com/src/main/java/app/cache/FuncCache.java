/*
 * Data source that computes its value synchronously from the request with a supplied function. It
 * only answers requests marked no-cache and delivers nothing for the others.
 */
package app.cache;

import com.tencent.qqlivetv.utils.NetworkResult;

import androidx.arch.core.util.Function;

public class FuncCache<T> extends DataSource2<T> {
    private final Function<LoadRequest, T> function;

    FuncCache(Function<LoadRequest, T> function) {
        this("Func", function);
    }

    FuncCache(String name, Function<LoadRequest, T> function) {
        super(name);
        this.function = function;
    }

    @Override
    protected void load(Loader<T> loader) {
        LoadRequest request = loader.getManager();
        if (!request.isNoCache()) {
            return;
        }
        // A null result is delivered as an empty network result. Any other value is wrapped as a
        // success tagged with this source.
        T value = function.apply(request);
        deliver(loader, value == null ? NetworkResult.empty() : NetworkResult.success(LoadResult.success(this, value)));
    }

    /**
     * Nothing to cancel, because load finishes inside its own call.
     */
    @Override
    protected void cancel(Loader<T> loader) {
    }
}
