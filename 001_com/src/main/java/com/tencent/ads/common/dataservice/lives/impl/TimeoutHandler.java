package com.tencent.ads.common.dataservice.lives.impl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.ads.common.dataservice.lives.LiveRequest;

/**
 * Aborts a network-first live request whose timeout has passed. startRequest posts message 1 with
 * the request instance; a request that already finished or was aborted is no longer pending and is
 * left alone.
 */
public class TimeoutHandler extends Handler {

    private final LiveServiceImpl owner;

    public TimeoutHandler(LiveServiceImpl liveServiceImpl, Looper looper1) {
        super(looper1);
        this.owner = liveServiceImpl;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 1 || !(msg.obj instanceof LiveRequest)) {
            return;
        }
        LiveRequest request = (LiveRequest) msg.obj;
        LiveServiceImpl.RequestState state = owner.pendingRequests.get(request);
        if (state != null) {
            owner.abortRequest(request, state.callback, false);
        }
    }
}
