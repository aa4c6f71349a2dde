package com.tencent.qqlive.projection.http;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;

/**
 * One HttpClient shared by all of {@link PostProtocolManager}'s tasks; its connection pool allows
 * as many connections per host as the manager runs threads, and each task sets its own timeouts
 * on the client's params.
 */
class ApiHttpClient {
    private final HttpClient httpClient;

    ApiHttpClient() {
        PoolingClientConnectionManager connectionManager = new PoolingClientConnectionManager();
        connectionManager.setMaxTotal(PostProtocolManager.MAX_RUNNING_THREAD);
        connectionManager.setDefaultMaxPerRoute(PostProtocolManager.MAX_RUNNING_THREAD);
        httpClient = new DefaultHttpClient(connectionManager);
    }

    HttpClient getHttpClient() {
        return httpClient;
    }
}
