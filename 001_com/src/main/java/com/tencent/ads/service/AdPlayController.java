package com.tencent.ads.service;

public class AdPlayController {

    private static final AdPlayController INSTANCE = new AdPlayController();

    public static AdPlayController getInstance() {
        return INSTANCE;
    }
}
