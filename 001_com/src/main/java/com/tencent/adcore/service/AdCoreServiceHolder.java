package com.tencent.adcore.service;

public class AdCoreServiceHolder {

    private static final AdCoreServiceHolder INSTANCE = new AdCoreServiceHolder();

    public static AdCoreServiceHolder getInstance() {
        return INSTANCE;
    }
}
