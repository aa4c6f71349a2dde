package com.tencent.qqlive.mediaplayer.auth;

import android.content.Context;

/**
 * The app key the player SDK is set up with, and what it grants (platform, sdtfrom, channel and config
 * ids, licence, ad channel id). The key's contents are not decoded in this build, so it grants nothing:
 * every value is empty and the key is never valid.
 */
public class AppKeyManager {
    private static String sAppKey = "";

    public static void init(Context context, String appKey) {
        sAppKey = appKey == null ? "" : appKey;
    }

    public static boolean isValid() {
        return false;
    }

    public static String getPlatform() {
        return "";
    }

    public static String getSdtfrom() {
        return "";
    }

    public static String getChannelId() {
        return "";
    }

    public static String getConfigId() {
        return "";
    }

    public static String getLicence() {
        return "";
    }

    public static String getAdChid() {
        return "";
    }
}
