package com.tencent.qqlivetv.windowplayer.module.vmtx.node.core

import kotlinx.coroutines.flow.MutableStateFlow

class FlowUiState<T>(value: T) : UiState<T> {
    override val flow = MutableStateFlow<T>(value)
    override val value: T get() = flow.value
    override fun update(
        function: T.() -> T,
    ) {
        // Retries until no concurrent update slipped in between read and write; function may run
        // more than once, so it must not have side effects.
        while (true) {
            val prevValue = flow.value
            val nextValue = prevValue.function()
            if (flow.compareAndSet(prevValue, nextValue)) {
                return
            }
        }
    }
}
