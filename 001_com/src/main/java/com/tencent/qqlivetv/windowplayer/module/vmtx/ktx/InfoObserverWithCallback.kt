/*
 * Forwards like InfoObserver but carries an extra callback: each onDataChanged passes flag,
 * receiver, channel, callback and both values to onInfoChanged. It keeps no state of its own
 * between calls.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.ktx

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter.ObservableDataObserver
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.channels.n_2

class InfoObserverWithCallback(
    private val flag: Ref.BooleanRef,
    private val receiver: VMTXKTBaseModuleReceiver<*>,
    private val channel: n_2,
    private val callback: Function1<*, *>,
) : ObservableDataObserver {

    override fun onDataChanged(oldValue: Any?, newValue: Any?) {
        `VMTXKTBaseModuleReceiver$observeInfo$3`.onInfoChanged(flag, receiver, channel, callback, oldValue, newValue)
    }

}
