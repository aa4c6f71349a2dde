package com.tencent.qqlivetv.model.usage;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.Settings;

import com.lanvenex.utils.log.TVCommonLog;

/**
 * Sends the user to the system page where the app is granted usage access.
 */
public class UsageAccessHelper {
    private static final String TAG = "UsageAccessHelper";

    /**
     * Opens the system usage-access settings page. A device without that page only logs it.
     */
    public static void openUsageAccessSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            TVCommonLog.e(TAG, "openUsageAccessSettings: no usage access page, " + e.getMessage());
        }
    }
}
