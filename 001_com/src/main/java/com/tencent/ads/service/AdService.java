package com.tencent.ads.service;

public class AdService {

    private static final AdService INSTANCE = new AdService();

    public static AdService getInstance() {
        return INSTANCE;
    }
}
