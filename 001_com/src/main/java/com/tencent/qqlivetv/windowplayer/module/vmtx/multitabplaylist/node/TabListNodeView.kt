/*
 * Sets up a single-row horizontal grid as a tab strip and hands list binding to a child
 * ListNodeView created on the same grid. Binding passes the view model's listViewModel to that
 * child, and unbinding unbinds it. Each child selection the grid reports goes through
 * handleTabSelected to the bound view model. The init block has to come before listNodeView,
 * because Kotlin runs property initializers and init blocks in declaration order, so the child
 * node only sees a fully configured grid.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.multitabplaylist.node

import android.view.ViewGroup
import com.lanvenex.utils.log.TVCommonLog
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo
import com.tencent.qqlivetv.widget.ModelRecycleUtils
import com.tencent.qqlivetv.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ItemDecoration
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.tencent.qqlivetv.widget.gridview.HorizontalGridView
import com.tencent.qqlivetv.widget.gridview.OnChildSelectedListener
import com.tencent.qqlivetv.windowplayer.module.vmtx.node.common.ListNodeView
import com.tencent.qqlivetv.windowplayer.module.vmtx.node.common.ListNodeViewModel
import com.tencent.qqlivetv.windowplayer.module.vmtx.node.core.DelegatingNodeContext
import com.tencent.qqlivetv.windowplayer.module.vmtx.node.core.NodeView
import com.tencent.qqlivetv.windowplayer.module.vmtx.node.core.NodeView.Companion.attachToNodeView
import com.tencent.qqlivetv.windowplayer.module.vmtx.utils.tagWithHash

internal class TabListNodeView(
    context: DelegatingNodeContext,
    name: String = "TabListNodeView",
    view: HorizontalGridView,
    itemDecorations: List<ItemDecoration> = emptyList(),
) : NodeView<TabListNodeViewModel>(context) {

    /**
     * The log tag is derived from the node name through tagWithHash and is used only for the
     * invalid-position warning.
     */
    private val tag = tagWithHash(name).tag

    init {
        view.setExtraLayoutSpace(NodeItemDimens.itemWidth)
        view.setItemAnimator(null)
        view.setHasFixedSize(false)
        view.setNumRows(1) // 单行视图
        view.isFocusable = true
        view.isFocusableInTouchMode = true
        view.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
        // The grid takes the pool returned by ModelRecycleUtils.getPool(), so it can share
        // recycled item views with every other grid that uses that pool.
        view.setRecycledViewPool(ModelRecycleUtils.getPool())
        view.addOnChildViewHolderSelectedListener(ItemSelectedListener())
        // 外部传入的装饰器，默认空列表
        itemDecorations.forEach(view::addItemDecoration)
    }

    // 在 view 配置完成后再创建子列表节点
    private val listNodeView: ListNodeView<ItemInfo, ListNodeViewModel<ItemInfo>> =
        ListNodeView(
            context = scopedContext,
            name = name,
            gridView = view,
            adapter = ItemTypeProvider(),
            preloadId = "TabListNodeView.preload",
            preloadEnabled = true,
        ).attachToNodeView(this)

    override fun onUnbind() {
        listNodeView.unbind()
    }

    fun handleTabSelected(position: Int) {
        // A negative position is only logged. Otherwise the position is forwarded through
        // viewModel?, so a selection that arrives while no model is bound is dropped.
        when {
            position < 0 -> TVCommonLog.w(tag, "handleTabSelected: invalid position")
            else -> viewModel?.notifyTabSelected(position)
        }
    }

    override fun onBind(viewModel: TabListNodeViewModel) {
        listNodeView.bind(viewModel.listViewModel)
    }

    /**
     * The listener is an inner class so it can reach handleTabSelected. It forwards only the
     * position and ignores subPosition.
     */
    private inner class ItemSelectedListener : OnChildSelectedListener() {
        override fun onChildViewHolderSelected(parent: RecyclerView, child: ViewHolder, position: Int, subPosition: Int) {
            handleTabSelected(position)
        }

    }

}
