package com.tencent.qqlivetv.modules.ott.network;

/**
 * Retry policy for a request.
 */
public interface NetworkRetryPolicy {

    /**
     * Number of retries already made for the current request.
     */
    int getCurrentRetryCount();

    /**
     * @deprecated use {@link #getConnectTimeout()} and {@link #getReadTimeout()}
     */
    @Deprecated
    int getCurrentTimeout();

    /**
     * Connect, read and write timeouts are kept apart so each phase can be tuned on its own.
     */
    int getConnectTimeout();

    int getReadTimeout();

    int getWriteTimeout();

    /**
     * Prepares for the next retry by applying a backoff to the timeout. Check current retry count and throw {@link TVNetError} here if you want to stop retrying.
     * @param error The error code of the last attempt.
     * @throws TVNetError In the event that the current retry count exceeds the maximum retry count.
     */
    void retry(TVNetError error) throws TVNetError;

    /*for ipdirect,some networkRetry can not use ip replace*/
    boolean canIpReplace();
}
