package com.tencent.qqlivetv.model.user;

import android.os.SystemClock;

import com.lanvenex.utils.log.TVCommonLog;

/**
 * The account module's view of the app's start: when the video task starts, the login is
 * refreshed at once (the cold-start auth refresh); it notes when that was and when the splash
 * showed.
 */
public class AccountHelper {
    private static final String TAG = "AccountHelper";

    private volatile long videoTaskStartTime;
    private volatile long splashShowTime;

    public void onVideoTaskStart() {
        videoTaskStartTime = SystemClock.elapsedRealtime();
        TVCommonLog.i(TAG, "onVideoTaskStart");
        UserAccountInfoServer.getInstance().getUserInfo().handleAppStart();
    }

    public void onSplashShow() {
        splashShowTime = SystemClock.elapsedRealtime();
        TVCommonLog.i(TAG, "onSplashShow, since video task: " + (splashShowTime - videoTaskStartTime));
    }
}
