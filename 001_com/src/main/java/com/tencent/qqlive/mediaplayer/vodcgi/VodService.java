package com.tencent.qqlive.mediaplayer.vodcgi;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs vod vinfo requests. No vinfo CGI host is configured in this build, so each request fails (on the
 * main thread, unless it was cancelled first) with ERR_NO_VINFO_HOST.
 */
public class VodService {
    public static final int ERR_NO_VINFO_HOST = 10001;

    private static final VodService INSTANCE = new VodService();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static VodService getInstance() {
        return INSTANCE;
    }

    public void getVideoInfo(final int playId, VodRequestParas params, final VideoInfoCallBack callBack) {
        if (callBack == null) {
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!callBack.isCancelled()) {
                    callBack.onFailure(playId, ERR_NO_VINFO_HOST, null);
                }
            }
        });
    }
}
