/*
 * A singleton that sends ad playback events through SplashReporter.getInstance2().fillDp3, each as
 * an event code with parallel arrays of field names and string values. Some methods also record a
 * step with AdPlayController. The deprecated methods, except reportVideoAdPreparing, do nothing
 * unless the legacy preroll monitor flag is on. reportVideoAdPreparing always records its step,
 * and reportAsyncStopCountDownWaitTime always reports. The same field name carries different data
 * from method to method; for example, errortype holds state, reportId, tadAction or adType.
 */
package com.tencent.tads.report;

import com.tencent.ads.service.AdPlayController;
import com.tencent.ads.service.AdServiceConfig;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.tads.utility.TadUtil;

public class AdEventReporter {

    /**
     * Read once, when the class initialises, so later config changes have no effect for the rest
     * of the process. AdServiceConfig must be usable when AdEventReporter is first touched.
     */
    private static final boolean enableLegacyPrerollMonitor = AdServiceConfig.getInstance().isLegacyPrerollMonitorEnabled(); // 旧版前贴片监控上报的开关

    public static AdEventReporter getInstance() {
        return InstanceHolder.instance;
    }
    
    @Deprecated
    public void reportStartPlayPreVideoAd(String id, int state, long interval) {
        if (enableLegacyPrerollMonitor) {
            // Names and values pair by position: displayid gets id, errortype gets the state and
            // custom gets the interval.
            SplashReporter.getInstance2()
                    .fillDp3(22064, new String[]{"displayid", "errortype", "custom"}, new String[]{id, String.valueOf(state), String.valueOf(interval)});
            AdLogger.info("AdEventReporter", "reportStartPlayPreVideoAd, reportId:" + id + ", state:" + state + ", interval:" + interval);
        }
    }
    
    @Deprecated
    public void reportVideoAdPreparing(int reportId) {
        // Step 4 is recorded whatever the monitor flag is, unlike steps 5 and 6 below.
        AdPlayController.getInstance().recordPlayStep(4, reportId);
    }
    
    @Deprecated
    public void reportVideoAdPrepared(boolean isStartFromList, boolean isShowFull, int reportId) {
        if (enableLegacyPrerollMonitor) {
            // reportId goes under errortype, isShowFull under displayid and isStartFromList under
            // custom; the booleans are sent as their true/false text.
            SplashReporter.getInstance2()
                    .fillDp3(22061, new String[]{"errortype", "displayid", "custom"}, new String[]{String.valueOf(reportId), String.valueOf(isShowFull), String.valueOf(isStartFromList)});
            // Step 5 is recorded only when the flag is on, together with the report.
            AdPlayController.getInstance().recordPlayStep(5, reportId);
        }
    }
    
    @Deprecated
    public void reportVideoAdPlayerStart(boolean isStartFromList, boolean isShowFull, int reportId) {
        if (enableLegacyPrerollMonitor) {
            SplashReporter.getInstance2()
                    .fillDp3(22074, new String[]{"errortype", "displayid", "custom"}, new String[]{String.valueOf(reportId), String.valueOf(isShowFull), String.valueOf(isStartFromList)});
            AdPlayController.getInstance().recordPlayStep(6, reportId);
        }
    }
    
    @Deprecated
    public void reportVideoAdCompleted(boolean isStartFromList, boolean isShowFull, int reportId) {
        if (enableLegacyPrerollMonitor) {
            // Unlike the prepared and start events, completion records no play step.
            SplashReporter.getInstance2()
                    .fillDp3(22062, new String[]{"errortype", "displayid", "custom"}, new String[]{String.valueOf(reportId), String.valueOf(isShowFull), String.valueOf(isStartFromList)});
        }
    }
    
    @Deprecated
    public void reportVideoAdError(boolean isStartFromList, boolean isShowFull, int tadAction, int orderType
                                 , int oid, int index, long duration, long customDuration, int reportId) {
        if (enableLegacyPrerollMonitor) {
            // Nine names and nine values, both built with TadUtil.stringArray, pair by position,
            // so reordering one list without the other mislabels the data. Here reportId goes
            // under customType and tadAction under errortype.
            SplashReporter.getInstance2()
                    .fillDp3(22063, TadUtil.stringArray("errortype", "displayid", "custom", "orderType", "oid", "index", "duration", "stayduration", "customType"),
                            TadUtil.stringArray(tadAction, isShowFull, isStartFromList, orderType, oid, index, duration, customDuration, reportId));
        }
    }
    
    public void reportAsyncStopCountDownWaitTime(int adType, long waitTime) {
        // Not gated by the legacy flag, so this is sent on every call.
        SplashReporter.getInstance2()
                .fillDp3(22069, new String[]{"errortype", "custom"}, new String[]{String.valueOf(adType), String.valueOf(waitTime)});
        AdLogger.info("AdEventReporter", "reportAsyncStopCountDownWaitTime, adType:" + adType + ", waitTime:" + waitTime);
    }
    
    private AdEventReporter() {
    }
    
    /**
     * Holder idiom: the instance is built when getInstance first touches this class, and class
     * initialisation makes that creation thread-safe.
     */
    private static class InstanceHolder {
        private static AdEventReporter instance = new AdEventReporter();
    }
}
