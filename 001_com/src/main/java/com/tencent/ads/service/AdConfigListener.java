package com.tencent.ads.service;

public class AdConfigListener {

    public AdConfigListener(AdConfig adConfig) {
    }
}
