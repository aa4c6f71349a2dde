package com.tencent.ads.common.dataservice.lives.impl;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.ads.common.dataservice.DataEvent;
import com.tencent.ads.common.dataservice.DataResult;
import com.tencent.ads.common.dataservice.DataServiceCallback;
import com.tencent.ads.common.dataservice.cache.CacheEntry;
import com.tencent.ads.common.dataservice.lives.CacheType;
import com.tencent.ads.common.dataservice.lives.LiveRequest;
import com.tencent.ads.data.VideoInfo;

/**
 * Takes the cache lookups of LiveServiceImpl (request state 1). A usable entry finishes the
 * request with the cached answer; otherwise a cache-first request goes on to the network as
 * startRequest does for network-first ones, and any other request fails (with the network
 * failure it came from, when the network was tried first). A request no longer pending (aborted)
 * is left alone.
 */
public class CacheRequestCallback implements DataServiceCallback<DataEvent, CacheEntry> {

    private final LiveServiceImpl owner;

    public CacheRequestCallback(LiveServiceImpl liveServiceImpl) {
        this.owner = liveServiceImpl;
    }

    @Override
    public void onRequestStart(DataEvent request) {
    }

    @Override
    public void onRequestFinish(DataEvent request, DataResult result) {
        LiveRequest liveRequest = (LiveRequest) request;
        LiveServiceImpl.RequestState requestState = owner.pendingRequests.get(liveRequest);
        if (requestState == null || requestState.state != 1) {
            return;
        }
        requestState.cacheEntry = (CacheEntry) result;
        if (result.error() != null || !(result.result() instanceof VideoInfo)) {
            onCacheMissed(liveRequest, requestState, result.error());
            return;
        }
        owner.pendingRequests.remove(liveRequest, requestState);
        requestState.state = 0;
        CacheEntry entry = (CacheEntry) result;
        // Only answers with a 2xx status are saved (LivesHttpCallback), so a cached one is a 200.
        LiveResponseImpl response = new LiveResponseImpl(200, entry.getData(),
                (VideoInfo) entry.result(), entry.getHeaders(), null);
        if (entry instanceof LivesCacheEntry) {
            response.setExtra(((LivesCacheEntry) entry).getExtra());
        }
        AdLogger.debug(LiveServiceImpl.TAG, "finish (cache." + liveRequest.getAdTypeName() + ") " + liveRequest.getUrl());
        requestState.callback.onRequestFinish(liveRequest, response);
    }

    @Override
    public void onRequestFailed(DataEvent request, DataResult result) {
        LiveRequest liveRequest = (LiveRequest) request;
        LiveServiceImpl.RequestState requestState = owner.pendingRequests.get(liveRequest);
        if (requestState == null || requestState.state != 1) {
            return;
        }
        onCacheMissed(liveRequest, requestState, result == null ? null : result.error());
    }

    private void onCacheMissed(LiveRequest request, LiveServiceImpl.RequestState requestState, Object error) {
        AdLogger.debug(LiveServiceImpl.TAG, "cache missed (" + request.getAdTypeName() + ") " + request.getUrl() + ", " + error);
        if (request.getCacheType() == CacheType.CACHE_FIRST && requestState.httpResponse == null) {
            // Goes to the network as the network-first branch of startRequest does.
            requestState.state = 2;
            owner.execHttp(request);
            return;
        }
        owner.pendingRequests.remove(request, requestState);
        requestState.state = 0;
        if (requestState.httpResponse != null) {
            requestState.callback.onRequestFailed(request, LivesHttpCallback.toLiveResponse(requestState.httpResponse));
        } else {
            requestState.callback.onRequestFailed(request, new LiveResponseImpl(0, null, null, null, error));
        }
    }
}
