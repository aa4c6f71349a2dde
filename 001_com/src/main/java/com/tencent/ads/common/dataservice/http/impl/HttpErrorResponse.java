package com.tencent.ads.common.dataservice.http.impl;

import com.tencent.ads.common.dataservice.http.HttpResponse2;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * An HTTP answer: status code, result, headers and error. Built for every response, successful
 * or not; a null result means the request failed.
 */
public class HttpErrorResponse implements HttpResponse2 {

    private final int statusCode;

    private final Object result;

    private final List<NameValuePair> headers;

    private final Object error;

    public HttpErrorResponse(int statusCode, Object result, List<NameValuePair> headers, Object error) {
        this.statusCode = statusCode;
        this.result = result;
        this.headers = headers;
        this.error = error;
    }

    @Override
    public int getStatusCode() {
        return statusCode;
    }

    @Override
    public Object result() {
        return result;
    }

    @Override
    public List<NameValuePair> getHeaders() {
        return headers;
    }

    @Override
    public Object error() {
        return error;
    }
}
