/*
 * Wraps one PollingStatusInfo. The no-argument constructor leaves it null, so readers must check
 * it before calling its methods.
 */
package com.tencent.qqlivetv.detail.event;

public class PollingStatusChangedEvent {
    public final PollingStatusInfo pollingStatus;

    public PollingStatusChangedEvent() {
        this(null);
    }

    public PollingStatusChangedEvent(PollingStatusInfo pollingStatus) {
        this.pollingStatus = pollingStatus;
    }

    @Override
    public String toString() {
        return "PollingStatusChangedEvent{" +
                "mPollingStatusInfo=" + pollingStatus +
                '}';
    }
}
