package com.tencent.ads.provider;

/**
 * Lets the app load ad responses through its own network stack instead of the SDK's http
 * service.
 */
public interface AdLoadProvider {

    /**
     * How a load went: the http status first, then the body or the failure.
     */
    interface AdLoadCallback {

        void onStatusCode(int statusCode);

        void onSuccess(int statusCode, String body, String cookie);

        void onFailure(int statusCode, String errorMessage);
    }

    void requestAd(String requestId, String params, String headers, AdLoadCallback callback);
}
