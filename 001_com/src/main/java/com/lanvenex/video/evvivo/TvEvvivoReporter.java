/*
 * Collects load, timing and error data for modules run on the Hippy engine and sends them as tech
 * events through StatHelper.dtReportEvvivoTechEvent. Start, download, update and exception events
 * go out at once. A module's load result is only stored by recordLoadResult, and it goes out later
 * when reportLoadResult is called for that module. recordLaunchCost sets the current module, query
 * and update type in static fields. reportLoadCost and the exception reporters read those fields,
 * so they apply to the module most recently passed to recordLaunchCost.
 */
package com.lanvenex.video.evvivo;

import android.os.SystemClock;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.lanvenex.video.logic.stat.StatHelper;
import com.tencent.mtt.hippy.adapter.monitor.HippyEngineMonitorEvent;
import com.tencent.mtt.hippy.common.HippyEngineException;
import com.tencent.mtt.hippy.common.HippyJsException;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import app.follow.event.TitleHolder;

/**
 * hippy上报
 */
public class TvEvvivoReporter {
    private final static String TAG = "TvEvvivoReporter";

    /**
     * Stores one pending result per module without sending it, replacing any earlier one.
     * result_code is 0 on success and 1 otherwise. An empty or null module is stored as "default",
     * so reportLoadResult must then be given "default". Callers here pass error code 0 on success,
     * 7 for the so load exception, 6 for native exceptions and 3 for JS exceptions.
     */
    public static void recordLoadResult(int type, String module, boolean success, int errorCode, int engineErrorCode,
            long timeCost, String query) {
        if (TextUtils.isEmpty(module)) {
            module = "default";
        }
        Properties properties = new NullableProperties();
        properties.put("module", module);
        properties.put("bundle_version", EvvivoUtils.getBundleVersion(type, module));
        properties.put("result_code", success ? 0 : 1);
        properties.put("error_code", errorCode);
        properties.put("duration", timeCost);
        // the engine error code is only kept for error code 2
        if (errorCode == 2) {
            properties.put("engine_error_code", engineErrorCode);
        } else {
            properties.put("engine_error_code", 0);
        }
        properties.put("evvivo_query", query == null ? "" : query);
        mModuleResultReportList.put(module, properties);

    }

    /**
     * Sends the pending result once and then drops it; when nothing is pending it does nothing.
     */
    public static void reportLoadResult(String module) {
        if (mModuleResultReportList.containsKey(module)) {
            StatHelper.dtReportEvvivoTechEvent("evvivo_page_load_result",
                    mModuleResultReportList.get(module));
            mModuleResultReportList.remove(module);
        }
    }

    /**
     * Sent at once, with no stored state and no defaulting of an empty module.
     */
    public static void reportLoadStart(int type, String module, String query) {
        Properties properties = new NullableProperties();
        properties.put("module", module);
        properties.put("bundle_version", EvvivoUtils.getBundleVersion(type, module));
        properties.put("evvivo_query", query == null ? "" : query);
        StatHelper.dtReportEvvivoTechEvent("evvivo_page_load_start", properties);
    }

    /**
     * Per-module state filled by recordLaunchCost and read by reportLoadCost;
     * clearCacheMonitorData removes it.
     */
    private static ConcurrentHashMap<String, Long> mModuleLaunchCost = new ConcurrentHashMap<>();
    private static ConcurrentHashMap<String, Long> mModuleStartTime = new ConcurrentHashMap<>();
    private static ConcurrentHashMap<String, Integer> mModulePreAction = new ConcurrentHashMap<>();
    private static ConcurrentHashMap<String, ActionValueMap> mModulePluginLoadTimeStamp = new ConcurrentHashMap<>();
    /**
     * Per-module copy of the load-cost properties plus timestamps and pre-action id, read through
     * getMonitorData.
     */
    private static ConcurrentHashMap<String, Properties> mModuleReportList = new ConcurrentHashMap<>();
    /**
     * Pending load results, emptied only by reportLoadResult and not by clearCacheMonitorData.
     */
    private static ConcurrentHashMap<String, Properties> mModuleResultReportList = new ConcurrentHashMap<>();
    /**
     * Module, update type and query of the latest recordLaunchCost call, used by reports that take
     * no module argument.
     */
    private static String mModule = "";
    private static int mUpdateType = 0;
    private static String mQuery = "";

    /**
     * Must run before reportLoadCost for the same module, because that method reads the stored
     * launch cost and pre-action id as primitive values. Each call replaces the current module for
     * all later reports.
     */
    public static void recordLaunchCost(String module, int updateType, long launchCost, String query, long startTime,
            int preAction, ActionValueMap pluginLoadTimeMap) {
        mModule = module;
        mQuery = query;
        mUpdateType = updateType;
        mModuleStartTime.put(module, startTime);
        mModuleLaunchCost.put(module, launchCost);
        mModulePreAction.put(module, preAction);
        mModulePluginLoadTimeStamp.put(module, pluginLoadTimeMap);
        TVCommonLog.i(TAG, "recordLaunchCost launchCost : " + launchCost + ",pluginLoadTimeStamp"
                + pluginLoadTimeMap);
    }

    /**
     * Leaves mModule and any pending load result for the module in place.
     */
    public static void clearCacheMonitorData(String module) {
        mModuleLaunchCost.remove(module);
        mModuleReportList.remove(module);
        mModuleStartTime.remove(module);
        mModulePreAction.remove(module);
        mModulePluginLoadTimeStamp.remove(module);
        TVCommonLog.i(TAG, "clearCacheMonitorData mModule=" + module);
    }

    public static Properties getMonitorData(String module) {
        return mModuleReportList.get(module);
    }

    /**
     * Sums controller event durations into rootViewLoadCost and root view event durations into
     * uiLoadCost, and stores each duration under its event name, so a repeated name keeps the
     * later value. Example: controller events of 120 and 80, root view events of 300 and a launch
     * cost of 50 give a totalCost of 350 on a first load and 550 otherwise.
     */
    public static void reportLoadCost(List<HippyEngineMonitorEvent> controllerList,
            List<HippyEngineMonitorEvent> rootViewList, boolean isFirstLoad, long rootViewTimeStamp) {
        if (controllerList == null || rootViewList == null) {
            return;
        }
        Properties properties = new NullableProperties();
        long rootViewLoadCost = 0;
        for (int i = 0; i < controllerList.size(); ++i) {
            HippyEngineMonitorEvent event = controllerList.get(i);
            long cost = event.endTime - event.startTime;
            rootViewLoadCost += cost;
            properties.put(event.eventName, cost);
            TVCommonLog.i(TAG, "reportLoadCost eventName : " + event.eventName + " cost : " + cost);
        }
        long uiLoadCost = 0;
        for (int i = 0; i < rootViewList.size(); ++i) {
            HippyEngineMonitorEvent event = rootViewList.get(i);
            long cost = event.endTime - event.startTime;
            uiLoadCost += cost;
            properties.put(event.eventName, cost);
            TVCommonLog.i(TAG, "reportLoadCost eventName : " + event.eventName + " cost : " + cost);
        }
        long launchCost = mModuleLaunchCost.get(mModule);
        long totalCost = 0;
        if (isFirstLoad) {
            totalCost = uiLoadCost + launchCost;
        } else {
            totalCost = rootViewLoadCost + uiLoadCost + launchCost;
        }
        properties.put("isFirstLoad", isFirstLoad);
        properties.put("luanchCost", launchCost);
        properties.put("module", mModule);
        properties.put("evvivo_query", mQuery == null ? "" : mQuery);
        properties.put("is_cgi_preload", EvvivoPreloadHelper.getInstance().isPreload(mModule));
        Map<String, String> stringMap = null;
        // Plugin load times are copied as strings under a "plugin_" prefix, and entries with an
        // empty key or value are skipped.
        if (mModulePluginLoadTimeStamp.get(mModule) != null) {
            stringMap = TvVideoUtils.toStringMap(mModulePluginLoadTimeStamp.get(mModule));
        }
        if (stringMap != null && !stringMap.isEmpty()) {
            for (Map.Entry<String, String> entry : stringMap.entrySet()) {
                if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                    properties.put("plugin_" + entry.getKey(), entry.getValue());
                }
            }
        } else {
            TVCommonLog.i(TAG, "reportLoadCost pluginLoadTimeMap is null or empty!");
        }
        // The timestamps and pre-action id go only into the copy kept for getMonitorData. The
        // properties sent to evvivo_load_finish do not get them.
        Properties reportTimeStamp = (Properties) properties.clone();
        reportTimeStamp.put("evvivoRootViewTimeStamp", rootViewTimeStamp);
        // Falls back to the current elapsed time when no start time was stored for the module.
        long evvivoStartTimeStamp = SystemClock.elapsedRealtime();
        if (mModuleStartTime.get(mModule) != null) {
            evvivoStartTimeStamp = mModuleStartTime.get(mModule);
        }
        reportTimeStamp.put("evvivoStartTimeStamp", evvivoStartTimeStamp);
        int actionId = mModulePreAction.get(mModule);
        reportTimeStamp.put("pre_action_id", actionId);
        mModuleReportList.put(mModule, reportTimeStamp);

        TVCommonLog.i(TAG, "reportLoadCost engineLoadCost : " + rootViewLoadCost + ", moduleLoadCost : " + uiLoadCost
                + ", noUILoadTotalCost :" + totalCost + ", launchCost : " + launchCost + ",rootTime=" + rootViewTimeStamp
                + ",startTime=" + evvivoStartTimeStamp +",preActionId="+actionId);
        // The finish event goes out now, but the success result is only stored until
        // reportLoadResult is called.
        StatHelper.dtReportEvvivoTechEvent("evvivo_load_finish", properties);
        recordLoadResult(mUpdateType, mModule, true, 0, 0, totalCost, mQuery);
    }

    /**
     * Posts a sticky TitleHolder event for the current module and stores a failure result with
     * error code 7.
     */
    public static void reportSoLoadException(HippyEngineException e) {
        InterfaceTools.getEventBus()
                .postSticky(new TitleHolder(mModule));
        recordLoadResult(mUpdateType, mModule, false, 7, 0, 0, mQuery);
    }

    /**
     * Empty stacks are dropped, and unlike the other exception reporters this stores no load
     * result.
     */
    public static void reportEngineFail(String stack) {
        if (TextUtils.isEmpty(stack)) {
            return;
        }
        Properties properties = new NullableProperties();
        properties.put("stack", stack);
        properties.put("module", mModule);
        properties.put("evvivo_query", mQuery == null ? "" : mQuery);
        StatHelper.dtReportEvvivoTechEvent("evvivo_engine_exception", properties);
    }

    /**
     * The exception message is sent as the stack. A null exception or an empty message sends
     * nothing.
     */
    public static void reportNativeException(Exception e) {
        if (e == null) {
            return;
        }
        String stack = e.getMessage();
        if (TextUtils.isEmpty(stack)) {
            return;
        }
        Properties properties = new NullableProperties();
        properties.put("stack", stack);
        properties.put("module", mModule);
        properties.put("evvivo_query", mQuery == null ? "" : mQuery);
        StatHelper.dtReportEvvivoTechEvent("evvivo_native_exception", properties);
        recordLoadResult(mUpdateType, mModule, false, 6, 0, 0, mQuery);
    }

    /**
     * The message only decides whether to report; the value sent as the stack is getStack(). After
     * storing error code 3, it asks PayPageFallbackMgr to check fallback with 1005, unless that
     * manager reports loading as hidden for the module.
     */
    public static void reportJsException(HippyJsException e) {
        if (e == null) {
            return;
        }
        String stack = e.getMessage();
        if (TextUtils.isEmpty(stack)) {
            return;
        }
        Properties properties = new NullableProperties();
        properties.put("stack", e.getStack());
        properties.put("module", mModule);
        properties.put("evvivo_query", mQuery == null ? "" : mQuery);
        StatHelper.dtReportEvvivoTechEvent("evvivo_js_exception", properties);
        recordLoadResult(mUpdateType, mModule, false, 3, 0, 0, mQuery);
        if (PayPageFallbackMgr.getInstance().isLoadingHide(mModule)) {
            return;
        }
        PayPageFallbackMgr.getInstance().checkIfNeedFallback(mModule, 1005);
    }

    /**
     * Result and error code are passed through unchanged.
     */
    public static void reportBundleDownloadResult(String module, String url, String bundleVerion, int result,
            int resultErrorCode, long cost) {
        Properties properties = new NullableProperties();
        properties.put("module", module);
        properties.put("url", url);
        properties.put("bundle_version", bundleVerion);
        properties.put("result_code", result);
        properties.put("error_code", resultErrorCode);
        properties.put("duration", cost);
        StatHelper.dtReportEvvivoTechEvent("evvivo_bundle_download", properties);
    }

    /**
     * Both flags are sent as 1 for true and 0 for false.
     */
    public static void reportBundleUpdateResult(String module, String evvivoCurentVersion, boolean needUpdate,
            boolean result) {
        Properties properties = new NullableProperties();
        properties.put("module", module);
        properties.put("bundle_version", evvivoCurentVersion);
        properties.put("need_update", needUpdate ? 1 : 0);
        properties.put("update_result", result ? 1 : 0);
        StatHelper.dtReportEvvivoTechEvent("evvivo_bundle_udpate", properties);
    }
}
