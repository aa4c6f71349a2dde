package com.tencent.ads.v2.normalad.pause;

import com.tencent.ads.data.AdItem;

public class DynamicViewCallback {

    public DynamicViewCallback(PauseAdView pauseAdView, AdItem adItem1) {
    }
}
