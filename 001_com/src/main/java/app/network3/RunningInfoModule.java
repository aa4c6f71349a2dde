/*
 * Owns a single RunningInfo and serialises access to it, because every public method is
 * synchronized on the module. The update methods lazily initialise the info and then delegate to
 * RunningInfoUtils. Reading the report refreshes every part and then serialises it.
 */
package app.network3;

import app.feedback.log.FdLog;

public class RunningInfoModule {
    private boolean initialized = false;
    private final RunningInfo runningInfo = new RunningInfo();

    /**
     * Called only from synchronized methods. It re-enters the synchronized init on the same
     * monitor, which Java allows.
     */
    private void ensureInit() {
        if (!this.initialized) {
            init();
        }
    }

    public synchronized String getRunningInfoString() {
        RunningInfoUtils.updateRunningInfo(this.runningInfo);
        return RunningInfoUtils.getRunningInfoString(this.runningInfo);
    }

    public synchronized void init() {
        if (this.initialized) {
            FdLog.info("RunningInfoModule", "already init return");
            return;
        }
        FdLog.info("RunningInfoModule", "init");
        this.runningInfo.init();
        this.initialized = true;
    }

    public synchronized void updateCastAgentStartResult(int code) {
        ensureInit();
        RunningInfoUtils.updateCastAgentStartResult(this.runningInfo, code);
    }

    public synchronized void updateNetworkInfo(NetInfo.NetEvent event) {
        ensureInit();
        RunningInfoUtils.updateNetworkInfo(this.runningInfo, event);
    }
}
