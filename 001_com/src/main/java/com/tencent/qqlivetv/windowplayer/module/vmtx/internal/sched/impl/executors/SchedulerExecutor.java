/*
 * Contract for handing Task objects to an executor and withdrawing tasks that were already
 * submitted.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.internal.sched.impl.executors;

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.sched.impl.tasks.Task;

public interface SchedulerExecutor {
    //提交任务
    void submitTask(Task task);

    //取消已提交的任务
    void cancelTask(Task task);
}
