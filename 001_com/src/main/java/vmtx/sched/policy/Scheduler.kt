/*
 * Keeps one task per task class and hands each task to an executor chosen by the task's own policy
 * rule, judged against a player running state and a default config. getTask creates records
 * through TaskFactory. scheduleTask and constraint changes move a recorded task between the ASAP
 * and DEFERRABLE executors, and stop cancels them all and forgets the records. The started flag is
 * inverted: true means the listener is not yet registered, and ensureStarted registers it on first
 * use.
 */
package vmtx.sched.policy

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.sched.IVMTXScheduler
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.sched.impl.SchedulePolicy
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.sched.impl.constraints.ConstraintListener
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.sched.impl.executors.AsapExecutor
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.sched.impl.executors.IdleExecutor
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.sched.impl.tasks.Task
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.sched.impl.tasks.TaskFactory
import policies.DefaultConfigHolder
import tracking.PlayerRunningFlag
import tracking.PlayerRunningState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

class Scheduler(

    private val taskFactory: TaskFactory = TaskFactory()

) : IVMTXScheduler {



    private var scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)



    /**
     * Keyed by the exact class passed to createTask, so there is at most one record per class.
     */
    internal val taskRecords = mutableMapOf<Class<out Task>, TaskRecord>()



    private val runningState = PlayerRunningState()

    private val trackers = listOf(

        runningState,

        DefaultConfigHolder.instance.getDefaultConfig()

    )



    /**
     * Only ASAP and DEFERRABLE have executors; for any other policy, moveTask records it without
     * submitting the task anywhere.
     */
    private val executors = mapOf(

        SchedulePolicy.ASAP to AsapExecutor(),

        SchedulePolicy.DEFERRABLE to IdleExecutor(scope),

    )



    private val constraintListener = object : ConstraintListener {

        override fun onConstraintChanged() {

            taskRecords.entries.forEach {

                // Records with a null policy are skipped, so a task is only re-evaluated here
                // after scheduleTask has placed it once.
                if(!it.value.task.isEmpty() && null != it.value.policy) scheduleTask(it.value.task)

            }

        }

    }





    private var started = true



    private fun <T : Task> createTask(c: Class<T>): T? {

        ensureStarted()

        // The new record has a null policy, so the task is not submitted to any executor here.
        return taskFactory.create(c, this)?.also {i-> taskRecords[c] = TaskRecord(i) }



    }



    private fun ensureStarted() {

        if (started.not()) return

        started = false

        trackers.forEach {

            it.addListener(constraintListener)

        }

    }



    private fun moveTask(taskRecord: TaskRecord, newPolicy: SchedulePolicy) {

        ensureStarted()

        if (taskRecord.task.isEmpty()) return

        // Same policy means the task already sits in the right executor; otherwise it is cancelled
        // in the old executor before it is submitted to the new one.
        if (taskRecord.policy == newPolicy) return

        taskRecord.policy?.let { executors[it]?.cancelTask(taskRecord.task) }

        executors[newPolicy]?.submitTask(taskRecord.task)

        taskRecord.policy = newPolicy

    }



    fun stop() {

        // Nothing to undo when the listener was never registered.
        if (started) return

        runningState.e(PlayerRunningFlag.box(false))

        taskRecords.entries.forEach { (_, taskRecord) ->

            taskRecord.policy?.let { executors[it]?.cancelTask(taskRecord.task) }

        }

        // After clearing, getTask creates fresh tasks through TaskFactory.
        taskRecords.clear()

        trackers.forEach {

            it.removeListener(constraintListener)

        }

        started = true

    }



    fun scheduleTask(task: Task) {

        ensureStarted()

        if(task.isEmpty())return

        // Matches recorded tasks by equality; a task with no record, for example one not obtained
        // through getTask, is ignored.
        val existRecord = taskRecords.entries.firstOrNull { taskRecord -> taskRecord.value.task == task }

        existRecord?.let {

            moveTask(it.value, task.schedulePolicyRule.selectPolicy(trackers))

        }

    }



    override fun <T : Task> getTask(taskType: Class<T>): T? {

        ensureStarted()

        return peekTask(taskType) ?: createTask(taskType)

    }



    override fun <T : Task> peekTask(taskType: Class<T>): T? {

        ensureStarted()

        return taskRecords[taskType]?.let {

            @Suppress("UNCHECKED_CAST")

            it.task as T

        }

    }





}
