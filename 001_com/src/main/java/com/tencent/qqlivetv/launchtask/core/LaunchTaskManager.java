package com.tencent.qqlivetv.launchtask.core;

import launch.InitTaskScheduler;

/**
 * Tells how far start-up has come (the InitStep ordinal of InitTaskScheduler).
 */
public class LaunchTaskManager {
    private static final LaunchTaskManager INSTANCE = new LaunchTaskManager();

    public static LaunchTaskManager getInstance() {
        return INSTANCE;
    }

    public int getCurrentStep() {
        return InitTaskScheduler.getInstance().getStep();
    }
}
