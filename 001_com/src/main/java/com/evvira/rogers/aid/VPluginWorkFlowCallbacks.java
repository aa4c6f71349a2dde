package com.evvira.rogers.aid;

/**
 * Progress, result and failure of an asynchronous step of a plugin work flow.
 *
 * @param <P> progress
 * @param <R> result
 */
public interface VPluginWorkFlowCallbacks<P, R> {
    void onCall(P progress);

    void onFinish(R result);

    void onError(String message, Throwable e);
}
