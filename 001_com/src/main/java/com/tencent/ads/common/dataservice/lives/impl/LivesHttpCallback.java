package com.tencent.ads.common.dataservice.lives.impl;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.ads.common.dataservice.DataEvent;
import com.tencent.ads.common.dataservice.DataResult;
import com.tencent.ads.common.dataservice.DataServiceCallback;
import com.tencent.ads.common.dataservice.http.HttpRequest;
import com.tencent.ads.common.dataservice.http.HttpResponse2;
import com.tencent.ads.common.dataservice.lives.CacheType;
import com.tencent.ads.common.dataservice.lives.LiveRequest;
import com.tencent.ads.common.dataservice.lives.LiveResponse;

/**
 * Takes the network answers of LiveServiceImpl (request state 2). A request no longer pending
 * (aborted or timed out) is left alone; otherwise its abort timer is cancelled and the answer
 * handed to the request's callback. A 2xx answer without error of a request that uses the cache
 * (cache-first or network-first, not skipping the cache) is saved through syncHandler; a failed
 * network-first request tries the cache before it fails.
 */
public class LivesHttpCallback implements DataServiceCallback<HttpRequest, HttpResponse2> {

    private final LiveServiceImpl owner;

    public LivesHttpCallback(LiveServiceImpl liveServiceImpl) {
        this.owner = liveServiceImpl;
    }

    @Override
    public void onRequestStart(DataEvent request) {
    }

    @Override
    public void onRequestFinish(DataEvent request, DataResult result) {
        LiveRequest liveRequest = (LiveRequest) request;
        LiveServiceImpl.RequestState requestState = takeAnswer(liveRequest);
        if (requestState == null) {
            return;
        }
        HttpResponse2 response = (HttpResponse2) result;
        requestState.httpResponse = response;
        owner.pendingRequests.remove(liveRequest, requestState);
        requestState.state = 0;
        CacheType cacheType = liveRequest.getCacheType();
        if ((cacheType == CacheType.CACHE_FIRST || cacheType == CacheType.HTTP_FIRST)
                && !liveRequest.isSkipCache()
                && response.getStatusCode() / 100 == 2
                && response.error() == null
                && response instanceof LiveResponse
                && ((LiveResponse) response).getData() != null) {
            requestState.responseBytes = ((LiveResponse) response).getData();
            requestState.timestamp = RenbeLixManager.getInstance().getCurrentTimeSync();
            owner.syncHandler.sendMessage(owner.syncHandler.obtainMessage(1, requestState));
        }
        requestState.callback.onRequestFinish(liveRequest, toLiveResponse(response));
    }

    @Override
    public void onRequestFailed(DataEvent request, DataResult result) {
        LiveRequest liveRequest = (LiveRequest) request;
        LiveServiceImpl.RequestState requestState = takeAnswer(liveRequest);
        if (requestState == null) {
            return;
        }
        HttpResponse2 response = (HttpResponse2) result;
        requestState.httpResponse = response;
        if (liveRequest.getCacheType() == CacheType.HTTP_FIRST && !liveRequest.isSkipCache()) {
            AdLogger.debug(LiveServiceImpl.TAG, "http failed, try cache (" + liveRequest.getAdTypeName() + ") " + liveRequest.getUrl());
            requestState.state = 1;
            owner.getCacheService().exec(liveRequest, owner.cacheCallback);
            return;
        }
        owner.pendingRequests.remove(liveRequest, requestState);
        requestState.state = 0;
        requestState.callback.onRequestFailed(liveRequest, toLiveResponse(response));
    }

    /** The pending network request the answer belongs to, with its abort timer cancelled. */
    private LiveServiceImpl.RequestState takeAnswer(LiveRequest request) {
        LiveServiceImpl.RequestState requestState = owner.pendingRequests.get(request);
        if (requestState == null || requestState.state != 2) {
            return null;
        }
        owner.mainHandler.removeMessages(1, request);
        return requestState;
    }

    /** The callers of LiveServiceImpl take LiveResponses; a plain http error answer is carried over. */
    static LiveResponse toLiveResponse(HttpResponse2 response) {
        if (response instanceof LiveResponse) {
            return (LiveResponse) response;
        }
        if (response == null) {
            return new LiveResponseImpl(0, null, null, null, null);
        }
        return new LiveResponseImpl(response.getStatusCode(), null, null, response.getHeaders(), response.error());
    }
}
