package com.tencent.qqlivetv.model.user;

import android.os.SystemClock;

import com.lanvenex.utils.log.TVCommonLog;

/**
 * The account module's view of the app's start: it notes when the video task started and when
 * the splash showed.
 */
public class AccountHelper {
    private static final String TAG = "AccountHelper";

    private volatile long videoTaskStartTime;
    private volatile long splashShowTime;

    public void onVideoTaskStart() {
        videoTaskStartTime = SystemClock.elapsedRealtime();
        TVCommonLog.i(TAG, "onVideoTaskStart");
    }

    public void onSplashShow() {
        splashShowTime = SystemClock.elapsedRealtime();
        TVCommonLog.i(TAG, "onSplashShow, since video task: " + (splashShowTime - videoTaskStartTime));
    }
}
