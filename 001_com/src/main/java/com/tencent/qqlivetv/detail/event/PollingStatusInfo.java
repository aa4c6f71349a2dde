/*
 * Holds the status codes from before and after a polling status switch. hasStatusChanged is true
 * only when the two differ; for example 1 then 2 gives true, and 2 then 2 gives false.
 */
package com.tencent.qqlivetv.detail.event;

public class PollingStatusInfo {
    /**
     * 切换前的状态
     */
    public final int lastStatus;

    /**
     * 切换后的状态
     */
    public final int currentStatus;

    public PollingStatusInfo(int lastStatus, int currentStatus) {
        this.lastStatus = lastStatus;
        this.currentStatus = currentStatus;
    }

    public boolean hasStatusChanged() {
        return lastStatus != currentStatus;
    }

    @Override
    public String toString() {
        return "PollingStatusInfo{" +
                "mLastStatus=" + lastStatus +
                ", mCurrentStatus=" + currentStatus +
                '}';
    }
}
