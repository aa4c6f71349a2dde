package com.tencent.ads.service;

public class AdCache {

    private static final AdCache INSTANCE = new AdCache();

    public static AdCache getInstance() {
        return INSTANCE;
    }
}
