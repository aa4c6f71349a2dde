/*
 * Builds the multi-tab playlist view from four horizontal grids: buttons, first-level tabs,
 * second-level tabs and videos. Each grid is wrapped in a child node view that is attached to this
 * view. The constructors chain from an inflater to a binding and then to the individual views.
 * onBind binds each child to the matching child view model of MultiTabPlaylistNodeViewModel and
 * points the focus path at the video grid. It also watches the UI state for focus-reset requests,
 * and onUnbind releases the four children.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.multitabplaylist.node

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.databinding.VmtxGridBinding
import com.tencent.qqlivetv.widget.gridview.HorizontalGridView
import com.tencent.qqlivetv.windowplayer.module.vmtx.multitabplaylist.TabSpacingDecoration
import com.tencent.qqlivetv.windowplayer.module.vmtx.node.core.DelegatingNodeContext
import com.tencent.qqlivetv.windowplayer.module.vmtx.node.core.NodeView
import com.tencent.qqlivetv.windowplayer.module.vmtx.node.core.NodeView.Companion.attachToNodeView
import kotlinx.coroutines.launch

class MultiTabPlaylistNodeView : NodeView<MultiTabPlaylistNodeViewModel> {
    private val rootView: View
    private val btnListView: BtnListNodeView
    private val firstLevelTabsView: TabListNodeView
    private val secondLevelTabsView: TabListNodeView
    private val videoListView: VideoListNodeView

    @JvmField
    val videoView: HorizontalGridView

    /**
     * The root view gets its layout parameters only after the chained constructors finish: full
     * parent width and wrapped height.
     */
    constructor(context: DelegatingNodeContext, inflater: LayoutInflater) : this(
        context, VmtxGridBinding.inflate(inflater)
    ) {
        rootView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * Grids are mapped in this order: mainGrid to buttons, clipGridOne to first-level tabs,
     * clipGridTwo to second-level tabs, and clipGridThree to videos.
     */
    private constructor(context: DelegatingNodeContext, binding: VmtxGridBinding) : this(
        context,
        binding.root,
        binding.mainGrid,
        binding.clipGridOne,
        binding.clipGridTwo,
        binding.clipGridThree
    ) {
        binding.clipGridOne.setAdvancedClip(1)
        binding.clipGridTwo.setAdvancedClip(1)
        binding.clipGridThree.setAdvancedClip(1)
    }

    constructor(
        context: DelegatingNodeContext,
        rootView: View,
        btnView: HorizontalGridView,
        firstLevelTabView: HorizontalGridView,
        secondLevelTabView: HorizontalGridView,
        videoView: HorizontalGridView
    ) : super(context) {
        this.rootView = rootView
        this.videoView = videoView
        // Each child gets scopedContext and a fixed name. Only the second-level tabs add
        // TabSpacingDecoration, and only the video list also receives the root view.
        btnListView = BtnListNodeView(scopedContext, "btn_list", btnView)
            .attachToNodeView(this)
        firstLevelTabsView = TabListNodeView(scopedContext, "first_level_tabs", firstLevelTabView)
            .attachToNodeView(this)
        secondLevelTabsView = TabListNodeView(
            scopedContext, "second_level_tabs", secondLevelTabView,
            listOf(TabSpacingDecoration())
        ).attachToNodeView(this)
        videoListView = VideoListNodeView(scopedContext, "video_list", videoView, rootView)
            .attachToNodeView(this)
    }

    fun getRootView(): View {
        return rootView
    }

    /**
     * The children are unbound in the same order onBind binds them.
     */
    override fun onUnbind() {
        btnListView.unbind()
        firstLevelTabsView.unbind()
        secondLevelTabsView.unbind()
        videoListView.unbind()
    }

    override fun onBind(viewModel: MultiTabPlaylistNodeViewModel) {

        // The focus path is set before the children bind, so focus first goes from the root to the
        // video grid.
        FocusPathUtils.setFocusPath(rootView, videoView)

        btnListView.bind(viewModel.btnListViewModel)
        firstLevelTabsView.bind(viewModel.firstLevelTabListViewModel)
        secondLevelTabsView.bind(viewModel.secondLevelTabListViewModel)
        videoListView.bind(viewModel.videoListViewModel)

        // Calling doneResetDefaultFocus clears the flag after the focus path is reapplied. Without
        // that call, the state keeps asking for a reset, and any later update made with copy would
        // apply it again.
        launch {
            viewModel.uiState.flow.collect { uiState ->
                if (uiState.resetDefaultFocus) {
                    FocusPathUtils.setFocusPath(getRootView(), videoView)
                    viewModel.doneResetDefaultFocus()
                }
            }
        }
    }
}
