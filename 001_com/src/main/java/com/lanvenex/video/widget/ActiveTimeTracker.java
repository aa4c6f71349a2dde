/*
 * Keeps static state that measures how long the app has gone without activity, using
 * SystemClock.elapsedRealtime for elapsed times and a "last_active_time" value stored through
 * MmkvUtils. startActiveTime records the start once per reset, and updateActiveTime stores the
 * latest activity. isTimedOut compares both against the resume-ad config's minimum inactive
 * minutes and leaves the measured span in inactiveDuration for the caller to read.
 */
package com.lanvenex.video.widget;

import app.scene.ClientSceneProxy;

import android.os.SystemClock;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.MmkvUtils;

public class ActiveTimeTracker extends SplashAdViewModel {
    /**
     * A value of 0 or less means no start is recorded; startActiveTime only sets the start in that
     * state.
     */
    private static long activeStartTime = -1;
    private static long resumeTime;
    private static long inactiveDuration = 0;
    private static int resumeSource;


    public static long getCurrentTime() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    public static long getInactiveDuration() {
        return inactiveDuration;
    }

    public static long getResumeTime() {
        return resumeTime;
    }

    public static int getResumeSource() {
        return resumeSource;
    }

    public static void resetActiveTime() {
        activeStartTime = -1L;
    }

    public static void clearActiveTime() {
        activeStartTime = -1L;
    }

    /**
     * The source is overwritten on every call, but the start time and resumeTime are taken only on
     * the first call after a reset, so repeated calls keep the earliest start.
     */
    public static void startActiveTime(int resumeSrc) {
        resumeSource = resumeSrc;
        if (activeStartTime <= 0) {
            activeStartTime = SystemClock.elapsedRealtime();
            resumeTime = getCurrentTime();
        }
    }

    /**
     * inactiveDuration is zeroed first and stays 0 unless the stored-activity check passes;
     * without a stored last_active_time the start time is used instead.
     */
    public static boolean isTimedOut() {
        inactiveDuration = 0;
        if (activeStartTime <= 0) {
            return false;
        }

        final int timeInMinutes = ClientSceneProxy.getResumeAdConfig().getMinInactiveMinutes();
        if (timeInMinutes <= 0) {
            return false;
        }

        // Example: 5 minutes gives 300000 ms; with a start of 1,000,000, last activity at
        // 1,100,000 and now 1,500,000, the gap of 400,000 and the span of 500,000 both exceed it,
        // so the method returns true.
        final long timeoutMillis = timeInMinutes * 60000L;
        final long curTime = SystemClock.elapsedRealtime();
        final long lastActiveTime = MmkvUtils.getLong("last_active_time", activeStartTime);
        if ((curTime - lastActiveTime) > timeoutMillis) {
            inactiveDuration = curTime - activeStartTime;
            if (inactiveDuration > timeoutMillis) {
                return true;
            }
        }

        return false;
    }

    public static void updateActiveTime() {
        final long curTime = SystemClock.elapsedRealtime();
        MmkvUtils.setLong("last_active_time", curTime);
        TVCommonLog.i("ResumeAdViewModel", "updateActiveTime = " + curTime);
    }
}
