package com.tencent.qqlivetv.windowplayer.module.vmtx.internal.utils

import com.lanvenex.lib.renbelix.RenbeLixManager

/**
 * A task queue that runs Jobs sequentially with context tracking.
 *
 * Tasks queued are processed in order, and each posted task can be associated with a context.
 * The queue merges contexts as it nests, allowing for identification of repeated task types or chains.
 *
 * Cases where contexts may repeat or cycle include observer-producer loops: a task observes another
 * task, which in turn can cause the first task to run again.
 *
 * Usage:
 * ```
 * queue.post(context_a, { queue.post(context_a, { doSomething() }) });
 * queue.post(context_b, { queue.post(context_b, { doSomething() }) });
 * ```
 */
internal class TaskQueue {
    /**
     * Each entry holds the full chain of frames that led to its job, and only the last frame's job
     * runs.
     */
    private val frames = ArrayDeque<TaskStack>()
    private var currentFrame: TaskStack? = null

    fun post(context: ITaskContext, job: Runnable) {
        // A post made while a job runs extends that job's chain and waits to run after it, not
        // inside it.
        frames.addLast(currentFrame.pushFrame(TaskStackFrame(context, job)))
        // 仅在当前没有任务执行时，才循环运行任务
        if (currentFrame != null) {
            return
        }
        val startsAt = currentTimeMillis()
        while (frames.isNotEmpty()) {
            frames.removeFirstOrNull()?.let {
                try {
                    currentFrame = it
                    it.frames.lastOrNull()?.job?.run()
                } finally {
                    // Cleared in finally, so an exception from a job does not leave the queue
                    // believing it is still running.
                    currentFrame = null
                }
            }
        }
        val finishedAt = currentTimeMillis()
        // Only the outermost post reports the time, and it uses its own context for the whole
        // drain.
        context.onFinished(finishedAt - startsAt)
    }

    private companion object {
        fun currentTimeMillis(): Long {
            return RenbeLixManager.getInstance().getCurrentTimeSync()
        }
    }
}
