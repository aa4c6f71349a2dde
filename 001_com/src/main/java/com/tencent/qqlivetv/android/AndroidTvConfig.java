package com.tencent.qqlivetv.android;

import android.content.Context;

import com.tencent.qqlivetv.model.mine.CommonConfigConst;

/**
 * The Android TV switches that the app's configuration hands down, as AndroidTVManager keeps them
 * in its own preferences.
 */
public final class AndroidTvConfig {

    private AndroidTvConfig() {
    }

    /**
     * The global search suggestions follow the search service's switch ("sousuo" of the
     * service_control config, which VideoConfigParser stores in the Android TV preferences): only
     * "off" turns them off, as CommonCfgUtils.isModelOff reads the same switches, so nothing
     * stored counts as on.
     */
    public static boolean isSearchEnabled(Context context) {
        return !"off".equals(AndroidTVManager.readFromPref(context, CommonConfigConst.MODEL_SOUSUO));
    }
}
