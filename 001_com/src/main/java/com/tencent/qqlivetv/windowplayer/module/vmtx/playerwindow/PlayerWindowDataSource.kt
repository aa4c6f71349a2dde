/*
 * Carries the window type into the player-window module and adds no members beyond that
 * constructor property.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.playerwindow

import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants.WindowType
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.IVMTXDataSource

open class PlayerWindowDataSource(
    val windowType: WindowType
) : IVMTXDataSource {
}
