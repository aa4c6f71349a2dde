package com.tencent.ads.service;

/**
 * Brings the video ad config up to date after a config update was requested: the endpoint urls
 * are built again and the stored settings opened if they were not yet.
 */
class ConfigRefreshTask implements Runnable {

    final AdConfig config;

    ConfigRefreshTask(AdConfig config) {
        this.config = config;
    }

    @Override
    public void run() {
        AdConfig.refreshUrls();
        config.init();
    }
}
