/*
 * Runs a single load of one request from one data source. load registers one callback and starts
 * the source; the source later hands the outcome to deliverResult, which stores it and notifies
 * that callback; later load calls are answered from the stored result. The started, cancelled and
 * result fields together decide the state, and cancel only has effect between start and result.
 */
package app.cache;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.utils.MainThreadChecker;
import com.tencent.qqlivetv.utils.NetworkResult;

public class Loader<T> {
    private static final boolean debugEnabled = TVCommonLog.isDebug() | false;

    /**
     * preload uses this shared callback, which also fills the callback slot, so a later load(c)
     * made while that load is pending is ignored.
     */
    public static final Callback2<?> noOpCallback = Loader::ignoreResult;

    private final LoadRequest manager;
    private final DataSource2<T> source;
    private NetworkResult<LoadResult<T>> result = null;
    private Callback2<T> callback = null;

    private boolean started = false;
    private boolean cancelled = false;
    private String logTag = null;
    /**
     * Null until the first start; then it is true when loading began off the main thread.
     */
    private Boolean offline = null;

    public Loader(LoadRequest m, DataSource2<T> s) {
        manager = m;
        source = s;
    }

    private void startLoading() {
        if (isStarted() || isCancelled() || isLoaded())
            return;

        started = true;

        if (offline == null) {
            offline = !MainThreadChecker.isMainThread();
        }

        manager.getArguments().onLoadStart();

        source.load(this);
    }

    public void cancel() {
        // cancelled is set before the source is told, and isLoaded stays false for a cancelled
        // loader even if a result arrives later.
        if (!isStarted() || isLoaded() || isCancelled())
            return;

        cancelled = true;
        final DataSource2<T> s = source;
        s.cancel(this);
    }

    public LoadRequest getManager() {
        return manager;
    }

    public LoadResult<T> getData() {
        NetworkResult<LoadResult<T>> r = getResult();
        return r == null ? null : r.getData();
    }

    public T getValue() {
        final LoadResult<T> data = getData();
        return data == null ? null : data.getValue();
    }

    public NetworkResult<LoadResult<T>> getResult() {
        return result;
    }

    public final String getLogTag() {
        // Built once and cached, e.g. Loader@1a2b[requestTag][sourceTag].
        String tag = logTag;
        if (tag == null) {
            tag = "Loader@" +
                    Integer.toHexString(System.identityHashCode(this)) +
                    "[" +
                    manager.getTag() +
                    "][" +
                    source.tag +
                    "]";
            logTag = tag;
        }

        return tag;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isLoaded() {
        return started && !cancelled && result != null;
    }

    public boolean isOffline() {
        return offline == Boolean.TRUE;
    }

    public boolean isStarted() {
        return started;
    }

    public Loader<T> preload() {
        load((Callback2<T>) noOpCallback);
        return this;
    }

    public void load(Callback2<T> c) {
        // There are three outcomes. A loaded loader calls c right away with the stored result, on
        // every call. A cancelled one drops c without calling it. While a load is pending, a
        // second callback is dropped.
        if (isLoaded()) {
            c.onLoaded(result);
            return;
        }

        if (isCancelled())
            return;

        if (callback != null)
            return;

        callback = c;

        startLoading();
    }

    public void deliverResult(NetworkResult<LoadResult<T>> result) {
        if (debugEnabled) {
            if (result.isEmpty()) {
                logInfo("loaded empty");
            } else if (result.isError()) {
                logInfo("loaded error");
            } else if (result.isInfo()) {
                logInfo("loaded info");
            } else if (result.isSuccess()) {
                logInfo("loaded success");
            } else {
                logWarning("loaded unknown result!");
            }
        }

        // The result is stored before the callback runs, so a callback that calls load again sees
        // the loader as loaded.
        this.result = result;
        callback.onLoaded(result);
    }

    public Loader<T> logInfo(String message) {
        // Info messages are logged only in debug builds; logWarning below always logs.
        if (debugEnabled)
            TVCommonLog.i(manager.getTag(), source.tag + ":" + message);

        return this;
    }

    /**
     * Logs the request this loader was made from: its load mode and arguments, under its tag.
     */
    public Loader<T> logRequest() {
        manager.logRequest();
        return this;
    }

    public Loader<T> logStart(String message) {
        return this;
    }

    public Loader<T> logWarning(String message) {
        TVCommonLog.w(manager.getTag(), source.tag + ":" + message);

        return this;
    }

    private static void ignoreResult(NetworkResult result) {
        // 忽略结果
    }

    public interface Callback2<T> {
        void onLoaded(NetworkResult<LoadResult<T>> result);
    }
}
