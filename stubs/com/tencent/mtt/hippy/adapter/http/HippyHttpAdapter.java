// Stand-in for the Hippy engine's HippyHttpAdapter: how the engine sends script HTTP requests.
package com.tencent.mtt.hippy.adapter.http;

public interface HippyHttpAdapter {

    void sendRequest(HippyHttpRequest request, HttpTaskCallback callback);

    void destroyIfNeed();

    interface HttpTaskCallback {
        void onTaskSuccess(HippyHttpRequest request, HippyHttpResponse response) throws Exception;

        void onTaskFailed(HippyHttpRequest request, Throwable error);
    }
}
