package com.tencent.qqlive.mediaplayer.proxy;

import com.tencent.qqlive.mediaplayer.proxynative.ProxyManagerNative;
import com.tencent.qqlive.mediaplayer.proxynative.ProxyTaskParams;

/**
 * The one local proxy manager: starts proxy tasks (a video and an audio stream served as one url) on
 * the native proxy, which is set up on first use.
 */
public class ProxyMgr {
    private static ProxyMgr sInstance;

    private final ProxyManagerNative mNative = new ProxyManagerNative();

    public static synchronized ProxyMgr getProxyInstance() {
        if (sInstance == null) {
            sInstance = new ProxyMgr();
        }
        return sInstance;
    }

    /** The task's id, or -1 when it could not start. */
    public int startTask(ProxyTaskParams params) {
        mNative.init();
        return mNative.startProxyTask(params);
    }

    public String getProxyUrl(int taskId) {
        return mNative.getProxyUrl(taskId);
    }

    public void stopProxyTask(int taskId) {
        mNative.stopProxyTask(taskId);
    }

    /** Stops the task and returns the error it ended with. */
    public int stopProxyTaskAndGetErrCode(int taskId) {
        int errorCode = mNative.getProxyTaskErrorCode(taskId);
        mNative.stopProxyTask(taskId);
        return errorCode;
    }
}
