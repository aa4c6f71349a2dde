package com.tencent.qqlivetv.model.config;

import com.lanvenex.video.logic.config.ConfigManager;

/**
 * Pictures of the children's space that the server can replace.
 */
public class ClearSpaceConfig {

    /**
     * The picture shown when the children's play time is up: the config key
     * "child_clock_image_url"; "" leaves the local picture.
     */
    public static String getChildClockImageUrl() {
        return ConfigManager.getInstance().getConfig("child_clock_image_url", "");
    }

    /**
     * Whether a pushed logout clears the account at once: on unless the config key
     * "push_logout_clear" is "0".
     */
    public static boolean isEnabled() {
        return !"0".equals(ConfigManager.getInstance().getConfig("push_logout_clear", "1"));
    }
}
