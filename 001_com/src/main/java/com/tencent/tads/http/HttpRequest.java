/*
 * Mutable holder for one POST: its URL, headers, JSON body, callback, retry category and timeout,
 * which HttpTask and HttpService read when the request runs.
 */
package com.tencent.tads.http;

import android.text.TextUtils;

import com.tencent.adcore.utility.AdCoreUtils;

import java.util.Map;

import org.json.JSONObject;

public class HttpRequest {

    private String url;

    private Map<String, String> headers;

    private HttpCallback listener;

    private JSONObject body;

    private String requestId;

    /**
     * -1 matches neither 2 nor 3 in HttpService.getMaxRetry, so the default retry count of 3
     * applies.
     */
    private int maxRetryTimes = -1;

    /**
     * HttpService.computeTimeout checks this only against one value; in every other case the
     * timeout comes from the retry category.
     */
    private int timeout = Integer.MIN_VALUE;

    public HttpRequest() {
    }

    public HttpRequest(String requestId) {
        // The no-argument constructor leaves requestId null; here a null or empty id is replaced
        // by a generated UUID.
        if (TextUtils.isEmpty(requestId)) {
            this.requestId = AdCoreUtils.getUUID();
        } else {
            this.requestId = requestId;
        }
    }

    public HttpCallback getListener() {
        return listener;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public JSONObject getBody() {
        return body;
    }

    public int getMaxRetryTimes() {
        return maxRetryTimes;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public void setBody(JSONObject body) {
        this.body = body;
    }

    public void setListener(HttpCallback listener) {
        this.listener = listener;
    }

    public void setMaxRetryTimes(int maxRetryTimes) {
        this.maxRetryTimes = maxRetryTimes;
    }
}
