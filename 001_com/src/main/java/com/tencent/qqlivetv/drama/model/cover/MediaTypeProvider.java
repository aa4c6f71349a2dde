/*
 * Caches media-type lookups keyed by cid and vid, keeping at most ten providers. requestMediaType
 * finds or creates the provider for a key and starts a network request on a sub thread, unless a
 * result is already stored or a request is running. The state field is set to 1 while a request
 * runs, 2 after a failure and 0 after a success, when the result is also stored. A failed provider
 * can retry on the next request.
 */
package com.tencent.qqlivetv.drama.model.cover;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.drama.model.cover.MediaTypeResponse.MediaTypeInfo;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class MediaTypeProvider {

    /**
     * The map keeps insertion order, and removeEldestEntry runs after each put, so adding an
     * eleventh key drops the oldest; a get does not change the order.
     */
    private static final LinkedHashMap<String, MediaTypeProvider> providers = new LinkedHashMap<String, MediaTypeProvider>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, MediaTypeProvider> eldest) {
            return size() > 10;
        }
    };

    private final String key;

    public final String logTag;

    private MediaTypeProvider(String key) {
        this.key = key;
        logTag = "MediaTypeProvider_" + key;
    }

    /**
     * For example, cid "c1" and vid "v2" give the key "c1_v2".
     */
    private static String makeKey(String cid, String vid) {
        return cid + '_' + vid;
    }

    public static void requestMediaType(String cid, String vid) {
        final String key = makeKey(cid, vid);
        var providers = MediaTypeProvider.providers;
        MediaTypeProvider provider = providers.get(key);
        if (provider == null) {
            provider = new MediaTypeProvider(key);
            providers.put(key, provider);
        }
        if (provider.getResult() != null) {
            return;
        }
        // Only a running request, state 1, blocks a new one; states 0 and 2 fetch again.
        if (provider.getState() != 1) {
            provider.fetchMediaType(cid, vid);
        }
    }

    public AtomicInteger state = new AtomicInteger(0);

    public MediaTypeInfo result;

    public void fetchMediaType(String cid, String vid) {
        state.set(1);
        final MediaTypeRequest request = new MediaTypeRequest(cid, vid);
        InterfaceTools.netWorkService().getOnSubThread(request, new MediaTypeResponse());
    }

    public MediaTypeInfo getResult() {
        return result;
    }

    public int getState() {
        return state.get();
    }

    private class MediaTypeResponse extends ITVResponse<MediaTypeInfo> {

        @Override
        public void onSuccess(MediaTypeInfo mediaTypeInfo, boolean fromCache) {
            // The result is stored before state returns to 0, so a later request sees the cached
            // value and stops.
            MediaTypeProvider.this.result = mediaTypeInfo;
            state.set(0);
        }

        @Override
        public void onFailure(TVRespErrorData tvRespErrorData) {
            TVCommonLog.w(logTag, "onFailure " + tvRespErrorData);
            state.set(2);
        }
    }

}
