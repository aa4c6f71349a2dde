/*
 * Shows one horizontal row of videos for a VideoListNodeViewModel and passes the user's clicks and
 * focus changes back to it. On bind it collects the model's uiState flow and compares each state
 * with the one before. When coverId or videoUiType differs, it replaces the inner ListNodeView and
 * its VideoItemAdapter. Between rebuilds the inner view stays bound to the model's listViewModel,
 * so list data flows through it and not through this class. The grid view is configured once in
 * init, and every inner view created later draws into that same grid.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.multitabplaylist.node

import app.adapter.NoOpViewListener
import android.view.View
import android.view.ViewGroup
import com.lanvenex.utils.log.TVCommonLog
import com.lanvenex.video.data.jce.baseCommObj.Video
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import com.tencent.qqlivetv.widget.ModelRecycleUtils
import com.tencent.qqlivetv.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.tencent.qqlivetv.widget.gridview.HorizontalGridView
import com.tencent.qqlivetv.widget.gridview.OnChildSelectedListener
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.utils.PlayerAssertLog
import com.tencent.qqlivetv.windowplayer.module.vmtx.node.common.ListNodeView
import com.tencent.qqlivetv.windowplayer.module.vmtx.node.common.ListNodeViewModel
import com.tencent.qqlivetv.windowplayer.module.vmtx.node.core.DelegatingNodeContext
import com.tencent.qqlivetv.windowplayer.module.vmtx.node.core.NodeView
import com.tencent.qqlivetv.windowplayer.module.vmtx.node.core.NodeView.Companion.attachToNodeView
import com.tencent.qqlivetv.windowplayer.module.vmtx.node.core.NodeView.Companion.detachFromNodeView
import com.tencent.qqlivetv.windowplayer.module.vmtx.node.core.NodeView.Companion.wrapContext
import com.tencent.qqlivetv.windowplayer.module.vmtx.utils.tagWithHash
import kotlinx.coroutines.launch

class VideoListNodeView(
    context: DelegatingNodeContext,
    private val name: String,
    private val view: HorizontalGridView,
    private val containerView: View,
) : NodeView<VideoListNodeViewModel>(context) {

    private val logTag = tagWithHash("VideoListNodeView").tag
    private val clickListener = ClickListener()
    /**
     * Null until the first state that needs a rebuild. Each rebuild replaces it.
     */
    private var listView: ListNodeView<Video, ListNodeViewModel<Video>>? = null

    init {
        // The grid uses a shared recycled view pool and has item animations turned off.
        view.setExtraLayoutSpace(coverSize)
        view.itemAnimator = null
        view.setHasFixedSize(false)
        view.setNumRows(1)
        view.isFocusable = true
        view.isFocusableInTouchMode = true
        view.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
        view.setRecycledViewPool(ModelRecycleUtils.getPool())
        view.addOnChildViewHolderSelectedListener(SelectedListener())
    }

    /**
     * Only unbinds. Detaching happens in updateList when the inner view is replaced.
     */
    override fun onUnbind() {
        listView?.unbind()
    }

    private inner class ClickListener : NoOpViewListener() {
        override fun onClick(view: View?) {
            EventCollector.getInstance().onViewClicked(view)
            handleVideoClicked(view)
        }
    }

    fun handleVideoClicked(view: View?) {
        if (view == null) {
            PlayerAssertLog.failAssertWithMessage(logTag, "handleVideoClicked: missing view")
            return
        }
        // Maps the clicked child back to its adapter position. A negative value means the view is
        // not a current item of this grid, so the click is dropped.
        val position = this.view.getChildAdapterPosition(view)
        if (position < 0) {
            PlayerAssertLog.failAssertWithMessage(logTag, "handleVideoClicked: invalid position")
            return
        }
        // containerView is passed along with the position.
        viewModel?.notifyVideoClicked(position, containerView)
    }

    private inner class SelectedListener : OnChildSelectedListener() {
        override fun onChildViewHolderSelected(
            parent: RecyclerView?,
            view: ViewHolder?,
            position: Int,
            subposition: Int
        ) {
            handleVideoSelected(position)
        }
    }

    fun handleVideoSelected(position: Int) {
        // Negative positions are only logged with a warning and do not go to the model.
        if (position < 0) {
            TVCommonLog.w(logTag, "handleVideoSelected: invalid position")
            return
        }
        viewModel?.notifyVideoSelected(position)
    }

    override fun onBind(viewModel: VideoListNodeViewModel) {
        // listView is still null on the first bind. In that case the first flow emission creates
        // and binds the inner view.
        listView?.bind(viewModel.listViewModel)
        launch {
            var previous: VideoListNodeUiState? = null
            // previous is local to this collection, so after a rebind the first emission is
            // compared with null.
            viewModel.uiState.flow.collect {
                updateList(viewModel, previous, it)
                previous = it
            }
        }
    }

    fun updateList(
        viewModel: VideoListNodeViewModel,
        old: VideoListNodeUiState?,
        newState: VideoListNodeUiState
    ) {
        // With no previous state, the rebuild is skipped only if the new coverId and videoUiType
        // are both null.
        if (old?.coverId == newState.coverId
            && old?.videoUiType == newState.videoUiType
        ) {
            return
        }
        // The old inner view is unbound and detached before the new one is made, so only one
        // ListNodeView drives the shared grid.
        listView?.let {
            it.unbind()
            it.detachFromNodeView(this@VideoListNodeView)
        }
        // The adapter layout depends on videoUiType, which is why a change of type needs a new
        // adapter and a new inner view.
        val adapter = VideoItemAdapter(newState.videoUiType)
        adapter.addListener(clickListener)

        val newView = ListNodeView<Video, ListNodeViewModel<Video>>(
            context = scopedContext.wrapContext(),
            name = name,
            gridView = view,
            adapter = adapter,
            preloadId = "VideoListNodeView.preload",
            preloadEnabled = true
        )
        newView.attachToNodeView(this@VideoListNodeView)
        // The new inner view is bound to the same listViewModel, so the list data carries over
        // across rebuilds.
        newView.bind(viewModel.listViewModel)
        listView = newView
    }
}
