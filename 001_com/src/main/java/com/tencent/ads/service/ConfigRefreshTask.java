package com.tencent.ads.service;

public class ConfigRefreshTask {

    public ConfigRefreshTask(AdConfig adConfig) {
    }
}
