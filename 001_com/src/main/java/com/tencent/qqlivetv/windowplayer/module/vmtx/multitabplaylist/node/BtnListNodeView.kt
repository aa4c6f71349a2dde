/*
 * Shows a single-row horizontal grid of buttons and passes each click to the bound
 * BtnListNodeViewModel as an adapter position. Building the node sets up the grid once and wraps
 * it in a ListNodeView with preload enabled, attached to this node view. onBind hands the view
 * model's listViewModel to that list view, and onUnbind unbinds it. A click goes through
 * ButtonClickListener, which reports it to EventCollector and then resolves the grid position.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.multitabplaylist.node

import app.adapter.NoOpViewListener
import android.view.View
import android.view.ViewGroup
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import com.tencent.qqlivetv.widget.ModelRecycleUtils
import com.tencent.qqlivetv.widget.gridview.HorizontalGridView
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.utils.PlayerAssertLog
import com.tencent.qqlivetv.windowplayer.module.vmtx.node.common.ListNodeView
import com.tencent.qqlivetv.windowplayer.module.vmtx.node.common.ListNodeViewModel
import com.tencent.qqlivetv.windowplayer.module.vmtx.node.core.DelegatingNodeContext
import com.tencent.qqlivetv.windowplayer.module.vmtx.node.core.NodeView
import com.tencent.qqlivetv.windowplayer.module.vmtx.node.core.NodeView.Companion.attachToNodeView
import com.tencent.qqlivetv.windowplayer.module.vmtx.utils.tagWithHash

internal class BtnListNodeView(
    context: DelegatingNodeContext,
    name: String,
    private val gridView: HorizontalGridView
) : NodeView<BtnListNodeViewModel>(context) {

    private val tag = tagWithHash(name).tag

    private val listNodeView: ListNodeView<ItemInfo, ListNodeViewModel<ItemInfo>> = gridView.run {
        setExtraLayoutSpace(PlaylistNodeDimens.nodeWidth)

        // Item animations are turned off, and the grid shares the recycled view pool from
        // ModelRecycleUtils.
        setItemAnimator(null)
        setHasFixedSize(false)
        setNumRows(1)

        isFocusable = true
        isFocusableInTouchMode = true
        // Focus goes to a child button first; the grid itself takes focus only when no descendant
        // wants it.
        descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
        setRecycledViewPool(ModelRecycleUtils.getPool())

        val itemProvider = BtnListItemProvider()
        // The listener is added before the ListNodeView is built, so clicks on every bound item
        // reach this node.
        itemProvider.addListener(ButtonClickListener())
        ListNodeView<ItemInfo, ListNodeViewModel<ItemInfo>>(
            scopedContext, name, this, itemProvider, "BtnListNodeView.preload", preloadEnabled = true
        ).attachToNodeView(this@BtnListNodeView)
    }

    override fun onUnbind() {
        listNodeView.unbind()
    }

    fun handleButtonClicked(view: View?) {
        if (view == null) {
            PlayerAssertLog.failAssertWithMessage(tag, "handleButtonClicked: missing view")
            return
        }
        // A negative position means the view has no adapter position here. The click is then
        // logged as an assertion failure and dropped instead of being passed on.
        val pos = gridView.getChildAdapterPosition(view)
        if (pos < 0) {
            PlayerAssertLog.failAssertWithMessage(tag, "handleButtonClicked: invalid position")
            return
        }
        // If no view model is present, the click is ignored without any log.
        viewModel?.notifyBtnClicked(pos)
    }

    override fun onBind(viewModel: BtnListNodeViewModel) {
        listNodeView.bind(viewModel.listViewModel)
    }

    private inner class ButtonClickListener : NoOpViewListener() {
        override fun onClick(v: View?) {
            // The click is reported to the event collector before the base handling and the
            // position lookup run.
            EventCollector.getInstance().onViewClicked(v)
            super.onClick(v)
            handleButtonClicked(v)
        }
    }
}
