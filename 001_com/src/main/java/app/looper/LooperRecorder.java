/*
 * Base class for looper recorders. Subclasses feed message timings through record and decide
 * whether the looper is busy, while this class sends CPU ratio events and, on the first busy
 * verdict, a report of the busiest processes. start stores the two ratios as scene ids and posts
 * reportTopStatus to the LooperMonitor handler thread. That task runs top, parses its last lines,
 * sends a stat event and shows the configured tips toast. recorderIndex is static, so every
 * recorder shares one segment index.
 */
package app.looper;

import android.os.Build;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.lanvenex.video.logic.stat.StatHelper;
import com.tencent.qmethod.pandoraex.monitor.RuntimeMonitor;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 统计startTime到endTime之间的cpu执行时间和触发时刻的cpu状态
 */
abstract class LooperRecorder {
    /**
     * This field is private and static, and only start sets it, so the top report runs at most
     * once per process across all recorders.
     */
    private static final AtomicBoolean started = new AtomicBoolean(false);
    private final Runnable reportTask = this::reportTopStatus;
    private float sceneId;
    private float subSceneId;

    // 当前分段序列
    protected static int recorderIndex = 0;

    public static class ProcessInfo {
        String process;
        String cpu;
        String mem;

        @Override
        public String toString() {
            return "process:[" + process + "], cpu:[" + cpu + "], mem:[" + mem + "]";
        }

        String toSummary(){
            return "[" + process + "," + cpu + "," + mem + "]";
        }
    }

    public static List<ProcessInfo> getTopProcesses() throws Exception {
        List<ProcessInfo> infos = new ArrayList<>();
        Runtime runtime = Runtime.getRuntime();
        // RuntimeMonitor.exec runs the command, and its output is read only after waitFor returns.
        Process process = RuntimeMonitor.exec(runtime, "top -n 3 -m 3");
        Queue<String> queue = new LinkedList<>();
        int result = process.waitFor();
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                queue.add(line);
                // Only the last three output lines are kept, and those are then parsed as process
                // rows.
                if (queue.size() > 3) {
                    queue.remove();
                }
            }
        } catch (Throwable e) {
            try {
                reader.close();
            } catch (Throwable ignored) {
            }
            throw e;
        }
        reader.close();

        ProcessInfo processInfo;
        for (String line : queue) {
            // Java's split keeps a leading empty field when a line starts with spaces. That field
            // counts toward the 10 and toward the fixed indices.
            String[] segments = line.split("\\s+");
            int length = segments.length;
            if (segments.length < 10) {
                // 排除表头
                continue;
            }
            processInfo = new ProcessInfo();
            processInfo.process = segments[segments.length - 1];
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                // 6.0及以下
                processInfo.cpu = segments[2];
                processInfo.mem = segments[5];
            } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
                // 7.0，7.1
                processInfo.cpu = segments[4];
                processInfo.mem = segments[7];
            } else {
                // 8.0及以上
                processInfo.cpu = segments[length - 4];
                processInfo.mem = segments[length - 3];
            }
            infos.add(processInfo);
        }

        TVCommonLog.i("LooperMonitor", "getTopProcesses result: " + result);
        if (TVCommonLog.isDebug()) {
            for (ProcessInfo info : infos) {
                TVCommonLog.i("LooperMonitor", "processTopInfos: " + info.toString());
            }
        }
        process.destroy();
        return infos;
    }

    private void reportTopStatus() {
        List<ProcessInfo> infos = null;
        try {
            // A failed top run is logged, and the report still goes out with an empty status_msg.
            infos = getTopProcesses();
        } catch (Exception e) {
            TVCommonLog.e("LooperMonitor", "getTopProcesses exception: ", e);
        }

        StringBuilder builder = new StringBuilder();
        if (infos != null) {
            for (LooperRecorder.ProcessInfo info : infos) {
                builder.append(info.toSummary());
            }
        }
        NullableProperties properties = new NullableProperties();
        properties.put("status_msg", builder.toString());
        // Type 0 marks this busy report, while reportCpuRatio sends type 1.
        properties.put("type", "" + 0);
        properties.put("scene_id", "" + sceneId);
        properties.put("sub_scene_id", "" + subSceneId);
        properties.put("trim_level", String.valueOf(CpuLoadThreshold.getUpTimeProportion()));
        StatHelper.dtReportTechEvent("looper_monitor", properties);
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i("LooperMonitor", builder.toString());
        }
        TipsToastManager.getInstance().showText(CpuLoadThreshold.getTips());
    }

    abstract public boolean checkBusy(long uptime, long wallTime, String log);

    abstract public void record(long uptime, long wallTime);

    public void start(float sceneId, float subSceneId){
        // 已经start过,避免其他recorder再次触发
        if (started.getAndSet(true)) {
            return;
        }
        this.sceneId = sceneId;
        this.subSceneId = subSceneId;
        // Removing before posting keeps a single pending report on the handler thread.
        LooperMonitor.getHandler().removeCallbacks(reportTask);
        LooperMonitor.getHandler().post(reportTask);
    }

    protected void reportCpuRatio(long uptime, long wallTime,
                                  long totalUptime, long totalWallTime) {
        // 是否开启信息上报
        if (!CpuLoadThreshold.isNormalReportEnabled()) {
            return;
        }

        NullableProperties properties = new NullableProperties();
        properties.put("type", "" + 1);
        if (uptime != 0 && totalWallTime != 0) {
            // Sent as percentages. Example: 30/60 gives scene_id "50.0" and totals of 200/1000
            // give sub_scene_id "20.0". When uptime or totalWallTime is 0, only the type is sent.
            float cpuRatio = uptime / (float) wallTime * 100;
            float totalCpuRatio = totalUptime / (float) totalWallTime * 100;
            properties.put("scene_id", String.valueOf(cpuRatio));
            properties.put("sub_scene_id", String.valueOf(totalCpuRatio));
        }
        StatHelper.dtReportTechEvent("looper_monitor", properties);
    }

    public void setRecorderIndex(int index) {
        // Writes the field shared by all recorders, not a value for this instance.
        LooperRecorder.recorderIndex = index;
    }
}
