/*
 * Base for scheduler work items; schedule hands the task to the scheduler only when isEmpty
 * reports pending items.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.internal.sched.impl.tasks

import vmtx.sched.policy.Scheduler
import vmtx.sched.policy.SchedulePolicy2

abstract class Task(
    private val scheduler: Scheduler,
    val schedulePolicyRule: SchedulePolicy2
) {

    abstract fun execute()

    abstract fun isEmpty(): Boolean

    fun schedule() {
        if (isEmpty()) {
            return
        }
        scheduler.scheduleTask(this)
    }
}
