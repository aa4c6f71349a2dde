package com.tencent.adcore.data;

import java.util.Map;

public class AdRequest2 {

    private boolean post;

    private boolean parseXml;

    private Map<String,String> params;

    private int timeout;

    private String requestId;

    private String url;

    private String subApkVer;

    private boolean useRetryUrl;

    private boolean needData;

    public void setPost(boolean post) {
        this.post = post;
    }

    public void setParseXml(boolean parseXml) {
        this.parseXml = parseXml;
    }

    public void setParams(Map<String,String> params) {
        this.params = params;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSubApkVer() {
        return subApkVer;
    }

    public boolean isUseRetryUrl() {
        return useRetryUrl;
    }

    public int getTimeout() {
        return timeout;
    }

    public Map<String,String> getParams() {
        return params;
    }

    public boolean isNeedData() {
        return needData;
    }

    public String getRequestId() {
        return requestId;
    }
}
