package com.tencent.qqlivetv.windowplayer.module.vmtx.multitabplaylist

import android.text.TextUtils
import com.tencent.qqlivetv.windowplayer.module.vmtx.ktx.VMTXKTBaseModuleReceiver
import com.tencent.qqlivetv.windowplayer.module.vmtx.menu.MenuState
import com.tencent.qqlivetv.windowplayer.module.vmtx.menudata.MenuDataStore
import app.listdata.ListData2
import player.callback.PlayInfoListener
import player.callback.PreviewListener2
import org.apache.commons.lang.b_2
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

class MultiTabPlaylistReceiver : VMTXKTBaseModuleReceiver<MultiTabPlaylistModule>("MultiTabPlaylistReceive") {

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
        observeFieldTransformed(MenuState::class.java, MenuState::visible) {
            b_2.a(it)
        }.stateIn(moduleScope(), SharingStarted.Companion.b(), false)
    }

    val multiTabVideoListData by lazy {
        observeInfo(PreviewListener2::class.java).stateIn(moduleScope(), SharingStarted.Companion.b(), null)
    }

    /**
     * 过滤掉不支持的分段信息
     */
    val _supportedMenuTabInfoList by lazy {
        observeFieldTransformed(
            MenuDataStore::class.java,
            MenuDataStore::sectionListHolder,
        ) { sectionList ->
            if (sectionList.isNullOrEmpty()) {
                // Null rather than an empty list marks "no section data yet", which the sort step
                // passes through unchanged.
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
            // Tabs are ordered by their position in playMenuTitles; the filter above already
            // guarantees every kept menuId is in that list, so indexOf never yields -1 here.
            it?.sortedBy {
                PlayMenuConstants.playMenuTitles.indexOf(it.menuId)
            }
        }.stateIn(moduleScope(), SharingStarted.Companion.b(), null)
    }

    private val _menuTabInfo by lazy {
        _supportedMenuTabInfoList.map {
            // Only the first supported section drives the second-level entry; null when no section
            // survives the filter or the list data is empty.
            it?.firstOrNull()
        }.stateIn(moduleScope(), SharingStarted.Companion.b(), null)
    }

    val menuViewShowEvent by lazy {
        registerEventByName("menu_view_show").stateIn(moduleScope(), SharingStarted.Companion.b(), null)
    }

    /**
     * The module starts once either a "menu_view_show" event has arrived or the menu becomes
     * visible; a null event with a hidden menu keeps it idle.
     */
    private val moduleLaunchTrigger = lazy {
        menuViewShowEvent.combine(_menuViewVisible) { event, visible ->
            event != null || visible
        }
    }

    override fun startedFlag() = moduleLaunchTrigger

    override fun doOnAttachedToPlayer() {
        super.doOnAttachedToPlayer()
        module?.apply {
            // The proxy is handed over before any flow is collected so its callbacks reach a
            // module that already holds it.
            setDataProxy(dataProxy)
        }
        collectFlow(_menuTabInfo) {
            // The second-level selection flag simply reflects whether a supported section exists.
            module?.getMenuTabEntry()?.setSecondLevelSelected(it != null)
        }

        collectFlow(_supportedMenuTabInfoList) {
            module?.updateMenuTabInfo(it)
        }

        collectFlow(_menuViewVisible) {
            module?.updateMenuViewVisible(it)
        }

        collectFlow(
            observeField(
                MenuState::class.java, MenuState::selectedTabId
            ).combine(_menuTabInfo) { selectedTabId, menuTabInfo ->
                menuTabInfo != null && TextUtils.equals(menuTabInfo.sectionId, selectedTabId)
            }
        ) {
            module?.updateMenuTabSelected(it)
        }

        collectFlow(multiTabVideoListData) {
            dataProxy.updateListData(it)
            // With no list items the tab is inactive, matching the combine above that hides all
            // sections in that case.
            module?.updateMenuTabActive(!ListData2.orEmpty(it).isEmpty())
        }

        collectFlow(observeInfo(PlayInfoListener::class.java)) {
            dataProxy.bindPlayerData(it)
        }
    }

    override fun onPlayerDetachedHook() {
        super.onPlayerDetachedHook()
        module?.apply {
            // Detaching clears the proxy from the module and then resets its list and player data
            // so nothing stale carries into the next attach.
            setDataProxy(null)
        }
        dataProxy.apply {
            updateListData(null)
            bindPlayerData(null)
        }
    }
}
