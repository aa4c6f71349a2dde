/*
 * Collects two kinds of page timing and sends them as "ott_page_rendering" events through
 * DatongReportHelper, all kept in static fields without locking. The loading flow ties
 * onLoadingChanged, showErrorView and onKeyBack to loadStartTime and posts a start report and a
 * result report 2000 ms later; onPageCreate resets it for each page. The render flow needs its
 * calls in order: onActionStart opens a record under EMPTY_KEY, setOutPull and onPageCreate fill
 * it and move it to the page key, and onPageResumed and recordLoadSuccess stamp times.
 * scheduleReport or markPageLoading then posts the report, which removes the record. A config
 * switch read once at class load gates the loading callbacks and the render report.
 */
package page.render;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;

import com.lanvenex.pluginload.AveLoader;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.activity.HistoryFollowActivity;
import com.lanvenex.video.activity.SearchActivity;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.shell.AppEnvironment;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.error.ErrorViewConfig;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.multidex.SystemUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.AppStartTimer;
import page.PageIdUtils;

public class PageRenderReport {
    private static final String TAG = "PageRenderReport";

    private static final String EVENT = "ott_page_rendering";

    private static final String STEP1 = "app_page_load_start";
    private static final String STEP2 = "app_page_load_result";

    private static final String EVENT_PAGE_RENDERING = "app_page_renderdt_time";

    private static final String PARAMETER_PAGE_ID = "page_id";
    private static final String PARAMETER_RESULT_CODE = "result_code";
    private static final String PARAMETER_DURATION = "duration";
    private static final String PARAMETER_ERROR_CODE = "error_code";
    private static final String PARAMETER_FIRST_FRAME_COST = "first_frame_cost";
    private static final String PARAMETER_RESUME_COST = "resume_cost ";
    private static final String PARAMETER_PAGE_LOADED_COST = "page_loaded_cost";
    private static final String PARAMETER_APPLICATION_COST = "application_cost";
    private static final String PARAMETER_OUT_PULL = "out_pull";
    private static final String PARAMETER_IS_FIRST_START = "is_first_start";
    private static final String PARAMETER_IS_PLUGIN_RUNNING = "is_plugin_running";

    /**
     * elapsedRealtime when the first loading view of the current page appeared; the loading, error
     * and back costs are all measured from it.
     */
    private static long loadStartTime;

    private static String pageId;

    /**
     * Set by recordAppStart; stays 0 if that never runs and is then sent as 0.
     */
    private static long applicationStartCost;
    private static long loadingSuccessCost;
    private static long loadingErrorCost;
    private static long loadingBackCost;

    /**
     * isLoading mirrors the last onLoadingChanged value; isFirstStart is true from onPageCreate
     * until the first load result or back press, so only a page's first loading cycle is reported.
     */
    private static boolean isLoading;
    private static volatile boolean isErrorShown;
    private static boolean isLoadingBack;
    private static boolean isFirstStart;
    private static String errorMsg;

    /**
     * Starts false and becomes true only in loadConfig, when the config value is 1 or absent.
     */
    private static boolean isSupportRenderMonitor = false;
    private static boolean isReportEnabled = true;
    /**
     * Multiplier used by computeLoadedCost; replaced by the JSON "rate" field when present.
     */
    private static float reportRate = 0.2f;
    private static HashMap<String, RenderTime> pageRecords = new HashMap<>();
    private static HashMap<String, RenderTime> reportedRecords = new HashMap<>();
    /**
     * Guards loadConfig so the config is read only once.
     */
    private static final AtomicBoolean reportStarted = new AtomicBoolean(false);

    /**
     * Works as a marker: a value is pushed only when the stack is empty, so it holds at most one
     * entry, meaning a first-start loading cycle is open.
     */
    private static final Stack<Boolean> pageStack = new Stack<>();
    /**
     * Fixed instances so a pending start or result report can be removed and reposted, leaving at
     * most one of each queued.
     */
    private static final Runnable startRunnable = () -> runStartReport();
    private static final Runnable endRunnable = () -> runResultReport();

    /**
     * Key for the record opened by onActionStart before the page that will own it is created.
     */
    private static final String EMPTY_KEY = "page_name_empty";

    static {
        loadConfig();
    }

    /**
     * Times come from SystemClock.elapsedRealtime; toString and the render report give them as
     * offsets from startTime.
     */
    public static class RenderTime {

        String pageId;
        long startTime = 0L;
        long firstFrameTime = 0L;
        long resumeTime = 0L;
        long uiReadyTime = 0L;
        long pageLoadedTime = 0L;

        boolean preloadSuccess;
        public boolean outPull;
        long requestCost;
        long parseCost;

        boolean isAppStart; // 是否是应用启动
        boolean isDefault;

        @Override
        public String toString() {
            return "RenderTime{" +
                    "page='" + pageId + '\'' +
                    ", firstFrameTime=" + (firstFrameTime - startTime) +
                    ", resumeTime=" + (resumeTime - startTime) +
                    ", uiReadyTime=" + (uiReadyTime - startTime) +
                    ", pageLoadedTime=" + (pageLoadedTime - startTime) +
                    ", preloadSuccess = " + preloadSuccess +
                    ", outPull = " + outPull +
                    ", requestCost = " + requestCost +
                    ", parseCost = " + parseCost +
                    ", isAppStart = " + isAppStart +
                    ", isDefault = " + isDefault +
                    '}';
        }
    }

    /**
     * Only the record still under EMPTY_KEY is touched, so this must run after onActionStart and
     * before onPageCreate moves it; otherwise nothing happens.
     */
    public static void setOutPull(boolean outPull) {
        RenderTime record = getRecord(EMPTY_KEY, false);
        if (record == null) {
            return;
        }
        record.outPull = outPull;
    }

    private static boolean isRenderMonitorSupported() {
        return isSupportRenderMonitor;
    }

    private static void loadConfig() {
        if (reportStarted.compareAndSet(false, true)) {
            isSupportRenderMonitor = 1 == ConfigManager.getInstance().getConfigIntValue("config_report_sampling_pagerender", 1);
            TVCommonLog.i(TAG, "isSupportRenderMonitor = " + isSupportRenderMonitor);
            String jsonStr = ConfigManager.getInstance().getConfig("page_render_time_config");
            TVCommonLog.i(TAG, "loadConfig: " + jsonStr);
            // A missing or empty JSON leaves isReportEnabled true and reportRate 0.2; a parse
            // error is logged and also leaves both unchanged.
            if (!TextUtils.isEmpty(jsonStr)) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    isReportEnabled = jsonObject.optInt("open", 1) == 1;
                    reportRate = (float) jsonObject.optDouble("rate", reportRate);
                } catch (JSONException e) {
                    TVCommonLog.i(TAG, "initConfig e :" + e);
                }
            }
        }
    }

    public static boolean isReportEnabled() {
        return isReportEnabled;
    }

    public static void onLoadingChanged(boolean isShow) {
        if (!isRenderMonitorSupported()) {
            return;
        }
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(TAG, "isShowLoading isLoading:" + isShow + ",mIsFirstStart:" + isFirstStart + ",mStack:" + pageStack);
        }
        isLoading = isShow;
        // pageId is the top activity's simple class name mapped through PageIdUtils; with no top
        // activity, the previous pageId is mapped again.
        if (isShow) {
            Activity activity = FrameManager.getInstance().getTopActivity();
            if (activity != null) {
                pageId = activity.getClass().getSimpleName();
            }
            pageId = PageIdUtils.mapName(pageId);
            // Only the first show after onPageCreate, with no cycle open, starts timing; later
            // shows only update pageId.
            if (pageStack.isEmpty() && isFirstStart) {
                loadStartTime = SystemClock.elapsedRealtime();
                if (TVCommonLog.isDebug()) {
                    TVCommonLog.i(TAG, "isShowLoading reportPageLoadStart pageId:" + pageId);
                }
                // Removing before posting means repeated shows inside the 2000 ms window yield one
                // start report.
                ThreadPoolUtils.removeRunnableOnMainThread(startRunnable);
                ThreadPoolUtils.postDelayRunnableOnMainThread(startRunnable, 2000);
                pageStack.push(Boolean.TRUE);
            }
            TVCommonLog.i(TAG, "isShowLoading start loading,return!");
            return;
        }
        // A hide with no open cycle means the loading view was never shown for this page, so
        // nothing is measured.
        if (pageStack.isEmpty()) {
            TVCommonLog.i(TAG, "isShowLoading view is not visible at first,return!");
            return;
        }

        if (!isFirstStart) {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.i(TAG, "isShowLoading mIsFirstStart is false,return!");
            }
            return;
        }

        // Example: loading shown at 10000 ms and hidden at 11500 ms gives loadingSuccessCost 1500.
        loadingSuccessCost = SystemClock.elapsedRealtime() - loadStartTime;
        isFirstStart = false;
        pageStack.clear();
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(TAG, "isShowLoading reportPageLoadResult sPageId:" + pageId);
        }

        ThreadPoolUtils.removeRunnableOnMainThread(endRunnable);
        ThreadPoolUtils.postDelayRunnableOnMainThread(endRunnable, 2000);
    }

    public static void showErrorView(ErrorViewConfig errorConfig) {
        if (!isRenderMonitorSupported()) {
            return;
        }
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(TAG, "showErrorView");
        }
        // Only the first error per page is kept; onPageCreate resets isErrorShown.
        if (!isErrorShown) {
            loadingErrorCost = SystemClock.elapsedRealtime() - loadStartTime;
            errorMsg = errorConfig.getTitle();
            isErrorShown = true;
        }
    }

    private static void runStartReport() {
        reportPageLoadStart();
    }

    private static void runResultReport() {
        reportPageLoadResult();
    }

    public static void onKeyBack() {
        if (!isRenderMonitorSupported()) {
            return;
        }
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(TAG, "onKeyBack mIsLoading：" + isLoading);
        }
        // Clearing isFirstStart makes the later loading hide return early, so the back result is
        // not replaced by a success result.
        if (isLoading && !isLoadingBack) { //分析back事件时loading页面
            loadingBackCost = SystemClock.elapsedRealtime() - loadStartTime;
            isFirstStart = false;
            isLoadingBack = true;
            if (TVCommonLog.isDebug()) {
                TVCommonLog.i(TAG, "onKeyBack report sPageId:" + pageId + ",sLoadingBackCost:" + loadingBackCost);
            }

            ThreadPoolUtils.removeRunnableOnMainThread(endRunnable);
            ThreadPoolUtils.postDelayRunnableOnMainThread(endRunnable, 2000);
        } else if (!isLoading) {
            // A back press when not loading re-arms the flag instead.
            isLoadingBack = false;
        }
    }

    private static void reportPageLoadResult() {
        final Map<String, Object> params = new HashMap<>(5);
        params.put(PARAMETER_PAGE_ID, pageId);
        // Error wins over back and back over success: a page that showed an error and was then
        // backed out reports "2" with the error cost.
        if (isErrorShown) {
            params.put(PARAMETER_RESULT_CODE, "2");
            params.put(PARAMETER_DURATION, loadingErrorCost);
            params.put(PARAMETER_ERROR_CODE, errorMsg);
        } else if (isLoadingBack) {
            params.put(PARAMETER_RESULT_CODE, "1");
            params.put(PARAMETER_DURATION, loadingBackCost);
        } else {
            params.put(PARAMETER_RESULT_CODE, "0");
            params.put(PARAMETER_DURATION, loadingSuccessCost);
        }
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(TAG, "reportPageLoadResult isError:" + isErrorShown + ",mIsLoadingBack:" + isLoadingBack + ",pageId:" + pageId + ",sLoadingErrorCost:" + loadingErrorCost + ",sLoadingBackCost:" + loadingBackCost + ",sLoadingSuccessCost:" + loadingSuccessCost + ",sErrorMsg:" + errorMsg);
        }
        params.put("sub_event_id", STEP2);
        DatongReportHelper.reportEvent(EVENT, params);
    }

    private static void reportPageLoadStart() {
        final Map<String, Object> params = new HashMap<>(4);
        params.put(PARAMETER_PAGE_ID, pageId);
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(TAG, "reportPageLoadStart pageId:" + pageId);
        }
        params.put("sub_event_id", STEP1);
        DatongReportHelper.reportEvent(EVENT, params);
    }

    /**
     * Also resets all loading-flow state, so the next loading show on the new page opens a fresh
     * cycle.
     */
    public static void onPageCreate(String page, String pageId) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(TAG, "onPageCreate");
        }
        RenderTime record = getRecord(EMPTY_KEY, false);
        if (record != null) {
            record.pageId = pageId;
            pageRecords.put(page, record);
            pageRecords.remove(EMPTY_KEY);
            reportedRecords.put(page, record);
            reportedRecords.remove(EMPTY_KEY);
        }
        isFirstStart = true;
        isErrorShown = false;
        isLoadingBack = false;
        loadingBackCost = 0L;
        loadingErrorCost = 0L;
        loadingSuccessCost = 0L;
        errorMsg = "";
    }

    public static void removePage(String page) {
        pageRecords.remove(page);
        reportedRecords.remove(page);
        pageStack.clear();
    }

    /**
     * An unconsumed EMPTY_KEY record is dropped so the new one starts with default outPull, times
     * and flags.
     */
    public static void onActionStart(boolean isAppStart) {
        if (TVCommonLog.isDebug()) TVCommonLog.i(TAG, "actionStart");
        if (pageRecords.containsKey(EMPTY_KEY)) {
            pageRecords.remove(EMPTY_KEY);
            TVCommonLog.i(TAG, "remove empty record");
        }
        RenderTime record = getRecord(EMPTY_KEY, true);
        record.startTime = SystemClock.elapsedRealtime();
        record.isAppStart = isAppStart;
    }

    /**
     * With forceCreate false a missing record yields null, which callers treat as nothing to do.
     */
    private static RenderTime getRecord(String page, boolean forceCreate) {
        RenderTime record = pageRecords.get(page);
        if (record == null && forceCreate) {
            record = new RenderTime();
            pageRecords.put(page, record);
        }
        return record;
    }

    public static void onPageResumed(String name) {
        RenderTime record = getRecord(name, false);
        if (record == null) {
            return;
        }
        record.resumeTime = SystemClock.elapsedRealtime();
    }

    /**
     * For the search and history-follow pages the cost is raised by reportRate: 1000 ms at 0.2
     * becomes 1200, and the compound assignment drops the fraction, so 1001 gives 1201.
     */
    private static long computeLoadedCost(String page, long end, long start) {
        long pageLoadedCost = end - start;
        if (TextUtils.equals(SearchActivity.class.getSimpleName(), page)
                || TextUtils.equals(HistoryFollowActivity.class.getSimpleName(), page)
        ) {
            pageLoadedCost += pageLoadedCost * reportRate;
        }
        return pageLoadedCost;
    }

    public static void recordLoadSuccess(String name, boolean msg) {
        RenderTime record = getRecord(name, false);
        if (record == null) {
            return;
        }
        record.pageLoadedTime = SystemClock.elapsedRealtime();
        record.isDefault = msg;
    }

    /**
     * Delay 0 is turned into 1000 ms by scheduleReport.
     */
    public static void markPageLoading(String name, boolean msg) {
        recordLoadSuccess(name, msg);
        scheduleReport(name, 0L);
    }

    public static void clearRecords() {
        pageRecords.clear();
        reportedRecords.clear();
    }

    private static void reportRecord(RenderTime time) {
        AppStartTimer.getInstance().endTimeReport(time.pageId, time.outPull, time.pageLoadedTime, time.isDefault);
    }

    public static void recordAppStart() {
        applicationStartCost = SystemClock.elapsedRealtime() - SystemUtil.getAppStartTime();
    }

    private static void reportPageRender(String name) {
        if (!isRenderMonitorSupported()) {
            return;
        }
        RenderTime record = getRecord(name, false);
        if (record == null) {
            return;
        }
        // Removing first means a second report posted for the same page finds no record, so each
        // record is sent once.
        pageRecords.remove(name);
        Map<String, Object> map = new HashMap<>();
        long firstFrameCost = record.firstFrameTime - record.startTime;
        long resumeFrameCost = record.resumeTime - record.startTime;
        long pageLoadedCost = computeLoadedCost(record.pageId, record.pageLoadedTime, record.startTime);
        map.put(PARAMETER_PAGE_ID, record.pageId);
        // Costs at or below zero go out as 0; a record never resumed keeps resumeTime 0, so its
        // resume cost is negative and sent as 0.
        map.put(PARAMETER_FIRST_FRAME_COST, firstFrameCost <= 0 ? 0 : firstFrameCost);
        map.put(PARAMETER_RESUME_COST, resumeFrameCost <= 0 ? 0 : resumeFrameCost);
        map.put(PARAMETER_PAGE_LOADED_COST, pageLoadedCost <= 0 ? 0 : pageLoadedCost);
        map.put(PARAMETER_APPLICATION_COST, applicationStartCost > 0 ? applicationStartCost : 0);
        map.put(PARAMETER_OUT_PULL, record.outPull ? 1 : 0);
        map.put(PARAMETER_IS_FIRST_START, AppEnvironment.isFirstInit() ? 1 : 0);
        map.put(PARAMETER_IS_PLUGIN_RUNNING, AveLoader.isPluginRunning("mainmodule") ? 1 : 0);
        map.put("sub_event_id", EVENT_PAGE_RENDERING);
        DatongReportHelper.reportEvent(EVENT, map);
    }

    /**
     * A record without a pageId, such as one never moved by onPageCreate, is discarded rather than
     * reported.
     */
    public static void scheduleReport(String name, long delay) {
        RenderTime render = getRecord(name, false);
        if (render == null) {
            return;
        }
        if (TextUtils.isEmpty(render.pageId)) {
            pageRecords.remove(name);
            return;
        }
        ThreadPoolUtils.postDelayRunnableOnMainThread(() -> reportPageRender(name), delay <= 0 ? 1_000L : delay);
        // isAppStart is cleared before queuing, so the AppStartTimer report for a record is queued
        // once even if scheduleReport runs again.
        if (render.isAppStart) {
            render.isAppStart = false;
            TVCommonLog.i(TAG, "endTimeReport runnable");
            ThreadPoolUtils.excuteWithDelay(() -> reportRecord(render), 1_500L, TimeUnit.MILLISECONDS);
        } else {
            if (TVCommonLog.isDebug()) TVCommonLog.i(TAG, "not report app start");
        }
    }
}
