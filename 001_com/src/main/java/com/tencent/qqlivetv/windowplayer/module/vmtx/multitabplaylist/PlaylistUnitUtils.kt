/*
 * Refreshes a unit's state helper unless the default state reports the detail player type; a null
 * default state does not block the refresh.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.multitabplaylist

import app.config2.DefaultStateProvider
import app.refresh.Unit2
import com.tencent.qqlivetv.windowplayer.constants.PlayerType

/**
 * Unit2工具类
 */
object PlaylistUnitUtils {

    /**
     * 刷新Unit状态
     */
    @JvmStatic
    fun refreshUnitState(unit: Unit2) {
        val presenter = DefaultStateProvider.getDefaultState()
        if (presenter?.playerType == PlayerType.detail) return
        unit.stateHelper.refresh()
    }

}
