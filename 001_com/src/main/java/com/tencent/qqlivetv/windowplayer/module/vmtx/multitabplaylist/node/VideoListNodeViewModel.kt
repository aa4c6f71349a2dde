/*
 * Holds the state of a video list node and exposes a ListNodeViewModel narrowed to its nested
 * listNodeUiState. The list view reads, observes and updates that nested part through an adapter
 * UiState, so list changes and this model's own updates share one state object. The update methods
 * copy new values into the state: the playing position, a flag to show the default position, view
 * info with its UI type and cover id, and the video lists. Clicks and selections are passed on to
 * listeners set by the owner, and an assertion is logged when no listener is set.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.multitabplaylist.node

import android.view.View
import com.lanvenex.video.data.jce.Video as InnerVideo
import com.lanvenex.video.data.jce.baseCommObj.Video
import com.lanvenex.video.data.jce.tvVideoSuper.VideoDataListViewInfo
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.utils.PlayerAssertLog
import com.tencent.qqlivetv.windowplayer.module.vmtx.node.common.ListNodeUiState
import com.tencent.qqlivetv.windowplayer.module.vmtx.node.common.ListNodeViewModel
import com.tencent.qqlivetv.windowplayer.module.vmtx.node.core.UiState
import com.tencent.qqlivetv.windowplayer.module.vmtx.node.core.UiStateNodeViewModel
import com.tencent.qqlivetv.windowplayer.module.vmtx.node.core.UiStates
import com.tencent.qqlivetv.windowplayer.module.vmtx.utils.tagWithHash
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class VideoListNodeViewModel(
    private val state: UiState<VideoListNodeUiState>
) : UiStateNodeViewModel<VideoListNodeUiState> {

    override fun getUiState(): UiState<VideoListNodeUiState> = state

    private val tag = tagWithHash("VideoListNodeViewModel").tag

    constructor(
        uiState: VideoListNodeUiState = VideoListNodeUiState()
    ) : this(UiStates.of(uiState))

    /**
     * Adapter UiState that maps VideoListNodeUiState onto its listNodeUiState field and keeps no
     * state of its own.
     */
    val listViewModel: ListNodeViewModel<Video> = ListNodeViewModel(
        object : UiState<ListNodeUiState<Video>> {
            override fun getValue(): ListNodeUiState<Video> = uiState.value.listNodeUiState

            override fun getFlow(): Flow<ListNodeUiState<Video>> {
                // Each collection of the returned flow collects the upstream flow again and emits
                // the listNodeUiState of every upstream value. It therefore also emits when only
                // other fields have changed.
                val upstream = uiState.flow
                return object : Flow<ListNodeUiState<Video>> {
                    override suspend fun collect(collector: FlowCollector<ListNodeUiState<Video>>) {
                        upstream.collect(object : FlowCollector<VideoListNodeUiState> {
                            override suspend fun emit(value: VideoListNodeUiState) {
                                collector.emit(value.listNodeUiState)
                            }
                        })
                    }
                }
            }

            override fun update(function: (ListNodeUiState<Video>) -> ListNodeUiState<Video>) {
                // Writes the list state back by copying the outer state, so the other fields keep
                // the values they have at update time.
                uiState.update {
                    it.copy(
                        listNodeUiState = function(it.listNodeUiState)
                    )
                }
            }
        }
    )

    /**
     * Set by the owner. Each listener gets the whole current state along with the position.
     */
    var videoClickListener: ((uiState: VideoListNodeUiState, pos: Int, itemView: View?) -> Unit)? = null

    var videoSelectListener: ((uiState: VideoListNodeUiState, pos: Int) -> Unit)? = null

    /**
     * With no listener set, only an assertion is logged and the event is dropped;
     * notifyVideoSelected behaves the same way.
     */
    fun notifyVideoClicked(pos: Int, itemView: View?) {
        videoClickListener.also {
            if (it == null) {
                PlayerAssertLog.failAssertWithMessage(tag, "notifyVideoClicked: missing callback")
                return@also
            }
            it(uiState.value, pos, itemView)
        }
    }

    fun notifyVideoSelected(pos: Int) {
        videoSelectListener.also {
            if (it == null) {
                PlayerAssertLog.failAssertWithMessage(tag, "notifyVideoSelected: missing callback")
                return@also
            }
            it(uiState.value, pos)
        }
    }

    /**
     * Moves focus, selection and the playing marker to the same position together. No range check
     * is done here.
     */
    fun updatePlayingPosition(position: Int) {
        uiState.update {
            it.copy(
                listNodeUiState = it.listNodeUiState.copy(
                    defaultFocusPosition = position,
                    selectedPosition = position,
                    playingPosition = position
                )
            )
        }
    }

    /**
     * This method only sets showDefaultPosition to true and never clears it.
     */
    fun triggerResetDefaultSelect() {
        uiState.update {
            it.copy(
                listNodeUiState = it.listNodeUiState.copy(
                    showDefaultPosition = true
                )
            )
        }
    }

    fun updateVideoDataListViewInfo(info: VideoDataListViewInfo?) {
        // Maps the numeric videoUIType to a VideoUIType constant. An unknown value, or null info,
        // gives null, and the previous videoUiType is then kept.
        when (info?.videoUIInfo?.videoUIType) {
            0 -> com.lanvenex.video.data.jce.tvVideoSuper.VideoUIType.NUM_TITLE
            1 -> com.lanvenex.video.data.jce.tvVideoSuper.VideoUIType.TEXT_TITLE_WITH_PIC
            2 -> com.lanvenex.video.data.jce.tvVideoSuper.VideoUIType.POSTER_W408H230
            3 -> com.lanvenex.video.data.jce.tvVideoSuper.VideoUIType.TEXT_TITLE
            4 -> com.lanvenex.video.data.jce.tvVideoSuper.VideoUIType.KNOWLEDGE_PAYMENT
            5 -> com.lanvenex.video.data.jce.tvVideoSuper.VideoUIType.POSTER_W260H146
            else -> null
        }.also { type ->
            val newCoverId = info?.coverInfo?.cid.orEmpty().takeIf { it.isNotEmpty() } ?: info?.cid
            uiState.update {
                it.copy(
                    viewInfo = info,
                    videoUiType = type ?: it.videoUiType,
                    coverId = newCoverId ?: it.coverId,
                )
            }
        }
    }

    fun updateVideos(
        listVideos: List<Video>?,
        ottVideos: List<InnerVideo>?,
        preSelectedPosition: Int,
    ) {
        uiState.update {
            val newVideos = listVideos.orEmpty()
            // Focus falls back to 0 when the preselected index lies outside the new list. For
            // example, 5 with 3 videos gives focus 0, while selectedPosition and playingPosition
            // still take 5. A null list becomes empty, so any index gives focus 0.
            val defaultFocusPosition = if (newVideos.indices.contains(preSelectedPosition)) {
                preSelectedPosition
            } else {
                0
            }
            it.copy(
                playerVideos = ottVideos.orEmpty(),
                listNodeUiState = it.listNodeUiState.copy(
                    listData = newVideos,
                    defaultFocusPosition = defaultFocusPosition,
                    selectedPosition = preSelectedPosition,
                    playingPosition = preSelectedPosition
                )
            )
        }
    }
}
