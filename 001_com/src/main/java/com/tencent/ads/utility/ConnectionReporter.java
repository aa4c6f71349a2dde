package com.tencent.ads.utility;

import com.tencent.ads.common.dataservice.http.HttpRequest;
import java.net.HttpURLConnection;

public class ConnectionReporter {


    public ConnectionReporter(HttpURLConnection httpURLConnection) {
    }
    // from com/tencent/adcore/utility/IoUtils.java: localReporter = new ConnectionReporter(connection);

    private HttpRequest request;

    public void onStart() {
    }  // reporter.onStart();

    public void onResponse() {
    }  // reporter.onResponse();

    public void onError(Object value) {
    }  // reporter.onError(e);

    public void setRequest(HttpRequest request) {
        this.request = request;
    }

    public void onConnect() {
    }  // connectionReporter.onConnect();

    public void onException(Exception exception) {
    }  // connectionReporter.onException(ex);

    public void markStart() {
    }  // connectionReporter.markStart();

    public void markSuccess() {
    }  // connectionReporter.markSuccess();

    public void reportError(Exception exception) {
    }  // connectionReporter.reportError(e);

    public void start() {
    }  // connReport.start();

    public void finish() {
    }  // connReport.finish();

    public void fail(Throwable throwable) {
    }  // connReport.fail(e);

    public void stop() {
    }  // connectionReporter.stop();

    public void onConnectStart() {
    }  // reporter.onConnectStart();

    public void onConnectEnd() {
    }  // reporter.onConnectEnd();

    public void onConnectError(Throwable throwable) {
    }  // reporter.onConnectError(throwable);

    public void onResponseReceived() {
    }  // connectionReporter.onResponseReceived();

    public void onConnectFailed(Object value) {
    }  // connectionReporter.onConnectFailed(e);

    public void markEnd() {
    }  // localReporter.markEnd();

    public void markError(Exception exception) {
    }  // localReporter.markError(e);
}
