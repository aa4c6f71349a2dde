/*
 * A lazily created singleton that reads the device model, subscriber ID and device ID from the
 * platform. The model is stored in preferences under modelKey after the first non-empty read, so
 * later calls return the stored value. The two telephony IDs are cached only in fields for the
 * life of the process. The telephony reads need AdCoreUtils.CONTEXT to be set; they return an
 * empty string when it is not set or when the call throws.
 */
package com.tencent.tads.privacy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;

import java.lang.reflect.Method;

public class PrivacyFieldManager {
    /**
     * volatile so that the double-checked creation in getInstance publishes a fully built object.
     */
    private volatile static PrivacyFieldManager instance;
    private static Method cachedMethod;
    private static String macAddressKey = "macAddress";
    private static String androidIdKey = "androidId";
    private static String modelKey = "privacy_field_model";
    private String subscriberId;
    private String deviceId;
    private String model;

    private PrivacyFieldManager() {
    }

    public static PrivacyFieldManager getInstance() {
        if (instance == null) {
            synchronized (PrivacyFieldManager.class) {
                if (instance == null) {
                    instance = new PrivacyFieldManager();
                }
            }
        }
        return instance;
    }

    public String getModel() {
        // Preferences are read on every call and overwrite the field, so the stored value wins
        // over Build.MODEL.
        model = AdCoreUtils.getPreference(modelKey, null);
        if (model != null) {
            return model;
        }
        model = Build.MODEL;
        // An empty Build.MODEL is returned but not stored, so it is read again on the next call.
        if (!TextUtils.isEmpty(model)) {
            AdCoreUtils.putPreference(modelKey, model);
        }
        return model;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String getSubscriberId() {
        // Only a non-empty value returns early, so an empty result from an earlier call leads to a
        // fresh system lookup each time.
        if (!TextUtils.isEmpty(subscriberId)) {
            return subscriberId;
        }
        Context context = AdCoreUtils.CONTEXT;
        if (context == null) {
            return "";
        }
        try {
            // Throwable is caught here, so a SecurityException from a missing permission ends in
            // an error log and an empty string.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                subscriberId = tm.getSubscriberId();
                if (subscriberId == null) {
                    subscriberId = "";
                }
                return subscriberId;
            }
        } catch (Throwable e) {
            AdLogger.error("PrivacyFieldManager", e);
        }
        // Reached when the telephony service is unavailable or the read threw; nothing is cached
        // in that case.
        return "";
    }

    /**
     * Read and cached as the subscriber ID: only a non-empty ID is kept, failures give "".
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String getDeviceId() {
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        Context context = AdCoreUtils.CONTEXT;
        if (context == null) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                deviceId = tm.getDeviceId();
                if (deviceId == null) {
                    deviceId = "";
                }
                return deviceId;
            }
        } catch (Throwable e) {
            AdLogger.error("PrivacyFieldManager", e);
        }
        return "";
    }
}
