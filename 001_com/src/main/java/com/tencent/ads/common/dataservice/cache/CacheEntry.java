package com.tencent.ads.common.dataservice.cache;

import com.tencent.ads.common.dataservice.DataResult;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * One stored answer of the cache: when it was saved, the raw bytes and headers, and the parsed
 * result or the error.
 */
public class CacheEntry implements DataResult {

    private final long timestamp;

    private final byte[] data;

    private final List<NameValuePair> headers;

    private final Object result;

    private final Object error;

    public CacheEntry(long timestamp, byte[] data, List<NameValuePair> headers, Object result, Object error) {
        this.timestamp = timestamp;
        this.data = data;
        this.headers = headers;
        this.result = result;
        this.error = error;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public byte[] getData() {
        return data;
    }

    public List<NameValuePair> getHeaders() {
        return headers;
    }

    @Override
    public Object result() {
        return result;
    }

    @Override
    public Object error() {
        return error;
    }
}
