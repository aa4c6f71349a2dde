package com.tencent.qqlivetv.arch.viewmodels.event;

/**
 * Posted when the VIP information has been updated; carries no data.
 */
public class VipUpdateEvent {
}
