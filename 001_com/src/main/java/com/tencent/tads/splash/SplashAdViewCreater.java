package com.tencent.tads.splash;

import android.content.Context;

import com.tencent.tads.data.SplashAdLoader;
import com.tencent.tads.main.IAdUtil;

/**
 * Made for a splash order that is ready to show; builds the splash view when the app asks.
 */
public class SplashAdViewCreater {

    private final SplashAdLoader splashAdLoader;

    private SplashManager.OnSplashAdShowListener listener;

    public SplashAdViewCreater(SplashAdLoader splashAdLoader) {
        this.splashAdLoader = splashAdLoader;
    }

    public void setListener(SplashManager.OnSplashAdShowListener listener) {
        this.listener = listener;
    }

    public SplashAdLoader getSplashAdLoader() {
        return splashAdLoader;
    }

    public OttSplashAdView createOttSplashAdView(Context context, IAdUtil.ITadRequestListener requestListener) {
        return new OttSplashAdView(context, splashAdLoader, listener, requestListener);
    }
}
