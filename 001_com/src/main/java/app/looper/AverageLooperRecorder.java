/*
 * Judges CPU load over windows that span many looper messages rather than single ones.
 * setRecorderIndex opens a Sample when none is open, and record adds each message's uptime and
 * wall time to it. Once the sample's wall time passes the configured monitor duration, it is
 * appended to the shared history and handed to the monitor thread. There checkAverageBusy compares
 * the sample's CPU ratio with the ratio over all stored samples and calls start when the sample's
 * ratio is too low.
 */
package app.looper;

import android.os.Handler;
import android.os.Message;

import com.lanvenex.utils.log.TVCommonLog;

import java.util.ArrayList;
import java.util.List;

class AverageLooperRecorder extends LooperRecorder {
    private final List<Sample> records = new ArrayList<>();
    private int index = -1;
    private Sample currentSample = null;
    /**
     * Runs on the LooperMonitor thread, so the averaging and logging stay off the thread that
     * calls record.
     */
    private final Handler handler = new Handler(LooperMonitor.getHandler().getLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                Sample totalRecord = (Sample) msg.obj;
                checkAverageBusy(totalRecord);
            }
            return false;
        }
    });

    @Override
    public void setRecorderIndex(int index) {
        if (currentSample == null) {
            // The sample is numbered from this recorder's own counter, which starts at -1, not
            // from the argument. Its constructor writes that number into the shared static
            // recorderIndex.
            currentSample = new Sample(this.index++);
        }
    }

    @Override
    public void record(long uptime, long wallTime) {
        if (currentSample != null) {
            currentSample.uptime += uptime;
            currentSample.wallTime += wallTime;
            if (currentSample.wallTime > CpuLoadThreshold.getMonitorDuration()) {
                // The lock is needed because this list is appended on the recording thread and
                // read on the monitor thread.
                synchronized (records) {
                    records.add(currentSample);
                }
                Message.obtain(handler, 1, currentSample).sendToTarget();
                // Clearing the sample means later record calls are dropped until setRecorderIndex
                // opens a new one.
                currentSample = null;
            }
        }
    }

    /**
     * 检测平均负载是否过高
     */
    protected boolean checkAverageBusy(Sample currentSample) {
        if (currentSample == null) {
            TVCommonLog.e("LooperMonitor", "get records invalid: " + index);
            return false;
        }
        long totalUptime = 0;
        long totalWallTime = 0;
        synchronized (records) {
            for (Sample record : records) {
                if (record != null) {
                    totalUptime += record.uptime;
                    totalWallTime += record.wallTime;
                }
            }
        }
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i("LooperMonitor", "AverageExecuteRecorder uptime:[" + currentSample.uptime + "]" + ", wallTime:[" + currentSample.wallTime + "]"
                    + ", totalUptime:[" + totalUptime + "]" + ", totalWallTime:[" + totalWallTime + "], index:[" + index + "]");
        }
        reportCpuRatio(currentSample.uptime, currentSample.wallTime, totalUptime, totalWallTime);
        // Cross-multiplied form of sampleRatio*100 <= totalRatio*upTimeProportion, which avoids
        // division; the totals already include this sample. Example: a sample of 1000/5000 (20%),
        // totals of 4000/10000 (40%) and a proportion of 50 give 1000*10000*100 = 4000*5000*50, so
        // the sample counts as busy.
        boolean failed = currentSample.uptime * totalWallTime * 100 <= totalUptime * currentSample.wallTime * CpuLoadThreshold.getUpTimeProportion();
        if (failed) {
            TVCommonLog.e("LooperMonitor", "AverageExecuteRecorder catch system busy now. uptime:[" + currentSample.uptime + "]" + ", wallTime:[" + currentSample.wallTime + "]"
                    + ", totalUptime:[" + totalUptime + "]" + ", totalWallTime:[" + totalWallTime + "], index:[" + index + "]");
            if (currentSample.wallTime != 0 && totalWallTime != 0) {
                start(currentSample.uptime / (float) currentSample.wallTime * 100,
                        totalUptime / (float) totalWallTime * 100);
            }
        }
        return failed;
    }

    @Override
    public boolean checkBusy(long uptime, long wallTime, String log) {
        return false;
    }

    static class Sample {
        long uptime;
        long wallTime;

        Sample(int index) {
            recorderIndex = index;
        }
    }
}
