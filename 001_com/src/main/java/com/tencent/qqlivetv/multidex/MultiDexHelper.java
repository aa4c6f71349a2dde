package com.tencent.qqlivetv.multidex;

import android.content.Context;

import com.lanvenex.utils.log.TVCommonLog;

import java.lang.reflect.Method;

/**
 * Makes the secondary dex files loadable before the rest of the start needs them. A VM that loads
 * them itself (ART, VM version 2.1 and later) needs nothing; an older one gets the multidex
 * library's install, when the app carries it.
 */
public class MultiDexHelper {

    private static final String TAG = "MultiDexHelper";

    private static boolean isVmMultidexCapable() {
        final String version = System.getProperty("java.vm.version");
        if (version == null) {
            return false;
        }
        final String[] parts = version.split("\\.");
        try {
            final int major = Integer.parseInt(parts[0]);
            final int minor = parts.length > 1 ? Integer.parseInt(parts[1].replaceAll("\\D.*", "")) : 0;
            return major > 2 || (major == 2 && minor >= 1);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static void install(Context context) {
        if (isVmMultidexCapable()) {
            return;
        }
        try {
            Method install = Class.forName("androidx.multidex.MultiDex").getDeclaredMethod("install", Context.class);
            install.invoke(null, context);
        } catch (Exception e) {
            TVCommonLog.e(TAG, "multidex install failed", e);
        }
    }
}
