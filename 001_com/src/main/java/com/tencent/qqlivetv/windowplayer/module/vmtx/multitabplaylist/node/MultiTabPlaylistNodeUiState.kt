/*
 * Holds UI state for the multi-tab playlist node, namely whether its default focus should be
 * reset.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.multitabplaylist.node

data class MultiTabPlaylistNodeUiState(
    val resetDefaultFocus: Boolean = false
)
