package com.tencent.qqlivetv.android;

import android.content.Context;

import com.tencent.qqlivetv.model.devicefunction.DeviceFunctionItem;

/**
 * The Android TV switches that the device capability reply hands down, as AndroidTVManager keeps
 * them in its own preferences.
 */
public final class AndroidTvConfig {

    private AndroidTvConfig() {
    }

    /**
     * The global search suggestions are served only on a device whose capability reply turned the
     * Android TV support on ("1"), the same switch that gates the recommendation service in
     * AndroidTVManager.startRecommendService. Nothing stored counts as off.
     */
    public static boolean isSearchEnabled(Context context) {
        return "1".equals(AndroidTVManager.readFromPref(context, DeviceFunctionItem.IS_SUPPORT_ANDROIDTV));
    }
}
