/*
 * Posts jobs to a lazily created per-thread TaskQueue, tagged with an observable or root context,
 * and builds the stacks they run under.
 */
@file:JvmName("TaskQueueKt")

package com.tencent.qqlivetv.windowplayer.module.vmtx.internal.utils

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter.ObservableData

fun postForObservable(observable: ObservableData<*>, job: Runnable) {
    currentQueue().post(ObservableTaskContext(observable), job)
}

fun postTask(job: Runnable) {
    currentQueue().post(RootTaskContext.INSTANCE, job)
}

private fun currentQueue(): TaskQueue {
    val localQueue = threadLocalQueue
    return localQueue.get() ?: TaskQueue().also {
        localQueue.set(it)
    }
}

private val threadLocalQueue = ThreadLocal<TaskQueue>()

/**
 * Every frame already on the stack is told about the new context before it is appended; a null
 * stack yields a one-frame stack.
 */
internal fun TaskStack?.pushFrame(frame: TaskStackFrame): TaskStack {
    val currentFrames = this?.frames.orEmpty()
    currentFrames.forEach {
        it.context.onNewStackFrame(currentFrames, frame.context)
    }
    return TaskStack(currentFrames + frame)
}
