package com.tencent.qqlivetv.windowplayer.module.vmtx.internal.utils

/**
 * Both callbacks default to no-ops, so a context overrides only the hooks it needs.
 */
internal interface ITaskContext {

    /**
     * Called when the task queue becomes empty, useful for logging.
     */
    fun onFinished(cost: Long) {
    }

    /**
     * Called when a new stack frame is pushed.
     *
     * @param currentStack The current task stack.
     * @param newTaskContext The context of the newly added task.
     */
    fun onNewStackFrame(currentStack: List<TaskStackFrame>, newTaskContext: ITaskContext) {
    }
}
