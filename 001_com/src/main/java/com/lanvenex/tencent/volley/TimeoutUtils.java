/*
 * Static helpers that read timeouts from a RetryPolicy. Three of them return its current timeout
 * unchanged, and describeTimeouts joins the connect, write and read timeouts into one labelled
 * string.
 */
package com.lanvenex.tencent.volley;

public final class TimeoutUtils {
    public static int currentTimeoutOf(RetryPolicy policy) {
        return policy.getCurrentTimeout();
    }

    public static int retryTimeoutOf(RetryPolicy policy) {
        return policy.getCurrentTimeout();
    }

    public static String describeTimeouts(RetryPolicy policy) {
        return "connect:" + policy.getConnectTimeout() +
                ",write:" + policy.getWriteTimeout() +
                ",read:" + policy.getReadTimeout();
    }

    public static int timeoutOf(RetryPolicy retryPolicy) {
        return retryPolicy.getCurrentTimeout();
    }
}
