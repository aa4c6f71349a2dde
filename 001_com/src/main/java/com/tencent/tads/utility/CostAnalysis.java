/*
 * Measures how long each stage of the splash-ad pipeline takes and reports each duration through
 * SplashReporter.fillDp3 under its own event code, plus a debug log line. Every stage stores its
 * end time in a static field, and the next stage subtracts that stored time. The expected order
 * is: request start, strategy check, cache ensure, first-order select, local or parallel select,
 * overall select end, exposure, display exposure, then custom exposure. Calling a stage out of
 * order, or skipping one, makes the next duration count from a stale time or from zero. Reporting
 * is gated on a flag read once at class load.
 */
package com.tencent.tads.utility;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.ads.service.AdServiceConfig;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.tads.data.TadOrder;
import com.tencent.tads.data.TadPojo;
import com.tencent.tads.report.SplashReporter;

public class CostAnalysis {
    public static long splashRequestStartTime;
    // 首单选单结束的时间
    private static long firstOrderSelectTime;
    // 选单结束时间
    public static long selectOrderEndTime;
    private static Boolean debugFlag;
    private static long exposureDisplayTime;
    private static boolean costLogEnabled;
    private static long localOrderSelectTime;
    private static long parallelOnlineSelectTime;
    private static long exposureEndTime;
    private static long checkStrategyEndTime;
    private static long ensureCacheEndTime;

    public static long timestampA = 0;
    public static long timestampB = 0;
    public static long timestampC = 0;
    public static long timestampD = 0;
    public static long timestampE = 0;
    public static long timestampF = 0;
    public static long timestampG = 0;
    public static long timestampH = 0;
    public static long timestampI = 0;
    public static long timestampJ = 0;
    public static long timestampK = 0;
    public static long timestampL = 0;
    public static long timestampM = 0;
    public static long timestampN = 0;
    public static long timestampO = 0;
    public static long timestampP = 0;
    public static long timestampQ = 0;
    public static long timestampR = 0;
    public static long timestampS = 0;
    public static long timestampT = 0;

    static {
        // The config is read once when the class is first used, so later config changes do not
        // turn reporting on or off for this process.
        costLogEnabled = AdServiceConfig.getInstance().isCostAnalysisEnabled();
    }

    public static void prepare() {
        // noop
    }

    public static long currentTimeMillis() {
        // Every timestamp here comes from this one clock, so durations stay consistent only if no
        // other time source is mixed in.
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    public static void logCost(String prefix, long duration) {
        AdLogger.debug("CostAnalysis", prefix + "  [COST] " + duration);
    }

    public static long getCurrentTime() {
        return currentTimeMillis();
    }

    public static void markSplashRequestStart() {
        // This start time is recorded even when cost logging is off, so it is always current if
        // logging is enabled later.
        splashRequestStartTime = currentTimeMillis();
        AdLogger.debug("CostAnalysis", "onRequestSplashStart");
    }

    public static void onCheckStrategyEnd() {
        if (!costLogEnabled) return;
        checkStrategyEndTime = currentTimeMillis();
        // For example, a start at 1000 and a strategy end at 1150 report a duration of 150 under
        // event 1852.
        long duration = checkStrategyEndTime - splashRequestStartTime;

        final SplashReporter inst = SplashReporter.getInstance2();
        inst.fillDp3(1852,
                new String[]{ "duration" }, new String[]{ String.valueOf(duration) });

        AdLogger.debug("CostAnalysis", "onSplashCheckStrategyEnd, duration: " + duration);
    }

    public static void onEnsureCacheEnd() {
        if (!costLogEnabled) return;

        ensureCacheEndTime = currentTimeMillis();
        // This counts from the strategy-check end, so onCheckStrategyEnd must already have run in
        // the same request.
        long duration = ensureCacheEndTime - checkStrategyEndTime;

        final SplashReporter inst = SplashReporter.getInstance2();
        inst.fillDp3(1899,
                new String[]{ "duration" }, new String[]{ String.valueOf(duration) });

        AdLogger.debug("CostAnalysis", "onEnsureReadCacheCompletedEnd, duration: " + duration);
    }

    public static void reportFirstOrderSelectEnd(TadOrder order) {
        if (!costLogEnabled) return;

        firstOrderSelectTime = currentTimeMillis();
        // This stored time is the base for both the local and the parallel-online select
        // durations.
        long duration = firstOrderSelectTime - ensureCacheEndTime;
        reportCost(1854, duration, order);
        AdLogger.debug("CostAnalysis", "onSplashSelectFirstOrderEnd, duration: " + duration);
    }

    public static void reportSelectOrderEnd(TadPojo order) {
        if (!costLogEnabled) return;

        selectOrderEndTime = currentTimeMillis();
        // Unlike the neighbouring stages, this is the total span since the request started, not
        // the gap since the previous stage.
        long duration = selectOrderEndTime - splashRequestStartTime;
        reportCost(1858, duration, order);

        AdLogger.debug("CostAnalysis", "onSplashSelectOrderEnd, duration: " + duration);
    }

    public static void reportExposureEnd(TadPojo order) {
        if (!costLogEnabled) return;

        exposureEndTime = currentTimeMillis();
        long duration = exposureEndTime - selectOrderEndTime;
        reportCost(1898, duration, order);
        AdLogger.debug("CostAnalysis", "onSplashExposureEnd, duration: " + duration);
    }

    public static void reportParallelOnlineSelectEnd(TadPojo order) {
        if (!costLogEnabled) return;

        parallelOnlineSelectTime = currentTimeMillis();
        // This uses the same base as the local select, so both selection branches measure from the
        // first-order pick.
        long duration = parallelOnlineSelectTime - firstOrderSelectTime;
        reportCost(1856,
                duration, order);
        AdLogger.debug("CostAnalysis", "onSplashParallelSelectOnlineOrderEnd, duration: " + duration);
    }

    public static void reportExposureEndWithDisplay(TadPojo order, int displayId) {
        if (!costLogEnabled) return;

        exposureDisplayTime = currentTimeMillis();
        long duration = exposureDisplayTime - exposureEndTime;
        // A null order is reported with an empty oid instead of failing.
        String oid = order == null ? "" : order.oid;
        final SplashReporter inst = SplashReporter.getInstance2();
        // Keys and values are paired by position, so the two arrays must keep the same order.
        inst.fillDp3(1860,
                TadUtil.stringArray("duration", "oid", "displayid"),
                TadUtil.stringArray(duration, oid, displayId));
        AdLogger.debug("CostAnalysis", "onSplashExposureEnd, duration: " + duration);
    }


    public static void reportLocalOrderSelectEnd(TadPojo order, int customType) {
        if (!costLogEnabled) return;

        localOrderSelectTime = currentTimeMillis();
        long duration = localOrderSelectTime - firstOrderSelectTime;
        reportCostWithType(1857, duration, order, customType);
        AdLogger.debug("CostAnalysis", "onSplashSelectLocalOrderEnd, duration: " + duration);
    }

    public static void reportExposureEndCustom(TadPojo order, int displayId, boolean custom) {
        if (!costLogEnabled) return;

        // No timestamp is stored here, so repeated calls all measure from the same display time.
        long duration = currentTimeMillis() - exposureDisplayTime;
        String oid = order == null ? "" : order.oid;
        final SplashReporter inst = SplashReporter.getInstance2();
        inst.fillDp3(1897,
                TadUtil.stringArray("duration", "oid", "displayid", "custom"),
                TadUtil.stringArray(duration, oid, displayId, custom));
        AdLogger.debug("CostAnalysis", "onSplashExposureEnd, duration: " + duration);
    }

    /**
     * Shared helper that reports a duration and the order's oid, using an empty oid when the order
     * is null.
     */
    private static void reportCost(int eventCode, long duration, TadPojo order) {
        String oid = order == null ? "" : order.oid;
        final SplashReporter inst = SplashReporter.getInstance2();
        inst.fillDp3(eventCode,
                new String[]{ "duration", "oid" },
                new String[]{ String.valueOf(duration), oid });
    }

    private static void reportCostWithType(int eventCode, long duration, TadPojo order, int type) {
        String oid = order == null ? "" : order.oid;
        final SplashReporter inst = SplashReporter.getInstance2();
        inst.fillDp3(eventCode,
                TadUtil.stringArray("duration", "oid", "customType"),
                TadUtil.stringArray(duration, oid, type));
    }
}
