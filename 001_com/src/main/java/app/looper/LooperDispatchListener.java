package app.looper;

import com.lanvenex.utils.log.TVCommonLog;

public class LooperDispatchListener implements LooperCallback {
    private final LooperRecorder strategy;

    public LooperDispatchListener() {
        // Type 0 selects the instant recorder and any other value the averaging one; only the
        // instant recorder can raise the busy alert below.
        int recorderType = CpuLoadThreshold.getRecorderType();
        this.strategy = recorderType == 0 ? new InstantLooperRecorder() : new AverageLooperRecorder();
    }

    @Override
    public void onReport(int recorderIndex, String str, long j, long j2, long j3, long j4) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i("MainLooperListener", "onDispatchEnd " + str + ", time: " + ((j2 - j) / 1000000) + ", wall: " + (j4 - j3));
        }
        // j and j2 are nanoseconds and the result is milliseconds, e.g. 25,000,000 ns gives 25 ms;
        // shorter dispatches are not recorded at all.
        long cpuTimeMs = (j2 - j) / 1000000;
        if (cpuTimeMs < CpuLoadThreshold.getMinWallTimeOnce()) {
            return;
        }
        long wallTimeMs = j4 - j3;
        this.strategy.setRecorderIndex(recorderIndex);
        this.strategy.record(cpuTimeMs, wallTimeMs);
        LooperRecorder looperRecorder = this.strategy;
        if (looperRecorder instanceof InstantLooperRecorder && looperRecorder.checkBusy(cpuTimeMs, wallTimeMs, str)) {
            TVCommonLog.e("LooperMonitor", "catch system busy now");
            // The float cast comes before dividing so the percentage keeps fractions; 30 ms uptime
            // over 60 ms wall gives 50.0.
            float cpuPercent = (float) cpuTimeMs / wallTimeMs * 100.0F;
            LooperRecorder looperRecorder2 = this.strategy;
            InstantLooperRecorder instantRecorder = (InstantLooperRecorder) looperRecorder2;
            looperRecorder2.start(cpuPercent, (float) instantRecorder.totalUptime / instantRecorder.totalWallTime * 100.0F);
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
