package com.tencent.ads.v2.normalad.pause;

public class PauseLifecycleCallbacks {


    public PauseLifecycleCallbacks(PauseAdView pauseAdView) {
    }
    // from com/tencent/ads/v2/normalad/pause/PauseAdView.java: this.lifecycleCallbacks = new PauseLifecycleCallbacks(this);
}
