package com.tencent.ads.common.dataservice;

/**
 * Follows one request of a data service: started, finished with a result, or failed.
 */
public interface DataServiceCallback<Q extends DataEvent, S extends DataResult> {

    default void onEvent(DataEvent event) {
    }

    void onRequestStart(DataEvent request);

    /**
     * Called just before the connection of the request opens.
     */
    default void onRequestConnecting(Q request) {
    }

    void onRequestFinish(DataEvent request, DataResult result);

    void onRequestFailed(DataEvent request, DataResult result);
}
