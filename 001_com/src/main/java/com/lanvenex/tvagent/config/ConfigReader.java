package com.lanvenex.tvagent.config;

import com.lanvenex.video.logic.config.ConfigManager;

/**
 * The voice agent's reads of the app's server-side config.
 */
public class ConfigReader {

    /**
     * The config value of the key, or "" when there is none.
     */
    public static String getString(String key) {
        String value = ConfigManager.getInstance().getConfig(key, "");
        return value == null ? "" : value;
    }
}
