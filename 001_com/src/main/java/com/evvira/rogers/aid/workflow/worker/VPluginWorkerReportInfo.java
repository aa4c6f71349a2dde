package com.evvira.rogers.aid.workflow.worker;

/**
 * Timing and outcome of one worker run, for the reporter.
 */
public class VPluginWorkerReportInfo {
    public final int workProgress;
    public long doWorkStartTime;
    public long doWorkTime;
    public int nextWorkProgress;

    VPluginWorkerReportInfo(int workProgress) {
        this.workProgress = workProgress;
    }
}
