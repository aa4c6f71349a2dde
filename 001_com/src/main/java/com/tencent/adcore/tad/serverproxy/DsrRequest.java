package com.tencent.adcore.tad.serverproxy;

import com.tencent.adcore.tad.core.network.NetworkManager;
import com.tencent.adcore.tad.service.dsr.DsrManager;

public class DsrRequest {

    public DsrRequest(NetworkManager networkManager, DsrManager dsrManager1) {
    }

    private Object token;

    private Object expiredSeconds;

    private Object resultCode;

    private Object results;

    public void requestToken(String string, String string1) {
    }

    public void recognize(String string, byte[] value1) {
    }

    public Object getToken() {
        return token;
    }

    public Object getExpiredSeconds() {
        return expiredSeconds;
    }

    public Object getResultCode() {
        return resultCode;
    }

    public Object getResults() {
        return results;
    }
}
