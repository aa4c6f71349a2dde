package com.tencent.ads.common.dataservice.lives.impl;

import android.content.Context;
import com.tencent.ads.common.dataservice.DataEvent;
import com.tencent.ads.common.dataservice.DataServiceCallback;
import com.tencent.ads.common.dataservice.cache.CacheEntry;
import com.tencent.ads.common.dataservice.lives.LiveRequest;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.NameValuePair;

/**
 * The saved answers of live ad requests, kept in memory for the life of the process and keyed by
 * the request url. exec answers a lookup at once on the calling thread: onRequestFinish with the
 * entry as buildCacheEntry makes it, or onRequestFailed when nothing is saved for the url.
 */
public class LivesCacheStore {

    private final Map<String, CacheEntry> entries = new ConcurrentHashMap<String, CacheEntry>();

    public LivesCacheStore(Context context) {
    }

    /** When the answer saved for the request was stored, or 0 when none is saved. */
    public long getCacheTime(LiveRequestImpl liveRequestImpl) {
        CacheEntry entry = entries.get(keyOf(liveRequestImpl));
        return entry == null ? 0 : entry.getTimestamp();
    }

    public void exec(LiveRequest liveRequest, DataServiceCallback<DataEvent, ?> dataServiceCallback1) {
        CacheEntry entry = entries.get(keyOf(liveRequest));
        if (entry == null) {
            dataServiceCallback1.onRequestFailed(liveRequest,
                    new CacheEntry(0, null, null, null, "no cache for " + liveRequest.getUrl()));
            return;
        }
        dataServiceCallback1.onRequestFinish(liveRequest, buildCacheEntry(liveRequest, entry));
    }

    /** Keeps the raw answer of the request, replacing what was saved for the same url. */
    public void save(LiveRequest liveRequest, long timestamp, byte[] data, List<NameValuePair> headers) {
        entries.put(keyOf(liveRequest), new CacheEntry(timestamp, data, headers, null, null));
    }

    /**
     * What a lookup hands to the callback; the saved entry as it is here (no parsed result).
     * LiveServiceImpl's reader parses it.
     */
    protected LivesCacheEntry buildCacheEntry(DataEvent request, CacheEntry cacheEntry) {
        return new LivesCacheEntry(cacheEntry.getTimestamp(), cacheEntry.getData(),
                cacheEntry.getHeaders(), cacheEntry.error(), null);
    }

    public int deleteOtherCache(int value) {
        return 0;
    }

    /** Drops the entries saved before the given time and returns how many were dropped. */
    public int deleteOfflineCache(long time) {
        int deleted = 0;
        for (Iterator<CacheEntry> it = entries.values().iterator(); it.hasNext(); ) {
            if (it.next().getTimestamp() < time) {
                it.remove();
                deleted++;
            }
        }
        return deleted;
    }

    private static String keyOf(DataEvent request) {
        String url = request == null ? null : request.getUrl();
        return url == null ? "" : url;
    }
}
