/*
 * Reports whether CPU wait is above the scheduling threshold, reusing the last result between
 * checks.
 */
package app.schedule2;

import java.util.concurrent.atomic.AtomicBoolean;

import app.looper.CpuLoadMonitor;
import app.looper.CpuLoadThreshold;

public class CpuBusyChecker {

    private static AtomicBoolean cpuBusy = new AtomicBoolean(false);

    private static long lastCheckNanos = 0;

    public static boolean isCpuBusy() {
        // 距上次检测超过5000纳秒才重新检测，否则沿用上次结果
        long curNanos = System.nanoTime();
        if (lastCheckNanos == 0 || (curNanos - lastCheckNanos) > 5000) {
            // The wait value is scaled by 100 and rounded, e.g. 0.426 becomes 43, and must then be
            // strictly above the threshold.
            cpuBusy.set(Math.round(CpuLoadMonitor.getWaitPercent() * 100.0) > CpuLoadThreshold.getSchedCpuWaitPercent());
            lastCheckNanos = curNanos;
        }

        return cpuBusy.get();
    }
}
