package com.tencent.qqlivetv.arch.viewmodels.event;

import com.tencent.qqlivetv.arch.viewmodels.events.ChildClockQrEvent;

/**
 * Posted when the child clock's QR code url has been updated. It is a ChildClockQrEvent, so the
 * views that subscribe to that event refresh their QR code.
 */
public class ChildClockQrUrlUpdateEvent extends ChildClockQrEvent {
}
