package com.tencent.ads.service;

public class AdPreloadManager {

    private static final AdPreloadManager INSTANCE = new AdPreloadManager();

    public static AdPreloadManager getInstance() {
        return INSTANCE;
    }
}
