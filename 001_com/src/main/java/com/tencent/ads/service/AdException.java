package com.tencent.ads.service;

public class AdException {

    private Object errorCode;

    public Object getErrorCode() {
        return errorCode;
    }
}
