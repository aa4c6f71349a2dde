// Stand-in for the reporting SDK's TimerTaskManager: where the SDK would schedule its timed tasks; it schedules none.
package com.tencent.qqlive.module.videoreport.task;

import java.util.concurrent.ScheduledExecutorService;

public final class TimerTaskManager {

    private static final TimerTaskManager INSTANCE = new TimerTaskManager();

    private ScheduledExecutorService executor;

    private TimerTaskManager() {
    }

    public static TimerTaskManager getInstance() {
        return INSTANCE;
    }

    public void setScheduledExecutor(ScheduledExecutorService executor) {
        this.executor = executor;
    }
}
