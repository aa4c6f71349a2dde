/*
 * Wraps another data source and runs its load either in the caller's thread or on a given
 * executor. Offline loaders start the wrapped source at once; others go to the executor only when
 * the manager's isNoDisk check is true, and otherwise get an empty result. pendingTasks maps each
 * outer Loader to the inner one it started, and each step rechecks that mapping under the lock, so
 * cancelled or replaced loads are dropped.
 */
package app.cache;

import collection.ParamMap;

import com.tencent.qqlivetv.utils.NetworkResult;

import java.util.concurrent.Executor;

public class SchedLoader<T> extends DataSource2<T> {
    private final DataSource2<T> source;
    private final Executor executor;
    /**
     * Outer loader to inner loader; created lazily and only used inside synchronized (this).
     */
    private ParamMap<Loader<T>, Loader<T>> pendingTasks;

    /*package*/
    SchedLoader(DataSource2<T> source, Executor executor) {
        this("Sched", source, executor);
    }

    /**
     * Removing the mapping first makes a late result from the inner loader fail the isTaskCurrent
     * check in onLoaded.
     */
    @Override
    protected void cancel(Loader<T> listener) {
        Loader<T> task = null;

        synchronized (this) {
            task = removeTask(listener);
        }

        if (task == null) {
            listener.logWarning("not exist!");
        } else {
            task.cancel();
            listener.logInfo("canceled");
        }
    }

    @Override
    protected void load(Loader<T> listener) {
        boolean isSync = listener.isOffline();
        boolean isAvailable = listener.getManager().isNoDisk();

        if (!isSync && !isAvailable) {
            deliver(listener, NetworkResult.empty());
            return;
        }

        // The inner loader is made before the duplicate check; when the outer loader is already
        // pending it is not used.
        Loader<T> request = listener.getManager().toTask(source);

        synchronized (this) {
            if (hasTask(listener)) {
                listener.logWarning("handling!");
                return;
            }
            putTask(listener, request);
        }

        if (!isSync) {
            listener.logStart("go async");
            this.executor.execute(() -> runAsync(listener, request));
        } else {
            listener.logStart("sync start loading!");
            request.load(r -> onSyncLoaded(listener, request, r));
        }
    }

    /**
     * A cancel between scheduling and running removes the mapping, so the load is skipped here.
     */
    private void runAsync(Loader<T> listener, Loader<T> request) {
        synchronized (this) {
            if (!isTaskCurrent(listener, request)) {
                listener.logStart("skip this load");
                return;
            }
        }

        listener.logStart("async start loading!");
        request.load(r -> onAsyncLoaded(listener, request, r));
    }

    private void onSyncLoaded(Loader<T> listener, Loader<T> request, NetworkResult<LoadResult<T>> r) {
        onLoaded(listener, request, r);
    }

    private void onAsyncLoaded(Loader<T> listener, Loader<T> request, NetworkResult<LoadResult<T>> r) {
        onLoaded(listener, request, r);
    }

    /**
     * Removes the mapping before delivering so the listener can be loaded again; a result with
     * data is rechained to this source through NetworkResult.success, any other result passes
     * through unchanged.
     */
    private void onLoaded(Loader<T> listener, Loader<T> request, NetworkResult<LoadResult<T>> r) {
        synchronized (this) {
            if (!isTaskCurrent(listener, request)) {
                listener.logWarning("not match! maybe canceled.");
                return;
            }
            removeTask(listener);
        }

        LoadResult<T> data = r.getData();
        if (data != null) {
            r = NetworkResult.success(data.chain(this, data.getValue()));
        }
        deliver(listener, r);
    }

    /**
     * NOTE: this is called in synchronized statement.
     */
    private void putTask(Loader<T> listener, Loader<T> request) {
        if (pendingTasks == null) {
            pendingTasks = new ParamMap<>();
        }
        pendingTasks.put(listener, request);
    }

    /**
     * NOTE: this is called in synchronized statement.
     */
    private boolean hasTask(Loader<T> listener) {
        if (pendingTasks == null) {
            return false;
        }
        return pendingTasks.containsKey(listener);
    }

    /**
     * NOTE: this is called in synchronized statement.
     */
    private boolean isTaskCurrent(Loader<T> listener, Loader<T> request) {
        if (pendingTasks == null) {
            return false;
        }
        return pendingTasks.get(listener) == request;
    }

    /**
     * NOTE: this is called in synchronized statement.
     */
    private Loader<T> removeTask(Loader<T> listener) {
        if (pendingTasks == null) {
            return null;
        }
        return pendingTasks.remove(listener);
    }

    /*package*/
    SchedLoader(String tag, DataSource2<T> source, Executor executor) {
        super(tag);
        this.source = source;
        this.executor = executor;
    }
}
