/*
 * Samples the process's open file descriptor count against its limit and reports a trigger once
 * enough consecutive samples exceed the low-memory policy's ratio. start must run first, because
 * it sets the running flag and builds the policy; until then shouldTrigger returns false without
 * sampling.
 */
package app.monitor;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.TvProcessUtils;
import com.tencent.qqlivetv.utils.hook.memory.misc.Constants;

import memory.policy.LowMemoryPolicy;

public class FdMonitor extends BaseMonitor {
    private MonitorStatus collectFdStatus() {
        MonitorStatus status = new MonitorStatus();
        status.maxBytes = TvProcessUtils.getMaxFdCount();
        status.usedBytes = TvProcessUtils.getFdCount();
        TVCommonLog.i("FdMonitor", "currentFdStatus: " + Constants.RATIO_BASE * status.usedBytes / status.maxBytes + " " + policy.getRatio());
        // The count is scaled by RATIO_BASE before the integer division so fractions survive; 600
        // of 1000 descriptors gives 0.6 × RATIO_BASE, rounded down, and only a strictly greater
        // value counts as over.
        status.overThreshold = (Constants.RATIO_BASE * status.usedBytes / status.maxBytes) > policy.getRatio();
        return status;
    }

    @Override
    public boolean shouldTrigger() {
        if (!running) {
            return false;
        }
        updateStatus(collectFdStatus(), policy);
        return overCount >= policy.getMinSize();
    }

    @Override
    public int getThreshold() {
        // Reports the policy's timeout, not its check interval as HeapMonitor does.
        return policy.getTimeout();
    }


    @Override
    public void start() {
        running = true;
        if(policy == null){
            policy = new LowMemoryPolicy(Constants.LowMemory.getRatio(), Constants.Heap.OVER_TIMES, Constants.Heap.CHECK_INTERVAL, Constants.LowMemory.TIMEOUT);
        }
        TVCommonLog.i("FdMonitor", "start FdMonitor, ratio:"+policy.getRatio() + ", overTimes: " + policy.getMinSize());
    }

    @Override
    public void stop() {
        TVCommonLog.i("FdMonitor", "stop");
        running = false;
    }

    @Override
    public int getMonitorType() {
        return 1;
    }

    private volatile boolean running = false;
    private LowMemoryPolicy policy;
}
