package com.tencent.qqlive.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.lanvenex.utils.log.TVCommonLog;

/**
 * Opens the system settings pages the app sends the user to.
 */
public class SettingsUtils {
    private static final String TAG = "SettingsUtils";

    /**
     * Opens the system page of this app's details (permissions, storage). A device without that
     * page only logs it.
     */
    public static void openAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            TVCommonLog.e(TAG, "openAppSettings: no app settings page, " + e.getMessage());
        }
    }
}
