package com.tencent.ads.service;

public class PingService {

    private static final PingService INSTANCE = new PingService();

    public static PingService getInstance() {
        return INSTANCE;
    }
}
