/*
 * Feeds the progress module from player state. MenuState visibility becomes a StateFlow that both
 * drives setMenuViewVisible and serves as the module's start flag. Four named events each trigger
 * refreshProgressInfo. Both subscriptions are wired in onPlayerAttached.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.progress

import com.tencent.qqlivetv.windowplayer.module.vmtx.ktx.VMTXKTBaseModuleReceiver
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.observable.Function
import com.tencent.qqlivetv.windowplayer.module.vmtx.menu.MenuState
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import org.apache.commons.lang.BooleanUtils

class ProgressReceiver : VMTXKTBaseModuleReceiver<ProgressModule>("ProgressReceiver") {

    /**
     * A null or false visible maps to false. Eagerly starts collecting in scope at once, and the
     * flow holds false until MenuState reports a value.
     */
    private val menuViewVisible = lazy {
        // 菜单视图可见性
        observeInfo(
            MenuState::class.java,
            Function { it.visible }
        ) { v: Boolean? ->
            BooleanUtils.isTrue(v)
        }.stateIn(
            scope,
            SharingStarted.Eagerly,
            false
        )
    }

    override fun onPlayerAttached() {
        super.onPlayerAttached()

        menuVisibleFlow().launch {
            module?.setMenuViewVisible(it)
        }

        val updateFlow = registerEvent(
            "incentive_ad_update",
            "pre_auth_request_finished",
            "videoUpdate",
            "video_function_update"
        )
        updateFlow.launch { module?.refreshProgressInfo() }
    }

    // 模块启动触发器
    override fun startedFlag(): Lazy<StateFlow<Boolean>> = moduleLaunchTrigger
    /**
     * Reuses menuViewVisible, so the start flag and the visibility updates share one StateFlow.
     */
    private val moduleLaunchTrigger = lazy {
        menuVisibleFlow()
    }

    fun menuVisibleFlow() = menuViewVisible.value
}
