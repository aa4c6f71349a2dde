package com.tencent.ads.common.dataservice;

/**
 * Runs requests, asynchronously with a callback or synchronously.
 */
public interface DataService<Q extends DataEvent, S extends DataResult> {

    void exec(DataEvent request, DataServiceCallback callback);

    DataResult execSync(DataEvent request);

    void abort(DataEvent request, DataServiceCallback callback, boolean mayInterruptIfRunning);
}
