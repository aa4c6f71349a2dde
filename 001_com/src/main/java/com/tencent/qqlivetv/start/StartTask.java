package com.tencent.qqlivetv.start;

import com.tencent.qqlivetv.launchtask.initconst.InitStep;
import com.tencent.qqlivetv.launchtask.initconst.TaskType;

import launch.InitTask;

/**
 * A piece of start-up work. Subclasses put it in execute(); it is scheduled either itself, with a
 * type and step, or wrapped in another StartTask (or LaunchTask) that carries them.
 */
public class StartTask extends InitTask {
    private final StartTask wrapped;

    /**
     * For work that is handed to a wrapping task, which carries the type and step.
     */
    public StartTask() {
        this(null, null);
    }

    public StartTask(TaskType type, InitStep step) {
        super(type, step);
        wrapped = null;
    }

    public StartTask(StartTask task, TaskType type, InitStep step) {
        super(type, step);
        wrapped = task;
    }

    public StartTask(StartTask task, TaskType type, InitStep step, long delay) {
        super(type, step, delay);
        wrapped = task;
    }

    public void execute() {
        if (wrapped != null) {
            wrapped.execute();
        }
    }

    /**
     * Name shown in the start-up logs.
     */
    public String getTaskName() {
        return wrapped != null ? wrapped.getTaskName() : "";
    }

    @Override
    public void run() {
        execute();
    }
}
