/*
 * Serves engine HTTP requests through the proxy from EvvivoCommonHolder. sendRequest pulls the
 * URL, body and headers from the request and hands them to doResponse with a callback. On success
 * the raw bytes become a response that always carries status 200 and message "ok", and it goes to
 * onTaskSuccess. On failure the error code is stored on the request, and onTaskFailed gets a
 * RuntimeException carrying the error text. destroyIfNeed only logs.
 */
package com.lanvenex.video.evvivo.adapter;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.mtt.hippy.adapter.http.HippyHttpAdapter;
import com.tencent.mtt.hippy.adapter.http.HippyHttpRequest;
import com.tencent.mtt.hippy.adapter.http.HippyHttpResponse;
import com.tencent.qqlivetv.plugincenter.proxy.EvvivoCommonHolder;
import com.tencent.qqlivetv.plugincenter.proxy.IEvvivoCommonProxy;

import java.io.ByteArrayInputStream;
import java.util.Map;

/**
 * Sends Evvivo HTTP requests through the shared common proxy instead of a direct connection.
 */
public class HttpAdapter implements HippyHttpAdapter {

    public HttpAdapter() {
        TVCommonLog.i("HttpAdapter", "new HttpAdapter : " + this);
    }

    @Override
    public void destroyIfNeed() {
        TVCommonLog.i("HttpAdapter", "destroyIfNeed : " + this);
    }

    @Override
    public void sendRequest(final HippyHttpRequest evvivoHttpRequest, final HttpTaskCallback httpTaskCallback) {
        // A null request or callback ends the call with nothing sent, so the engine gets neither a
        // success nor a failure for it.
        if (evvivoHttpRequest == null || httpTaskCallback == null) {
            TVCommonLog.i("HttpAdapter", "evvivoHttpRequest is null");
            return;
        }
        final String url = evvivoHttpRequest.getUrl();
        String requestBody = evvivoHttpRequest.getBody();
        Map<String, Object> headers = evvivoHttpRequest.getHeaders();
        TVCommonLog.i("HttpAdapter", "sendRequest url : " + url + ", requestBody : " + requestBody);
        // url and the two parameters are final so the anonymous callback can use them in its logs
        // and replies.
        EvvivoCommonHolder.get().doResponse(url, requestBody, headers, new IEvvivoCommonProxy.ResponseCallback() {
            @Override
            public void onSuccess(byte[] result, boolean fromCache) {
                // The body is already fully in memory; wrapping it gives the response the stream
                // form the engine reads from.
                ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(result);
                HippyHttpResponse response = new HippyHttpResponse();
                response.setResponseMessage("ok");
                // Status is fixed at 200 for every proxy success, whether or not fromCache is set.
                response.setStatusCode(200);
                // One stream is set as both error and input stream, so whichever one Evvivo reads
                // gets the body.
                response.setErrorStream(byteArrayInputStream);
                response.setInputStream(byteArrayInputStream);
                // Exceptions from the Evvivo callback are caught so the success log below still
                // runs.
                try {
                    httpTaskCallback.onTaskSuccess(evvivoHttpRequest, response);
                } catch (Exception ex) {
                    TVCommonLog.e("HttpAdapter", "sendRequest onSuccess onTaskSuccess error : " + ex.getMessage());
                }
                // Logs the whole body after the callback, decoded with the platform default
                // charset.
                TVCommonLog.i("HttpAdapter", "sendRequest onSuccess url : " + url + ", frmCache : " + fromCache + ", result：" + new String(result));
            }

            @Override
            public void onFailure(String errorString, int errorCode) {
                TVCommonLog.e("HttpAdapter", "evvivoHttpRequest onFailure url : " + url + ", message : " + errorString);
                // The error code is stored on the request object itself, which is the one passed
                // to onTaskFailed next.
                evvivoHttpRequest.setErrorCode(errorCode);
                // Unlike onTaskSuccess, this call has no try/catch, so an exception thrown here
                // propagates into the proxy's callback.
                httpTaskCallback.onTaskFailed(evvivoHttpRequest, new RuntimeException(errorString));
            }
        });
    }
}
