package com.tencent.qqlive.mediaplayer.http.volley;

/**
 * Performs a request over the network.
 */
public interface Network {
    NetworkResponse performRequest(Request<?> request) throws VolleyError;
}
