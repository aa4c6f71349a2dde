/*
 * Keeps the buttons of a playlist as ItemInfo entries inside a ListNodeViewModel and passes button
 * clicks on to one callback. updateButtons replaces the list and hides the list node when there
 * are no buttons. notifyBtnClicked hands the callback the current list state together with the
 * clicked index. setListener must be called before any click arrives.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.multitabplaylist.node

import com.lanvenex.utils.log.TVCommonLog
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.utils.PlayerAssertLog
import com.tencent.qqlivetv.windowplayer.module.vmtx.node.common.ListNodeUiState
import com.tencent.qqlivetv.windowplayer.module.vmtx.node.common.ListNodeViewModel
import com.tencent.qqlivetv.windowplayer.module.vmtx.node.core.NodeViewModel
import com.tencent.qqlivetv.windowplayer.module.vmtx.utils.tagWithHash

class BtnListNodeViewModel : NodeViewModel {
    private val logTag = tagWithHash("BtnListNodeViewModel").tag

    private var listener: ((ListNodeUiState<ItemInfo>,Int) -> Unit)? = null

    /**
     * The list starts forced gone, so nothing shows until updateButtons supplies at least one
     * button.
     */
    val listViewModel: ListNodeViewModel<ItemInfo> = ListNodeViewModel(
        ListNodeUiState(hideWhenEmpty = true, forceGone = true)
    )

    fun setListener(listener: (ListNodeUiState<ItemInfo>,Int) -> Unit) {
        this.listener = listener
    }

    fun notifyBtnClicked(clickedPosition: Int) {
        TVCommonLog.i(logTag, "notifyBtnClicked: clickedPosition=${clickedPosition}")
        val onButtonClick = listener
        // A click that arrives before setListener is reported through PlayerAssertLog and then
        // dropped.
        if (onButtonClick == null) {
            PlayerAssertLog.failAssertWithMessage(logTag, "notifyBtnClicked: missing callback")
            return
        }
        onButtonClick(listViewModel.uiState.value, clickedPosition)
    }

    fun updateButtons(buttons: List<ItemInfo>?) {
        listViewModel.uiState.update {
            // For example, null or an empty list gives empty listData with forceGone true, while a
            // list of two buttons gives those two buttons with forceGone false.
            it.copy(listData = buttons?:emptyList(), forceGone = buttons == null || buttons.isEmpty())
        }
    }
}
