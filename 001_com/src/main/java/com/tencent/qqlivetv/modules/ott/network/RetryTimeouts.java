/*
 * Static accessors for a retry policy: all three return the policy's getCurrentTimeout value, and
 * a null policy throws NullPointerException.
 */
package com.tencent.qqlivetv.modules.ott.network;

public final class RetryTimeouts {
    public static int getCurrentTimeout(NetworkRetryPolicy policy) {
        return policy.getCurrentTimeout();
    }

    public static int getRetryTimeout(NetworkRetryPolicy policy) {
        return policy.getCurrentTimeout();
    }

    public static int getSocketTimeout(NetworkRetryPolicy policy) {
        return policy.getCurrentTimeout();
    }
}
