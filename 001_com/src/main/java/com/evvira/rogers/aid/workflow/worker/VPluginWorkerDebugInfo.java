package com.evvira.rogers.aid.workflow.worker;

/**
 * Timing of one worker run, for the debugger.
 */
public class VPluginWorkerDebugInfo {
    public final int workProgress;
    public long doWorkStartTime;
    public long doWorkTime;
    public int nextWorkProgress;

    VPluginWorkerDebugInfo(int workProgress) {
        this.workProgress = workProgress;
    }
}
