package com.tencent.ads.common.dataservice.http;

import com.tencent.ads.common.dataservice.DataEvent;
import com.tencent.ads.common.dataservice.DataResult;
import com.tencent.ads.common.dataservice.DataServiceCallback;

/**
 * Callback of an http request, typed to http requests and responses.
 */
public abstract class HttpRequestListener implements DataServiceCallback<HttpRequest, HttpResponse2> {

    public abstract void onRequestStart(HttpRequest request);

    public abstract void onRequestFinish(HttpRequest request, HttpResponse2 response);

    public abstract void onRequestFailed(HttpRequest request, HttpResponse2 response);

    @Override
    public void onEvent(DataEvent event) {
    }

    @Override
    public final void onRequestStart(DataEvent request) {
        onRequestStart((HttpRequest) request);
    }

    @Override
    public final void onRequestFinish(DataEvent request, DataResult result) {
        onRequestFinish((HttpRequest) request, (HttpResponse2) result);
    }

    @Override
    public final void onRequestFailed(DataEvent request, DataResult result) {
        onRequestFailed((HttpRequest) request, (HttpResponse2) result);
    }
}
