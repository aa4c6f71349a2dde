/*
 * Pairs a task with the schedule policy last assigned to it; the policy is null until first
 * assigned.
 */
package vmtx.sched.policy

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.sched.impl.SchedulePolicy
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.sched.impl.tasks.Task

internal data class TaskRecord(

    val task: Task,

    var policy: SchedulePolicy? = null

)
