package com.tencent.tads.splash;

import android.content.Context;
import com.tencent.tads.data.SplashAdLoader;

public class SplashAdViewCreater {


    public SplashAdViewCreater(SplashAdLoader splashAdLoader) {
    }
    // from com/tencent/tads/splash/SplashManager.java: SplashAdViewCreater splashAdViewCreater = new SplashAdViewCreater(currentSplashAd);

    private OnSplashAdShowListener listener;

    private SplashAdLoader splashAdLoader;

    public void setListener(OnSplashAdShowListener listener) {
        this.listener = listener;
    }

    public SplashAdLoader getSplashAdLoader() {
        return splashAdLoader;
    }

    public OttSplashAdView createOttSplashAdView(Context context, ITadRequestListener iTadRequestListener1) {
        return null;
    }  // OttSplashAdView ottSplashAdView = creater.createOttSplashAdView(parent.context,
}
