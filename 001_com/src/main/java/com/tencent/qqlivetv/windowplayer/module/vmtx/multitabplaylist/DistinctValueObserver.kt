/*
 * Calls the callback only when a value is not the same instance as the last one passed, so an
 * initial null is skipped.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.multitabplaylist

@Suppress("SameParameterValue")
class DistinctValueObserver<V>(private val observer: (V) -> Unit) {

    private var lastValue: V? = null

    fun setValue(value: V) {
        if (lastValue === value) return
        lastValue = value
        observer(value)
    }

}
