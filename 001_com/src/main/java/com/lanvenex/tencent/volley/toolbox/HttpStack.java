package com.lanvenex.tencent.volley.toolbox;

import com.lanvenex.tencent.volley.AuthFailureError;
import com.lanvenex.tencent.volley.Request;

import org.apache.http.HttpResponse;

import java.io.IOException;
import java.util.Map;

/**
 * Performs one HTTP request, with the request's headers and the additional ones given.
 */
public interface HttpStack {
    HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError;
}
