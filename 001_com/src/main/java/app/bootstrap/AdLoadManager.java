/*
 * Runs the one-time ad setup and tracks a timed wait for ads during startup. configAd and
 * waitConfigAd do the same setup under configLock and then set configDone, so whichever runs first
 * does the work and later calls return without repeating it. markWaitStart and setWaitTimeout
 * record the start time and the budget that getRemainingWaitMillis measures against. cancelWait
 * turns the wait off for good, after which isWaitingForAd returns false and markWaitStart no
 * longer records a start.
 */
package app.bootstrap;

import android.content.Context;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.qqlivetv.utils.TVUtils;
import com.tencent.tads.main.AdManager;

import java.util.concurrent.TimeUnit;

public class AdLoadManager {
    /**
     * Starts true and only cancelWait clears it; nothing here sets it back to true.
     */
    private static volatile boolean adConfigEnabled = true;
    private static volatile boolean configDone;
    private static final Object configLock = new Object();
    /**
     * Zero means no start is recorded, and then getRemainingWaitMillis returns the whole timeout.
     */
    private static long waitStartNanos;
    private static long waitTimeoutMillis;

    public static void configAd(Context context) {
        TVCommonLog.i("AdLoadManager", "configAd");
        synchronized (configLock) {
            if (configDone) {
                return;
            }
            TVUtils.configAd(context);
            if (AdManager.getAdUtil() != null) {
                AdManager.getAdUtil().startTadManager();
            }
            configDone = true;
            configLock.notifyAll();
        }
    }

    /**
     * Example: with a timeout of 5000 and a start 1200 ms ago the result is 3800; once the timeout
     * has passed the result stays at 0.
     */
    public static long getRemainingWaitMillis() {
        long elapsedMillis = 0;
        if (waitStartNanos > 0) {
            long nanos = System.nanoTime() - waitStartNanos;
            elapsedMillis = TimeUnit.NANOSECONDS.toMillis(nanos);
        }
        return Math.max(waitTimeoutMillis - elapsedMillis, 0);
    }

    public static void cancelWait() {
        if (TVCommonLog.isDebug()) {

        }
        adConfigEnabled = false;
        waitStartNanos = 0;
    }

    public static boolean isConfigDone() {
        return configDone;
    }

    public static boolean isWaitingForAd() {
        if (!adConfigEnabled) {
            return false;
        }

        long remainWaitTime = getRemainingWaitMillis();
        if (TVCommonLog.isDebug()) {

        }
        // True only when more than 2000 ms remain, e.g. 2500 left gives true and exactly 2000
        // gives false.
        return remainWaitTime > 2000;
    }

    public static void markWaitStart() {
        if (TVCommonLog.isDebug()) {

        }
        if (adConfigEnabled) {
            waitStartNanos = System.nanoTime();
        }
    }

    public static void setWaitTimeout(long timeout) {
        if (TVCommonLog.isDebug()) {

        }
        waitTimeoutMillis = timeout;
    }

    /**
     * Does the same setup as configAd but takes the context from ApplicationConfig instead of a
     * caller argument.
     */
    public static void waitConfigAd() {
        TVCommonLog.i("AdLoadManager", "waitConfigAdFinished");
        synchronized (configLock) {
            if (!configDone) {
                TVUtils.configAd(ApplicationConfig.getAppContext());
                if (AdManager.getAdUtil() != null) {
                    AdManager.getAdUtil().startTadManager();
                }
                configDone = true;
                configLock.notifyAll();
            }
        }
        TVCommonLog.i("AdLoadManager", "waitConfigAdFinished end");
    }
}
