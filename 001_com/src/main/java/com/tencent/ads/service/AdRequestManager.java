package com.tencent.ads.service;

public class AdRequestManager {

    private static final AdRequestManager INSTANCE = new AdRequestManager();

    public static AdRequestManager getInstance() {
        return INSTANCE;
    }
}
