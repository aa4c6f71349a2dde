/*
 * Keeps at most one ItemGroup2 observed at a time and forwards each emission of its itemsLiveData,
 * together with that group, to the callback. bindUnit swaps the observed group, and the index
 * setters dispatch events to whichever group is current.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.multitabplaylist

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import app.refresh.ItemGroup2
import app.refresh.Unit2

/**
 * 监听[ItemGroup2]的item集合的[LiveData]，以便进行通知
 */
open class ListUnitObserverProperty(
    private val unitListObserver: (ItemGroup2?, List<Unit2>) -> Unit,
) {
    private var currentUnit: ItemGroup2? = null
    /**
     * A single observer instance lets the same object be removed by identity when rebinding.
     */
    private val _internalUnitListObserver = Observer<List<Unit2>> {
        unitListObserver(currentUnit, it)
    }

    /**
     * Sends event code 3 with 0 and the index. It does nothing while no unit is bound.
     */
    fun setFirstIndex(index: Int) {
        currentUnit?.dispatchItemEvent(
            3,
            0,
            index
        )
    }

    /**
     * Same as setFirstIndex but with event code 4.
     */
    fun setSecondIndex(index: Int) {
        currentUnit?.dispatchItemEvent(
            4,
            0,
            index
        )
    }

    /**
     * @param unit 需要监听它的items
     */
    fun bindUnit(unit: ItemGroup2?) {
        // Rebinding the same reference is skipped, which avoids registering the observer twice.
        if (currentUnit === unit) {
            return
        }
        currentUnit?.also {
            // observeForever has no lifecycle owner, so the old group's observer must be removed
            // here or it keeps firing.
            it.itemsLiveData?.removeObserver(_internalUnitListObserver)
        }
        currentUnit = unit
        if (unit != null) {
            unit.itemsLiveData.observeForever(_internalUnitListObserver)
        } else {
            // With no LiveData left to emit, unbinding reports (null, emptyList()) once directly.
            unitListObserver(null, emptyList())
        }
    }
}
