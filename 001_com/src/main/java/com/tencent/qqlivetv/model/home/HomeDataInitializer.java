package com.tencent.qqlivetv.model.home;

import android.app.Activity;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.start.AppInitHelper;

import preload.PreloadDvSource;

/**
 * Makes sure the home data is being loaded once the home page runs its logic: the home preload
 * source builds the home data adapter and the "chosen" channel adapter unless the app start
 * already did.
 */
public class HomeDataInitializer {

    public static void init(Activity activity) {
        PreloadDvSource source = AppInitHelper.getInstance().getPreloadMgr();
        if (source == null) {
            TVCommonLog.i("HomeDataInitializer", "init: no home preload source");
            return;
        }
        source.applyActionValues(null);
    }
}
