package com.lanvenex.utils.app;

import android.content.Context;

/**
 * The installed app's version under the name the upgrade code uses.
 */
public class PackageUtil {

    /**
     * The app's version name, as {@link AppUtils#getAppVersionName}.
     */
    public static String getVersion(Context context) {
        return AppUtils.getAppVersionName(context);
    }
}
