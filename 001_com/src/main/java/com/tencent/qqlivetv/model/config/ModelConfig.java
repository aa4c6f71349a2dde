package com.tencent.qqlivetv.model.config;

import com.lanvenex.video.logic.config.ConfigManager;

/**
 * Model pictures that the server can replace.
 */
public class ModelConfig {

    /**
     * The TV picture of the children's time-up view: the config key "child_clock_tv_url"; ""
     * leaves the local picture.
     */
    public static String getChildClockTvUrl() {
        return ConfigManager.getInstance().getConfig("child_clock_tv_url", "");
    }
}
