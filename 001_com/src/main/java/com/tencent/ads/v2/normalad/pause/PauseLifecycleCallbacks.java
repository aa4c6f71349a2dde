package com.tencent.ads.v2.normalad.pause;

public class PauseLifecycleCallbacks {

    public PauseLifecycleCallbacks(PauseAdView pauseAdView) {
    }
}
