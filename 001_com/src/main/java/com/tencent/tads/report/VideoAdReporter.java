/*
 * Sends ad-loading funnel events through ReportManager, each under a fixed numeric event code and
 * tagged with adType. Almost every method goes through reportOnce, which sends a given code at
 * most once per instance and drops later calls with that code. Successful funnel steps then call
 * startFunnel, which restarts the clock and records the step. As a result, the next step's
 * duration is the time since the previous step, and close or duplicate reports carry the last step
 * reached. Timeout types build up in a bit mask that is sent as a binary string.
 */
package com.tencent.tads.report;

import com.tencent.adcore.utility.AdCoreLogger;
import com.tencent.tads.utility.TadUtil;

import java.util.HashSet;
import java.util.Set;

public class VideoAdReporter {
    /**
     * Sent as ottadtype in every report.
     */
    private final int adType;
    /**
     * Code of the last step passed to startFunnel, or 0 before any step. reportBeClosed and the
     * duplicate reports send it as customType.
     */
    private int lastFunnelCode;
    /**
     * Bit 0x01 is set by timeout type 1 and bit 0x02 by type 2. Bits are only ever set, never
     * cleared.
     */
    private int timeoutFlags;
    /**
     * Epoch millis of the last startFunnel call. It is 0 before the first call, so a duration
     * measured then equals the current epoch time.
     */
    private long startTime;
    private VideoAdPositionGetter adPositionGetter;
    /**
     * Codes already sent through the once-only path. It is guarded by locking on the set itself
     * and is never cleared, so dedup lasts for the life of this instance.
     */
    private final Set<Integer> reportedErrorCodes = new HashSet<>();

    public VideoAdReporter(int adType) {
        this.adType = adType;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * Restarts the clock and records the step. Called after each successful funnel report, so
     * durations are measured step to step rather than from the first call.
     */
    public void startFunnel(int funnel) {
        // 上报开始标记
        startTime = System.currentTimeMillis();
        lastFunnelCode = funnel;
    }

    private String toBinaryTimeout() {
        // For example, flags 3 gives "11", flags 2 gives "10" and flags 0 gives "0".
        return Integer.toBinaryString(timeoutFlags);
    }

    private long elapsedSinceStart() {
        long startTime = getStartTime();
        // Reads startTime at call time, so a caller must measure before its own startFunnel call
        // to get the interval since the previous step.
        return System.currentTimeMillis() - startTime;
    }

    public VideoAdPositionGetter getAdPositionGetter() {
        return adPositionGetter;
    }

    public void setAdPositionGetter(VideoAdPositionGetter adPositionGetter) {
        this.adPositionGetter = adPositionGetter;
    }

    /**
     * Passes false, so this path sends every time, skips dedup and leaves the funnel unchanged.
     */
    public void report(int errorCode, String[] keys, String[] values) {
        reportWithDetail(errorCode, keys, values, null, false);
    }

    protected boolean reportOnce(int errorCode, String[] keys, String[] values, boolean debugEnable) {
        return reportWithDetail(errorCode, keys, values, null, debugEnable);
    }

    /**
     * The debugEnable flag turns on once-only sending. When it is true, a code already in the set
     * is logged and dropped with a false result. The check and the insert share one lock, so two
     * threads cannot both send the same code. Returns true whenever the event was handed to
     * ReportManager.
     */
    protected boolean reportWithDetail(int errorCode, String[] keys, String[] values, String detail, boolean debugEnable) {
        if (debugEnable) {
            synchronized (reportedErrorCodes) {
                if (reportedErrorCodes.contains(errorCode)) {
                    AdCoreLogger.w("VideoAdReporter", "errorCode already reported:" + errorCode + ", ignore it.");
                    return false;
                }
                reportedErrorCodes.add(errorCode);
            }
        }
        ReportManager.getInstance().report(errorCode, keys, values, detail);
        return true;
    }

    /**
     * 强行立刻发送一下数据
     */
    public void flushReports() {
        ReportManager.getInstance().flush();
    }

    // 外部调用、上报!

    public void reportCallByApp() {
        AdCoreLogger.d("VideoAdReporter", "fillVideoAdCallByApp, adType: " + adType);
        // startFunnel runs even when this send was dropped as a repeat, unlike the later steps, so
        // every call restarts the clock from this step.
        reportOnce(22450, TadUtil.stringArray("ottadtype"), TadUtil.stringArray(adType), true);
        startFunnel(22450);
    }

    public void reportLoad() {
        long interval = elapsedSinceStart();
        AdCoreLogger.d("VideoAdReporter", "fillVideoAdLoad, adType: " + adType);
        // The funnel moves to this step only when this is the first send of the code. A dropped
        // repeat leaves startTime and lastFunnelCode as the earlier step set them.
        if (reportOnce(22451, TadUtil.stringArray("ottadtype", "duration"), TadUtil.stringArray(adType, interval), true)) {
            startFunnel(22451);
        }
    }

    public void reportLoadStart(int cacheType) {
        long interval = elapsedSinceStart();
        AdCoreLogger.d("VideoAdReporter", "fillVideoAdLoadStart, adType: " + adType + " ,cacheType:" + cacheType);
        // cacheType goes into customType.
        if (reportOnce(22456, TadUtil.stringArray("ottadtype", "duration", "customType"), TadUtil.stringArray(adType, interval, cacheType), true)) {
            startFunnel(22456);
        }
    }

    public void reportBeforeExecHttp() {
        long interval = elapsedSinceStart();
        AdCoreLogger.d("VideoAdReporter", "fillVideoAdBeforeExecHttp, adType: " + adType);
        if (reportOnce(22457, TadUtil.stringArray("ottadtype", "duration"), TadUtil.stringArray(adType, interval), true)) {
            startFunnel(22457);
        }
    }

    public void reportEnqueueThreadPool() {
        long interval = elapsedSinceStart();
        AdCoreLogger.d("VideoAdReporter", "fillVideoAdEnqueueReqThreadPool, adType: " + adType);
        if (reportOnce(22458, TadUtil.stringArray("ottadtype", "duration"), TadUtil.stringArray(adType, interval), true)) {
            startFunnel(22458);
        }
    }

    public void reportRequestServer() {
        long interval = elapsedSinceStart();
        AdCoreLogger.d("VideoAdReporter", "fillVideoAdRequestServer, adType: " + adType + ", interval:" + interval);
        if (reportOnce(22453, TadUtil.stringArray("ottadtype", "duration"), TadUtil.stringArray(adType, interval), true)) {
            startFunnel(22453);
        }
    }

    public void reportHttpSuccess(boolean requestTimeout, String msg) {
        long interval = elapsedSinceStart();
        AdCoreLogger.d("VideoAdReporter", "fillVideoAdHttpSuccess, adType: " + adType + ", interval:" + interval);
        // requestTimeout goes into customType and msg into custom. The timeout field carries
        // whatever flag bits reportTvkTimeout has set so far.
        if (reportOnce(22454, TadUtil.stringArray("ottadtype", "duration", "customType", "custom", "timeout"), TadUtil.stringArray(adType, interval, requestTimeout, msg, toBinaryTimeout()), true)) {
            startFunnel(22454);
        }
    }

    public void reportServerResponseSuccess() {
        long interval = elapsedSinceStart();
        AdCoreLogger.d("VideoAdReporter", "fillVideoAdServerResponseSuccess, adType: " + adType + ", interval:" + interval);
        if (reportOnce(22455, TadUtil.stringArray("ottadtype", "duration", "timeout"), TadUtil.stringArray(adType, interval, toBinaryTimeout()), true)) {
            startFunnel(22455);
        }
    }

    public void reportRequestSuccess() {
        long interval = elapsedSinceStart();
        AdCoreLogger.d("VideoAdReporter", "fillVideoAdReqSuccess, adType: " + adType + ", interval:" + interval);
        if (reportOnce(22053, TadUtil.stringArray("ottadtype", "duration", "timeout"), TadUtil.stringArray(adType, interval, toBinaryTimeout()), true)) {
            startFunnel(22053);
        }
    }

    public void reportRequestHasAd() {
        long interval = elapsedSinceStart();
        AdCoreLogger.d("VideoAdReporter", "fillVideoAdReqHasAd, adType: " + adType);
        if (reportOnce(22054, TadUtil.stringArray("ottadtype", "duration", "timeout"), TadUtil.stringArray(adType, interval, toBinaryTimeout()), true)) {
            startFunnel(22054);
        }
    }

    public void reportCallbackTvk() {
        long interval = elapsedSinceStart();
        AdCoreLogger.d("VideoAdReporter", "fillVideoAdCallbackTVK, adType: " + adType);
        if (reportOnce(22150, TadUtil.stringArray("ottadtype", "duration", "timeout"), TadUtil.stringArray(adType, interval, toBinaryTimeout()), true)) {
            startFunnel(22150);
        }
    }

    public void reportPlayerOpen() {
        long interval = elapsedSinceStart();
        AdCoreLogger.d("VideoAdReporter", "fillVideoAdPlayerOpen, adType: " + adType);
        if (reportOnce(22151, TadUtil.stringArray("ottadtype", "duration", "timeout"), TadUtil.stringArray(adType, interval, toBinaryTimeout()), true)) {
            startFunnel(22151);
        }
    }

    public void reportPrepareAsync() {
        long interval = elapsedSinceStart();
        AdCoreLogger.d("VideoAdReporter", "fillVideoAdPlayerPrepareAsync, adType: " + adType);
        if (reportOnce(22152, TadUtil.stringArray("ottadtype", "duration", "timeout"), TadUtil.stringArray(adType, interval, toBinaryTimeout()), true)) {
            startFunnel(22152);
        }
    }

    public void reportPrepared() {
        long interval = elapsedSinceStart();
        AdCoreLogger.d("VideoAdReporter", "fillVideoAdPrepared, adType: " + adType);
        if (reportOnce(22153, TadUtil.stringArray("ottadtype", "duration", "timeout"), TadUtil.stringArray(adType, interval, toBinaryTimeout()), true)) {
            startFunnel(22153);
        }
    }

    public void reportPlayerStartAd() {
        long interval = elapsedSinceStart();
        AdCoreLogger.d("VideoAdReporter", "fillVideoAdPlayerStartAd, adType: " + adType);
        if (reportOnce(22154, TadUtil.stringArray("ottadtype", "duration", "timeout"), TadUtil.stringArray(adType, interval, toBinaryTimeout()), true)) {
            startFunnel(22154);
        }
    }

    public void reportExposure(long vid, int position, boolean isCharge) {
        long interval = elapsedSinceStart();
        AdCoreLogger.d("VideoAdReporter", "fillVideoAdExposure, adType: " + adType);
        // Maps vid to oid, isCharge to orderType and position to index.
        if (reportOnce(22350, TadUtil.stringArray("ottadtype", "oid", "orderType", "index", "duration", "timeout"),
                TadUtil.stringArray(adType, vid, isCharge, position, interval, toBinaryTimeout()), true)) {
            startFunnel(22350);
        }
    }

    public void reportAllEmpty(int emptyOrderNum, int emptyVidOrderNum) {
        long interval = elapsedSinceStart();
        AdCoreLogger.d("VideoAdReporter", "fillVideoAdAllEmpty, adType: " + adType
                + ", emptyOrderNum:" + emptyOrderNum + ", emptyVidOrderNum:" + emptyVidOrderNum);
        // Maps emptyOrderNum to oid and emptyVidOrderNum to displayid.
        if (reportOnce(22102, TadUtil.stringArray("ottadtype", "oid", "displayid", "duration", "timeout"),
                TadUtil.stringArray(adType, emptyOrderNum, emptyVidOrderNum, interval, toBinaryTimeout()), true)) {
            startFunnel(22102);
        }
    }

    /**
     * Error reports neither measure a duration nor advance the funnel, so lastFunnelCode still
     * names the last successful step.
     */
    public void reportErrorBeforeOpen(int losscode) {
        AdCoreLogger.d("VideoAdReporter", "fillVideoAdErrorBeforeOpen, adType: " + adType + ", lossCode: " + losscode);
        reportOnce(22104, TadUtil.stringArray("ottadtype", "losscode", "timeout"), TadUtil.stringArray(adType, losscode, toBinaryTimeout()), true);
    }

    public void reportErrorBeforeStart(int losscode) {
        AdCoreLogger.d("VideoAdReporter", "fillVideoAdErrorBeforeStart, adType: " + adType + ", lossCode: " + losscode);
        reportOnce(22105, TadUtil.stringArray("ottadtype", "losscode", "timeout"), TadUtil.stringArray(adType, losscode, toBinaryTimeout()), true);
    }

    public void reportErrorAtStart(int losscode) {
        AdCoreLogger.d("VideoAdReporter", "fillVideoAdErrorBeforeStart, adType: " + adType + ", lossCode: " + losscode);
        // Code 22106 separates this event from reportErrorBeforeStart in the sent data.
        reportOnce(22106, TadUtil.stringArray("ottadtype", "losscode", "timeout"), TadUtil.stringArray(adType, losscode, toBinaryTimeout()), true);
    }

    public void reportBeClosed(int reason) {
        AdCoreLogger.d("VideoAdReporter", "fillVideoAdBeClosed, adType: " + adType + ", reason: " + reason + ", lastFunnelCode:" + lastFunnelCode);
        // Sends lastFunnelCode as customType so the close is tied to the last step reached, or 0
        // if no step was started.
        reportOnce(22405, TadUtil.stringArray("ottadtype", "customType", "losscode"), TadUtil.stringArray(adType, lastFunnelCode, reason), true);
    }

    public void reportDuplicateInSession() {
        AdCoreLogger.d("VideoAdReporter", "fillVideoAdDuplicateRequestInSession, adType: " + adType + ", lastFunnelCode:" + lastFunnelCode);
        reportOnce(22406, TadUtil.stringArray("ottadtype", "customType"), TadUtil.stringArray(adType, lastFunnelCode), true);
    }

    public void reportDuplicateInTask() {
        AdCoreLogger.d("VideoAdReporter", "fillVideoAdDuplicateRequestInTask, adType: " + adType + ", lastFunnelCode:" + lastFunnelCode);
        reportOnce(22407, TadUtil.stringArray("ottadtype", "customType"), TadUtil.stringArray(adType, lastFunnelCode), true);
    }

    public void reportTvkTimeout(int timeoutType) {
        // Other timeout types set no bit but are still reported. For example, type 1 followed by
        // type 2 leaves the flags at 3. The second report is dropped because code 22107 was
        // already sent, so only "1" goes out under this code, and later reports carry "11".
        if (timeoutType == 1) {
            timeoutFlags |= 0x01;
        } else if (timeoutType == 2) {
            timeoutFlags |= 0x02;
        }
        AdCoreLogger.d("VideoAdReporter", "fillVideoAdTVKTimeout, adType: " + adType + ", timeOutType: " + timeoutType);
        reportOnce(22107, TadUtil.stringArray("ottadtype", "timeout"), TadUtil.stringArray(adType, toBinaryTimeout()), true);
    }

    public void reportServerResponseFailure(int reason) {
        AdCoreLogger.d("VideoAdReporter", "fillVideoAdServerResponseFailure, adType: " + adType + ", lossCode:" + reason);
        reportOnce(22401, TadUtil.stringArray("ottadtype", "losscode", "timeout"), TadUtil.stringArray(adType, reason, toBinaryTimeout()), true);
    }

    public void reportServerRequestNull() {
        AdCoreLogger.d("VideoAdReporter", "fillVideoAdServerRequestNull, adType: " + adType);
        reportOnce(22403, TadUtil.stringArray("ottadtype"), TadUtil.stringArray(adType), true);
    }

    public void reportServerRequestFinish(int reason) {
        AdCoreLogger.d("VideoAdReporter", "fillVideoAdServerRequestFinish, adType: " + adType + ", lossCode:" + reason);
        reportOnce(22404, TadUtil.stringArray("ottadtype", "losscode", "timeout"), TadUtil.stringArray(adType, reason, toBinaryTimeout()), true);
    }

    public void reportServerResponse() {
        // Measures a duration but does not call startFunnel, so the next step still measures from
        // the earlier start.
        long interval = elapsedSinceStart();
        AdCoreLogger.d("VideoAdReporter", "fillVideoAdServerResponse, adType: " + adType + ", interval:" + interval);
        reportOnce(22402, TadUtil.stringArray("ottadtype", "duration", "timeout"), TadUtil.stringArray(adType, interval, toBinaryTimeout()), true);
    }

    public void reportPreLoaded() {
        AdCoreLogger.d("VideoAdReporter", "fillVideoAdPreLoaded, adType: " + adType);
        // Carries only adType and leaves the funnel clock unchanged.
        reportOnce(22452, TadUtil.stringArray("ottadtype"), TadUtil.stringArray(adType), true);
    }

    public void reportFailure(int losscode) {
        AdCoreLogger.d("VideoAdReporter", "fillVideoAdFailure, adType: " + adType);
        reportOnce(22500, TadUtil.stringArray("ottadtype", "losscode"), TadUtil.stringArray(adType, losscode), true);
    }

    /**
     * Position callbacks stored through setAdPositionGetter.
     */
    public interface VideoAdPositionGetter {
        int getPosition();
        int getCurrentIndex();
        int getItemPosition();
    }

}
