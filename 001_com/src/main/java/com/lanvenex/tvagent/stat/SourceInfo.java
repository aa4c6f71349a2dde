package com.lanvenex.tvagent.stat;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * The source an error report names (its "func" field): the app's version, as the app's own error
 * reports give it.
 */
public class SourceInfo {

    public static String getSrcScript(Context context) {
        if (context == null) {
            return "";
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName != null ? info.versionName : "";
        } catch (Exception e) {
            return "";
        }
    }
}
