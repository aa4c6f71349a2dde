package com.tencent.ads.service;

public class CookieManager2 {

    private static final CookieManager2 INSTANCE = new CookieManager2();

    public static CookieManager2 getInstance() {
        return INSTANCE;
    }
}
