/*
 * Feeds a DetailCoverFullPageModule from the player. Once the player attaches, it shows loading on
 * the main dispatcher, then passes boolean values to updatePrePlaying, error data to
 * updateErrorData and each "retryPlay" event to refreshModelIfError. Each call goes through the
 * nullable module, so nothing happens while no module is set.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.detailcoverfull

import player.callback.BooleanValueListener
import player.callback.ErrorDataListener
import com.tencent.qqlivetv.windowplayer.module.vmtx.ktx.VMTXKTBaseModuleReceiver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch

class DetailCoverFullReceiver :
    VMTXKTBaseModuleReceiver<DetailCoverFullPageModule>("DetailCoverFullReceiver") {

    // 刚启动时，立即准备、立即显示
    private val moduleLaunchTrigger: Lazy<Flow<Boolean>> = lazy { flowOf(true) }

    /**
     * The single-true flow means the start flag is set as soon as it is collected.
     */
    override fun startedFlag() = moduleLaunchTrigger

    override fun onPlayerAttached() {
        super.onPlayerAttached()

        scope.launch(Dispatchers.Main) {
            module?.showLoading()
        }

        observeInfo(BooleanValueListener::class.java).launch {
            module?.updatePrePlaying(it)
        }

        // 异常数据通知
        observeInfo(ErrorDataListener::class.java).launch {
            module?.updateErrorData(it)
        }

        // 重试播放
        registerEvent("retryPlay").launch {
            module?.refreshModelIfError()
        }
    }
}
