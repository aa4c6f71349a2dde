/*
 * Runs one load as a PrefetchQueue task. onRun gets a Loader from the subclass, records it as the
 * active loader and starts it. The result callback calls finish only if that loader is still the
 * active one. onCancel cancels and drops the active loader, so a result arriving later is logged
 * as out of date and does not finish the task. The loader field is guarded by this object's lock.
 */
package app.cache;

import com.tencent.qqlivetv.utils.NetworkResult;

/**
 * 单次加载任务，使用Prefetch的任务调度队列进行执行
 */
public abstract class LoadTask extends PrefetchQueue.PrefetchTask {
    private Loader<?> loader = null;

    public LoadTask(String logTag, PrefetchQueue queue) {
        super(logTag, queue);
    }

    /**
     * If createLoader returns null, the task finishes at once. If a loader is already active, the
     * new one is logged and never started.
     */
    @Override
    protected void onRun() {
        Loader<?> loader = createLoader();
        if (loader == null) {
            finish();
            return;
        }
        synchronized (this) {
            if (this.loader != null) {
                loader.logWarning("onStart: doing prefetch! " + this.loader.getLogTag());
                return;
            }
            this.loader = loader;
        }
        loader.logInfo("onStart: start prefetch!");
        loader.load(result -> onLoadResult(loader, result));
    }

    private void onLoadResult(Loader loader, NetworkResult result) {
        deliverResult(loader);
    }

    @Override
    protected void onCancel() {
        synchronized (this) {
            if (loader != null) {
                loader.cancel();
                logInfo("onCancel: canceled loader");
            }
            loader = null;
        }
    }

    protected abstract Loader<?> createLoader();

    private void deliverResult(Loader<?> result) {
        logDebug("deliverResult: returned a load result");
        synchronized (this) {
            if (loader != result) {
                logWarning("deliverResult: is an out-date result");
                return;
            }
            loader = null;
        }
        finish();
    }

}
