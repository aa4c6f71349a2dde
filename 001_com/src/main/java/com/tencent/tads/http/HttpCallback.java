/*
 * Lifecycle hooks for an HTTP request: start, then a response or a failure.
 */
package com.tencent.tads.http;

public interface HttpCallback {
    void onStart();

    void onReceived(String response);

    void onFailed();
}
