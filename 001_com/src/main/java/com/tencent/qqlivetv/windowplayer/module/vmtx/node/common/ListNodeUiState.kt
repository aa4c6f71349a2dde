/*
 * Immutable snapshot of a list node's UI: list id and items, positions defaulting to
 * Int.MIN_VALUE, and visibility flags.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.node.common

data class ListNodeUiState<D>(
    val listId: Long = 0L,
    val listData: List<D> = emptyList(),
    val selectedPosition: Int = Int.MIN_VALUE,
    val playingPosition: Int = Int.MIN_VALUE,
    val defaultFocusPosition: Int = Int.MIN_VALUE,
    val showDefaultPosition: Boolean = false,
    val hideWhenEmpty: Boolean,
    val forceGone: Boolean = false,
)
