package com.tencent.ads.common.dataservice.cache;

public class CacheEntry {

    private Object timestamp;

    private Object data;

    private Object headers;

    public Object getTimestamp() {
        return timestamp;
    }

    public Object getData() {
        return data;
    }

    public Object getHeaders() {
        return headers;
    }
}
