/*
 * Turns the units of a bound item group into a flat ItemInfo list and reports it to the callback
 * with the index of the attached item. Unit lists come from ListUnitObserverProperty into
 * setUnits, which moves the state observer from the old non-placeholder units to the new ones.
 * Each later unit state change reruns notifyPlayingItem. Indexes sent to and read from the
 * callback count only RefreshableItem units that carry an ItemInfo.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.multitabplaylist

import androidx.lifecycle.Observer
import app.refresh.ItemGroup2
import app.refresh.PlaceholderItem
import app.refresh.RefreshableItem
import app.refresh.Unit2
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo

/**
 * 多集分页列表
 *
 * 有多个tab的多集列表
 */
class TabListObserverProperty(private val itemInfoListObserver: (List<ItemInfo>, Int) -> Unit) {

    private val listUnitProperty = ListUnitObserverProperty { _, units ->
        setUnits(units)
    }

    private var units: List<Unit2>? = null
    private var itemInfos: List<ItemInfo> = emptyList()
    private val unitStateObserver = Observer<IntArray> { notifyPlayingItem() }
    /**
     * Blocks notifyPlayingItem while setUnits runs, because observeForever can deliver a
     * LiveData's current value at once, and setUnits reports the list itself.
     */
    private var isUpdating = false

    fun setUnits(units: List<Unit2>?) {
        isUpdating = true
        this.units?.forEach {unit ->
            if (unit is PlaceholderItem) return@forEach
            unit.stateHelper.stateLiveData.removeObserver(unitStateObserver)
        }
        this.units = units
        this.units?.forEach {unit ->
            if (unit is PlaceholderItem) return@forEach
            unit.stateHelper.stateLiveData.observeForever(unitStateObserver)
        }
        val itemInfos = ArrayList<ItemInfo>()
        // Int.MIN_VALUE means no attached unit; if several are attached, the last one wins.
        var playingItemIndex = Int.MIN_VALUE
        units?.forEach { unit ->
            PlaylistUnitUtils.refreshUnitState(unit)
            if (unit is RefreshableItem) {
                val itemInfo = unit.itemInfo
                if (itemInfo != null) {
                    itemInfos += itemInfo
                    if (unit.stateHelper.isAttached) {
                        // For units [placeholder, A with info, B without info, C with info and
                        // attached], itemInfos is [A, C] and the index is 1.
                        playingItemIndex = itemInfos.size - 1
                    }
                }
            }
        }
        // notifyPlayingItem reports this stored list again, so it is only rebuilt when the units
        // change.
        this.itemInfos = itemInfos.toList()
        itemInfoListObserver(this.itemInfos, playingItemIndex)
        isUpdating = false
    }

    fun selectItemAt(position: Int) {
        units?.forEach { unit -> PlaylistUnitUtils.refreshUnitState(unit) }
        // 仅计入带有ItemInfo的Unit，再换算为Unit下标
        val itemUnit = (units ?: emptyList()).withIndex()
            .filter { (_, unit) -> unit is RefreshableItem && unit.itemInfo != null }
            .getOrNull(position)
        // For units [A with info, B without info, C with info], position 1 picks C, so unit index
        // 2 goes to setSecondIndex. An out-of-range position does nothing.
        if (itemUnit != null) {
            val (unitIndex) = itemUnit
            listUnitProperty.setSecondIndex(unitIndex)
        }
    }

    fun notifyPlayingItem() {
        if (isUpdating) return
        var playingItemIndex = Int.MIN_VALUE
        // i counts the same units that setUnits put into itemInfos, so the index matches the
        // stored list.
        var i = 0
        units?.forEach { unit ->
            // 显式刷新Unit状态
            PlaylistUnitUtils.refreshUnitState(unit)
            if (unit is RefreshableItem) {
                val itemInfo = unit.itemInfo
                if (itemInfo != null) {
                    if (unit.stateHelper.isAttached) {
                        playingItemIndex = i
                    }
                    ++i
                }
            }
        }
        // Unlike setUnits, no report is sent when no unit is attached.
        if (playingItemIndex >= 0) {
            itemInfoListObserver(itemInfos, playingItemIndex)
        }
    }

    fun setListUnit(listUnit: ItemGroup2?) {
        listUnitProperty.bindUnit(listUnit)
    }

}
