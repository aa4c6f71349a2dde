/*
 * Receives the timing of each main-looper message dispatch, drops short ones and feeds the rest
 * into a LooperRecorder strategy chosen once at construction. Only the instant strategy is checked
 * on each dispatch. When it flags the system as busy, it is started with this dispatch's share and
 * the cumulative share of uptime in wall time.
 */
package app.looper;

import com.lanvenex.utils.log.TVCommonLog;

public class LooperDispatchListener implements LooperCallback {
    private final LooperRecorder strategy;

    public LooperDispatchListener() {
        int recorderType = CpuLoadThreshold.getRecorderType();
        // Recorder type 0 selects the instant recorder; every other value selects the averaging
        // one.
        this.strategy = recorderType == 0 ? new InstantLooperRecorder() : new AverageLooperRecorder();
    }

    @Override
    public void onReport(int recorderIndex, String log, long startNanos, long stopNanos, long startTime, long stopTime) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i("MainLooperListener", "onDispatchEnd " + log + ", time: " + ((stopNanos - startNanos) / 1000000) + ", wall: " + (stopTime - startTime));
        }
        // startNanos and stopNanos are nanoseconds and the result is milliseconds, e.g. 25,000,000 ns gives 25 ms;
        // shorter dispatches are not recorded at all.
        long uptimeMs = (stopNanos - startNanos) / 1000000;
        if (uptimeMs < CpuLoadThreshold.getMinWallTimeOnce()) {
            return;
        }
        long wallTimeMs = stopTime - startTime;
        // The recorder index is set before each sample is recorded.
        this.strategy.setRecorderIndex(recorderIndex);
        this.strategy.record(uptimeMs, wallTimeMs);
        LooperRecorder looperRecorder = this.strategy;
        if (looperRecorder instanceof InstantLooperRecorder && looperRecorder.checkBusy(uptimeMs, wallTimeMs, log)) {
            TVCommonLog.e("LooperMonitor", "catch system busy now");
            // E.g. an uptimeMs of 40 over a wallTimeMs of 50 gives 80; the second value divides
            // the recorder's running totals the same way.
            float uptimePercent = (float) uptimeMs / wallTimeMs * 100.0F;
            LooperRecorder looperRecorder2 = this.strategy;
            InstantLooperRecorder instantRecorder = (InstantLooperRecorder) looperRecorder2;
            looperRecorder2.start(uptimePercent, (float) instantRecorder.totalUptime / instantRecorder.totalWallTime * 100.0F);
        }
    }

    @Override
    public void onStart(String str) {
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
