/*
 * Samples the process's thread count against its thread limit and triggers after enough
 * consecutive samples exceed the low-memory policy's ratio, using the same policy settings as the
 * descriptor monitor. shouldTrigger returns false until start has set the running flag and built
 * the policy.
 */
package app.monitor;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.TvProcessUtils;
import com.tencent.qqlivetv.utils.hook.memory.misc.Constants;

import memory.policy.LowMemoryPolicy;

public class ThreadMonitor extends BaseMonitor {
    private MonitorStatus collectThreadStatus() {
        MonitorStatus status = new MonitorStatus();
        try {
            // If the limit is not a number, the status is returned without the ratio check below.
            status.maxBytes = Integer.parseInt(TvProcessUtils.getMaxThreadsLimits());
        } catch (NumberFormatException e) {
            TVCommonLog.e("ThreadMonitor", "currentThreadStatus ", e);
            // The returned status keeps overThreshold false, so updateStatus resets overCount to
            // 0, just as for a sample below the threshold.
            return status;
        }

        status.usedBytes = TvProcessUtils.getTaskCount();
        TVCommonLog.i("ThreadMonitor", "currentThreadStatus: " + Constants.RATIO_BASE * status.usedBytes / status.maxBytes + " " + policy.getRatio());
        // The count is scaled by RATIO_BASE before the integer division; e.g. 300 tasks against a
        // limit of 600 gives half of RATIO_BASE, and only a value strictly above the policy ratio
        // counts.
        status.overThreshold = (Constants.RATIO_BASE * status.usedBytes / status.maxBytes) > policy.getRatio();
        return status;
    }

    @Override
    public boolean shouldTrigger() {
        if (!running) {
            return false;
        }
        updateStatus(collectThreadStatus(), policy);
        return overCount >= policy.getMinSize();
    }

    @Override
    public int getThreshold() {
        return policy.getTimeout();
    }


    @Override
    public void start() {
        running = true;
        if(policy == null){
            policy = new LowMemoryPolicy(Constants.LowMemory.getRatio(), Constants.Heap.OVER_TIMES, Constants.Heap.CHECK_INTERVAL, Constants.LowMemory.TIMEOUT);
        }
        TVCommonLog.i("ThreadMonitor", "start FdMonitor, ratio:"+policy.getRatio() + ", overTimes: " + policy.getMinSize());
    }

    @Override
    public void stop() {
        TVCommonLog.i("ThreadMonitor", "stop");
        running = false;
    }

    @Override
    public int getMonitorType() {
        return 1;
    }

    private volatile boolean running = false;
    private LowMemoryPolicy policy;
}
