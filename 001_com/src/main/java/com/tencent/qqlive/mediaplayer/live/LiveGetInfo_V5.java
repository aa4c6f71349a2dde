package com.tencent.qqlive.mediaplayer.live;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Gets live program info from the live CGI. No live CGI host is configured in this build, so every
 * request fails: the listener is told (on the main thread, unless the request was stopped first) with a
 * LiveProgInfo whose result code is ERR_NO_LIVE_HOST.
 */
public class LiveGetInfo_V5 implements IGetLiveInfo {
    public static final int ERR_NO_LIVE_HOST = 10001;

    private static int sRequestId = 0;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Set<Integer> mStopped = new HashSet<Integer>();
    private OnGetLiveInfoListener mListener;

    public static LiveGetInfo_V5 create(Context context) {
        return new LiveGetInfo_V5();
    }

    @Override
    public void setOnGetLiveInfoListener(OnGetLiveInfoListener listener) {
        mListener = listener;
    }

    private synchronized int fail() {
        final int requestId;
        synchronized (LiveGetInfo_V5.class) {
            requestId = ++sRequestId;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                OnGetLiveInfoListener listener = mListener;
                if (listener == null || isStopped(requestId)) {
                    return;
                }
                LiveProgInfo info = new LiveProgInfo();
                info.setRetCode(ERR_NO_LIVE_HOST);
                listener.onGetLiveInfoFailed(requestId, info);
            }
        });
        return requestId;
    }

    private synchronized boolean isStopped(int requestId) {
        return mStopped.contains(requestId);
    }

    @Override
    public int preloadLiveInfo(TVK_UserInfo userInfo, String strEpisodeId, String liveType, int liveFormat,
            boolean useCkey, Map<String, String> mapParams) {
        return fail();
    }

    @Override
    public int getLiveInfo(TVK_UserInfo userInfo, TVK_PlayerVideoInfo playerVideoInfo, String liveType,
            int liveFormat, boolean useCKey) {
        return fail();
    }

    @Override
    public int getDlnaUrl(TVK_UserInfo userInfo, String strEpisodeId, String liveType, Map<String, String> mapParams) {
        return fail();
    }

    @Override
    public int inquireInfo(TVK_UserInfo userInfo, String strLiveType, String strEpisodeId,
            Map<String, String> mapParams) {
        return fail();
    }

    @Override
    public synchronized void stopPlay(int requestId) {
        mStopped.add(requestId);
    }
}
