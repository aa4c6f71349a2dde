/*
 * Feeds a MultiTabPlaylistModule from player state. MenuState visibility and PreviewListener2 list
 * data are held as eager StateFlows. Menu sections from MenuDataStore are filtered and ordered
 * against PlayMenuConstants.playMenuTitles, and their first entry drives selection state.
 * onPlayerAttached hands the module a data proxy and starts collectors that push each change to
 * it; onPlayerDetachedHook withdraws the proxy and clears its data.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.multitabplaylist

import android.text.TextUtils
import com.tencent.qqlivetv.windowplayer.module.vmtx.ktx.VMTXKTBaseModuleReceiver
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.observable.Function
import com.tencent.qqlivetv.windowplayer.module.vmtx.menu.MenuState
import com.tencent.qqlivetv.windowplayer.module.vmtx.menudata.MenuDataStore
import app.listdata.ListData2
import player.callback.PlayInfoListener
import player.callback.PreviewListener2
import org.apache.commons.lang.BooleanUtils
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

class MultiTabPlaylistReceiver : VMTXKTBaseModuleReceiver<MultiTabPlaylistModule>("MultiTabPlaylistReceive") {

    /**
     * Each callback forwards to the current module; while module is null the update is dropped.
     */
    @JvmField
    val dataProxy = MultiTaPlaylistDataProxy(
        { tabList, currentIndex ->
            module?.updateFirstLevelTabs(tabList, currentIndex)
        },
        { tabList, currentIndex ->
            module?.updateSecondLevelTabs(tabList, currentIndex)
        },
        { buttons ->
            module?.updateButtons(buttons)
        },
        { jceVideos, playerVideos, currentIndex ->
            module?.updateVideos(jceVideos, playerVideos, currentIndex)
        },
        { infoListViewInfo ->
            module?.updateVideoDataListViewInfo(infoListViewInfo)
        },
    )

    val _menuViewVisible by lazy {
        observeInfo(MenuState::class.java, Function { it.visible }) {
            // A null visible flag counts as false, and false is also the value before MenuState
            // emits.
            BooleanUtils.isTrue(it)
        }.stateIn(scope, SharingStarted.Eagerly, false)
    }

    val multiTabVideoListData by lazy {
        observeInfo(PreviewListener2::class.java).stateIn(scope, SharingStarted.Eagerly, null)
    }

    /**
     * 过滤掉不支持的分段信息
     */
    val _supportedMenuTabInfoList by lazy {
        observeInfo(
            MenuDataStore::class.java,
            Function { it.sectionListHolder },
        ) { sectionList ->
            if (sectionList.isNullOrEmpty()) {
                null
            } else {
                sectionList.filter { d ->
                    d != null && PlayMenuConstants.playMenuTitles.any {
                        TextUtils.equals(
                            d.menuId,
                            it
                        )
                    }
                }
            }
        }.combine(
            multiTabVideoListData
        ) { menuTabList, streamInfo ->
            // 列表数据为空时不展示分段
            if (ListData2.orEmpty(streamInfo).isEmpty()) emptyList() else menuTabList
        }.map {
            // Filtering left only titles in playMenuTitles, so every index is non-negative; with
            // titles [A, B], sections B then A come out as A, B.
            it?.sortedBy {
                PlayMenuConstants.playMenuTitles.indexOf(it.menuId)
            }
        }.stateIn(scope, SharingStarted.Eagerly, null)
    }

    private val _menuTabInfo by lazy {
        _supportedMenuTabInfoList.map {
            // This is null when the list is null or empty.
            it?.firstOrNull()
        }.stateIn(scope, SharingStarted.Eagerly, null)
    }

    val menuViewShowEvent by lazy {
        registerEvent("menu_view_show").stateIn(scope, SharingStarted.Eagerly, null)
    }

    private val moduleLaunchTrigger = lazy {
        // The module is started once any menu_view_show event has arrived or the menu is visible;
        // before either happens, null and false give false.
        menuViewShowEvent.combine(_menuViewVisible) { event, visible ->
            event != null || visible
        }
    }

    /**
     * The Lazy wrapper itself is returned rather than its value.
     */
    override fun startedFlag() = moduleLaunchTrigger

    override fun onPlayerAttached() {
        super.onPlayerAttached()
        module?.apply {
            // The label selects the receiver's dataProxy, since inside apply the module is this.
            updateDataProxy(this@MultiTabPlaylistReceiver.dataProxy)
        }
        _menuTabInfo.launch {
            // The second level counts as selected whenever at least one supported section exists.
            module?.info?.setSecondLevelSelected(it != null)
        }

        _supportedMenuTabInfoList.launch {
            module?.updateMenuTabInfo(it)
        }

        _menuViewVisible.launch {
            module?.updateMenuViewVisible(it)
        }

        observeInfo(
            MenuState::class.java, Function { it.selectedTabId }
        ).combine(_menuTabInfo) { selectedTabId, menuTabInfo ->
            menuTabInfo != null && TextUtils.equals(menuTabInfo.sectionId, selectedTabId)
        }.launch {
            module?.updateMenuTabSelected(it)
        }

        multiTabVideoListData.launch {
            dataProxy.updateListData(it)
            // orEmpty treats null list data as empty, so the tab is inactive until items arrive.
            module?.updateMenuTabActive(!ListData2.orEmpty(it).isEmpty())
        }

        observeInfo(PlayInfoListener::class.java).launch {
            dataProxy.bindPlayerData(it)
        }
    }

    override fun onPlayerDetachedHook() {
        super.onPlayerDetachedHook()
        module?.apply {
            // This undoes onPlayerAttached: the module loses the proxy, and the proxy drops its
            // list and player data.
            updateDataProxy(null)
        }
        dataProxy.apply {
            updateListData(null)
            bindPlayerData(null)
        }
    }
}
