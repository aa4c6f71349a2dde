/*
 * Samples Java heap use against the runtime's maximum heap and triggers after enough consecutive
 * samples exceed the default memory policy's ratio, with the count kept by BaseMonitor. The policy
 * is created on the first start and kept across stop and restart, and shouldTrigger does nothing
 * while stopped.
 */
package app.monitor;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.utils.hook.memory.misc.Constants;

import java.util.concurrent.atomic.AtomicBoolean;

import memory.policy.DefaultMemoryPolicy;

public class HeapMonitor extends BaseMonitor{

    private MonitorStatus collectHeapStatus() {
        MonitorStatus status = new MonitorStatus();
        status.maxBytes = Runtime.getRuntime().maxMemory();
        // Used bytes are the allocated heap minus its free part, measured against maxMemory, the
        // ceiling the heap can grow to, rather than the heap's current size.
        status.usedBytes = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
        TVCommonLog.i("HeapMonitor", "currentHeapStatus: " + Constants.RATIO_BASE * status.usedBytes / status.maxBytes + " " + policy.getRatio());
        status.overThreshold = (Constants.RATIO_BASE * status.usedBytes / status.maxBytes) > policy.getRatio();
        return status;
    }

    @Override
    public boolean shouldTrigger() {
        if (!running.get()) {
            return false;
        }
        updateStatus(collectHeapStatus(), policy);
        return overCount >= policy.getMinSize();
    }

    @Override
    public int getThreshold() {
        // Unlike the descriptor and thread monitors, this reports the policy's check interval.
        return policy.getInterval();
    }


    @Override
    public void start() {
        running.set(true);
        if(policy == null){
            policy  = new DefaultMemoryPolicy(Constants.Heap.getRatio(), Constants.Heap.OVER_TIMES, Constants.Heap.CHECK_INTERVAL);
        }
        TVCommonLog.i("HeapMonitor", "start HeapMonitor, ratio:"+ policy.getRatio() + ", overTimes: " + policy.getMinSize());
    }

    @Override
    public void stop() {
        TVCommonLog.i("HeapMonitor", "stop");
        running.set(false);
    }

    @Override
    public int getMonitorType() {
        return 0;
    }

    private final AtomicBoolean running = new AtomicBoolean(false);
    private DefaultMemoryPolicy policy;
}
