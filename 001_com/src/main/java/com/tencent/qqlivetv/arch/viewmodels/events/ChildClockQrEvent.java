package com.tencent.qqlivetv.arch.viewmodels.events;

/**
 * Tells the child clock views to refresh their QR code; carries no data.
 */
public class ChildClockQrEvent {
}
