package com.tencent.qqlivetv.arch.home.dataserver;

import android.text.TextUtils;

import com.lanvenex.video.logic.config.ConfigManager;

/**
 * Tells which home channels auto-play on their page. The list is the "home_auto_play_channels"
 * config: channel ids separated by commas.
 */
public class ChannelAutoPlayUtils {

    public static boolean isAutoPlayChannel(String channelId) {
        if (TextUtils.isEmpty(channelId)) {
            return false;
        }
        String channels = ConfigManager.getInstance().getConfig("home_auto_play_channels", "");
        if (TextUtils.isEmpty(channels)) {
            return false;
        }
        for (String id : channels.split(",")) {
            if (TextUtils.equals(channelId, id.trim())) {
                return true;
            }
        }
        return false;
    }
}
