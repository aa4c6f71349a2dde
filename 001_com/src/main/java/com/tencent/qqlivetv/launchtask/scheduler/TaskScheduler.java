package com.tencent.qqlivetv.launchtask.scheduler;

import launch.InitTaskScheduler;

/**
 * A name under which callers reach InitTaskScheduler.
 */
public class TaskScheduler extends InitTaskScheduler {
}
