package com.tencent.qmethod.pandoraex.monitor;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Device identity reads through the privacy monitor; passed through to the platform.
 */
public class DeviceInfoMonitor {

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getStringSystem(ContentResolver resolver, String name) {
        return Settings.System.getString(resolver, name);
    }

    @SuppressLint("MissingPermission")
    public static String getDeviceId(TelephonyManager manager) {
        return manager.getDeviceId();
    }

    @SuppressLint("MissingPermission")
    public static String getSubscriberId(TelephonyManager manager) {
        return manager.getSubscriberId();
    }

    public static String getSimOperator(TelephonyManager manager) {
        return manager.getSimOperator();
    }
}
