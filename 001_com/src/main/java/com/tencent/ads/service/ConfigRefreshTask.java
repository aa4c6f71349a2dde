package com.tencent.ads.service;

public class ConfigRefreshTask {


    public ConfigRefreshTask(AdConfig adConfig) {
    }
    // from com/tencent/ads/service/AdConfig.java: WorkThreadManager.getInstance().getWorkExecutor().execute(new ConfigRefreshTask(this));
}
