package com.tencent.qqlivetv.config;

import app.metrics.MetricsManager;

/**
 * The configured texts and picture urls by key (backgrounds, tags, logos), as the player's views
 * read them: the settings that MetricsManager keeps. A key without a setting gives "".
 */
public class ConfigHelper {
    private static final ConfigHelper INSTANCE = new ConfigHelper();

    public static ConfigHelper getInstance() {
        return INSTANCE;
    }

    public String getConfig(String key) {
        return MetricsManager.getInstance().getSetting(key);
    }

    public String getUrl(String key) {
        return getConfig(key);
    }

    public String getString(String key) {
        return getConfig(key);
    }

    public String getValue(String key) {
        return getConfig(key);
    }

    public String getConfigValue(String key) {
        return getConfig(key);
    }
}
