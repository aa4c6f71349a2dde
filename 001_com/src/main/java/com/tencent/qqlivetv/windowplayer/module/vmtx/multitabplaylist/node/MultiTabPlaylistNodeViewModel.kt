/*
 * Holds the playlist UI state and owns the four child view models that MultiTabPlaylistNodeView
 * binds to its grids. The focus reset works as a request and an acknowledgement. resetDefaultFocus
 * raises a flag, and the view reapplies focus and then calls doneResetDefaultFocus to clear it.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.multitabplaylist.node

import com.tencent.qqlivetv.windowplayer.module.vmtx.node.core.UiState
import com.tencent.qqlivetv.windowplayer.module.vmtx.node.core.UiStateNodeViewModel
import com.tencent.qqlivetv.windowplayer.module.vmtx.node.core.UiStates

class MultiTabPlaylistNodeViewModel(
    private val state: UiState<MultiTabPlaylistNodeUiState>
) : UiStateNodeViewModel<MultiTabPlaylistNodeUiState> {
    override fun getUiState(): UiState<MultiTabPlaylistNodeUiState> = state
    /**
     * Wraps an initial state, by default a fresh MultiTabPlaylistNodeUiState, through UiStates.of.
     */
    constructor(uiState: MultiTabPlaylistNodeUiState = MultiTabPlaylistNodeUiState()) : this(
        UiStates.of(uiState)
    )

    fun doneResetDefaultFocus() {
        uiState.update {
            it.copy(resetDefaultFocus = false)
        }
    }

    fun resetDefaultFocus() {
        uiState.update {
            it.copy(resetDefaultFocus = true)
        }
    }

    /**
     * The child view models are created once with this instance, so the view rebinds to the same
     * objects every time.
     */
    val btnListViewModel: BtnListNodeViewModel = BtnListNodeViewModel()
    val firstLevelTabListViewModel: TabListNodeViewModel = TabListNodeViewModel()
    val secondLevelTabListViewModel: TabListNodeViewModel = TabListNodeViewModel()
    val videoListViewModel: VideoListNodeViewModel = VideoListNodeViewModel()
}
