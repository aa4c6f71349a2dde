/*
 * Holds the state of the function panel's button row. updateButtons writes the list, the default
 * focus position and the show-default flag into listNode's UI state. notifyButtonClicked looks up
 * the clicked position in that same state and passes the ItemInfo to the callback set by
 * setButtonClickCallback. With no callback it only logs an assert.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.functionlist.node

import com.lanvenex.utils.log.TVCommonLog
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.utils.PlayerAssertLog
import com.tencent.qqlivetv.windowplayer.module.vmtx.node.common.ListNodeUiState
import com.tencent.qqlivetv.windowplayer.module.vmtx.node.common.ListNodeViewModel
import com.tencent.qqlivetv.windowplayer.module.vmtx.node.core.NodeViewModel
import com.tencent.qqlivetv.windowplayer.module.vmtx.utils.tagWithHash

/**
 * 【功能】功能选项面板(FunctionList)里面的按钮列表的ViewModel
 */
class FunctionBtnListNodeViewModel : NodeViewModel {
    private val tag = tagWithHash("FunctionBtnListNodeViewModel").tag
    private var clickCallback: ((ItemInfo) -> Unit)? = null

    /**
     * 内部水平排列的横向List，数据源是ItemInfo
     */
    internal val listNode = ListNodeViewModel<ItemInfo>(
        ListNodeUiState(hideWhenEmpty = false)
    )

    fun setButtonClickCallback(cb: ((ItemInfo) -> Unit)?) {
        this.clickCallback = cb
    }

    fun updateButtons(data: List<ItemInfo>?, focusPosition: Int) {
        NodeBubbleHelper.keepOnlyOneBubble(data?.filterNotNull())

        // A null list is stored as empty, and the row stays visible because hideWhenEmpty is
        // false.
        listNode.uiState.update {
            it.copy(
                listData = data ?: emptyList(),
                defaultFocusPosition = focusPosition,
                showDefaultPosition = true
            )
        }
    }

    fun notifyButtonClicked(clickedPosition: Int) {
        TVCommonLog.i(tag, "notifyButtonClicked: clickedPosition=$clickedPosition")

        val callback = clickCallback
        if (callback == null) {
            PlayerAssertLog.failAssertWithMessage(tag, "notifyButtonClicked: missing callback")
            return
        }

        // getOrNull returns null for an out-of-range position, such as 5 in a three-item list, so
        // the callback is skipped.
        val itemInfo = listNode.uiState.value.listData.getOrNull(clickedPosition)

        if (itemInfo != null) {
            callback.invoke(itemInfo)
        }
    }
}
