package com.tencent.ads.utility;

import com.tencent.ads.common.dataservice.http.HttpRequest;
import java.net.HttpURLConnection;

public class ConnectionReporter {

    public ConnectionReporter(HttpURLConnection httpURLConnection) {
    }

    private HttpRequest request;

    public void onStart() {
    }

    public void onResponse() {
    }

    public void onError(Object value) {
    }

    public void setRequest(HttpRequest request) {
        this.request = request;
    }

    public void onConnect() {
    }

    public void onException(Exception exception) {
    }

    public void markStart() {
    }

    public void markSuccess() {
    }

    public void reportError(Exception exception) {
    }

    public void start() {
    }

    public void finish() {
    }

    public void fail(Throwable throwable) {
    }

    public void stop() {
    }

    public void onConnectStart() {
    }

    public void onConnectEnd() {
    }

    public void onConnectError(Throwable throwable) {
    }

    public void onResponseReceived() {
    }

    public void onConnectFailed(Object value) {
    }

    public void markEnd() {
    }

    public void markError(Exception exception) {
    }
}
