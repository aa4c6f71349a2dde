/*
 * Turns player state into flows that drive a PlaylistModule. Menu visibility, the menu's tab list
 * and the multi-tab selection flag are each held as eagerly started state flows. The tab list is
 * narrowed to playlist tabs. The module is started only while the menu is visible and at least one
 * playlist tab remains. Once the player is attached, the receiver picks a button or page-tab style
 * by play model, then forwards tab lists, visibility, the selected tab and video collections to
 * the module as they change.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.playlist

import android.text.TextUtils
import app.keys.MediaEvent
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.observable.Function
import com.tencent.qqlivetv.windowplayer.module.vmtx.ktx.VMTXKTBaseModuleReceiver
import com.tencent.qqlivetv.windowplayer.module.vmtx.menu.MenuState
import com.tencent.qqlivetv.windowplayer.module.vmtx.menudata.MenuDataStore
import com.tencent.qqlivetv.windowplayer.module.vmtx.menudata.MenuTab2
import com.tencent.qqlivetv.windowplayer.module.vmtx.multitabplaylist.MultiTabPlaylistSelectionState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.onStart
import org.apache.commons.lang.BooleanUtils
import playmodel.DetailCoverFullPlayModel

class PlaylistReceiver : VMTXKTBaseModuleReceiver<PlaylistModule>("PlaylistReceiver") {

    val _menuViewVisible: StateFlow<Boolean> by lazy {
        // A null visibility counts as hidden, so the flow stays false until the state reports
        // true.
        observeInfo(MenuState::class.java, Function { it.visible }) { v: Boolean? -> BooleanUtils.isTrue(v) }.stateIn(
            scope,
            SharingStarted.Eagerly,
            false
        )
    }

    val _menuTabInfoList: StateFlow<List<MenuTab2?>?> by lazy {
        observeInfo(MenuDataStore::class.java, Function { it.sectionListHolder }).stateIn(
            scope,
            SharingStarted.Eagerly,
            null
        )
    }

    val supportMultiTabPlaylist: StateFlow<Boolean?> by lazy {
        observeInfo(MultiTabPlaylistSelectionState::class.java, Function { it.selectionState }).stateIn(
            scope,
            SharingStarted.Eagerly,
            null
        )
    }

    val playlistMenuTabInfoList: StateFlow<List<MenuTab2?>?> by lazy {
        // A true selection state yields an empty list, which the next step turns into null, so no
        // playlist tabs are offered; a null or false state keeps the menu tabs.
        _menuTabInfoList.combine(supportMultiTabPlaylist) { menuTabInfo, supportMultiTabPlaylist ->
            if (supportMultiTabPlaylist == true) emptyList() else menuTabInfo
        }.map {
            // Null and empty both collapse to null, but the filter below can still produce an
            // empty list when no tab matches.
            return@map if (it.isNullOrEmpty()) {
                null
            } else {
                // keep only the tabs whose menu id is one of the playlist menu ids
                it.filter { tab ->
                    tab != null && PlaylistMenuIds.playMenuIdStrings.firstOrNull { it1 ->
                        TextUtils.equals(tab.menuId, it1)
                    } != null
                }
            }
        }.stateIn(
            scope,
            SharingStarted.Eagerly,
            null
        )
    }

    private val moduleLaunchTrigger: Lazy<Flow<Boolean>> = lazy {
        // If the menu is visible and has two playlist tabs, this gives true; if the menu is
        // hidden, it gives false whatever the tabs are.
        _menuViewVisible.combine(playlistMenuTabInfoList) { menuViewVisible, playlistMenuTabInfoList ->
            if (!menuViewVisible) emptyList() else playlistMenuTabInfoList
        }.map {
            it.orEmpty().isNotEmpty()
        }
    }

    override fun startedFlag() = moduleLaunchTrigger

    override fun onPlayerAttached() {
        super.onPlayerAttached()
        val menuConfig = PlaylistStyleInfo()
        // DetailCoverFullPlayModel gets a button and no page tab, and every other play model gets
        // the reverse.
        if (compatHelper.currentPlayModel is DetailCoverFullPlayModel) {
            menuConfig.showButton = true
            menuConfig.showPageTab = false
        } else {
            menuConfig.showButton = false
            menuConfig.showPageTab = true
        }
        module?.setMenuConfig(menuConfig)
        playlistMenuTabInfoList.launch {
            // A null tab list reaches the module as an empty list.
            module?.updatePlaylistMenus(it.orEmpty())
        }
        _menuViewVisible.launch {
            module?.setMenuViewVisible(it)
        }
        // The selected id is compared with each tab's sectionId, not its menuId. A missing match
        // or a null tab list passes null on to updateSelectedTabInfo.
        observeInfo(MenuState::class.java, Function { it.selectedTabId }).combine(_menuTabInfoList) { menuId, menuTabInfo ->
            menuTabInfo?.firstOrNull { tab ->
                val sectionId = tab?.sectionId
                sectionId != null && TextUtils.equals(sectionId, menuId)
            }
        }.launch {
            module?.updateSelectedTabInfo(it)
        }
        // an initial null event makes the current collections load right away
        registerEvent("videosUpdate").onStart<MediaEvent?> { emit(null) }
            .map {
                // toList hands the module its own copy of the collection list, read fresh from the
                // current video info on each event.
                compatHelper.videoInfo?.collectionList.orEmpty().toList()
            }.launch {
                module?.setVideoCollections(it)
            }
        // These events pass the collection list without the toList copy.
        registerEvent("videoUpdate", "subVideosUpdate").launch {
            module?.apply {
                setVideoCollections(compatHelper.videoInfo?.collectionList.orEmpty())
            }
        }
    }

}
