/*
 * Watches how much of the main thread's scheduled time is spent waiting for a CPU, read from the
 * kernel's per-thread sched file under /proc, and reports a looper_monitor tech event when the
 * share is too high. startMonitor is the entry point. With main_io_opt enabled it posts
 * checkRunnable, so the read and the report both run on the LooperMonitor handler; otherwise it
 * reads inline and posts only busyCheckRunnable. Both paths share the lastCheckTime throttle. The
 * report bundles the top processes, the wait and I/O-wait ratios, the uptime share, the top page
 * name and optionally the main thread's stack.
 */
package app.looper;

import android.os.Looper;
import android.os.SystemClock;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.lanvenex.video.logic.stat.StatHelper;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;

import regex.RegexConfig;
import app.perf.StackFormatter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;

public class CpuLoadMonitor {
    /**
     * Uptime in ms of the last triggered report; starting at 0 lets the first check pass once
     * uptime exceeds the interval.
     */
    private static long lastCheckTime = 0;
    /**
     * Flips to true on the first report and never back, so the toast appears at most once per
     * process.
     */
    private static final AtomicBoolean checkRunning = new AtomicBoolean(false);
    private static final Runnable busyCheckRunnable = new Runnable() {
        @Override
        public void run() {
            CpuLoadMonitor.reportBusyProcesses();
        }
    };
    private static final Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            CpuLoadMonitor.checkCpuWait();
        }
    };

    private static void addStackTrace(NullableProperties nullableProperties) {
        // Samples the main thread's stack when the report is built, not when the wait was
        // measured; a second call replaces the stored stack.
        StackTraceElement[] stackTrace = Looper.getMainLooper().getThread().getStackTrace();
        nullableProperties.put("stack", StackFormatter.format(stackTrace));
    }

    /**
     * Each line gets a trailing newline; on a read error the text read so far is returned after
     * logging.
     */
    public static String readStream(InputStream inputStream) {
        StringBuilder sb = new StringBuilder();
        try {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            try {
                while (true) {
                    String readLine = bufferedReader.readLine();
                    if (readLine == null) {
                        break;
                    }
                    sb.append(readLine);
                    sb.append('\n');
                }
            } catch (Throwable th) {
                try {
                    bufferedReader.close();
                } catch (Throwable unused) {
                }
                throw th;
            }
            bufferedReader.close();
        } catch (Exception e) {
            TVCommonLog.e("SchedMonitor", "Error while converting stream to string: ", e);
        }
        return sb.toString();
    }

    private static void reportBusyProcesses() {
        List<LooperRecorder.ProcessInfo> list;
        try {
            // A failure here only leaves status_msg empty; the event is still sent.
            list = LooperRecorder.getTopProcesses();
        } catch (Exception e) {
            TVCommonLog.e("LooperMonitor", "getTopProcesses exception: ", e);
            list = null;
        }
        StringBuilder sb = new StringBuilder();
        if (list != null) {
            for (LooperRecorder.ProcessInfo processInfo : list) {
                sb.append(processInfo.toSummary());
            }
        }
        NullableProperties nullableProperties = new NullableProperties();
        nullableProperties.put("status_msg", sb.toString());
        nullableProperties.put("type", String.valueOf(2));
        // scene_id carries the wait ratio and sub_scene_id the I/O-wait ratio. Each comes from a
        // fresh read of the sched file, so they and the logged value can differ slightly.
        nullableProperties.put("scene_id", String.valueOf(getWaitPercent()));
        nullableProperties.put("sub_scene_id", String.valueOf(getIoWaitPercent()));
        nullableProperties.put("trim_level", String.valueOf(CpuLoadThreshold.getUpTimeProportion()));
        nullableProperties.put("module", FrameManager.getInstance().getGlobalTopVideoPageName());
        // compareAndSet runs first, so the first report uses up the one-time slot even when the
        // toast is disabled at that moment.
        if (checkRunning.compareAndSet(false, true) && CpuLoadThreshold.isToastEnabled()) {
            TipsToastManager.getInstance().showText(CpuLoadThreshold.getTips());
            addStackTrace(nullableProperties);
        }
        // When both this flag and the toast branch apply, the stack is captured twice and the
        // later one is kept.
        if (CpuLoadThreshold.isMainStackEnabled()) {
            addStackTrace(nullableProperties);
        }
        StatHelper.dtReportTechEvent("looper_monitor", nullableProperties);
        TVCommonLog.i("SchedMonitor", "process: " + sb + ", waitPercent: " + String.valueOf(getWaitPercent()));
    }

    /**
     * Times as read from the sched file, with -1 marking a value not found. E.g. exec 600, wait
     * 300 and io 100 give a wait ratio of 0.3 and an I/O-wait ratio of 0.1.
     */
    public static class ProcSched {
        public double execTime = -1.0d;
        public double ioTime = -1.0d;
        public double waitTime = -1.0d;

        public double getIoWaitRatio() {
            return this.ioTime / (this.waitTime + this.execTime + this.ioTime);
        }

        public double getWaitRatio() {
            return this.waitTime / (this.execTime + this.waitTime + this.ioTime);
        }

        @Override
        public String toString() {
            return "ProcSched{exectime=" + this.execTime + ", waittime=" + this.waitTime + ", iotime=" + this.ioTime + '}';
        }
    }

    public static double getIoWaitPercent() {
        ProcSched procSched = readProcSched();
        if (procSched != null) {
            return procSched.getIoWaitRatio();
        }
        return -1.0d;
    }

    private static ProcSched readProcSched() {
        // Points at the main thread's task entry inside this process, not at the process as a
        // whole.
        String format = String.format("/proc/%s/task/%s/sched", android.os.Process.myPid(), ThreadPoolUtils.getMainThreadId());
        ProcSched procSched = new ProcSched();
        try {
            // If readFileText returned null, trim throws and the catch returns null.
            String[] split = readFileText(format).trim().split("\n");
            for (String str : split) {
                if (str.startsWith("se.sum_exec_runtime")) {
                    procSched.execTime = parseSchedValue(str, "se.sum_exec_runtime");
                } else if (str.startsWith("se.statistics.wait_sum")) {
                    procSched.waitTime = parseSchedValue(str, "se.statistics.wait_sum");
                } else if (str.startsWith("se.statistics.iowait_sum")) {
                    procSched.ioTime = parseSchedValue(str, "se.statistics.iowait_sum");
                    TVCommonLog.i("SchedMonitor", "procSched: " + procSched);
                }
            }
        } catch (Exception e) {
            TVCommonLog.e("SchedMonitor", "getProcSched ", e);
            return null;
        }
        // All three values are needed; otherwise callers get null and turn it into -1.
        if (procSched.execTime != -1.0d && procSched.waitTime != -1.0d && procSched.ioTime != -1.0d) {
            return procSched;
        }
        TVCommonLog.e("SchedMonitor", "procSched invalid");
        return null;
    }

    /**
     * Returns null if the file cannot be opened.
     */
    public static String readFileText(String path) {
        String text = null;
        try {
            FileInputStream fileInputStream = new FileInputStream(new File(path));
            try {
                text = readStream(fileInputStream);
            } catch (Throwable th) {
                try {
                    fileInputStream.close();
                } catch (Throwable unused) {
                }
                throw th;
            }
            fileInputStream.close();
        } catch (Exception e) {
            TVCommonLog.e("SchedMonitor", "Error while reading file: ", e);
        }
        return text;
    }

    private static double parseSchedValue(String line, String prefix) {
        try {
            if (!line.startsWith(prefix)) {
                return -1.0d;
            }
            // Takes the first match of RegexConfig.valuePattern on the line as the number; no
            // match or a bad number gives -1.
            Matcher matcher = RegexConfig.valuePattern.matcher(line);
            if (matcher.find()) {
                return Double.parseDouble(matcher.group());
            }
            return -1.0d;
        } catch (Exception e) {
            TVCommonLog.e("SchedMonitor", "getValue ", e);
            return -1.0d;
        }
    }

    /**
     * A -1 here becomes -100 after the scaling in the threshold checks.
     */
    public static double getWaitPercent() {
        ProcSched procSched = readProcSched();
        if (procSched != null) {
            return procSched.getWaitRatio();
        }
        return -1.0d;
    }

    public static boolean isEnabled() {
        return CpuLoadThreshold.isEnabled() && CpuLoadThreshold.isSchedEnabled();
    }

    private static void checkCpuWait() {
        // Each getWaitPercent call re-reads the sched file, so this logged value and the one
        // tested below come from separate reads.
        if (TVCommonLog.isDebug()) {
            TVCommonLog.e("SchedMonitor", "cpu wait percent: " + getWaitPercent());
        }
        // Both the interval and the wait share must pass; e.g. a ratio of 0.347 rounds to 35 and
        // is compared with getSchedCpuWaitPercent.
        if (SystemClock.uptimeMillis() - lastCheckTime > CpuLoadThreshold.getSchedMonitorInterval() && Math.round(getWaitPercent() * 100.0d) > CpuLoadThreshold.getSchedCpuWaitPercent()) {
            TVCommonLog.i("SchedMonitor", "start check on worker");
            lastCheckTime = SystemClock.uptimeMillis();
            reportBusyProcesses();
        }
    }

    public static void startMonitor() {
        if (CpuLoadThreshold.isEnabled() && CpuLoadThreshold.isSchedEnabled()) {
            if (ConfigManager.getInstance().getConfigWithFlag("main_io_opt", "enable", false)) {
                // Removing first keeps at most one pending check in the handler queue.
                LooperMonitor.getHandler().removeCallbacks(checkRunnable);
                LooperMonitor.getHandler().post(checkRunnable);
                return;
            }
            if (TVCommonLog.isDebug()) {
                TVCommonLog.e("SchedMonitor", "cpu wait percent: " + getWaitPercent());
            }
            // Here the sched file is read on the calling thread, and only the report runs on the
            // handler.
            if (SystemClock.uptimeMillis() - lastCheckTime > CpuLoadThreshold.getSchedMonitorInterval() && Math.round(getWaitPercent() * 100.0d) > CpuLoadThreshold.getSchedCpuWaitPercent()) {
                TVCommonLog.i("SchedMonitor", "start check");
                lastCheckTime = SystemClock.uptimeMillis();
                LooperMonitor.getHandler().removeCallbacks(busyCheckRunnable);
                LooperMonitor.getHandler().post(busyCheckRunnable);
            }
        }
    }
}
