package com.tencent.qqlivetv.start;

import com.tencent.qqlivetv.launchtask.initconst.InitStep;
import com.tencent.qqlivetv.launchtask.initconst.TaskType;

/**
 * Runs a StartTask as a scheduled start-up task of the given type, step and delay.
 */
public class LaunchTask extends StartTask {
    public LaunchTask(StartTask task, TaskType type, InitStep step) {
        super(task, type, step);
    }

    public LaunchTask(StartTask task, TaskType type, InitStep step, long delay) {
        super(task, type, step, delay);
    }
}
