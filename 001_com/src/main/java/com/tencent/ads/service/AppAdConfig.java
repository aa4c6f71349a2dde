package com.tencent.ads.service;

/**
 * App settings of the video ad side of the SDK.
 */
public class AppAdConfig {

    private static final AppAdConfig INSTANCE = new AppAdConfig();

    private volatile String appChannel;

    public static AppAdConfig getInstance() {
        return INSTANCE;
    }

    public String getAppChannel() {
        return appChannel;
    }

    public void setAppChannel(String appChannel) {
        this.appChannel = appChannel;
    }
}
