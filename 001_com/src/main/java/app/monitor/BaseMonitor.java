/*
 * Counts consecutive over-threshold samples for a monitor, and subclasses compare that count with
 * their policy's minimum to decide when to trigger. Each updateStatus call takes one sample and
 * keeps it for comparison with the next.
 */
package app.monitor;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.utils.hook.memory.misc.Constants;

import memory.policy.MemoryPolicy2;

public abstract class BaseMonitor implements Monitor {

    protected MonitorStatus lastStatus;

    protected int overCount = 0;

    protected void updateStatus(MonitorStatus status, MemoryPolicy2 policy) {
        if (status.overThreshold) {
            TVCommonLog.i("BaseMonitor", "heap used:" + status.usedBytes / Constants.Size.UNIT
                    + ", max:" + status.maxBytes / Constants.Size.UNIT + ", current times" + overCount);
            // With the policy enabled, a drop in use resets the count; e.g. over-threshold
            // readings of 80, 90 and 85 take overCount from 0 to 1, then 2, then back to 0.
            if (policy.isEnabled() && lastStatus != null && (status.usedBytes < lastStatus.usedBytes)) {
                TVCommonLog.i("BaseMonitor", "heap status is 0");
                overCount = 0;
            } else {
                overCount++;
            }
        } else {
            overCount = 0;// 重新开始
        }

        lastStatus = status;
    }

    protected static class MonitorStatus {
        long maxBytes;
        long usedBytes;
        boolean overThreshold;
    }
}
