/*
 * Starts the player-window module unconditionally, because its start flag is a flow that emits
 * true once.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.playerwindow

import com.tencent.qqlivetv.windowplayer.module.vmtx.ktx.VMTXKTBaseModuleReceiver
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

class PlayerWindowReceiver : VMTXKTBaseModuleReceiver<PlayerWindowModule>("PlayerWindowReceiver") {

    // 模块启动触发器（始终启动）
    private val moduleLaunchTrigger = lazy {
        // Built only when the value of startedFlag's Lazy is first read.
        flowOf<Boolean>(true)
    }

    override fun startedFlag(): Lazy<Flow<Boolean>> = moduleLaunchTrigger

}
