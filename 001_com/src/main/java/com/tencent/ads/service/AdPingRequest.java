package com.tencent.ads.service;

import java.util.Map;

public class AdPingRequest {

    private boolean innerPing;

    private String url;

    private Map<String,String> params;

    private boolean needRetry;

    private boolean inner;

    private boolean retryEnabled;

    private boolean instant;

    private String adType;

    private boolean normalState;

    private String postBody;

    private boolean needData;

    public void setInnerPing(boolean innerPing) {
        this.innerPing = innerPing;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setParams(Map<String,String> params) {
        this.params = params;
    }

    public void setNeedRetry(boolean needRetry) {
        this.needRetry = needRetry;
    }

    public String requestId;

    public void setInner(boolean inner) {
        this.inner = inner;
    }

    public void setRetryEnabled(boolean retryEnabled) {
        this.retryEnabled = retryEnabled;
    }

    public String reportId;

    public void setInstant(boolean instant) {
        this.instant = instant;
    }

    public String getAdType() {
        return adType;
    }

    public String getUrl() {
        return url;
    }

    public boolean isNormalState() {
        return normalState;
    }

    public String getPostBody() {
        return postBody;
    }

    public Map<String,String> getParams() {
        return params;
    }

    public boolean isNeedData() {
        return needData;
    }
}
