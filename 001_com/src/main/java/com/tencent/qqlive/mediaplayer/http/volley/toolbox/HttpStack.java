package com.tencent.qqlive.mediaplayer.http.volley.toolbox;

import com.tencent.qqlive.mediaplayer.http.volley.NetworkResponse;
import com.tencent.qqlive.mediaplayer.http.volley.Request;

import java.io.IOException;
import java.util.Map;

/**
 * Sends one HTTP request and reads its whole answer.
 */
public interface HttpStack {
    NetworkResponse performRequest(Request<?> request, Map<String, String> additionalHeaders) throws IOException;
}
