package com.tencent.qqlivetv.windowplayer.module.vmtx.multitabplaylist.node

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.databinding.VmtxGridBinding
import com.tencent.qqlivetv.widget.gridview.HorizontalGridView
import com.tencent.qqlivetv.windowplayer.module.vmtx.multitabplaylist.TabSpacingDecoration
import com.tencent.qqlivetv.windowplayer.module.vmtx.node.core.DelegatingNodeContext
import com.tencent.qqlivetv.windowplayer.module.vmtx.node.core.NodeView
import kotlinx.coroutines.launch

/**
 * Composes four child list views (buttons, first-level tabs, second-level tabs, videos) under one
 * root and binds each to the matching child view model.
 */
class MultiTabPlaylistNodeView : NodeView<MultiTabPlaylistNodeViewModel> {
    private val rootView: View
    private val btnListView: BtnListNodeView
    private val firstLevelTabsView: TabListNodeView
    private val secondLevelTabsView: TabListNodeView
    private val videoListView: VideoListNodeView

    @JvmField
    val videoView: HorizontalGridView

    /**
     * Inflated roots get full width and wrap-content height, because the inflated root has no
     * layout params of its own.
     */
    constructor(context: DelegatingNodeContext, inflater: LayoutInflater) : this(
        context, VmtxGridBinding.inflate(inflater)
    ) {
        rootView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    private constructor(context: DelegatingNodeContext, binding: VmtxGridBinding) : this(
        context,
        binding.root,
        binding.hgvButtons,
        binding.hgvFirstLevelTabs,
        binding.hgvSecondLevelTabs,
        binding.hgvVideos
    ) {
        // The button row does not get the advanced clip that the tab rows and the video row get.
        binding.hgvFirstLevelTabs.setAdvancedClip(1)
        binding.hgvSecondLevelTabs.setAdvancedClip(1)
        binding.hgvVideos.setAdvancedClip(1)
    }

    constructor(
        context: DelegatingNodeContext,
        rootView: View,
        btnView: HorizontalGridView,
        firstLevelTabView: HorizontalGridView,
        secondLevelTabView: HorizontalGridView,
        videoView: HorizontalGridView
    ) : super(context) {
        // Both fields must be set before the children are attached, since the video list node also
        // receives rootView.
        this.rootView = rootView
        this.videoView = videoView
        btnListView = attachToNodeView(
            BtnListNodeView(scopedContext, "btn_list", btnView), this
        )
        firstLevelTabsView = attachToNodeView(
            TabListNodeView(scopedContext, "first_level_tabs", firstLevelTabView), this
        )
        // Only the second-level tabs get the extra tab spacing decoration.
        secondLevelTabsView = attachToNodeView(
            TabListNodeView(
                scopedContext, "second_level_tabs", secondLevelTabView,
                listOf(TabSpacingDecoration())
            ), this
        )
        videoListView = attachToNodeView(
            VideoListNodeView(scopedContext, "video_list", videoView, rootView), this
        )
    }

    fun getRootView(): View {
        return rootView
    }

    /**
     * Unbinds every child so that none stays tied to a view model after this node is unbound.
     */
    override fun onUnbind() {
        btnListView.unbind()
        firstLevelTabsView.unbind()
        secondLevelTabsView.unbind()
        videoListView.unbind()
    }

    override fun onBindViewModel(viewModel: MultiTabPlaylistNodeViewModel) {

        // The video row is the initial focus target on every bind.
        rootView.setFocusPath(videoView)

        btnListView.bindViewModel(viewModel.btnListViewModel)
        firstLevelTabsView.bindViewModel(viewModel.firstLevelTabListViewModel)
        secondLevelTabsView.bindViewModel(viewModel.secondLevelTabListViewModel)
        videoListView.bindViewModel(viewModel.videoListViewModel)

        launch {
            viewModel.uiState.flow.collect { uiState ->
                if (uiState.resetDefaultFocus) {
                    // Moves focus back to the video row, then clears the flag so that later
                    // emissions don't reapply it.
                    getRootView().setFocusPath(videoView)
                    viewModel.doneResetDefaultFocus()
                }
            }
        }
    }
}
