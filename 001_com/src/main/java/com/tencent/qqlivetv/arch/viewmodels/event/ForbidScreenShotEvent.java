package com.tencent.qqlivetv.arch.viewmodels.event;

/**
 * Posted when the current page must forbid screenshots; carries no data.
 */
public class ForbidScreenShotEvent {
}
