package com.tencent.ads.common.dataservice.http.impl;

public class HttpErrorResponse {

    public HttpErrorResponse(int value, Object value1, Object value2, Exception exception3) {
    }

    public HttpErrorResponse(int value, Object value1, Object value2, Throwable throwable3) {
    }

    public HttpErrorResponse(int value, Object value1, Object value2, String string3) {
    }
}
