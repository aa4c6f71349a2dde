/*
 * Sends timed milestone reports for a dynamic splash view through
 * SplashReporter.getInstance2().fillDp3, one event code per step, such as 1861 for engine init
 * start or 1868 for render finish. Callers set the report id, ad type, order type and pre-warm
 * flag, and start the clock with setLastStepTime. Most report methods call getStepDuration, which
 * returns the time since the previous timed step and moves the mark forward, so the order of calls
 * decides what each duration measures. Every row is extended with module version, template id,
 * style id and pre-warm flag from a shared PlayerFragment.
 */
package com.tencent.tads.dynamic.utils;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.ads.data.PlayerFragment;
import com.tencent.tads.report.SplashReporter;
import com.tencent.tads.utility.TadUtil;

/**
 * 动态开屏打点
 */
public class DynamicViewReporter {

    /**
     * Sent as displayid in every report; it is null if setReportId was never called.
     */
    private String mReportId;
    private String mAdType;
    private String mOrderType;
    private boolean mPreWarm;
    /**
     * Zero means timing has not started; getStepDuration then returns 0 and leaves the mark at
     * zero.
     */
    private long mLastStepTime;
    private PlayerFragment mDynamicReportInfo;

    public DynamicViewReporter(PlayerFragment pDynamicReportInfo) {
        mDynamicReportInfo = pDynamicReportInfo;
    }

    /**
     * Clock for every step duration; setLastStepTime should be given a value from this same
     * source, or the differences mean nothing.
     */
    public static long currentTimeMillis() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    /**
     * 获取当前节点耗时
     */
    private long getStepDuration() {
        // Until a nonzero start is set, every timed report sends duration 0.
        if (mLastStepTime == 0) {
            return 0;
        }
        final long now = currentTimeMillis();
        // With a mark of 1000 and now at 1250, this returns 250 and moves the mark to 1250, so the
        // next step is timed from here.
        final long duration = now - mLastStepTime;
        mLastStepTime = now;
        return duration;
    }

    /**
     * Key order must match the four values added in joinDynamicInfoValues.
     */
    private String[] joinDynamicInfoKeys(String[] keys) {
        return TadUtil.join(keys, TadUtil.stringArray("module_version", "template_id", "style_id", "enumerateCode"));
    }

    private String[] joinDynamicInfoValues(String[] values) {
        // A null PlayerFragment gives empty strings for the three info fields; the pre-warm flag
        // still goes in as 1 or 0.
        String moduleVersion = mDynamicReportInfo != null ? mDynamicReportInfo.getModuleVersion() : "";
        String templateId = mDynamicReportInfo != null ? mDynamicReportInfo.getTemplateId() : "";
        String styleId = mDynamicReportInfo != null ? mDynamicReportInfo.getStyleId() : "";
        return TadUtil.join(values, TadUtil.stringArray(moduleVersion, templateId, styleId, mPreWarm ? 1 : 0));
    }

    public String getAdType() {
        return mAdType;
    }

    /**
     * 动态引擎初始化错误
     */
    public void reportEngineInitFailed(final int errCode) {
        // errCode goes out as errortype, after the step duration in custom.
        final long duration = getStepDuration();
        SplashReporter.getInstance2().fillDp3(1863,
                joinDynamicInfoKeys(TadUtil.stringArray("displayid",
                        "oid",
                        "orderType",
                        "custom",
                        "errortype")),
                joinDynamicInfoValues(TadUtil.stringArray(mReportId, mAdType, mOrderType, duration, errCode)));
        AdLogger.info("DynamicViewReporter", "reportEngineInitFailed - reportId:" + mReportId + ", duration:" + duration + ", error:" + errCode);
    }

    /**
     * 动态引擎初始化开始
     */
    public void reportEngineInitStart() {
        final long duration = getStepDuration();
        // Sends the duration since the previous timed step, with no error field.
        SplashReporter.getInstance2().fillDp3(1861,
                joinDynamicInfoKeys(TadUtil.stringArray("displayid",
                        "oid",
                        "orderType",
                        "custom")),
                joinDynamicInfoValues(TadUtil.stringArray(mReportId, mAdType, mOrderType, duration)));
        AdLogger.info("DynamicViewReporter", "reportEngineInitStart - reportId:" + mReportId + ", duration:" + duration);
    }

    /**
     * 动态引擎初始化完成
     */
    public void reportEngineInitSuccess(boolean result) {
        // The boolean result is sent under customType next to the duration.
        final long duration = getStepDuration();
        SplashReporter.getInstance2().fillDp3(1862,
                joinDynamicInfoKeys(TadUtil.stringArray("displayid",
                        "oid",
                        "orderType",
                        "custom",
                        "customType")),
                joinDynamicInfoValues(TadUtil.stringArray(mReportId, mAdType, mOrderType, duration, result)));
        AdLogger.info("DynamicViewReporter", "reportEngineInitSuccess - reportId:" + mReportId + ", duration:" + duration);
    }

    public void reportEngineSoLoadFailed(int errCode) {
        final long duration = getStepDuration();
        // Code 1870 marks the failure; the success counterpart below uses 1869 with the same
        // fields.
        SplashReporter.getInstance2().fillDp3(1870,
                joinDynamicInfoKeys(TadUtil.stringArray("displayid",
                        "oid",
                        "orderType",
                        "custom",
                        "errortype")),
                joinDynamicInfoValues(TadUtil.stringArray(mReportId, mAdType, mOrderType, duration, errCode)));
        AdLogger.info("DynamicViewReporter", "reportEngineSoLoadFailed - reportId:" + mReportId + ", duration:" + duration);
    }

    /**
     * 动态引擎so加载耗时
     */
    public void reportEngineSoLoadSuccess(int errCode) {
        // Although this is a success report, it still takes a code and sends it as errortype.
        final long duration = getStepDuration();
        SplashReporter.getInstance2().fillDp3(1869,
                joinDynamicInfoKeys(TadUtil.stringArray("displayid",
                        "oid",
                        "orderType",
                        "custom",
                        "errortype")),
                joinDynamicInfoValues(TadUtil.stringArray(mReportId, mAdType, mOrderType, duration, errCode)));
        AdLogger.info("DynamicViewReporter", "reportEngineSoLoadSuccess - reportId:" + mReportId + ", duration:" + duration);
    }

    /**
     * 获取动态引擎成功
     */
    public void reportGetEngineSuccess() {
        final long duration = getStepDuration();
        SplashReporter.getInstance2().fillDp3(33050,
                joinDynamicInfoKeys(TadUtil.stringArray("displayid",
                        "oid",
                        "orderType",
                        "custom")),
                joinDynamicInfoValues(TadUtil.stringArray(mReportId, mAdType, mOrderType, duration)));
        AdLogger.info("DynamicViewReporter", "reportGetEngineSuccess - reportId:" + mReportId + ", duration:" + duration);
    }

    /**
     * 动态引擎执行JS错误
     */
    public void reportJSError(@JsRunErrorType int errorCode) {
        // Not timed: the error code itself goes in the custom field and the step mark is left
        // unchanged, so the next timed step also covers the time spent here.
        SplashReporter.getInstance2().fillDp3(1872,
                joinDynamicInfoKeys(TadUtil.stringArray("displayid",
                        "oid",
                        "orderType",
                        "custom")),
                joinDynamicInfoValues(TadUtil.stringArray(mReportId, mAdType, mOrderType, errorCode)));
        AdLogger.info("DynamicViewReporter", "reportJSError, - reportId: " + mReportId + ", errorCode: " + errorCode);
    }

    /**
     * 动态引擎so预加载开始
     */
    public void reportPreloadSoStart() {
        final long duration = getStepDuration();
        // Sends only the display id and the duration, without ad type or order type, before the
        // shared info fields.
        SplashReporter.getInstance2().fillDp3(31052,
                joinDynamicInfoKeys(TadUtil.stringArray("displayid",
                        "custom")),
                joinDynamicInfoValues(TadUtil.stringArray(mReportId, duration)));
        AdLogger.info("DynamicViewReporter", "reportEngineSoLoadStart - reportId:" + mReportId);
    }

    public void reportStartShowAd() {
        // Not timed and sends no custom field; the step mark stays where it was.
        SplashReporter.getInstance2().fillDp3(1871,
                joinDynamicInfoKeys(TadUtil.stringArray("displayid",
                        "oid",
                        "orderType")),
                joinDynamicInfoValues(TadUtil.stringArray(mReportId, mAdType, mOrderType)));
        AdLogger.info("DynamicViewReporter", "reportStartShowAd, - reportId: " + mReportId);
    }

    /**
     * 动态元素创建失败
     */
    public void reportViewCreateFailed(int error) {
        // Same layout as the engine failures: the duration goes in custom and the error code in
        // errortype.
        final long duration = getStepDuration();
        SplashReporter.getInstance2().fillDp3(1866,
                joinDynamicInfoKeys(TadUtil.stringArray("displayid",
                        "oid",
                        "orderType",
                        "custom",
                        "errortype")),
                joinDynamicInfoValues(TadUtil.stringArray(mReportId, mAdType, mOrderType, duration, error)));
        AdLogger.info("DynamicViewReporter", "reportViewCreateFailed - reportId:" + mReportId + ", duration:" + duration + ", error:" + error);
    }

    /**
     * 动态元素创建开始
     */
    public void reportViewCreateStart() {
        final long duration = getStepDuration();
        SplashReporter.getInstance2().fillDp3(1865,
                joinDynamicInfoKeys(TadUtil.stringArray("displayid",
                        "oid",
                        "orderType",
                        "custom")),
                joinDynamicInfoValues(TadUtil.stringArray(mReportId, mAdType, mOrderType, duration)));
        AdLogger.info("DynamicViewReporter", "reportViewCreateStart - reportId:" + mReportId + ", duration:" + duration);
    }

    /**
     * 动态元素创建成功
     */
    public void reportViewCreateSuccess() {
        final long duration = getStepDuration();
        SplashReporter.getInstance2().fillDp3(1867,
                joinDynamicInfoKeys(TadUtil.stringArray("displayid",
                        "oid",
                        "orderType",
                        "custom")),
                joinDynamicInfoValues(TadUtil.stringArray(mReportId, mAdType, mOrderType, duration)));
        AdLogger.info("DynamicViewReporter", "reportViewCreateSuccess - reportId:" + mReportId + ", duration:" + duration);
    }

    /**
     * 动态元素渲染完成
     */
    public void reportViewRenderFinish() {
        // Timed variant; the overload below takes a duration from the caller and leaves the step
        // mark alone.
        reportViewRenderFinish(getStepDuration());
    }

    public void reportViewRenderFinish(long duration) {
        SplashReporter.getInstance2().fillDp3(1868,
                joinDynamicInfoKeys(TadUtil.stringArray("displayid",
                        "oid",
                        "orderType",
                        "custom")),
                joinDynamicInfoValues(TadUtil.stringArray(mReportId, mAdType, mOrderType, duration)));
        // The log line repeats the duration that was sent, whether it was measured here or passed
        // in.
        AdLogger.info("DynamicViewReporter", "reportViewRenderFinish - reportId:" + mReportId + ", duration:" + duration);
    }

    public void setAdType(String pAdType) {
        mAdType = pAdType;
    }

    /**
     * Starts or restarts step timing; pass a reading from currentTimeMillis, or 0 to turn timing
     * off.
     */
    public void setLastStepTime(long pLastStepTime) {
        mLastStepTime = pLastStepTime;
    }

    public void setOrderType(String pOrderType) {
        mOrderType = pOrderType;
    }

    public void setPreWarm(boolean pPreWarm) {
        mPreWarm = pPreWarm;
    }

    public void setReportId(String pReportId) {
        mReportId = pReportId;
    }

    /**
     * Replacing this object changes the info fields of every later report; null makes them empty.
     */
    public void updateDynamicReportInfo(PlayerFragment pDynamicReportInfo) {
        mDynamicReportInfo = pDynamicReportInfo;
    }

    /**
     * No retention is given, so Java's default CLASS retention applies and the annotation is not
     * visible at run time.
     */
    public @interface JsRunErrorType {
    }
}
