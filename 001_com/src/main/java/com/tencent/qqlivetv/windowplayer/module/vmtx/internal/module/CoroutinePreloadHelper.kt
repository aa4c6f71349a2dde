/*
 * Launches one empty coroutine on a lazily created main-thread scope so that coroutine machinery
 * is loaded before real use.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * 提供一个预加载协程功能的辅助类。
 */
internal class CoroutinePreloadHelper {
    private val coroutineScope by lazy {
        // 创建一个使用 SupervisorJob 的协程作用域，这样即使子协程失败，其他子协程也不会被取消
        // 使用 Dispatchers.Main.immediate 作为调度器
        CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    }

    /**
     * 启动一个空的协程任务，用于预加载协程库。
     */
    fun preload() {
        // The first call creates the scope, and Main.immediate may run the empty body inline when
        // already on the main thread.
        coroutineScope.launch {
            // 主动预加载协程库特性功能
        }
    }
}
