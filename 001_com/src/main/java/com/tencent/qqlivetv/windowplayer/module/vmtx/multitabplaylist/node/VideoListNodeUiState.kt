/*
 * Holds the immutable UI state of a video list node. playerVideos uses the jce Video type, while
 * the nested list state holds baseCommObj.Video items and is configured to hide the list when it
 * is empty.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.multitabplaylist.node

import com.lanvenex.video.data.jce.Video
import com.lanvenex.video.data.jce.tvVideoSuper.VideoDataListViewInfo
import com.lanvenex.video.data.jce.tvVideoSuper.VideoUIType
import com.tencent.qqlivetv.windowplayer.module.vmtx.node.common.ListNodeUiState

data class VideoListNodeUiState(
    val viewInfo: VideoDataListViewInfo? = null,
    val videoUiType: VideoUIType = VideoUIType.NUM_TITLE,
    val coverId: String? = null,
    val playerVideos: List<Video> = emptyList(),
    val listNodeUiState: ListNodeUiState<com.lanvenex.video.data.jce.baseCommObj.Video> = ListNodeUiState(hideWhenEmpty = true),
)
