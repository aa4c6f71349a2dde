package com.lanvenex.tencent.volley;

/**
 * Retry policy for a request.
 */
public interface RetryPolicy {
    /**
     * Returns the current connection timeout in milliseconds.
     * @return connection timeout in milliseconds
     */
    int getConnectTimeout();

    /**
     * Returns the current write timeout in milliseconds.
     * @return write timeout in milliseconds
     */
    int getWriteTimeout();

    /**
     * Returns the current read timeout in milliseconds.
     * @return read timeout in milliseconds
     */
    int getReadTimeout();

    /**
     * Returns the current retry count.
     * @return retry count
     */
    int getCurrentRetryCount();

    /**
     * Prepares for the next retry.
     * @param error The error of the last attempt.
     */
    void retry(VolleyError error) throws VolleyError;

    /**
     * Returns the current timeout in milliseconds.
     * @return timeout in milliseconds
     */
    @Deprecated
    int getCurrentTimeout();

    /**
     * 是否可以切换 ip
     */
    boolean canIpReplace();

    /**
     * 获取 timeout 的描述
     */
    String getTimeoutLogString();

}
