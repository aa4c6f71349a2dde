/*
 * Holds a list node's UiState for the view. It also turns the default-focus flag off once the view
 * has applied that focus.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.node.common

import com.tencent.qqlivetv.windowplayer.module.vmtx.node.core.UiState
import com.tencent.qqlivetv.windowplayer.module.vmtx.node.core.UiStateNodeViewModel
import com.tencent.qqlivetv.windowplayer.module.vmtx.node.core.UiStates

class ListNodeViewModel<D>(private val state: UiState<ListNodeUiState<D>>) :
    UiStateNodeViewModel<ListNodeUiState<D>> {

    override fun getUiState(): UiState<ListNodeUiState<D>> = state

    /**
     * Wraps a plain initial state with UiStates.of.
     */
    constructor(uiState: ListNodeUiState<D>) : this(UiStates.of(uiState))

    fun markDefaultPositionShown() {
        uiState.update {
            it.copy(showDefaultPosition = false)
        }
    }
}
