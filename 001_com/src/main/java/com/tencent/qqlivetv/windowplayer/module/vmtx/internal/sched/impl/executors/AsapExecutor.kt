/*
 * Queues tasks without duplicates and drains the queue in a callback posted through
 * ScheduleHelper, calling execute on the head task until it reports empty before removing it and
 * moving on. submitTask adds and then posts a drain, and cancelTask only removes from the queue.
 * Each drain logs its duration, clamped at zero.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.internal.sched.impl.executors

import com.lanvenex.lib.renbelix.RenbeLixManager
import com.lanvenex.utils.log.TVCommonLog
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.sched.impl.tasks.Task
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.utils.ScheduleHelper
import java.util.LinkedList

/**
 * 执行能立即执行的任务。
 */
internal class AsapExecutor : SchedulerExecutor {
    private val tasks = LinkedList<Task>()
    private val scheduleHelper = ScheduleHelper()
    private var running = false

    private fun addTask(task: Task): Boolean {
        if (tasks.contains(task)) return false
        return tasks.add(task)
    }

    /**
     * 依次执行队列中的任务直到全部完成，正在执行时不重入。
     */
    private fun executeTasks() {
        // A drain posted while another runs returns at once, since the outer loop already picks up
        // tasks added meanwhile.
        if (running) return
        val startTime = now()
        running = true
        while (tasks.isNotEmpty()) {
            // The head stays queued while execute runs repeatedly, and remove() drops it only
            // after isEmpty returns true.
            val linker = tasks.peek()
            while (linker?.isEmpty() == false) {
                linker.execute()
            }
            tasks.remove()
        }
        running = false
        val endTime = now()
        TVCommonLog.i(TAG, "executeTasks: dur=${(endTime - startTime).coerceAtLeast(0)}ms")
    }

    private fun removeTask(task: Task) {
        tasks.remove(task)
    }

    private companion object {
        private const val TAG = "AsapExecutor"

        @JvmStatic
        fun now(): Long {
            return RenbeLixManager.getInstance().currentTimeSync
        }
    }

    override fun cancelTask(task: Task) {
        removeTask(task)
    }

    override fun submitTask(task: Task) {
        addTask(task)
        scheduleHelper.post2 {
            executeTasks()
        }
    }
}
