package com.tencent.ads.common;

public class ServiceProvider {

    private static final ServiceProvider INSTANCE = new ServiceProvider();

    public static ServiceProvider getInstance() {
        return INSTANCE;
    }
}
