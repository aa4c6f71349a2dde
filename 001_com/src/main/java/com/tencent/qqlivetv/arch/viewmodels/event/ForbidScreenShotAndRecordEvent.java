package com.tencent.qqlivetv.arch.viewmodels.event;

/**
 * Posted when the player page must forbid screenshots and screen recording; carries no data.
 */
public class ForbidScreenShotAndRecordEvent {
}
