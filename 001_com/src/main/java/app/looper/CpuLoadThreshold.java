/*
 * Holds the looper-monitoring switches and thresholds as static values read by LooperMonitor and
 * the recorders. The fields start with built-in defaults. updateConfig replaces them from a JSON
 * string, and getTips loads the tips text from a string resource when none has been set.
 */
package app.looper;

import android.content.Context;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.R;

import org.json.JSONException;
import org.json.JSONObject;

public class CpuLoadThreshold {
    /**
     * 是否开启模块
     */
    private static boolean enabled;

    /**
     * 是否开启消息循环检测
     */
    private static boolean enableLooper;

    /**
     * 是否开启定时抽样
     */
    private static boolean enableSched;

    /**
     * 是否开始Main Thread调用栈的收集
     */
    private static boolean enableMainStack;

    /**
     * 是否打开信息上报
     */
    private static boolean enableNormalReport;

    /**
     * 监测时长
     */
    private static int monitorDuration = 5000;

    /**
     * 上报sched的间隔
     */
    private static int schedMonitorInterval = 5000;

    /**
     * 每个任务在线程上的执行时长占比
     */
    private static int upTimeProportion = 50;

    /**
     * Cpu平均等待率
     */
    private static int cpuWaitPercent = 50;

    /**
     * SCHED 主线程等待率
     */
    private static int schedCpuWaitPercent = 50;

    /**
     * Top进程占比
     */
    private static int topProportion = 30;

    /**
     * 内存占用
     */
    private static int memoryUsage = 85;

    /**
     * Wall time below which InstantLooperRecorder skips a message instead of judging it.
     */
    private static int minWallTimeOnce = 5;

    private static String tips;

    private static int recorderType=1;

    /**
     * Starts false, but a config that enables the module and omits enableToast sets it to true.
     */
    private static boolean enableToast;

    public static int getMinWallTimeOnce() {
        return minWallTimeOnce;
    }

    public static int getMonitorDuration() {
        return monitorDuration;
    }

    public static int getSchedCpuWaitPercent() {
        return schedCpuWaitPercent;
    }

    public static int getSchedMonitorInterval() {
        return schedMonitorInterval;
    }

    /**
     * Needs the application context whenever tips is still null or empty, since the resource
     * string is then loaded and cached here.
     */
    public static String getTips(){
        // 异常兜底
        if(TextUtils.isEmpty(tips)) {
            Context context = ApplicationConfig.getAppContext();
            tips = context.getString(R.string.looper_monitor_tips);
        }
        return tips;
    }

    public static int getRecorderType() {
        return recorderType;
    }

    public static int getUpTimeProportion() {
        return upTimeProportion;
    }

    public static boolean isLooperEnabled() {
        return enableLooper;
    }

    public static boolean isMainStackEnabled() {
        return enableMainStack;
    }

    public static boolean isNormalReportEnabled() { return enableNormalReport; }

    public static boolean isSchedEnabled() {
        return enableSched;
    }

    public static boolean isToastEnabled() {
        return enableToast;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    // 解析下发的json配置
    public static void updateConfig(String vipConfig) {
        if (TextUtils.isEmpty(vipConfig)) {
            return;
        }
        TVCommonLog.i("LooperMonitorConfig", "updateConfig " + vipConfig);
        try {
            // Only this constructor can raise JSONException here, because the opt getters return
            // defaults instead of throwing. A malformed string therefore leaves every field
            // unchanged.
            JSONObject object = new JSONObject(vipConfig);
            // A missing enable key reads as false.
            enabled = object.optBoolean("enable");
            // When the module is disabled, every other setting keeps the value it had before this
            // call.
            if (!enabled) return;
            enableLooper = object.optBoolean("enableLooper", false);
            enableSched = object.optBoolean("enableSched", false);
            enableMainStack = object.optBoolean("enableMainStack", false);
            enableNormalReport = object.optBoolean("enableNormalReport", false);
            // Each absent key resets its field to the default given here, not to its previous
            // value.
            monitorDuration = object.optInt("monitorDuration", 5 * 1000);
            schedMonitorInterval = object.optInt("schedMonitorInterval", 5 * 1000);
            upTimeProportion = object.optInt("upTimeProportion", 50);
            cpuWaitPercent = object.optInt("cpuWaitPercent", 50);
            schedCpuWaitPercent = object.optInt("schedCpuWaitPercent", 50);
            topProportion = object.optInt("topProportion", 30);
            minWallTimeOnce = object.optInt("minWallTimeOnce", 5);

            memoryUsage = object.optInt("memoryUsage", 85);
            recorderType= object.optInt("recorderType",1);
            enableToast = object.optBoolean("enableToast", true);
            // The resource default applies only when the key is absent; an empty tips string is
            // still replaced later by getTips.
            tips = object.optString("tips", ApplicationConfig.getAppContext().getString(R.string.looper_monitor_tips));
        } catch (JSONException e) {
            TVCommonLog.e("LooperMonitorConfig", "updateConfig error", e);
        }
    }
}
