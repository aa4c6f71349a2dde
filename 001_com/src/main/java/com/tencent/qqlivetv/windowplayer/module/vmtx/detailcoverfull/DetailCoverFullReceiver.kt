package com.tencent.qqlivetv.windowplayer.module.vmtx.detailcoverfull

import player.callback.BooleanValueListener
import player.callback.ErrorDataListener
import com.tencent.qqlivetv.windowplayer.module.vmtx.ktx.VMTXKTBaseModuleReceiver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch

/**
 * Attaches the full-page detail cover module and forwards player info and retry events to it.
 */
class DetailCoverFullReceiver :
    VMTXKTBaseModuleReceiver<DetailCoverFullPageModule>(tag = "DetailCoverFullReceiver") {

    // 刚启动时，立即准备、立即显示
    override val moduleLaunchTrigger: Lazy<Flow<Boolean>> = lazy { flowOf(true) }

    override fun doOnAttachedToPlayer() {
        super.doOnAttachedToPlayer()

        // The loading state is posted through the scope as soon as the module attaches, before any
        // player info arrives.
        scope.launch(Dispatchers.c()) {
            module?.showLoading()
        }

        // Each boolean pushed by the player updates the pre-playing state.
        observeInfo(BooleanValueListener::class.java).launchCollect(value = {
            module?.updatePrePlaying(it)
        })

        // 异常数据通知
        observeInfo(ErrorDataListener::class.java).launchCollect(value = {
            module?.updateErrorData(it)
        })

        // 重试播放
        registerEventByName("retryPlay").launchCollect(value = {
            module?.refreshModelIfError()
        })
    }
}
