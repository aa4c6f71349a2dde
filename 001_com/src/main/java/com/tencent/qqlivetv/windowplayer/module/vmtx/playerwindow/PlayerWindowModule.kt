/*
 * Turns a PlayerWindowDataSource into window-type state. setDataSource first passes the source to
 * the base class. If the source is non-null, it then logs the window type and stores it in the
 * PlayerWindowInfo that getInfo returns. One info instance is created with the module and kept for
 * its whole life, so observers always see the same object.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.playerwindow

import com.lanvenex.utils.log.TVCommonLog
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants.WindowType
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.VMTXBaseModule
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.VMTXModuleReuseLevel
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view.VMTXViewClassResolver

class PlayerWindowModule : VMTXBaseModule<PlayerWindowDataSource, PlayerWindowViewModel, VMTXViewClassResolver>() {

    private val info = PlayerWindowInfo()

    private fun updateWindowType(type: WindowType) {
        TVCommonLog.i(TAG, "updateWindowType: $type")
        info.setWindowType(type)
    }

    override fun getInfo(): PlayerWindowViewModel = info
    override fun getReuseLevel(): VMTXModuleReuseLevel = VMTXModuleReuseLevel.HIGH
    override fun getDataSourceType(): Class<PlayerWindowDataSource> = PlayerWindowDataSource::class.java

    /**
     * A null source still reaches super but leaves the last stored window type unchanged.
     */
    override fun setDataSource(dataSource: PlayerWindowDataSource?) {
        super.setDataSource(dataSource)
        if (dataSource != null) {
            updateWindowType(dataSource.windowType)
        }
    }

    companion object {
        private const val TAG = "PlayerWindowModule"
    }
}
