/*
 * Pairs a queued job with the context told about nesting.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.internal.utils

internal data class TaskStackFrame(
    val context: ITaskContext,
    val job: Runnable,
)
