package com.tencent.ads.service;

public class AdConfigListener {


    public AdConfigListener(AdConfig adConfig) {
    }
    // from com/tencent/ads/service/AdConfig.java: AdCoreConfig.getInstance().addConfigListener(new AdConfigListener(this));
}
