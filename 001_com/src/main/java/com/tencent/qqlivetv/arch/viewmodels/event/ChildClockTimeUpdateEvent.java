package com.tencent.qqlivetv.arch.viewmodels.event;

/**
 * Posted when the child clock time settings change; carries no data.
 */
public class ChildClockTimeUpdateEvent {
}
