/*
 * Passes each config-service change to AdCoreConfig: it re-syncs the HTTPS flags, then asks
 * AdStrategyManager to update its strategy.
 */
package com.tencent.adcore.service;

import com.tencent.adcore.common.configservice.ConfigChangeListener;
import com.tencent.adcore.strategy.AdStrategyManager;

class AdCoreConfigListener implements ConfigChangeListener {

    final AdCoreConfig config;

    AdCoreConfigListener(AdCoreConfig config) {
        this.config = config;
    }

    @Override
    public void onConfigChange() {
        config.syncHttpConfig();
        AdStrategyManager.getInstance().updateStrategy();
    }
}
