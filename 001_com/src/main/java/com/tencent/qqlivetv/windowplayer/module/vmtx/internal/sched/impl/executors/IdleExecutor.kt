/*
 * Runs submitted tasks one at a time on the main dispatcher, calling each execute step only after
 * waiting for the main thread to be idle. submitTask adds a task that is not already queued,
 * signals a conflated channel and, on first use, starts one long-lived loop in the given scope.
 * The loop snapshots the queue, drives each snapshot task to completion and then removes it. When
 * the queue is empty, it suspends on the channel. cancelTask removes a task, so the loop skips it
 * after its next idle wait.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.internal.sched.impl.executors

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.sched.impl.tasks.Task
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.utils.PlayerLog
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.utils.awaitMainThreadIdle
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.LinkedList
import kotlin.time.Duration.Companion.milliseconds

/**
 * 在主线程空闲时按顺序执行提交的任务。
 */
internal class IdleExecutor(private val scope: CoroutineScope) : SchedulerExecutor {
    private val tasks = LinkedList<Task>()
    private var job: Job? = null
    /**
     * Conflated, so many submits while the loop is busy leave at most one pending wakeup, and
     * trySend does not suspend.
     */
    private val wakeupChannel = Channel<Unit>(Channel.Factory.CONFLATED)

    private fun addTask(task: Task): Boolean {
        if (tasks.contains(task)) return false
        return tasks.add(task)
    }

    private fun ensureExecutorStarted() {
        // Only the first submit launches the loop, and job is not reset here, so one loop stays
        // the consumer of the queue.
        job == null || return
        job = scope.launch(Dispatchers.Main) { executeTasks() }
    }

    private fun snapshotTasks() = tasks.toList()

    private fun containsTask(task: Task) = tasks.contains(task)

    private fun removeTask(task: Task) {
        tasks.remove(task)
    }

    /**
     * Waits for idle before every execute call and rechecks the task afterwards, so a task that
     * was cancelled or emptied during a wait is dropped without another step.
     */
    suspend fun executeTaskTillFinished(task: Task) {
        if (task.isEmpty()) {
            PlayerLog.warn(TAG, "executeTaskTillFinished: unexpectedly finished. task=${task.javaClass.simpleName}")
            return
        }
        awaitMainThreadIdle(TaskTimeouts.shortTimeout.milliseconds, TaskTimeouts.longTimeout.milliseconds)
        while (true) {
            // 任务在等待期间可能已完成或被取消
            if (!task.isEmpty() && containsTask(task)) {
                task.execute()
                if (!task.isEmpty()) {
                    awaitMainThreadIdle(TaskTimeouts.shortTimeout.milliseconds, TaskTimeouts.longTimeout.milliseconds)
                    continue
                }
                PlayerLog.info(TAG, "executeTaskTillFinished: finished after executing. task=${task.javaClass.simpleName}")
            } else {
                PlayerLog.warn(TAG, "executeTaskTillFinished: unexpectedly finished after waiting. task=${task.javaClass.simpleName}")
            }
            return
        }
    }

    override fun cancelTask(task: Task) {
        removeTask(task)
    }

    suspend fun executeTasks() {
        while (true) {
            var snapshot = snapshotTasks()
            // 没有任务时挂起，直到有新任务提交
            while (snapshot.isEmpty()) {
                wakeupChannel.receive()
                snapshot = snapshotTasks()
            }
            PlayerLog.info(TAG, "executeTasks: tasks.size=${snapshot.size}")
            snapshot.forEach {
                executeTaskTillFinished(it)
                removeTask(it)
            }
        }
    }

    override fun submitTask(task: Task) {
        if (!addTask(task)) return
        wakeupChannel.trySend(Unit)
        ensureExecutorStarted()
    }

    private companion object {
        private const val TAG = "IdleExecutor"
    }
}
