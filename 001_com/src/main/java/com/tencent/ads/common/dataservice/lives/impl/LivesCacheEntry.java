package com.tencent.ads.common.dataservice.lives.impl;

import com.tencent.ads.common.dataservice.cache.CacheEntry;
import com.tencent.ads.data.VideoInfo;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * A cached live answer read back: the parsed VideoInfo or the error, in the argument order of
 * LiveServiceImpl's cache reads (timestamp, data, headers, error, result), plus what the fodder
 * handler made of it.
 */
public class LivesCacheEntry extends CacheEntry {

    private Object extra;

    public LivesCacheEntry(long timestamp, byte[] data, List<NameValuePair> headers, Object error,
            VideoInfo videoInfo) {
        super(timestamp, data, headers, videoInfo, error);
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    public Object getExtra() {
        return extra;
    }
}
