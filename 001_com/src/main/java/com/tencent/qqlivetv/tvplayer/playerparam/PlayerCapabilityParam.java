package com.tencent.qqlivetv.tvplayer.playerparam;

import android.text.TextUtils;

import com.lanvenex.video.logic.config.ConfigManager;

import player.params2.HevcParamLogic;

/**
 * The device's UHD (HEVC) ability as the lab pages show it.
 */
public class PlayerCapabilityParam {

    /**
     * Whether UHD support is not yet known: the HEVC config is undecided.
     */
    public static boolean isUhdSupportUncertain() {
        return HevcParamLogic.isHevcUndecided();
    }

    /**
     * Whether the lab's UHD switch starts open: the app config's "uhd_lab_default_open" is "1".
     */
    public static boolean isUhdLabDefaultOpen() {
        return TextUtils.equals("1", ConfigManager.getInstance().getConfig("uhd_lab_default_open", ""));
    }
}
