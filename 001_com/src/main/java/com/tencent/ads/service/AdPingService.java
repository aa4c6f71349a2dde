package com.tencent.ads.service;

public class AdPingService {

    private static final AdPingService INSTANCE = new AdPingService();

    public static AdPingService getInstance() {
        return INSTANCE;
    }
}
