package com.tencent.qqlivetv.config;

import app.metrics.MetricsManager;

import com.lanvenex.video.logic.config.ConfigManager;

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

    /**
     * Whether the creator (PGC) pages show their follow button: on unless the config key
     * "pgc_follow_enable" is "0".
     */
    public static boolean isPgcFollowEnabled() {
        return !"0".equals(ConfigManager.getInstance().getConfig("pgc_follow_enable", "1"));
    }
}
