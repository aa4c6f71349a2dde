/*
 * Turns list data and player state into plain callbacks for a multi-tab playlist menu.
 * updateListData finds the first ItemGroup2 owned by a VideoDataListModel, binds it to the video
 * property, and clears both tab properties. Video updates flow into the info observer, which in
 * turn pushes leftButtons into the buttons observer. The notify methods route user actions back
 * into the properties. bindPlayerData tracks the current playlist model for resetSelection.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.multitabplaylist

import app.listdata.ListData2
import app.model.line.VideoDataListModel
import app.refresh.ItemGroup2
import com.lanvenex.utils.log.TVCommonLog
import com.lanvenex.video.data.jce.baseCommObj.Video
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo
import com.lanvenex.video.data.jce.tvVideoSuper.VideoDataListViewInfo
import playback.control.BasePlaylist
import playback.control.PlaylistGroup
import com.lanvenex.video.data.jce.Video as JceVideo

/**
 * 用于转换原始数据
 */
class MultiTaPlaylistDataProxy(
    firstLevelTabObserver: (List<ItemInfo>, Int) -> Unit,
    secondLevelTabObserver: (List<ItemInfo>, Int) -> Unit,
    buttonsObserver: (List<ItemInfo>) -> Unit,
    videosObserver: (List<Video>, List<JceVideo>, index: Int) -> Unit,
    videoDataListViewInfoObserver: (VideoDataListViewInfo?) -> Unit,
) : IMultiTabPlaylistDataProxy {

    private var playlist: VideoDataListModel? = null

    private fun updatePlaylist(current: BasePlaylist?) {
        // Safe cast: a target of any other type sets playlist to null, which makes resetSelection
        // a no-op.
        playlist = current?.target as? VideoDataListModel
    }

    /**
     * 监听一级tab数据的变化
     */
    private val _firstLevelListUnitProperty =
        TabListObserverProperty { items, index ->
            firstLevelTabObserver(items ?: emptyList(), index)
        }

    /**
     * 监听二级tab数据的变化
     */
    private val _secondLevelTabListUnitProperty =
        TabListObserverProperty { items, index ->
            secondLevelTabObserver(items ?: emptyList(), index)
        }

    /**
     * 监听视频列表数据的变化
     */
    private val _videoDataListViewListUnitProperty =
        VideoListObserverProperty { videoDataListViewInfo, videos, videos2, index ->
            _videoDataListViewInfoProperty.setValue(videoDataListViewInfo)
            // The info value is set before the video lists are forwarded for the same update.
            videosObserver(videos, videos2, index)
        }

    /**
     * 监听[VideoDataListViewInfo]的变化
     */
    private val _videoDataListViewInfoProperty =
        DistinctValueObserver<VideoDataListViewInfo?> {
            videoDataListViewInfoObserver(it)
            // Chains buttons off the info value. A null info yields null leftButtons, which the
            // buttons observer maps to an empty list.
            _buttonsProperty.setValue(it?.leftButtons)
        }

    private val _buttonsProperty =
        DistinctValueObserver<List<ItemInfo>?> {
            buttonsObserver(it ?: emptyList())
        }

    override fun notifyFirstLevelTabSelected(index: Int) {
        _firstLevelListUnitProperty.selectItemAt(index)
    }

    override fun notifySecondLevelTabSelected(index: Int) {
        _secondLevelTabListUnitProperty.selectItemAt(index)
    }

    override fun notifyVideoClicked(index: Int) {
        // A click moves focus only. Selection goes through selectUnitAt in notifyVideoSelected.
        _videoDataListViewListUnitProperty.focusUnitAt(index)
    }

    override fun notifyVideoSelected(index: Int) {
        _videoDataListViewListUnitProperty.selectUnitAt(index)
    }

    fun updateListData(listData: ListData2?) {
        var video: ItemGroup2? = null
        listData?.units?.also { units ->
            // 找到播放列表的item列表
            for (i in units) {
                if (video == null
                    && i is ItemGroup2
                    && i.owner is VideoDataListModel
                ) {
                    // Only the first matching group is used, because the loop breaks after
                    // assigning it.
                    TVCommonLog.i(TAG, "updateListData: video=${i.owner}")
                    video = i
                    break
                }
            }
        }

        // Both tab levels are always unbound here, so only the video list follows listData. A null
        // listData, or one with no matching group, also unbinds the videos.
        _firstLevelListUnitProperty.setListUnit(null)
        _secondLevelTabListUnitProperty.setListUnit(null)
        _videoDataListViewListUnitProperty.setListUnit(video)
    }

    fun bindPlayerData(group: PlaylistGroup?) {
        // A null group or null current playlist clears the stored playlist.
        updatePlaylist(group?.current)
        // A refresh is requested even when group is null.
        _videoDataListViewListUnitProperty.requestRefresh()
    }

    override fun resetSelection() {
        // Only acts when the current playlist target is a VideoDataListModel.
        playlist?.postDataClear()
    }

    private companion object {
        private const val TAG = "MultiTaPlaylistDataProxy"
    }
}
