package com.tencent.odk.player.client.repository;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The app's identity for the player statistics SDK, as set by the app. The version falls back to
 * the package's version name when none was set.
 */
public class AppInfoStore {

    private static volatile String sAppKey;
    private static volatile String sInstallChannel;
    private static volatile String sCustomUserId;
    private static volatile String sVersion;

    public static void setAppKey(String appKey) {
        sAppKey = appKey;
    }

    public static String getAppKey(Context context) {
        return sAppKey;
    }

    public static void setInstallChannel(String channel) {
        sInstallChannel = channel;
    }

    public static String getInstallChannel(Context context) {
        return sInstallChannel;
    }

    public static void setCustomUserId(String userId) {
        sCustomUserId = userId;
    }

    public static String getCustomUserId(Context context) {
        return sCustomUserId;
    }

    public static void setVersion(String version) {
        sVersion = version;
    }

    public static String getVersion(Context context) {
        String version = sVersion;
        if (version == null && context != null) {
            try {
                version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                version = null;
            }
        }
        return version;
    }
}
