/*
 * Adapts an ObservableDataObserver callback into a static call: each onDataChanged hands the held
 * flag, receiver and channel, plus the old and new values, to onInfoChanged.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.ktx

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter.ObservableDataObserver
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.channels.n_2

class InfoObserver(
    private val flag: Ref.BooleanRef,
    private val receiver: VMTXKTBaseModuleReceiver<*>,
    private val channel: n_2,
) : ObservableDataObserver {

    override fun onDataChanged(oldValue: Any?, newValue: Any?) {
        `VMTXKTBaseModuleReceiver$observeInfo$4`.onInfoChanged(flag, receiver, channel, oldValue, newValue)
    }

}
