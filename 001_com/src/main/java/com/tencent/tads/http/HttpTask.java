/*
 * Runs one queued HttpRequest on an executor thread. It notifies the listener of the start, posts
 * the JSON body with the timeout and retry count that HttpService computes, then reports the
 * response or the failure.
 */
package com.tencent.tads.http;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.utility.WorkThreadManager;
import com.tencent.tads.utility.TadHttpUtils;

import org.json.JSONObject;

class HttpTask extends WorkThreadManager.PriorityRunnable {

    final HttpService service;
    final HttpRequest request;

    HttpTask(HttpService service, int priority, HttpRequest request) {
        super(priority);
        this.service = service;
        this.request = request;
    }

    @Override
    public void run() {
        HttpCallback listener = request.getListener();
        if (listener != null) {
            listener.onStart();
        }
        String url = request.getUrl();

        JSONObject body = request.getBody();
        // With no body the task returns after onStart has fired, and the listener gets neither
        // onReceived nor onFailed.
        if (body == null) {
            // 没有请求体，不发送请求
            return;
        }
        String bodyStr = body.toString();
        int timeout = service.computeTimeout(request);
        int maxRetry = service.getMaxRetry(request.getMaxRetryTimes());
        AdLogger.debug("AdHttpService", "do http request, timeout: "
                + timeout + ", maxRetryTimes: " + maxRetry);
        final String response = TadHttpUtils.postJsonWithHeaders(url, bodyStr,
                request.getHeaders(), timeout, maxRetry);
        AdLogger.debug("AdHttpService", "url: " + url);
        AdLogger.debug("AdHttpService", "post json: " + bodyStr);
        AdLogger.debug("AdHttpService", "response json: " + response);
        if (listener != null) {
            // A null response from postJsonWithHeaders counts as failure; any non-null string,
            // even an empty one, goes to onReceived.
            if (response != null) {
                listener.onReceived(response);
            } else {
                listener.onFailed();
            }
        }
    }
}
