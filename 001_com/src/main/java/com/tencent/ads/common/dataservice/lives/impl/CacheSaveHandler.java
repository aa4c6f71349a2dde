package com.tencent.ads.common.dataservice.lives.impl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.adcore.utility.AdLogger;

/**
 * Saves network answers into the cache store off the main thread (LiveServiceImpl runs it on the
 * daemon looper). LivesHttpCallback posts message 1 with the request state, whose responseBytes
 * and timestamp it has filled; the headers come from the state's http answer.
 */
public class CacheSaveHandler extends Handler {

    private final LiveServiceImpl owner;

    public CacheSaveHandler(LiveServiceImpl liveServiceImpl, Looper looper1) {
        super(looper1);
        this.owner = liveServiceImpl;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 1 || !(msg.obj instanceof LiveServiceImpl.RequestState)) {
            return;
        }
        LiveServiceImpl.RequestState requestState = (LiveServiceImpl.RequestState) msg.obj;
        if (requestState.responseBytes == null) {
            return;
        }
        owner.getCacheService().save(requestState.request, requestState.timestamp, requestState.responseBytes,
                requestState.httpResponse == null ? null : requestState.httpResponse.getHeaders());
        AdLogger.debug(LiveServiceImpl.TAG, "cache saved (" + requestState.request.getAdTypeName() + ") " + requestState.request.getUrl());
    }
}
