package common;

import app.perf.CpuRateCalculator;

/**
 * Measures this process's share of all CPU time between two points: reset() marks the start,
 * getCpuUsage() returns the share since then as a fraction (0.25 = 25%). The first mark is taken
 * at construction. The tick counts are CpuRateCalculator's readings of /proc; no elapsed total
 * gives 0.
 */
public class CpuMonitor {

    private long startProcessTicks;
    private long startTotalTicks;

    public CpuMonitor() {
        reset();
    }

    public void reset() {
        startProcessTicks = CpuRateCalculator.getAppCpuTime();
        startTotalTicks = CpuRateCalculator.getTotalCpuTime();
    }

    public float getCpuUsage() {
        long total = CpuRateCalculator.getTotalCpuTime() - startTotalTicks;
        if (total <= 0) {
            return 0f;
        }
        long process = CpuRateCalculator.getAppCpuTime() - startProcessTicks;
        return Math.max(0L, process) / (float) total;
    }
}
