package com.tencent.ads.service;

public class AdEventManager {

    private static final AdEventManager INSTANCE = new AdEventManager();

    public static AdEventManager getInstance() {
        return INSTANCE;
    }
}
