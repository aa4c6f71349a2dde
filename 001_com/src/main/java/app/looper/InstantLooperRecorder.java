/*
 * Judges each looper message on its own, comparing its CPU ratio with the running ratio that
 * record builds up.
 */
package app.looper;

import com.lanvenex.utils.log.TVCommonLog;

/**
 * 即时检测单次消息的cpu时间占比
 */
class InstantLooperRecorder extends LooperRecorder {
    long totalUptime;
    long totalWallTime;

    @Override
    public boolean checkBusy(long uptime, long wallTime, String log) {
        if (uptime == 0 || wallTime == 0) {
            return false;
        }
        if (wallTime < CpuLoadThreshold.getMinWallTimeOnce()) {
            return false;
        }
        // True when uptime/wallTime*100 is below totalRatio*upTimeProportion. Example: 2/10
        // against totals 500/1000 with a proportion of 50 gives 1000*2*100 < 500*10*50, that is
        // 20% < 25%.
        boolean failed = totalWallTime * uptime * 100 < totalUptime * wallTime * CpuLoadThreshold.getUpTimeProportion();
        if (failed) {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.e("LooperMonitor", "InstantExecuteRecorder uptime:[" + uptime + "]" + ", wallTime:[" + wallTime + "]"
                        + ", totalUptime:[" + totalUptime + "]" + ", totalWallTime:[" + totalWallTime + "], index:[" + recorderIndex + "], log: " + log);
            }
        }
        reportCpuRatio(uptime, wallTime, totalUptime, totalWallTime);
        return failed;
    }

    @Override
    public void record(long uptime, long wallTime) {
        totalUptime += uptime;
        totalWallTime += wallTime;
    }
}
