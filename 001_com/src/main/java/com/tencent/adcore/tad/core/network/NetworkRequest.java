package com.tencent.adcore.tad.core.network;

public class NetworkRequest {

    private boolean name;

    private String errorCode;

    private Object errorMessage;

    public boolean getName() {
        return name;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public Object getErrorMessage() {
        return errorMessage;
    }
}
