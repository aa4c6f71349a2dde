package com.tencent.qqlivetv.windowplayer.module.vmtx.internal.sched.impl.tasks

import vmtx.sched.policy.Scheduler

/**
 * TaskFactory is responsible for creating different types of tasks.
 *
 * Tasks may contain internal states.
 *
 * Usage:
 * - If you only need a one-time task, instantiate it directly: `UnregisterVMTask(scheduler)`.
 * - If you need to reuse a task, obtain it via `scheduler.getTask(UnregisterVMTask::class.java)`.
 */
class TaskFactory {
    /**
     * Only these two task classes can be created; any other class passed to create yields null.
     */
    private val taskCreators = mapOf<Class<*>, (Scheduler) -> Task>(
        UnregisterVMTask::class.java to { scheduler -> UnregisterVMTask(scheduler) },
        ClearVMTask::class.java to { scheduler -> ClearVMTask(scheduler) },
    )

    /**
     * The cast is unchecked at runtime, so a creator registered under the wrong class would fail
     * only when the caller uses the result.
     */
    fun <T : Task> create(taskType: Class<T>, scheduler: Scheduler): T? {
        return taskCreators[taskType]?.invoke(scheduler) as? T
    }
}
