package com.tencent.qqlivetv.detail.utils;

import com.lanvenex.video.logic.config.ConfigManager;

/**
 * Switches of the detail pages read from the app config.
 */
public class DetailConfigUtils {

    /**
     * Whether a detail page answers the voice agent's media query with its cover; on unless the
     * config's "detail_config" turns "voice_media_info" off.
     */
    public static boolean isVoiceMediaInfoEnabled() {
        return ConfigManager.getInstance().getConfigWithFlag("detail_config", "voice_media_info", true);
    }
}
