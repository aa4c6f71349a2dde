package com.tencent.qqlivetv.detail.event;

/**
 * Marker event with no payload: the half-screen pay panel stopped showing.
 */
public class PayPanelShowingEndEvent {
}
