/*
 * Gathers per-scene performance reports in memory, keeps their running averages as JSON in a
 * private SharedPreferences file, and on the first merge of a session uploads and clears whatever
 * the previous session left there. It owns one RunningReportItem per monitor type, all posting
 * tasks to one shared handler, plus a dedicated thread that samples process CPU every 500 ms from
 * onReportStart until onStageEnd or onReportStop publishes the average. Each merge adds to sums
 * and a count, so the JSON written last for a key holds the averages of all its merges.
 */
package app.perf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import app.looper.CpuLoadMonitor;
import app.data3.HandlerHolder;
import app.scene.AsyncUiOptConfig;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.lanvenex.video.logic.stat.StatHelper;
import com.lanvenex.video.util.AppUtils;
import com.tencent.qqlivetv.monitor.MonitorConst;
import com.tencent.qqlivetv.utils.StartFpsMonitorHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * report for several scenes, using cached data
 */
public class RunningReportManager {
    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built instance.
     */
    private static volatile RunningReportManager sInstance;
    /**
     * Prefix stripped from sub-process names, e.g. "<package>:push" is stored as "push".
     */
    private static final String PROCESS_PREFIX = ApplicationConfig.getPackageName() + ":";
    /**
     * Sum and count of accepted CPU samples; both are read and written only under cpuLock.
     */
    public float totalCpuUsage;
    public int cpuSampleCount;
    private final Object cpuLock = new Object();
    private final RunningReportItem browseReporter;
    public final Handler cpuHandler;
    private volatile SharedPreferences prefs;
    /**
     * Null means the stored data has not been uploaded yet; the first mergeAndSave uploads it and
     * creates the map, and resetAsync sets it back to null.
     */
    private ConcurrentHashMap<String, ReportData2> reportDataMap = null;
    private AppStartFpsReporter appInitMonitor = null;
    private final ConcurrentHashMap<MonitorConst.Type, RunningReportItem> reporters = new ConcurrentHashMap<>();
    /**
     * Once true, the CPU loop stops rescheduling at its next message; onReportStart clears it
     * again.
     */
    public volatile boolean dataSaved;

    /**
     * 当前配置获取
     *
     * @return 采样间隔
     */
    private static int intervalFor(MonitorConst.Type type) {
        // LANDING gets its own interval; every other type, DELAY_LANDING included, falls to the
        // browse interval.
        switch (type) {
            case LANDING:
                return AsyncUiOptConfig.getLandingSamplingInterval();
            case BROWSE:
            default:
                return AsyncUiOptConfig.getBrowseSamplingInterval();
        }
    }

    public static RunningReportManager getInstance() {
        if (sInstance == null) {
            synchronized (RunningReportManager.class) {
                if (sInstance == null) {
                    sInstance = new RunningReportManager();
                }
            }
        }
        return sInstance;
    }

    public static boolean isFpsMonitorSupported() {
        // Defaults to 1, so monitoring counts as supported unless the config sets another value.
        int configValue = ConfigManager.getInstance().getConfigIntValue("is_support_fps_monitor", 1);
        return 1 == configValue;
    }

    /**
     * Posted through resetAsync so it runs on the same handler as the report tasks.
     */
    private void resetReportMap() {
        reportDataMap = null;
    }

    public RunningReportManager() {
        // All three items post their ReportTasks to this one handler, so merges run in order on
        // its thread.
        Handler async = HandlerHolder.getHandler();
        browseReporter = new RunningReportItem(MonitorConst.Type.BROWSE, false,
                async);
        reporters.put(MonitorConst.Type.BROWSE, browseReporter);
        RunningReportItem landingReporter = new RunningReportItem(MonitorConst.Type.LANDING, true,
                async);
        reporters.put(MonitorConst.Type.LANDING, landingReporter);
        // DELAY_LANDING maps to a separate item of type LANDING, so its reports go under
        // "landing_" keys without sharing the landing item's sampler.
        reporters.put(MonitorConst.Type.DELAY_LANDING, new RunningReportItem(MonitorConst.Type.LANDING, true,
                async));
        // Dedicated thread for the CPU sampling loop, started once for the manager's lifetime.
        HandlerThread thread = new HandlerThread("cpu_usage_collect");
        thread.start();
        cpuHandler = new Handler(thread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                // Loop step: sample, keep readings strictly between 0 and 100, e.g. 0 or 100 is
                // discarded, then reschedule 500 ms later until dataSaved is set.
                if (message.what == 1) {
                    if (!dataSaved) {
                        float cpuUsage = CpuRateCalculator.getProcessCpuRate();
                        if (TVCommonLog.isDebug()) {
                            TVCommonLog.i("RunningReportManager", "cpuUsage:" + cpuUsage + ",totalCpuUsage:" + totalCpuUsage + ",mCount:" + cpuSampleCount);
                        }
                        if (cpuUsage > 0f && cpuUsage < 100f) {
                            synchronized (cpuLock) {
                                totalCpuUsage += cpuUsage;
                                cpuSampleCount++;
                            }
                        }
                        // Removing pending messages first keeps a single chain of samples.
                        cpuHandler.removeMessages(1);
                        cpuHandler.sendEmptyMessageDelayed(1, 500L);
                    }
                }
                return false;
            }
        });
    }

    /**
     * Uses the LANDING interval, which the DELAY_LANDING path relies on.
     */
    private static void reportLanding(RunningReportItem item, String sceneName, String subSceneId) {
        item.startReport(sceneName, subSceneId, intervalFor(MonitorConst.Type.LANDING));
    }

    /**
     * Sum of sub-process memory in megabytes and the number of positive samples behind it.
     */
    private static class SubMemStat {
        float memSum;
        int count;
    }

    /**
     * Serves both as one report's sample in ReportTask and as the per-key accumulator in
     * reportDataMap, where each field holds a sum and times the number of merges.
     */
    static class ReportData2 {
        float fps;
        float weightFps;
        float appMem;
        float appHeapMem;
        int vssMem;
        long sampleTime;
        int times;
        float cpuUsage;
        /**
         * float: mem sum
         * int: sample sum
         */
        Map<String, SubMemStat> subProcessMem = new HashMap<>();
        String subSceneId = "";

        int allThreadCount;
        int javaThreadCount;
        float stutter;
        float bigStutter;

        void reset() {
            fps = 0;
            weightFps = 0;
            appMem = 0;
            appHeapMem = 0;
            vssMem = 0;
            sampleTime = 0;
            times = 0;
            cpuUsage = 0;
            subProcessMem.clear();
            subSceneId = "";
            allThreadCount = 0;
            javaThreadCount = 0;
            stutter = 0f;
            bigStutter = 0f;
        }

        @Override
        public String toString() {
            return "ReportData{" +
                    "fps=" + fps +
                    ", weightFps=" + weightFps +
                    ", totalMem=" + appMem +
                    ", heapMem=" + appHeapMem +
                    ", vssMem=" + vssMem +
                    ", sampleTime=" + sampleTime +
                    ", times=" + times +
                    ", cpuUsage=" + cpuUsage +
                    ", subProcessMem=" + subProcessMem +
                    ", subSceneId='" + subSceneId + '\'' +
                    ", allThreadCount=" + allThreadCount +
                    ", javaThreadCount=" + javaThreadCount +
                    ", stutter=" + stutter +
                    ", bugStutter=" + bigStutter +
                    '}';
        }
    }

    /**
     * Adds one PSS reading to the entry for a process name with the package prefix removed, e.g.
     * "<package>:push" with 2048 adds 2.0 to "push" and one to its count.
     */
    private void accumulateSubMem(String key, int mem, Map<String, SubMemStat> subProcessMem) {
        if (key.startsWith(PROCESS_PREFIX)) {
            key = key.replace(PROCESS_PREFIX, "");
        }
        SubMemStat subMemStat = subProcessMem.get(key);
        if (subMemStat == null) {
            subMemStat = new SubMemStat();
            subProcessMem.put(key, subMemStat);
        }
        // 转为MB
        if (mem > 0) {
            // Non-positive values still create the entry but add no sample, so its average is
            // later written as 0.
            subMemStat.memSum += (float) mem / 1024;
            ++subMemStat.count;
        }
    }

    /**
     * Double-checked lazy creation on a volatile field, so concurrent callers share one instance.
     */
    public SharedPreferences getPrefs() {
        if (prefs == null) {
            synchronized (this) {
                if (prefs == null) {
                    prefs = AppUtils.getSharedPreferences(ApplicationConfig.getAppContext(),
                            "process_running_info", Context.MODE_PRIVATE);
                }
            }
        }
        return prefs;
    }

    private void resetData() {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i("RunningReportManager", "resetData");
        }
        // Clears the CPU sums under the same lock the sampling loop uses.
        synchronized (cpuLock) {
            totalCpuUsage = 0;
            cpuSampleCount = 0;
        }
    }

    private void publishCpuUsage() {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i("RunningReportManager", "setData");
        }
        synchronized (cpuLock) {
            // Publishes the mean of accepted samples, e.g. 45 over 3 samples gives 15; with no
            // samples it publishes 0.
            if (cpuSampleCount != 0) {
                CpuRateCalculator.setCpuRate(totalCpuUsage / cpuSampleCount);
            } else {
                CpuRateCalculator.setCpuRate(0);
            }
        }
        // Stops the sampling loop at its next message.
        dataSaved = true;
    }

    public void onStageEnd() {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i("RunningReportManager", "onStage");
        }
        publishCpuUsage();
    }

    public void resetAsync() {
        // Runs on the report handler so the reset is ordered after any merges already queued
        // there.
        HandlerHolder.getHandler().post(this::resetReportMap);
    }

    /**
     * Sums are cleared and dataSaved reset before the loop restarts, so the first new sample lands
     * in fresh totals.
     */
    public void onReportStart() {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i("RunningReportManager", "onStart");
        }
        resetData();
        dataSaved = false;
        startCpuSampling();
    }

    public void onReportStop() {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i("RunningReportManager", "onStop");
        }
        publishCpuUsage();
    }


    public void reportLastData() {
        // Stored data is kept untouched when monitoring is not supported.
        if (!isFpsMonitorSupported()) {
            TVCommonLog.i("RunningReportManager", "reportLastData not support");
            return;
        }
        SharedPreferences prefs = getPrefs();
        Map<String, ?> all = prefs.getAll();
        // The file is cleared before uploading, so each stored entry is reported at most once.
        SharedPreferences.Editor clearEditor = prefs.edit();
        clearEditor.clear();
        clearEditor.apply();
        for (Map.Entry<String, ?> entry : all.entrySet()) {
            String key = entry.getKey();
            Object inner = entry.getValue();
            // Returns at the first non-String value, skipping the remaining entries.
            if (!(inner instanceof String)) {
                TVCommonLog.e("RunningReportManager", "entry type mismatch");
                return;
            }

            try {
                JSONObject jsonObject = new JSONObject((String) inner);
                TVCommonLog.isDebug();
                // One event per stored key, carrying the averaged figures exactly as saved by
                // mergeAndSave.
                Properties properties = new NullableProperties();
                properties.setProperty("fps", jsonObject.optString("fps"));
                properties.setProperty("weight_fps", jsonObject.optString("weight_fps"));
                properties.setProperty("scene_id", jsonObject.optString("scene_id"));
                properties.setProperty("sample_time", jsonObject.optString("sample_time"));
                properties.setProperty("app_mem", jsonObject.optString("app_mem"));
                properties.setProperty("app_heap_mem", jsonObject.optString("app_heap_mem"));
                properties.setProperty("vss_mem", jsonObject.optString("vss_mem"));
                properties.setProperty("total_tick", jsonObject.optString("total_tick"));
                properties.setProperty("sub_scene_id", jsonObject.optString("sub_scene_id"));
                properties.setProperty("cpu_usage", jsonObject.optString("cpu_usage"));
                properties.setProperty("all_thread_count", jsonObject.optString("all_thread_count"));
                properties.setProperty("java_thread_count", jsonObject.optString("java_thread_count"));
                properties.setProperty("stutter", jsonObject.optString("stutter"));
                properties.setProperty(("big_stutter"), jsonObject.optString("big_stutter"));
                properties.setProperty("timestamp", jsonObject.optString("timestamp"));

                // Sub-process memory averages and sample counts are forwarded under their stored
                // key names.
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String temp = keys.next();
                    if (temp.endsWith("_submem") || temp.endsWith("_subtick")) {
                        properties.setProperty(temp, jsonObject.optString(temp));
                    }
                }
                StatHelper.dtReportTechEvent("app_proc_running_info", properties);
            } catch (JSONException e) {
                TVCommonLog.w("RunningReportManager", "reportLastData json error");
                if (TVCommonLog.isDebug()) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Merges one report into the accumulator for its key and rewrites the stored averages. The
     * first call of a session first uploads the previous session's data. A non-empty subSceneId
     * replaces key both in the map and in the file, while scene_id in the JSON stays key.
     */
    void mergeAndSave(String key, ReportData2 value, Map<String, Integer> currentProcessPss) {
        if (reportDataMap == null) {
            reportLastData();
            reportDataMap = new ConcurrentHashMap<>();
        }
        String subSceneId = value.subSceneId;
        ReportData2 old;
        if (TextUtils.isEmpty(subSceneId)) {
            old = reportDataMap.get(key);
        } else {
            old = reportDataMap.get(subSceneId);
        }
        if (old == null) {
            old = new ReportData2();
            if (TextUtils.isEmpty(subSceneId)) {
                reportDataMap.put(key, old);
            } else {
                reportDataMap.put(subSceneId, old);
            }
        }
        // Most fields are summed so the JSON below can divide by times.
        ++old.times;
        old.fps += value.fps;
        old.weightFps += value.weightFps;
        old.appMem += value.appMem;
        old.appHeapMem += value.appHeapMem;
        old.vssMem += value.vssMem;
        old.sampleTime += value.sampleTime;
        old.cpuUsage += value.cpuUsage;
        old.subSceneId = value.subSceneId;

        // Thread counts are not averaged; the latest report's values overwrite.
        old.allThreadCount = value.allThreadCount;
        old.javaThreadCount = value.javaThreadCount;
        old.stutter += value.stutter;
        old.bigStutter += value.bigStutter;

        for (Map.Entry<String, Integer> entry : currentProcessPss.entrySet()) {
            accumulateSubMem(entry.getKey(), entry.getValue(), old.subProcessMem);
        }
        try {
            JSONObject jsonObject = new JSONObject();
            // Averages over all merges, e.g. three reports of 50, 55 and 60 fps sum to 165 and
            // store "55.0".
            float averageFps = old.fps / old.times;
            jsonObject.put("fps", Float.toString(averageFps));
            jsonObject.put("weight_fps", Float.toString(old.weightFps / old.times));
            jsonObject.put("app_mem", Float.toString(old.appMem / old.times));
            jsonObject.put("app_heap_mem", Float.toString(old.appHeapMem / old.times));
            // Integer division, e.g. a sum of 1000 over 3 merges stores "333".
            jsonObject.put("vss_mem", Integer.toString(old.vssMem / old.times));
            jsonObject.put("sample_time", Long.toString(old.sampleTime / old.times));
            jsonObject.put("total_tick", Long.toString(old.times));
            jsonObject.put("scene_id", key);
            jsonObject.put("sub_scene_id", subSceneId);
            // Stored as a JSON number, unlike the string-formatted fields around it.
            jsonObject.put("cpu_usage", old.cpuUsage / old.times);
            jsonObject.put("all_thread_count", old.allThreadCount);
            jsonObject.put("java_thread_count", old.javaThreadCount);
            jsonObject.put("stutter", Float.toString(old.stutter / old.times));
            jsonObject.put("big_stutter", Float.toString(old.bigStutter / old.times));
            long timestamp = RenbeLixManager.getInstance().getCurrentTimeSync();
            jsonObject.put("timestamp", Long.toString(timestamp));

            for (Map.Entry<String, SubMemStat> entry : old.subProcessMem.entrySet()) {
                SubMemStat stat = entry.getValue();
                int count = stat.count;
                float avg;
                if (count == 0) {
                    avg = 0f;
                } else {
                    avg = stat.memSum / count;
                }
                // Writes per-process average and sample count as <name>_submem and <name>_subtick,
                // the suffixes reportLastData picks up.
                jsonObject.put(entry.getKey() + "_submem", Float.toString(avg));
                jsonObject.put(entry.getKey() + "_subtick", Long.toString(stat.count));
            }

            SharedPreferences.Editor editor = getPrefs().edit();
            if (TextUtils.isEmpty(subSceneId)) {
                editor.putString(key, jsonObject.toString());
            } else {
                editor.putString(subSceneId, jsonObject.toString());
            }
            editor.apply();
        } catch (JSONException e) {
            TVCommonLog.w("RunningReportManager", "saveForReport json error");
            if (TVCommonLog.isDebug()) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Applies the rate to every registered item, including ones that have not started yet.
     */
    public void setAllTargetFps(float fps) {
        for (RunningReportItem item : reporters.values()) {
            item.setTargetFps(fps);
        }

    }

    /**
     * Reuses a single reporter across calls, created only when the config enables it.
     */
    public synchronized void startAppInitFps(Activity activity) {
        StartFpsMonitorHelper.loadConfig();
        if (StartFpsMonitorHelper.isOpenMonitor()) {
            if (appInitMonitor == null) {
                appInitMonitor = new AppStartFpsReporter();
            }
            TVCommonLog.isDebug();
            appInitMonitor.start(activity);
        }
    }

    public synchronized void stopAppInitFps() {
        // No-op when startAppInitFps never created a reporter.
        if (appInitMonitor == null) return;
        TVCommonLog.i("RunningReportManager", "stopAppInitFpsReport");
        appInitMonitor.stop();
    }

    public void startCpuSampling() {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i("RunningReportManager", "startCpuUsageReport");
        }
        if (cpuHandler != null) {
            // Removing first so repeated starts run one sampling chain.
            cpuHandler.removeMessages(1);
            cpuHandler.sendEmptyMessage(1);
        }
    }

    public void reportFps(MonitorConst.Type type, String sceneName, String subSceneId) {
        // Proceeds when either fps monitoring is supported or CpuLoadMonitor is enabled.
        if (!isFpsMonitorSupported() && !CpuLoadMonitor.isEnabled()) {
            TVCommonLog.isDebug();
            return;
        }
        RunningReportItem item = reporters.get(type);
        if (item != null) {
            TVCommonLog.isDebug();

            if (type == MonitorConst.Type.DELAY_LANDING) {
                // The no-argument Handler binds to the calling thread's Looper, so this path needs
                // a thread with one; the landing report starts 5000 ms later.
                new Handler().postDelayed(() -> reportLanding(item, sceneName, subSceneId), 5000L);
            } else {
                item.startReport(sceneName, subSceneId, intervalFor(type));
            }
        }
    }

    public void reportBrowseFps(String sceneName, String subSceneId) {
        reportFps(MonitorConst.Type.BROWSE, sceneName, subSceneId);
    }
}
