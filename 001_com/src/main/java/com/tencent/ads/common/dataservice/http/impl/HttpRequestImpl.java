/*
 * Holds an HTTP method, an optional body stream and optional headers on top of a URL request. It
 * offers GET and POST factories and a fixed timeout.
 */
package com.tencent.ads.common.dataservice.http.impl;

import com.tencent.ads.common.dataservice.http.HttpRequest;
import com.tencent.ads.common.dataservice.impl.UrlRequest;
import com.tencent.ads.common.utils.StringInputStream;

import java.io.InputStream;
import java.util.List;

import org.apache.http.NameValuePair;

public class HttpRequestImpl extends UrlRequest implements HttpRequest {
    private InputStream body;
    private String method;
    private List<NameValuePair> headers;

    public HttpRequestImpl(String url, String method, InputStream body, List<NameValuePair> headers) {
        super(url);
        this.method = method;
        this.body = body;
        this.headers = headers;
    }

    public static HttpRequest createGet(String url) {
        return new HttpRequestImpl(url, "GET",null, null);
    }

    public static HttpRequest createPost(String url, String body) {
        // The POST body is a StringInputStream, which the data service's debug logging prints
        // through toString.
        return new HttpRequestImpl(url, "POST", new StringInputStream(body), null);
    }

    public HttpRequestImpl(String url, String method, InputStream body) {
        this(url, method, body, null);
    }

    @Override
    public String getMethod() {
        return method;
    }

    @Override
    public InputStream getBody() {
        return body;
    }

    @Override
    public List<NameValuePair> getHeaders() {
        return headers;
    }

    @Override
    public String toString() {
        return this.method +": " + getUrl();
    }

    @Override
    public int getTimeout2() {
        // 30000 ms is used as both the connect and read timeout, and as the timeout for the app
        // fallback.
        return 30 * 1000;
    }
}
