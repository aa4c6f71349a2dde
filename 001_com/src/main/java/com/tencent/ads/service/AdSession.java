package com.tencent.ads.service;

public class AdSession {

    private static final AdSession INSTANCE = new AdSession();

    public static AdSession getInstance() {
        return INSTANCE;
    }

    public static AdSession getInstance2() {
        return INSTANCE;
    }
}
