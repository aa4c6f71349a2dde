package com.tencent.ads.service;

import android.os.Handler;
import android.os.Looper;

import com.tencent.ads.data.PreloadAd;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.ErrorCode;

/**
 * The ad service the older ad view sends its requests to. The ad servers are not reached in this
 * build: every request is answered on the main thread with no ad (101), nothing is preloaded, and
 * every play mode may ask for ads.
 */
public class AdService {

    private static final AdService INSTANCE = new AdService();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static AdService getInstance() {
        return INSTANCE;
    }

    public void doRequest(final DataRequest request) {
        if (request == null || request.getCallback() == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                request.getCallback().onFailed(new ErrorCode(101, "no ad for this vid."));
            }
        });
    }

    public void cancelRequest() {
        mainHandler.removeCallbacksAndMessages(null);
    }

    public ErrorCode checkPlayModeForAd(AdRequest request) {
        return null;
    }

    public ErrorCode preCheckAppConfig() {
        return null;
    }

    public boolean hasPreLoadAd(AdRequest request) {
        return false;
    }

    public PreloadAd getPreLoadAd(AdRequest request) {
        return null;
    }
}
