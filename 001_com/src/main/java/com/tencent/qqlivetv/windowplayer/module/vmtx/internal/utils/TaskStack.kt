package com.tencent.qqlivetv.windowplayer.module.vmtx.internal.utils

/**
 * The chain of frames that led to a posted job, outermost first; the last frame holds the job.
 */
@JvmInline
internal value class TaskStack(val frames: List<TaskStackFrame>)
