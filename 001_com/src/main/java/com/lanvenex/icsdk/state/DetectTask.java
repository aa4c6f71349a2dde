/*
 * Base class for a diagnostic task that reports its result through a listener, keyed by a
 * per-instance random ID.
 */
package com.lanvenex.icsdk.state;

import java.util.UUID;

/**
 * 单个检测任务(提供运维信息收集)
 */

public abstract class DetectTask {
    /**
     * The ID is fixed at construction, so it stays a stable map key for registration and removal.
     */
    private final String mTaskID = UUID.randomUUID().toString();

    public String taskID() {
        return mTaskID;
    }

    @Override
    public String toString() {
        return "ID:" + taskID() + " Name:" + taskName() + " " + hashCode();
    }

    protected abstract void doDetect(IDetectTaskListener detectTaskListener);
    protected abstract String taskName();
}
