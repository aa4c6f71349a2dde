/*
 * Holds a suspended Unit continuation so that a later resume() call can continue that coroutine.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.node.common

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * 内部状态类，保存暂停的协程续体
 */
internal data class PreloadContinuation(
    private val continuation: Continuation<Unit>,
) {
    fun resume() = continuation.resume(Unit)
}
