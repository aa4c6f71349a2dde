/*
 * Shows the function panel's buttons as one horizontal row in a HorizontalGridView. The public
 * constructor inflates the layout and gives the root full width and a fixed height. The init block
 * sets up the grid and wraps it in a ListNodeView that uses FunctionBtnItemAdapter. Binding hands
 * the view model's listNode to that ListNodeView, and unbinding releases it. A click is reported
 * to the event collector, mapped to an adapter position and passed to the bound view model's
 * notifyButtonClicked.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.functionlist.node

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo
import com.lanvenex.video.kit.AutoDesignUtils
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
import app.databinding.HorizontalGridBinding7
import app.adapter.NoOpViewListener

internal class FunctionBtnListNodeView(
    context: DelegatingNodeContext,
    val rootView: View,
    name: String = "FunctionBtnListNodeView",
    private val view: HorizontalGridView

) : NodeView<FunctionBtnListNodeViewModel>(context) {

    private val tag = tagWithHash(name).tag

    private val listNodeView: ListNodeView<ItemInfo, ListNodeViewModel<ItemInfo>>

    constructor(context: DelegatingNodeContext, inflater: LayoutInflater) : this(
        context,
        HorizontalGridBinding7.inflate(inflater)
    ) {
        // 宽度撑满，垂直固定高度
        rootView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            AutoDesignUtils.designpx2px(140f)
        )
    }

    /**
     * Lets binding.root and binding.gridView come from one inflated binding. Its clip settings run
     * after the init block.
     */
    private constructor(context: DelegatingNodeContext, binding: HorizontalGridBinding7) : this(
        context,
        binding.root,
        view = binding.gridView
    ) {
        binding.gridView.setAdvancedClip(3)
        binding.gridView.setClipPaddingRect(0, 0, AutoDesignUtils.designpx2px(90f), 0)
    }

    init {
        // Lays out items up to 90 design px beyond the visible area, the same width used as the
        // right clip padding, so buttons about to scroll in are ready.
        view.setExtraLayoutSpace(AutoDesignUtils.designpx2px(90f))
        view.setItemAnimator(null)
        view.setHasFixedSize(true)
        // nodeList实现 始终水平方向的一个数据列表
        view.setNumRows(1)
        view.setFocusable(true)
        view.setFocusableInTouchMode(true)
        view.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS;
        // Uses a view holder pool from ModelRecycleUtils instead of a pool of its own.
        view.setRecycledViewPool(ModelRecycleUtils.getPool())

        val adapter = FunctionBtnItemAdapter()
        // The listener is attached before the adapter is handed to ListNodeView, so button clicks
        // reach handleButtonClicked.
        adapter.addListener(ButtonClickListener())
        listNodeView = ListNodeView<ItemInfo, ListNodeViewModel<ItemInfo>>(
            scopedContext, name, view, adapter, "FunctionBtnListNodeView.preload",
            preloadEnabled = true
        ).attachToNodeView(this)
    }

    override fun onUnbind() {
        listNodeView.unbind()
    }

    override fun onBind(viewModel: FunctionBtnListNodeViewModel) {
        listNodeView.bind(viewModel.listNode)
    }

    fun handleButtonClicked(view: View?) {
        if (view == null) {
            PlayerAssertLog.failAssertWithMessage(tag, "handleButtonClicked: missing view")
            return
        }

        // A negative position means the view is not a current adapter item, so the click is
        // dropped after the assert log.
        val clickedPosition = this.view.getChildAdapterPosition(view)
        if (clickedPosition < 0) {
            PlayerAssertLog.failAssertWithMessage(tag, "handleButtonClicked: invalid position")
            return
        }

        // Does nothing while no view model is bound.
        viewModel?.notifyButtonClicked(clickedPosition)
    }

    private inner class ButtonClickListener : NoOpViewListener() {
        override fun onClick(v: View) {
            // 打点上报
            EventCollector.getInstance().onViewClicked(v)
            super.onClick(v)
            handleButtonClicked(v)
        }
    }

}
