/*
 * Collects timing and error events while a dynamic ad view is loaded, initialised, created and
 * rendered, and sends each one to ReportManager with a numeric event code and parallel key and
 * value arrays. Callers first set the report id, ad type and order type, which most events
 * include. They also seed the step timer with setLastStepTime. Each timed report then measures the
 * time since the previous timed report and moves the timer forward. The order of calls therefore
 * decides what each duration covers.
 */
package com.tencent.tads.dynamic;

import com.tencent.adcore.utility.AdCoreLog;
import com.tencent.tads.report.ReportManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 动态视图上报器
 */
public class DynamicViewReporter {

    // 上次步骤时间
    private long mLastStepTime;
    // reportId
    private String mReportId;
    // 广告类型oid
    private String mAdType;
    // 订单类型
    private String mOrderType;

    /**
     * Sends only the identifying fields and does not touch the step timer, so the next timed
     * report still measures from the last timed step.
     */
    public void reportStartShowAd() {
        ReportManager.getInstance().report(1871, new String[] { "displayid", "oid", "orderType"}, new String[] { mReportId, mAdType, mOrderType });
        AdCoreLog.i("DynamicViewReporter", "reportStartShowAd, - reportId: " + mReportId);
    }

    /**
     * The error code goes into the "custom" field as text. Like reportStartShowAd, this leaves the
     * step timer unchanged.
     */
    public void reportJSError(@JsRunErrorType int errorType) {
        ReportManager.getInstance().report(1872, new String[] { "displayid", "oid", "orderType","custom"}, new String[] { mReportId, mAdType, mOrderType, String.valueOf(errorType) });
        AdCoreLog.i("DynamicViewReporter", "reportJSError, - reportId: " + mReportId + ", errorCode: " + errorType);
    }

    /**
     * Reports the step duration in "custom" and the caller's code in "errortype", and restarts the
     * timer at the current time.
     */
    public void reportEngineSoLoadSuccess(int errorType) {
        long lastDuration = getStepDuration();
        ReportManager.getInstance().report(1869, new String[] { "displayid", "oid", "orderType", "custom", "errortype"}, new String[] { mReportId, mAdType, mOrderType, String.valueOf(lastDuration), String.valueOf(errorType) });
        AdCoreLog.i("DynamicViewReporter", "reportEngineSoLoadSuccess - reportId:" + mReportId + ", duration:" + lastDuration);
    }

    public void reportEngineSoLoadFailed(int errorType) {
        long lastDuration = getStepDuration();
        ReportManager.getInstance().report(1870, new String[] { "displayid", "oid", "orderType", "custom", "errortype"}, new String[] { mReportId, mAdType, mOrderType, String.valueOf(lastDuration), String.valueOf(errorType) });
        AdCoreLog.i("DynamicViewReporter", "reportEngineSoLoadFailed - reportId:" + mReportId + ", duration:" + lastDuration);
    }

    /**
     * This is the first step that both measures and restarts the timer. If the timer was never
     * seeded, it reports 0 and leaves the timer at 0.
     */
    public void reportEngineInitStart() {
        long duration = getStepDuration();
        ReportManager.getInstance().report(1861, new String[] { "displayid", "oid", "orderType", "custom"}, new String[] { mReportId, mAdType, mOrderType, String.valueOf(duration) });
        AdCoreLog.i("DynamicViewReporter", "reportEngineInitStart - reportId:" + mReportId + ", duration:" + duration);
    }

    public void reportEngineInitSuccess() {
        long duration = getStepDuration();
        ReportManager.getInstance().report(1862, new String[] {"displayid", "oid", "orderType", "custom"}, new String[] { mReportId, mAdType, mOrderType, String.valueOf(duration) });
        AdCoreLog.i("DynamicViewReporter", "reportEngineInitSuccess - reportId:" + mReportId + ", duration:" + duration);
    }

    /**
     * The duration uses the same shared timer as the start report. Only when reportEngineInitStart
     * was the last timed call does this value cover the init step alone.
     */
    public void reportEngineInitFailed(int errorType) {
        long lastDuration = getStepDuration();
        ReportManager.getInstance().report(1863, new String[] {"displayid", "oid", "orderType", "custom", "errortype"}, new String[] { mReportId, mAdType, mOrderType, String.valueOf(lastDuration), String.valueOf(errorType) });
        AdCoreLog.i("DynamicViewReporter", "reportEngineInitFailed - reportId:" + mReportId + ", duration:" + lastDuration + ", error:" + errorType);
    }

    /**
     * The view-creation reports follow the same pattern: the duration since the previous timed
     * report goes in "custom", and failures add "errortype".
     */
    public void reportViewCreateStart() {
        long duration = getStepDuration();
        ReportManager.getInstance().report(1865, new String[] { "displayid", "oid", "orderType", "custom"}, new String[] { mReportId, mAdType, mOrderType, String.valueOf(duration) });
        AdCoreLog.i("DynamicViewReporter", "reportViewCreateStart - reportId:" + mReportId + ", duration:" + duration);
    }

    public void reportViewCreateSuccess() {
        long duration = getStepDuration();
        ReportManager.getInstance().report(1867, new String[] { "displayid", "oid", "orderType", "custom"}, new String[] { mReportId, mAdType, mOrderType, String.valueOf(duration) });
        AdCoreLog.i("DynamicViewReporter", "reportViewCreateSuccess - reportId:" + mReportId + ", duration:" + duration);
    }

    public void reportViewCreateFailed(int errorType) {
        long lastDuration = getStepDuration();
        ReportManager.getInstance().report(1866, new String[] { "displayid", "oid", "orderType", "custom", "errortype"}, new String[] { mReportId, mAdType, mOrderType, String.valueOf(lastDuration), String.valueOf(errorType) });
        AdCoreLog.i("DynamicViewReporter", "reportViewCreateFailed - reportId:" + mReportId + ", duration:" + lastDuration + ", error:" + errorType);
    }

    public void reportViewRenderFinish() {
        long duration = getStepDuration();
        ReportManager.getInstance().report(1868, new String[] { "displayid", "oid", "orderType", "custom"}, new String[] { mReportId, mAdType, mOrderType, String.valueOf(duration) });
        AdCoreLog.i("DynamicViewReporter", "reportViewRenderFinish - reportId:" + mReportId + ", duration:" + duration);
    }

    /**
     * The preload reports send only "displayid" and the timed fields. They leave out "oid" and
     * "orderType", unlike the engine and view reports.
     */
    public void reportPreloadSoStart() {
        long duration = getStepDuration();
        ReportManager.getInstance().report(31052, new String[] { "displayid", "custom"}, new String[] { mReportId, String.valueOf(duration) });
        AdCoreLog.i("DynamicViewReporter", "reportEngineSoLoadStart - reportId:" + mReportId);
    }

    public void reportPreloadSoSuccess(int errorType) {
        long lastDuration = getStepDuration();
        ReportManager.getInstance().report(31053, new String[] { "displayid", "custom", "errortype"}, new String[] { mReportId, String.valueOf(lastDuration), String.valueOf(errorType) });
        AdCoreLog.i("DynamicViewReporter", "reportPreloadSoSuccess - reportId:" + mReportId + ", duration:" + lastDuration);
    }

    public void reportPreloadSoFailed(int errorType) {
        long lastDuration = getStepDuration();
        ReportManager.getInstance().report(31054, new String[] { "displayid", "custom", "errortype"}, new String[] { mReportId, String.valueOf(lastDuration), String.valueOf(errorType) });
        AdCoreLog.i("DynamicViewReporter", "reportPreloadSoFailed - reportId:" + mReportId + ", duration:" + lastDuration);
    }

    /**
     * Returns the milliseconds since the last step and makes now the new step start. For example,
     * a last step at 1000 and a current time of 1250 return 250 and store 1250. A stored value of
     * 0 counts as "not started": it returns 0 and stores nothing, so every duration stays 0 until
     * setLastStepTime is given a non-zero time.
     */
    private long getStepDuration() {
        if (mLastStepTime == 0) {
            return 0;
        }
        long current = System.currentTimeMillis();
        long duration = current - mLastStepTime;
        mLastStepTime = current;
        return duration;
    }

    public long getLastStepTime() {
        return mLastStepTime;
    }

    /**
     * Seeds or resets the step timer. Passing 0 turns off duration measuring until a non-zero time
     * is set again.
     */
    public void setLastStepTime(long lastStepTime) {
        this.mLastStepTime = lastStepTime;
    }

    public String getReportId() {
        return mReportId;
    }

    public void setReportId(String reportId) {
        this.mReportId = reportId;
    }

    public String getAdType() {
        return mAdType;
    }

    public void setAdType(String adType) {
        this.mAdType = adType;
    }

    public String getOrderType() {
        return mOrderType;
    }

    public void setOrderType(String orderType) {
        this.mOrderType = orderType;
    }

    /**
     * Source retention means the marker is gone after compilation and only works as a hint in the
     * source.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface EngineRunErrorType {
    }

    @interface JsRunErrorType {
    }
}
