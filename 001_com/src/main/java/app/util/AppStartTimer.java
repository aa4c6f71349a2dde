/*
 * Measures one app startup and reports it as an analytics event. Hooks stamp
 * SystemClock.elapsedRealtime() into singleton fields and into a StartTimeData record for the
 * "tad" and break-window phases. endTimeReport turns those stamps into millisecond offsets from a
 * base time and puts them in a map with the flags set through the setters. It sends the map as
 * "ott_page_rendering" and then resets. onAppStart must come first: it clears the previous run and
 * creates the record, and until then the phase hooks return without recording. Setters for fields
 * that reset clears only reach the report if they are called after onAppStart.
 */
package app.util;

import android.os.SystemClock;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.shell.AppEnvironment;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.datong.AppStartInfoProvider;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.infmgr.AppRuntimeEnv;
import com.tencent.qqlivetv.start.AppStartModel;
import com.tencent.tads.main.AdManager;

import app.config5.CommonCfgUtils;
import app.perf2.MainThreadIoOptHelper;

import java.util.HashMap;
import java.util.Map;

public class AppStartTimer {

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a reference
     * before the constructor's writes are visible.
     */
    private static volatile AppStartTimer instance = null;
    /**
     * Set from outside and subtracted from elapsedRealtime() stamps, so callers must pass a value
     * on that same clock. reset does not clear it.
     */
    private long startTime;
    /**
     * Stamped by markAppCreate and kept across reset, so a later start with no new markAppCreate
     * is measured against the old value.
     */
    private long appCreateTime;
    /**
     * Stamped by onPageCreate, which onAppStart also calls. Together with appCreateTime it decides
     * whether a start counts as an activation.
     */
    private long pageCreateTime;
    /**
     * Non-null only from onAppStart until endTimeReport drops it or reset clears it. Every phase
     * hook does nothing while it is null.
     */
    private StartTimeData startTimeData = null;
    /**
     * startTadRequest sets it false and onAdBegin or onBreakWindowStart set it true. endTimeReport
     * forces it false for external pulls. It gates the ad_start, ad_end, ad_to_home and ad_design
     * values.
     */
    private boolean hasAd = false;
    private boolean cacheStatus = false;
    private long sdkInitBeginTime;
    private long sdkInitEndTime;
    private boolean hasPrivacyAgreement = false;
    /**
     * Set by cancel, so the next endTimeReport discards the record instead of reporting it. reset
     * clears it.
     */
    private boolean canceled = false;
    private boolean coldStart;
    private boolean tadTimeOut;
    private long tadMaxWaitTime;
    private boolean tadOptOrder;
    /**
     * -1 means never set. Unlike most flags it survives reset, as do startAdType, useFile2Java and
     * useLiteConfig.
     */
    private int dataType = -1;
    private boolean useFile2Java;
    private boolean useLiteConfig;

    //开屏广告时长（出盖时间还是开屏广告设计时间）
    private long adDesignTime = 0;
    /**
     * Reported unchanged as break_window_design_time. reset sets it back to 0.
     */
    private long breakWindowDesignTime;

    //开屏广告类型
    private int startAdType;

    //断层广告类型
    private int breakWindowAdType;

    //是否存在断层广告
    private boolean hasBreakWindowAd;

    // Whether the break-window (splash) ad was requested in this startup.
    private boolean splashRequested;

    // region 单例获取
    public static AppStartTimer getInstance() {
        // The unsynchronized check keeps later calls lock-free. The second check inside the lock
        // stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (AppStartTimer.class) {
                if (instance == null) {
                    instance = new AppStartTimer();
                }
            }
        }

        return instance;
    }
    // endregion

    //是否冷启动
    private void setColdStart(boolean value) {
        coldStart = value;
        TVCommonLog.i("AppstartRenderTime", "setColdStart = " + value);
    }

    public void setDataType(int value) {
        dataType = value;
    }

    public void setHasBreakWindowAd(boolean value) {
        hasBreakWindowAd = value;
    }

    public void setSplashRequested(boolean value) {
        splashRequested = value;
    }

    public void setTadTimeOut(boolean value) {
        tadTimeOut = value;
    }

    public void setHasAd(boolean value) {
        hasAd = value;
    }

    public void setHasPrivacyAgreement(boolean value) {
        hasPrivacyAgreement = value;
    }

    //tad优化下发生顺序
    public void setTadOptOrder(boolean tadOptOrde) {
        this.tadOptOrder = tadOptOrde;
    }


    //tad最大等待时间
    public void setTadMaxWaitTime(long tadMaxWaitTime) {
        this.tadMaxWaitTime = tadMaxWaitTime;
    }

    public void setUseFile2Java(boolean use) {
        this.useFile2Java = use;
    }

    public void setUseLiteConfig(boolean use) {
        this.useLiteConfig = use;
    }

    /**
     * Expected on the elapsedRealtime() clock. endTimeReport measures every offset from it unless
     * the start is treated as an activation.
     */
    public void setStartTime(long millisecond) {
        startTime = millisecond;
    }

    //标记本次启动过程取消统计
    public void cancel() {
        // Only marks the run. The record stays until endTimeReport drops it, and only reset or
        // onAppStart clears the flag.
        canceled = true;
    }


    //Application创建打点
    public void markAppCreate() {
        // Uses elapsedRealtime(), the same clock as every other stamp in this class, so the
        // differences taken later are meaningful.
        appCreateTime = SystemClock.elapsedRealtime();
    }


    //end打点
    public void endTimeReport(String pageId, boolean outPull, long pageEndTime, boolean isDefaultCost) {
        // Consumes the record built since onAppStart. pageEndTime must be on the elapsedRealtime()
        // clock because every offset is a plain subtraction. Without a record this only logs, and
        // a canceled run is dropped without sending anything.
        TVCommonLog.i("AppstartRenderTime", "endTimeReport start");
        if (startTimeData == null) {
            TVCommonLog.i("AppstartRenderTime", "endTimeReport return, mStartTimeData null");
            return;
        }
        if (canceled) {
            startTimeData = null;
            TVCommonLog.i("AppstartRenderTime", "endTimeReport return, cancel");
            return;
        }
        startTimeData.pageEndTime = pageEndTime;
        startTimeData.outPull = outPull;
        startTimeData.pageId = pageId;
        if (outPull) {//外部拉起不统计启动广告
            // Clearing hasAd here zeroes every ad-derived value below and makes has_ad report 0.
            hasAd = false;
        }

        boolean isFromActive = false;
        long baseTime = startTime;
        long timeFromCreateAndPageCreate = pageCreateTime - appCreateTime;
        // Example: appCreateTime 1000, pageCreateTime 9000 and a configured gap of 5 (times 1000 =
        // 5000). The gap of 8000 exceeds 5000, so the start counts as an activation and offsets
        // are measured from 9000 instead of startTime.
        long activeGapTime = CommonCfgUtils.getStartActiveGapTime() * 1000;
        //页面创建与Application创建的间隔超过配置时间,认为是激活启动,以页面创建时间为基准
        if (timeFromCreateAndPageCreate > activeGapTime) {
            isFromActive = true;
            baseTime = pageCreateTime;
        }


        // A phase that never happened keeps a 0 stamp, so its offset is negative (0 − 9000 =
        // −9000). Such values are reported as 0 further down.
        long tadRequest = startTimeData.tadRequestTime - baseTime;
        long tadReceived = startTimeData.tadReceivedTime - baseTime;
        long tadStart = startTimeData.adBeginTime - baseTime;
        long tadEnd = startTimeData.adEndTime - baseTime;

        long breakWindowRequest = startTimeData.breakWindowRequestTime - baseTime;
        long breakWindowReceived = startTimeData.breakWindowReceivedTime - baseTime;
        long breakWindowStart = startTimeData.breakWindowStartTime - baseTime;
        long breakWindowEnd = startTimeData.breakWindowEndTime - baseTime;
        long adStart = 0;
        long adEnd = 0;
        // Without an ad both stay 0, so they pass the negativity check below.
        if (hasAd) {
            adStart = startTimeData.adStartTime - baseTime;
            adEnd = startTimeData.adStopTime - baseTime;
        }
        long pageEnd = startTimeData.pageEndTime - baseTime;
        long adToPageFinished = 0;
        long adDesign = 0;
        if (hasAd) {
            adToPageFinished = startTimeData.pageEndTime - startTimeData.adStopTime;
            adDesign = adDesignTime;
        }
        // pageEndTime may come before adStopTime, so the difference is clamped.
        if (adToPageFinished < 0) {
            adToPageFinished = 0;
        }

        // Any negative value drops the whole record unreported. For example, hasAd true with no
        // onAdEnd or onBreakWindowEnd leaves adStopTime at 0, so adEnd = 0 − base, which is below
        // 0.
        if (adDesign < 0 || adStart < 0 || adEnd < 0 || pageEnd < 0) {
            startTimeData = null;
            TVCommonLog.i("AppstartRenderTime", "endTimeReport return, ad_design:" + adDesign + " ad_start:" + adStart + " ad_end:" + adEnd + " page_end:" + pageEnd);
            return;
        }

        // Example: pageEnd 6000 and adDesignTime 5000 give 1000. A design time longer than the
        // page time clamps to 0.
        long totalCost = pageEnd - adDesignTime;
        if (totalCost < 0) {
            totalCost = 0;
        }

        // Subtracts the time the ad was actually shown: pageEnd 6000, adStart 1000 and adEnd 4000
        // give 6000 − 3000 = 3000.
        long totalCostDym = pageEnd - (adEnd - adStart);
        if (totalCostDym < 0) {
            totalCostDym = 0;
        }

        // No event is sent when the page id is null or empty.
        if (TextUtils.isEmpty(startTimeData.pageId)) {
            TVCommonLog.i("AppstartRenderTime", "endTimeReport return, data empty");
            return;
        }

        long timeBetweenPageCreate = pageCreateTime - appCreateTime;
        // A raw difference, reported as 0 when negative. An activation start reports 0 for the
        // _dym variant.
        long application_cost = appCreateTime - startTime;
        long application_cost_dym = isFromActive ? 0 : application_cost;

        Map<String, Object> dataMap = new HashMap<String, Object>();

        // Activation starts report 0 for both. Otherwise tadSdkInit is the init end stamp as an
        // offset, and adSdkCost is the init duration.
        long tadSdkInit = (timeFromCreateAndPageCreate > activeGapTime) ? 0 : sdkInitEndTime - baseTime;
        long adSdkCost = (timeFromCreateAndPageCreate > activeGapTime) ? 0 : sdkInitEndTime - sdkInitBeginTime;
        // Quick-model starts report no SDK timings either.
        if (AppStartModel.isQuickModel()) {
            tadSdkInit = adSdkCost = 0;
        }

        dataMap.put("is_default_cost", isDefaultCost ? 1 : 0);
        // Stage offsets are clamped at 0 here, so an unset stamp shows as 0 rather than a negative
        // number.
        dataMap.put("tad_sdk_init", (tadSdkInit > 0) ? tadSdkInit : 0);
        dataMap.put("ad_sdk_cost", (adSdkCost > 0) ? adSdkCost : 0);
        dataMap.put("tad_request", (tadRequest > 0) ? tadRequest : 0);
        dataMap.put("tad_received", (tadReceived > 0) ? tadReceived : 0);
        dataMap.put("tad_received_has_ad", startTimeData.tadHasAd ? 1 : 0);
        dataMap.put("tad_start", (tadStart > 0) ? tadStart : 0);
        dataMap.put("tad_end", (tadEnd > 0) ? tadEnd : 0);
        dataMap.put("break_window_request", (breakWindowRequest > 0) ? breakWindowRequest : 0);
        dataMap.put("break_window_received", (breakWindowReceived > 0) ? breakWindowReceived : 0);
        dataMap.put("break_window_received_has_ad", startTimeData.breakWindowHasAd ? 1 : 0);
        dataMap.put("break_window_start", (breakWindowStart > 0) ? breakWindowStart : 0);
        dataMap.put("break_window_end", (breakWindowEnd > 0) ? breakWindowEnd : 0);
        // Not clamped, because the check above already guarantees these values are not negative.
        dataMap.put("ad_start", adStart);
        dataMap.put("ad_end", adEnd);
        dataMap.put("start_ad_type", startAdType);
        dataMap.put("tad_max_wait_time", tadMaxWaitTime);
        dataMap.put("tad_time_out", tadTimeOut ? 1 : 0);
        dataMap.put("tad_opt_order", tadOptOrder ? 1 : 0);
        dataMap.put("out_pull", startTimeData.outPull);
        dataMap.put("home_finished", pageEnd);
        dataMap.put("ad_to_home", adToPageFinished);//home_finished应该是包括从广告结束到界面刷新完成的时间

        dataMap.put("ad_design", adDesign);
        dataMap.put("break_window_design_time", breakWindowDesignTime);
        dataMap.put("break_window_ad_type", breakWindowAdType);
        dataMap.put("has_break_window_ad", hasBreakWindowAd ? 1 : 0);
        dataMap.put("total_cost", totalCost);
        dataMap.put("total_cost_dym", totalCostDym);
        dataMap.put("application_cost", application_cost > 0 ? application_cost : 0);
        dataMap.put("application_cost_dym", application_cost_dym > 0 ? application_cost_dym : 0);
        dataMap.put("app_to_page", timeBetweenPageCreate);
        dataMap.put("cache_status", cacheStatus ? 1 : 0);
        dataMap.put("has_ad", hasAd ? 1 : 0);
        dataMap.put("skip_ad", startTimeData.skipAd ? 1 : 0);
        dataMap.put("page_id", startTimeData.pageId);
        dataMap.put("is_from_active", isFromActive ? 1 : 0);
        dataMap.put("is_cold_start", coldStart ? 1 : 0);
        dataMap.put("is_first_start", AppEnvironment.isFirstInit() ? 1 : 0);
        dataMap.put("is_has_privacy_agreement", hasPrivacyAgreement ? 1 : 0);

        // Reported by enum position, so reordering the model enum changes the numbers sent.
        int startModel = AppStartModel.getCurrentModel().ordinal();
        int lastQuitType = AppStartInfoProvider.getInstance().getQuitTrigger();
        dataMap.put("app_start_mode", startModel);
        dataMap.put("last_quit_type", lastQuitType);

        // 试验
        dataMap.put("use_file2java", useFile2Java ? 1 : 0);
        dataMap.put("use_lite_config", useLiteConfig ? 1 : 0);
        dataMap.put("use_lite_config_all", ConfigManager.getInstance().consumeReadAllInAppStart() ? 1 : 0);
        dataMap.put("data_type", dataType);

        dataMap.put("sub_event_id", "app_proc_start_info");

        //上报AppStartRender事件
        DatongReportHelper.reportEvent(
                "ott_page_rendering",
                dataMap
        );

        //发开屏广告打点
        if (startTimeData.outPull) {
            // coldStart is captured here, before the reset below clears it on the async path.
            final boolean isColdStart = coldStart;
            // MainThreadIoOptHelper decides whether the ad report runs on the thread pool or
            // inline. Either way it receives the cold-start flag captured above.
            if (MainThreadIoOptHelper.isAdReportAsync()) {
                ThreadPoolUtils.execTask(() -> reportStartApp(isColdStart));
            } else {
                reportStartApp(isColdStart);
            }
        }
        // The full map is logged only when TVCommonLog.isDebug() is true. HashMap iteration order
        // is unspecified, so the lines come in no fixed order.
        if (TVCommonLog.isDebug()) {
            dumpProperties(dataMap);
        }
        // After this, every phase hook is a no-op until the next onAppStart.
        reset();//清理数据
    }

    /**
     * Reached only for external pulls, with the cold-start flag as it was before reset.
     */
    private void reportStartApp(boolean isColdStart) {
        AdManager.getAdUtil().reportStartAppByPull(isColdStart);
    }


    public long getApplicationCost() {

        // Unlike application_cost in the report, this is not clamped, so it is negative whenever
        // startTime is later than appCreateTime.
        return (appCreateTime - startTime);
    }


    public void onAppStart() {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i("AppstartRenderTime", "onAppStart");
        }
        // reset runs first because it clears coldStart and the record. Setting the cold-start flag
        // and creating the record afterwards keeps both for this run.
        reset();
        onPageCreate();
        setColdStart(AppRuntimeEnv.get().isColdStart());

        // A fresh record with all stamps at 0, meaning no phase has been reached yet.
        startTimeData = new StartTimeData();
    }

    public void onBreakWindowEnd(boolean isSkip) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i("AppstartRenderTime", "onBreakWindowEnd, isSkip " + isSkip);
        }
        if (startTimeData == null) {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.i("AppstartRenderTime", "onBreakWindowEnd mStartTimeData = null");
            }
            return;
        }
        // Both end hooks overwrite adStopTime and skipAd, so whichever runs last decides the ad
        // end used in the report.
        startTimeData.breakWindowEndTime = SystemClock.elapsedRealtime();
        startTimeData.skipAd = isSkip;
        startTimeData.adStopTime = startTimeData.breakWindowEndTime;
    }

    public void onBreakWindowReceived(boolean canShow) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i("AppstartRenderTime", "onBreakWindowReceived, hasAd " + canShow);
        }
        if (startTimeData == null) {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.i("AppstartRenderTime", "onBreakWindowReceived mStartTimeData = null");
            }
            return;
        }

        // canShow only feeds break_window_received_has_ad. It does not touch hasAd.
        startTimeData.breakWindowReceivedTime = SystemClock.elapsedRealtime();
        startTimeData.breakWindowHasAd = canShow;
    }

    public void onBreakWindowRequest() {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i("AppstartRenderTime", "onBreakWindowRequest");
        }
        if (startTimeData == null) {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.i("AppstartRenderTime", "onBreakWindowRequest mStartTimeData = null");
            }
            return;
        }
        startTimeData.breakWindowRequestTime = SystemClock.elapsedRealtime();
    }

    public void onBreakWindowStart() {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i("AppstartRenderTime", "onBreakWindowStart");
        }
        if (startTimeData == null) {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.i("AppstartRenderTime", "onBreakWindowStart mStartTimeData = null");
            }
            return;
        }


        // Marks an ad as shown. adStartTime keeps whichever of onAdBegin or onBreakWindowStart
        // came first, because it is only written while still 0.
        setHasAd(true);
        startTimeData.breakWindowStartTime = SystemClock.elapsedRealtime();
        if (startTimeData.adStartTime <= 0) {
            startTimeData.adStartTime = startTimeData.breakWindowStartTime;
        }
    }

    public void onPageCreate() {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i("AppstartRenderTime", "onPageCreate");
        }
        // Not guarded by the record, so it also stamps before onAppStart. onAppStart calls it
        // again.
        pageCreateTime = SystemClock.elapsedRealtime();
    }

    public void onSdkInitBegin() {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i("AppstartRenderTime", "onSdkInitBegin");
        }
        // No record check. The SDK stamps are fields of the timer and survive reset, so stamps
        // from an earlier init can still be reported.
        sdkInitBeginTime = SystemClock.elapsedRealtime();
    }

    public void onSdkInitEnd() {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i("AppstartRenderTime", "onSdkInitEnd");
        }
        sdkInitEndTime = SystemClock.elapsedRealtime();
    }

    public void onAdEnd(boolean isSkip) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i("AppstartRenderTime", "onAdEnd " + "isSkip:" + isSkip);
        }
        if (startTimeData == null) {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.i("AppstartRenderTime", "onAdEnd mStartTimeData = null");
            }
            return;
        }

        // Same rule as onBreakWindowEnd: adStopTime follows the most recent end hook.
        startTimeData.adEndTime = SystemClock.elapsedRealtime();
        startTimeData.skipAd = isSkip;
        startTimeData.adStopTime = startTimeData.adEndTime;
    }

    public void onTadReceived(boolean hasAd) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i("AppstartRenderTime", "onTadReceived");
        }
        if (startTimeData == null) {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.i("AppstartRenderTime", "onTadReceived mStartTimeData = null");
            }
            return;
        }

        startTimeData.tadHasAd = hasAd;
        startTimeData.tadReceivedTime = SystemClock.elapsedRealtime();
    }

    public void startTadRequest() {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i("AppstartRenderTime", "startTadRequest");
        }
        if (startTimeData == null) {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.i("AppstartRenderTime", "startTadRequest mStartTimeData = null");
            }
            return;
        }

        // A new tad request clears hasAd, so only an ad that begins after it is counted.
        setHasAd(false);
        startTimeData.tadRequestTime = SystemClock.elapsedRealtime();
    }

    public void onAdBegin() {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i("AppstartRenderTime", "onAdBegin");
        }

        if (startTimeData == null) {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.i("AppstartRenderTime", "onAdBegin mStartTimeData = null");
            }
            return;
        }

        setHasAd(true);
        startTimeData.adBeginTime = SystemClock.elapsedRealtime();
        if (startTimeData.adStartTime <= 0) {
            startTimeData.adStartTime = startTimeData.adBeginTime;
        }
    }

    //重置统计数据
    public void reset() {
        // Clears the record and the per-run flags. It keeps startTime, appCreateTime,
        // pageCreateTime, the SDK stamps, startAdType, dataType, splashRequested and the
        // experiment flags.
        startTimeData = null;
        canceled = false;
        hasAd = false;
        cacheStatus = false;
        adDesignTime = 0;
        hasPrivacyAgreement = false;
        coldStart = false;
        tadTimeOut = false;
        tadMaxWaitTime = 0;
        tadOptOrder = false;
        hasBreakWindowAd = false;
        breakWindowAdType = 0;
        breakWindowDesignTime = 0;
        TVCommonLog.i("AppstartRenderTime", "reset");
    }

    private void dumpProperties(Map<String, Object> propertys) {
        // Builds one key=value line per entry and writes them all in a single log call.
        StringBuilder buffer = new StringBuilder();
        for (Map.Entry<String, Object> entry : propertys.entrySet()) {
            buffer.append(entry.getKey()).append("=")
                    .append(entry.getValue()).append("\n");
        }

        TVCommonLog.i("AppstartRenderTime", "dumpProperty: " + buffer);
    }

    /**
     * The per-run record. Every stamp is an elapsedRealtime() value, and 0 means the phase was
     * never reached.
     */
    static class StartTimeData {
        public long tadRequestTime;
        public long tadReceivedTime;
        public long adBeginTime;
        public long adEndTime;
        public long adStartTime;
        public long adStopTime;
        public long breakWindowRequestTime;
        public long breakWindowReceivedTime;
        public long breakWindowStartTime;
        public long breakWindowEndTime;
        public long pageEndTime;
        public String pageId;
        public boolean outPull;
        public boolean skipAd;
        public boolean tadHasAd;
        public boolean breakWindowHasAd;

        public StartTimeData() {
        }
    }


    public void setAdDesignTime(long time) {
        // reset clears this, so it must be set after onAppStart to reach the report. It feeds
        // ad_design and total_cost.
        adDesignTime = time;
    }


    public void setStartAdType(int type) {
        this.startAdType = type;
    }

    public void setBreakWindowDesignTime(long time) {
        breakWindowDesignTime = time;
    }

    public void setBreakWindowAdType(int type) {
        this.breakWindowAdType = type;
    }

}
