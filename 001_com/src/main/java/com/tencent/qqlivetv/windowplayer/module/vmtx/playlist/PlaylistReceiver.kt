package com.tencent.qqlivetv.windowplayer.module.vmtx.playlist

import android.text.TextUtils
import com.tencent.qqlivetv.windowplayer.module.vmtx.ktx.VMTXKTBaseModuleReceiver
import com.tencent.qqlivetv.windowplayer.module.vmtx.menu.MenuState
import com.tencent.qqlivetv.windowplayer.module.vmtx.menudata.MenuDataStore
import com.tencent.qqlivetv.windowplayer.module.vmtx.menudata.MenuTab2
import com.tencent.qqlivetv.windowplayer.module.vmtx.multitabplaylist.MultiTabPlaylistSelectionState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.G
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.n
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.y
import org.apache.commons.lang.b_2
import playmodel.DetailCoverFullPlayModel

class PlaylistReceiver : VMTXKTBaseModuleReceiver<PlaylistModule>("PlaylistReceiver") {

    val _menuViewVisible: StateFlow<Boolean> by lazy {
        // Starts as false until MenuState reports a value.
        observeFieldTransformed(MenuState::class.java, MenuState::visible) { b_2.a(it) }.stateIn(
            scope,
            SharingStarted.Companion.b(),
            false
        )
    }

    val _menuTabInfoList: StateFlow<List<MenuTab2?>?> by lazy {
        observeField(MenuDataStore::class.java, MenuDataStore::sectionListHolder).stateIn(
            scope,
            SharingStarted.Companion.b(),
            null
        )
    }

    val supportMultiTabPlaylist: StateFlow<Boolean?> by lazy {
        // Null means the selection state has not been reported yet; only true clears the playlist
        // tabs.
        observeField(MultiTabPlaylistSelectionState::class.java, MultiTabPlaylistSelectionState::selectionState).stateIn(
            scope,
            SharingStarted.Companion.b(),
            null
        )
    }

    val playlistMenuTabInfoList: StateFlow<List<MenuTab2?>?> by lazy {
        // When multi-tab playlists are supported, the tab list is replaced by an empty list, which
        // the map below turns into null.
        _menuTabInfoList.y(supportMultiTabPlaylist) { menuTabInfo, supportMultiTabPlaylist ->
            if (supportMultiTabPlaylist == true) emptyList() else menuTabInfo
        }.map {
            // Null and empty input both become null, so collectors see one "no playlist" value.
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
            SharingStarted.Companion.b(),
            null
        )
    }

    override val moduleLaunchTrigger: Lazy<Flow<Boolean>> = lazy {
        // The trigger is true only while the menu is visible and at least one playlist tab remains
        // after filtering.
        _menuViewVisible.y(playlistMenuTabInfoList) { menuViewVisible, playlistMenuTabInfoList ->
            if (!menuViewVisible) emptyList() else playlistMenuTabInfoList
        }.map {
            it.orEmpty().isNotEmpty()
        }
    }

    override fun doOnAttachedToPlayer() {
        super.doOnAttachedToPlayer()
        val menuConfig = PlaylistStyleInfo()
        // A DetailCoverFullPlayModel shows a button instead of page tabs; every other play model
        // gets page tabs.
        if (compatHelper.playModel() is DetailCoverFullPlayModel) {
            menuConfig.showButton = true
            menuConfig.showPageTab = false
        } else {
            menuConfig.showButton = false
            menuConfig.showPageTab = true
        }
        // The style is set before the collectors start, so the first menu update already has it.
        module?.menuConfig = menuConfig
        playlistMenuTabInfoList.collectFlow {
            module?.updatePlaylistMenus(it.orEmpty())
        }
        _menuViewVisible.collectFlow {
            module?.menuViewVisible = it
        }
        // Maps the selected id to the tab whose sectionId equals it, not menuId; a null sectionId
        // never matches, and no match or a null list yields null.
        observeField(MenuState::class.java, MenuState::selectedTabId).y(_menuTabInfoList) { menuId, menuTabInfo ->
            menuTabInfo?.firstOrNull { tab ->
                val sectionId = tab?.sectionId
                sectionId != null && TextUtils.equals(sectionId, menuId)
            }
        }.collectFlow {
            module?.selectedTabInfo = it
        }
        // an initial null event makes the current collections load right away
        registerEventByName("videosUpdate").G { emit(null) }
            .map {
                compatHelper.videoInfo()?.collectionList.orEmpty().toList()
            }.collectFlow {
                module?.setVideoCollections(it)
            }
        // These events reload collections without the initial emit, so they only fire on real
        // updates.
        registerEvents("videoUpdate", "subVideosUpdate").n().collectFlow {
            module?.apply {
                setVideoCollections(compatHelper.videoInfo()?.collectionList.orEmpty())
            }
        }
    }

}
