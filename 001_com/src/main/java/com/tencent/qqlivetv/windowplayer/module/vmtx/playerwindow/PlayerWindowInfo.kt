/*
 * Holds the current window type in an observable field, which the module writes through
 * setWindowType and observers read through getWindowTypeState.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.playerwindow

import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants.WindowType
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter.ObservableData
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter.ObservableField2

class PlayerWindowInfo : PlayerWindowViewModel() {

    private val state = ObservableData<WindowType>()
    override fun getWindowTypeState(): ObservableField2<WindowType> {
        return state
    }

    /**
     * Writes the type into the same field that getWindowTypeState exposes.
     */
    fun setWindowType(windowType: WindowType) {
        state.value = windowType
    }
}
