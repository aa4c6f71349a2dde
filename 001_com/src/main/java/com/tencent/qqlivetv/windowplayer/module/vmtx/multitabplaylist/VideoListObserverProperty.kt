/*
 * Reports the bound group's video data and the playing unit's position to a callback, and skips a
 * report equal to the last one. Unit lists from ListUnitObserverProperty reach onUnitListChanged.
 * It moves the state observer to the new non-placeholder units and uses the group's owner as the
 * data source when it is a VideoDataListModel. Unit state changes and requestRefresh rebuild the
 * data through notifyDataUpdate. Focus and selection indexes go straight to
 * ListUnitObserverProperty.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.multitabplaylist

import android.os.SystemClock
import androidx.lifecycle.Observer
import app.model.line.VideoDataListModel
import app.refresh.ItemGroup2
import app.refresh.PlaceholderItem
import app.refresh.Unit2
import com.lanvenex.utils.log.TVCommonLog
import com.lanvenex.video.data.jce.baseCommObj.Video
import com.lanvenex.video.data.jce.tvVideoSuper.VideoDataListViewInfo

class VideoListObserverProperty(private val videoListObserver: (VideoDataListViewInfo?, List<Video>, List<com.lanvenex.video.data.jce.Video>, Int) -> Unit) {

    private val listUnitProperty = ListUnitObserverProperty(::onUnitListChanged)

    private var dataProvider: VideoDataListModel? = null
    private var units: List<Unit2>? = null
    private val unitStateObserver = Observer<IntArray> { onUnitStateChanged() }
    /**
     * Blocks notifyDataUpdate from state events that observeForever may deliver during
     * onUnitListChanged, which reports once itself.
     */
    private var isUpdating = false
    /**
     * The first report always goes out, because lastData starts null.
     */
    private var lastData: VideoListObserverData? = null

    fun focusUnitAt(position: Int) {
        listUnitProperty.setFirstIndex(position)
    }

    fun selectUnitAt(position: Int) {
        listUnitProperty.setSecondIndex(position)
    }

    fun setListUnit(listUnit: ItemGroup2?) {
        listUnitProperty.bindUnit(listUnit)
    }

    fun requestRefresh() {
        notifyDataUpdate()
    }

    fun onUnitListChanged(unitGroup: ItemGroup2?, units: List<Unit2>?) {
        isUpdating = true
        this.units?.forEach { unit ->
            if (unit is PlaceholderItem) return@forEach
            unit.stateHelper.stateLiveData.removeObserver(unitStateObserver)
        }
        this.units = units
        this.units?.forEach { unit ->
            if (unit is PlaceholderItem) return@forEach
            unit.stateHelper.stateLiveData.observeForever(unitStateObserver)
        }
        dataProvider = when (val model = unitGroup?.owner) {
            is VideoDataListModel -> model
            else -> null
        }
        // This report runs even though isUpdating is set, since it calls notifyDataUpdate
        // directly.
        notifyDataUpdate()
        isUpdating = false
    }

    fun onUnitStateChanged() {
        if (isUpdating) return
        notifyDataUpdate()
    }

    private fun notifyDataUpdate() {
        val startTime = SystemClock.uptimeMillis()
        var playingPosition = Int.MIN_VALUE
        units?.forEachIndexed { index, unit ->
            PlaylistUnitUtils.refreshUnitState(unit)
            // The position counts every unit, placeholders included, and the last focused or
            // attached unit wins. For [placeholder, A focused, B], it is 1; with no such unit it
            // stays Int.MIN_VALUE.
            if (unit.stateHelper.isFocusedFlag || unit.stateHelper.isAttached) {
                playingPosition = index
            }
        }
        val viewInfo = dataProvider?.viewInfo
        // Without a VideoDataListModel owner, a null viewInfo and empty lists are reported.
        val jceVideos = dataProvider?.currentVideos ?: emptyList()
        val playerVideos = dataProvider?.playlist?.videoList ?: emptyList()
        val data = VideoListObserverData(viewInfo, jceVideos, playerVideos, playingPosition)
        // The data class compares its fields and the lists by content, so an unchanged rebuild
        // sends nothing.
        if (data != lastData) {
            lastData = data
            videoListObserver(viewInfo, jceVideos, playerVideos, playingPosition)
        }
        val endTime = SystemClock.uptimeMillis()
        TVCommonLog.i("MultiTaPlaylistDataProxy", "doNotifyDataUpdate: cost ${endTime - startTime} ms")
    }

    data class VideoListObserverData(
        val viewInfo: VideoDataListViewInfo?,
        val jceVideos: List<Video>,
        val playerVideos: List<com.lanvenex.video.data.jce.Video>,
        val playingPosition: Int
    )

}
