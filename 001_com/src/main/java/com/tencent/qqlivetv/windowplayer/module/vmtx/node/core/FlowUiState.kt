/*
 * Keeps UI state in a MutableStateFlow and exposes the flow, the current value and an atomic
 * update that applies a transform.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.node.core

import kotlinx.coroutines.flow.MutableStateFlow

class FlowUiState<T>(value: T) : UiState<T> {
    private val stateFlow = MutableStateFlow<T>(value)
    override fun getFlow(): MutableStateFlow<T> = stateFlow
    override fun getValue(): T = stateFlow.value
    override fun update(
        function: T.() -> T,
    ) {
        // The loop retries until compareAndSet succeeds, so under concurrent updates the transform
        // may run more than once.
        while (true) {
            val prevValue = stateFlow.value
            val nextValue = prevValue.function()
            if (stateFlow.compareAndSet(prevValue, nextValue)) {
                return
            }
        }
    }
}
