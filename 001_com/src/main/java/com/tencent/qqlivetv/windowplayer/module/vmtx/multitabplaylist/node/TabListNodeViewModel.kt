/*
 * Keeps the tab strip's list state (tabs, selected and focus position, visibility) in one
 * ListNodeUiState inside listViewModel. updateTabs takes a new tab list and picks the selection
 * from the current switchMode. notifyTabSelected records a user selection and then passes the
 * updated state and position to the listener set through setListener. The Deprecated mode is used
 * up by the first call that applies a selection and then falls back to Normal, so setSwitchMode
 * affects only the next matching update.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.multitabplaylist.node

import com.lanvenex.utils.log.TVCommonLog
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.utils.PlayerAssertLog
import com.tencent.qqlivetv.windowplayer.module.vmtx.node.common.ListNodeUiState
import com.tencent.qqlivetv.windowplayer.module.vmtx.node.common.ListNodeViewModel
import com.tencent.qqlivetv.windowplayer.module.vmtx.node.core.NodeViewModel
import com.tencent.qqlivetv.windowplayer.module.vmtx.utils.tagWithHash

class TabListNodeViewModel : NodeViewModel {

    private val logTag = tagWithHash("TabListNodeViewModel").tag
    /**
     * Starts hidden (forceGone) and is set to hide when empty, so nothing shows until updateTabs
     * supplies at least two tabs.
     */
    val listViewModel = ListNodeViewModel<ItemInfo>(
        uiState = ListNodeUiState(
            hideWhenEmpty = true, forceGone = true
        )
    )
    private var listener: ((ListNodeUiState<ItemInfo>, Int) -> Unit)? = null
    /**
     * Only Deprecated changes here by itself; it resets to Normal after one use.
     */
    private var switchMode: TabSwitchMode = TabSwitchMode.NormalTabSwitchMode.instance

    fun notifyTabSelected(selectedPosition: Int) {
        TVCommonLog.i(logTag, "notifyTabSelected: selectedPosition=$selectedPosition")
        // Set inside the update lambda so the check below uses the position from before the
        // update.
        var selectionChanged = false
        listViewModel.uiState.update {
            selectionChanged = it.selectedPosition != selectedPosition
            it.copy(
                selectedPosition = selectedPosition, defaultFocusPosition = selectedPosition
            )
        }
        // Deprecated is only consumed when the position really changes, so reselecting the current
        // tab keeps it.
        if (selectionChanged && switchMode == TabSwitchMode.DeprecatedTabSwitchMode.instance) {
            TVCommonLog.i(logTag, "notifyTabSelected: consumed selectedPositionDeprecated")
            switchMode = TabSwitchMode.NormalTabSwitchMode.instance
        }
        val listener = this.listener
        // The state has already been updated at this point, so a missing listener only skips the
        // callback.
        if (listener == null) {
            PlayerAssertLog.failAssertWithMessage(logTag, "notifyTabSelected: missing callback")
            return
        }
        listener(listViewModel.uiState.value, selectedPosition)
    }

    fun setSwitchMode(source: TabSwitchMode) {
        this.switchMode = source
    }

    fun setListener(listener: (ListNodeUiState<ItemInfo>, Int) -> Unit) {
        this.listener = listener
    }

    fun updateTabs(tabList: List<ItemInfo>?, selectedPosition: Int?) {
        listViewModel.uiState.update {
            // Compares by reference, so an equal list in a new object still counts as changed.
            val listChanged = it.listData !== tabList.orEmpty()
            // Decides whether the caller's position replaces the current one. A null position
            // never does.
            val useSelected = if (selectedPosition != null) {
                when (switchMode) {
                    TabSwitchMode.VolatileTabSwitchMode.instance,
                    TabSwitchMode.DeprecatedTabSwitchMode.instance -> {
                        true
                    }

                    else -> {
                        // 仅满足两个条件时，才使用系统默认行为
                        // 1. tabList.indices.contains(oldUistate.selectedPosition)
                        // 2. listChanged.not()
                        !(tabList.orEmpty().indices.contains(it.selectedPosition) && listChanged.not())
                    }
                }
            } else {
                false
            }
            val realSelectedPosition = if (useSelected) {
                // The elvis fallback is never reached, because useSelected is false whenever
                // selectedPosition is null.
                selectedPosition ?: it.selectedPosition
            } else {
                it.selectedPosition
            }
            if (useSelected && switchMode == TabSwitchMode.DeprecatedTabSwitchMode.instance) {
                TVCommonLog.i(logTag, "updateTabs: consumed selectedPositionDeprecated")
                switchMode = TabSwitchMode.NormalTabSwitchMode.instance
            }
            // 是否重置默认position
            val showDefaultPosition = it.showDefaultPosition
                    || (it.listData.isEmpty() && tabList.orEmpty().isNotEmpty())
                    || (realSelectedPosition != it.selectedPosition)
            TVCommonLog.i(
                logTag,
                "updateTabs: tabList.size=${tabList.orEmpty().size}, selectedPosition=$selectedPosition, realSelectedPosition=$realSelectedPosition, listChanged=$listChanged"
            )
            it.copy(
                listData = tabList.orEmpty(),
                selectedPosition = realSelectedPosition,
                defaultFocusPosition = realSelectedPosition,
                showDefaultPosition = showDefaultPosition,
                forceGone = tabList.orEmpty().size <= 1
            )
        }
    }
}
