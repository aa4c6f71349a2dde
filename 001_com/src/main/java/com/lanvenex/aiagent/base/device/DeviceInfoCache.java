/*
 * Keeps the Android ID, Wi-Fi MAC address and model string in one named preferences store through
 * BasePreferences, so they outlast the process. Every static getter and setter goes through the
 * lazily built singleton, so only the Context passed on the very first call is used to build the
 * store.
 */
package com.lanvenex.aiagent.base.device;

import android.content.Context;

import com.lanvenex.aiagent.base.prefs.BasePreferences;

public class DeviceInfoCache extends BasePreferences {
    private static final String SP_MODEL = "ktcp_device_info_cache";

    private static final String SP_KEY_ANDROID_ID = "android_id";
    private static final String SP_KEY_WIFI_MAC_ADDRESS = "wifi_mac_address";
    private static final String SP_KEY_MODEL = "model";

    /**
     * volatile so that the double-checked creation in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile DeviceInfoCache sInstance = null;

    public static DeviceInfoCache getInstance(Context context) {
        if (sInstance == null) {
            synchronized (DeviceInfoCache.class) {
                if (sInstance == null) {
                    sInstance = new DeviceInfoCache(context);
                }
            }
        }
        return sInstance;
    }

    private DeviceInfoCache(Context context) {
        super(context, SP_MODEL, 0);
    }

    /**
     * Returns whatever BasePreferences holds under this key; DeviceUtil treats an empty result as
     * not yet stored and then asks the system.
     */
    public static String getAndroidId(Context context) {
        return getInstance(context).getString(SP_KEY_ANDROID_ID);
    }

    public static String getWifiMacAddress(Context context) {
        return getInstance(context).getString(SP_KEY_WIFI_MAC_ADDRESS);
    }

    public static String getModel(Context context) {
        return getInstance(context).getString(SP_KEY_MODEL);
    }

    public static void setAndroidId(Context context, String androidId) {
        getInstance(context).setString(SP_KEY_ANDROID_ID, androidId);
    }

    public static void setWifiMacAddress(Context context, String mac) {
        getInstance(context).setString(SP_KEY_WIFI_MAC_ADDRESS, mac);
    }

    public static void setModel(Context context, String model) {
        getInstance(context).setString(SP_KEY_MODEL, model);
    }

}
