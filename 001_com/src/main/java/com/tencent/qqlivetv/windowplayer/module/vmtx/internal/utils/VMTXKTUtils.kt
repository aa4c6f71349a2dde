/*
 * Suspends the caller so the main thread can catch up. After minDelay it resumes on whichever
 * comes first: the idle executor, or a main-thread post fired maxDelay minus minDelay later. With
 * the defaults, that post fires 800 ms after the first 200 ms.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.internal.utils

import com.lanvenex.utils.thread.ThreadPoolUtils
import app.idletask.IdleTaskExecutor
import kotlin.coroutines.resume
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 让出主线程一段时间，等待新任务（如设置 UI）执行完毕。
 * - 在挂起期间，主线程可以处理新的消息和事件。
 * - 在理想情况下，能够确保主线程在挂起期间充分更新。
 * - 挂起时间包括一个最小延迟和一个尽可能最大限度的延迟。
 *
 * @param minDelay 最小延迟时间
 * @param maxDelay 最大延迟时间，一般不超过 1 秒。
 */
internal suspend fun awaitMainThreadIdle(
    minDelay: Duration = 200.toDuration(DurationUnit.MILLISECONDS),
    maxDelay: Duration = 1.toDuration(DurationUnit.SECONDS),
) {
    delay(minDelay)
    if (minDelay >= maxDelay) {
        // 当最小延迟已经超过最大延迟时，直接返回
        return
    }
    return suspendCancellableCoroutine { continuation ->
        val resumeTask = Runnable {
            // The second of the two callbacks finds the continuation already completed, as it also
            // does after cancellation, so resume is never called twice.
            if (continuation.isCompleted) {
                // 已经停止等待，什么都不做
            } else {
                continuation.resume(Unit)
            }
        }
        ThreadPoolUtils.postDelayRunnableOnMainThread(resumeTask, (maxDelay - minDelay).inWholeMilliseconds.coerceAtLeast(0))
        IdleTaskExecutor.getInstance().execute(resumeTask)
    }
}
