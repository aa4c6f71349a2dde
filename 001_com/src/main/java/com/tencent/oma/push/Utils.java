package com.tencent.oma.push;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Small helpers of the push SDK.
 */
public class Utils {

    public static boolean isEmptyOrNull(String s) {
        return s == null || s.length() == 0;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
    }

    /**
     * The app's version name, "" when it cannot be read.
     */
    public static String getAppVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
