package com.tencent.ads.service;

import java.util.Map;

public class PingRequest {

    private boolean inner;

    private String url;

    private Map<String,String> params;

    private boolean retry;

    public void setInner(boolean inner) {
        this.inner = inner;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setParams(Map<String,String> params) {
        this.params = params;
    }

    public void setRetry(boolean retry) {
        this.retry = retry;
    }

    public Object requestId;
}
