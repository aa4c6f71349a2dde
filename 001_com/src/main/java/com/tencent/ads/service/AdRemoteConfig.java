package com.tencent.ads.service;

public class AdRemoteConfig {

    private static final AdRemoteConfig INSTANCE = new AdRemoteConfig();

    public static AdRemoteConfig getInstance() {
        return INSTANCE;
    }
}
