/*
 * Helper that schedules any ISchedulerTask immediately by calling schedule with a zero delay.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.internal.utils;

/**
 * 工具类
 */
public final class SchedulerTaskUtils {
    public static ScheduleHelper.ISchedulerTask scheduleNow(ScheduleHelper.ISchedulerTask task) {
        return task.schedule(0);
    }
}
