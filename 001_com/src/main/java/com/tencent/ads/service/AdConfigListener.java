package com.tencent.ads.service;

import com.tencent.adcore.common.configservice.ConfigService;
import com.tencent.adcore.utility.AdLogger;

/**
 * Logs the failures of a config update; the video ad config keeps the values it had.
 */
class AdConfigListener implements ConfigService.ConfigListener {

    final AdConfig config;

    AdConfigListener(AdConfig config) {
        this.config = config;
    }

    @Override
    public void onUpdateException(Throwable ex, String description) {
        AdLogger.error("AdConfig", "config update error: " + description, ex);
    }

    @Override
    public void onUpdateError(String description, int errCode) {
        AdLogger.warn("AdConfig", "config update failed, code: " + errCode + ", " + description);
    }
}
