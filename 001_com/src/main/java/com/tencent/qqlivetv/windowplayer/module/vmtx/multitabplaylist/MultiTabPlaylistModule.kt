/*
 * Drives a two-level tabbed playlist panel inside the player menu. Data (tabs, buttons, videos) is
 * pushed in through the update methods and forwarded to the child view models of
 * MultiTabPlaylistMenuVM's nodeViewModel. User clicks and selections come back through listeners
 * wired in init and are routed to the data proxy, to the play model, or to page actions. The flags
 * menuTabSelected, menuViewVisible and resetPending together decide whether the panel is shown and
 * when the proxy's selection is reset. Tab selections are debounced through one job per tab level,
 * and every proxy call is null-safe, so events that arrive after detach are dropped.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.multitabplaylist

import android.text.TextUtils
import android.view.View
import app.config2.AutoPlayWatcher
import app.config2.RecommendEpisodeHelper
import app.detail2.DetailPageUtils
import app.home.JceDeepCopy
import app.syvinor.events.ModuleStateEvent
import com.lanvenex.utils.log.TVCommonLog
import com.lanvenex.video.R.string as StringRes
import com.lanvenex.video.data.jce.Video
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo
import com.lanvenex.video.data.jce.tvVideoSuper.CoverControlInfo
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo
import com.lanvenex.video.data.jce.tvVideoSuper.VideoDataListViewInfo
import com.lanvenex.video.kit.AutoDesignUtils
import com.lanvenex.video.logic.ApplicationConfig
import com.lanvenex.video.util.AppUtils
import com.tencent.qqlivetv.framemgr.ActionValueMap
import com.tencent.qqlivetv.framemgr.FrameManager
import com.tencent.qqlivetv.utils.TvVideoUtils
import com.tencent.qqlivetv.widget.toast.TipsToastManager
import com.tencent.qqlivetv.windowplayer.constants.PlayerType
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.IVMTXDataSource
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.VMTXModuleReuseLevel
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.utils.PlayerAssertLog
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.utils.awaitMainThreadIdle
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view.VMTXViewClassResolver
import com.tencent.qqlivetv.windowplayer.module.vmtx.ktx.CoroutineScopeModule
import com.tencent.qqlivetv.windowplayer.module.vmtx.menu.MenuModuleConstants
import com.tencent.qqlivetv.windowplayer.module.vmtx.menudata.MenuTab2
import com.tencent.qqlivetv.windowplayer.module.vmtx.multitabplaylist.node.TabSwitchMode
import com.tencent.qqlivetv.windowplayer.module.vmtx.multitabplaylist.node.VideoListNodeUiState
import com.tencent.qqlivetv.windowplayer.module.vmtx.node.common.ListNodeUiState
import com.tencent.qqlivetv.windowplayer.module.vmtx.utils.VMTXPlayerCompatHelper
import com.tencent.qqlivetv.windowplayer.module.vmtx.utils.defaultTag
import tv.syvinor.event.VmtxMenuEvent
import player.callback.CoverControlListener
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import db.convertor.SafeJceCommonConvertor
import playmodel.BaseCoverModel
import playmodel.DetailCoverFullPlayModel
import playmodel.DetailCoverPlayModel

/**
 * Exposes multiTabPlaylistSelectionState through getInfo and reports a MIDDLE reuse level; its
 * coroutines run on the scope inherited from CoroutineScopeModule.
 */
class MultiTabPlaylistModule : CoroutineScopeModule<IVMTXDataSource, MultiTabPlaylistSelectionState, VMTXViewClassResolver>() {

    @JvmField
    val logTag: String = defaultTag().tag
    
    private val compatHelper = VMTXPlayerCompatHelper.forModule(this)
    
    /**
     * Owns the node view model whose first-level tab, second-level tab, button and video list view
     * models receive every update below; init attaches this module's handlers to them.
     */
    private val multiTabPlaylistMenuVM = MultiTabPlaylistMenuVM(this)
    private val multiTabPlaylistSelectionState = MultiTabPlaylistSelectionState()
    
    /**
     * Set only through updateDataProxy and cleared in onDidDetachFromPlayer; every use is a safe
     * call, so clicks or delayed resets after detach reach no proxy.
     */
    var dataProxy: IMultiTabPlaylistDataProxy? = null
        private set
    
    /**
     * Compared by reference in updateMenuTabInfo, so passing the same list instance again does not
     * repost tab config.
     */
    private var menuTabs: List<MenuTab2>? = null
    
    /**
     * Reused buffer for View.getLocationInWindow so that showing a toast does not allocate a new
     * array each time.
     */
    private val locationInWindow = IntArray(2)
    
    /**
     * Holds the latest pending tab-selection launch so that a newer selection can cancel it before
     * it reaches the proxy.
     */
    private var firstLevelTabJob: Job? = null 
    private var secondLevelTabJob: Job? = null 
    
    /**
     * Last list given to updateButtons; List equality is structural, so an equal list with the
     * same items skips the rebuild.
     */
    private var buttonItems: List<ItemInfo>? = null
    
    private var menuTabActive = false
    
    private var menuTabSelected = false
    
    private var menuViewVisible = false 
    
    /**
     * Set when the panel is made visible with the tab selected; the delayed coroutine in
     * updateMenuViewVisible clears it and resets the proxy selection once the panel has hidden.
     */
    @JvmField
    var resetPending  = false
    
    private fun getCoverInfo(): CoverControlInfo? {
        return compatHelper.getModelValue<CoverControlInfo, CoverControlListener>(CoverControlListener::class.java)
    }
    
    /**
     * Tries three sources in order: the current video's id, then the cover info's coverId, then
     * the cover id read from the top activity intent's "extra_data" map. Returns null when all of
     * these are empty and there is no top activity.
     */
    private fun getCoverId(): String? {
        val currentEpisode = compatHelper.getCurrentVideo()
        if (currentEpisode != null && !TextUtils.isEmpty(currentEpisode.id)) {
            return currentEpisode.id
        }
        
        val coverInfo = getCoverInfo()
        if (coverInfo != null && !TextUtils.isEmpty(coverInfo.coverId)) {
            return coverInfo.coverId
        }
        
        val act = FrameManager.getInstance().topActivity
        if (act != null) {
            return DetailPageUtils.getCoverIdFromMap(
                TvVideoUtils.getActionValueMapExtra(act.intent, "extra_data")
            )
        }
        
        return null
    }
    
    /**
     * Yields an empty string when there is no cover info or its title is null.
     */
    private fun getCoverTitle(): String {
        return getCoverInfo()?.title ?: ""
    }
    
    /**
     * The current episode's vid is returned first, ahead of the play model's vid and the cover
     * info's prePlayVid.
     */
    private fun getPrePlayVid(): String? {
        val currentEpisode = compatHelper.getCurrentVideo()
        if (currentEpisode != null && !TextUtils.isEmpty(currentEpisode.vid)) {
            return currentEpisode.vid
        }
        
        val playModel = TvVideoUtils.castIfInstance(compatHelper.getPlayModelOrNull(), BaseCoverModel::class.java)
        if (playModel != null && !TextUtils.isEmpty(playModel.vid)) {
            return playModel.vid
        }
        
        val coverInfo = getCoverInfo()
        if (coverInfo != null && !TextUtils.isEmpty(coverInfo.prePlayVid)) {
            return coverInfo.prePlayVid
        }
        
        return null
    }
    
    /**
     * Returns false for a playable video so that the caller goes on to switch to it. For a video
     * that can't be played it shows a toast and returns true: the toast text is the video's url
     * when that is non-empty, otherwise the generic cannot-play string.
     */
    private fun handleItemClicked(clickedVideo: Video?, selectedView: View?): Boolean {
        if (DetailPageUtils.isVideoPlayable(clickedVideo)) {
            return false
        }
        
        TVCommonLog.i(logTag, "onItemClicked: not playable")
        val tips = if (clickedVideo != null && !TextUtils.isEmpty(clickedVideo.url)) {
            clickedVideo.url
        } else {
            val app = ApplicationConfig.getAppContext()
            app.getString(StringRes.tips_video_cannot_play)
        }
        showToastAboveView(tips, selectedView)
        return true
    }
    
    /**
     * Only videos for which DetailPageUtils.isLiveVideoItem is true are taken over here. For such
     * a video it prepares RecommendEpisodeHelper from the video, then starts action 1 with
     * cover_id and specify_vid taken from that video, and returns true so that handleVideoClicked
     * stops.
     */
    private fun handleRecommendVideoClicked(clickedVideo: Video?): Boolean {
        if (clickedVideo != null && DetailPageUtils.isLiveVideoItem(clickedVideo)) {
            val clickedCoverId = clickedVideo.coverId
            val clickedVideoId = clickedVideo.videoId
            TVCommonLog.i(
                logTag,
                "handleRecommendVideoClicked: jump to recommend video. " +
                        "clickedCoverId=$clickedCoverId, clickedVideoId=$clickedVideoId"
            )
            RecommendEpisodeHelper.prepareFromVideo(clickedVideo)
            val actionValueMap = ActionValueMap()
            actionValueMap.put("cover_id", clickedCoverId)
            actionValueMap.put("specify_vid", clickedVideoId)
            MediaPlayerLifecycleManager.getInstance().startAction(1, actionValueMap)
            return true
        }
        return false
    }
    
    /**
     * False when there is no cover info at all; otherwise true for every paystatus except 8.
     */
    private fun isPayable(): Boolean {
        val info = getCoverInfo() ?: return false
        return info.paystatus != 8
    }
    
    /**
     * Wraps the type and optional data in a ModuleStateEvent with this module as source and posts
     * it as a state event.
     */
    private fun postMenuEvent(type: String, vararg data: Any?) {
        val event = ModuleStateEvent(this, type, *data)
        postStateEvent(event)
    }
    
    /**
     * Skips empty tips and falls back to a plain toast when there is no anchor view. Otherwise it
     * passes the distance from the view's top to the screen bottom plus 24 design px. For example,
     * a 1080 px screen, a view top at 700 and designpx2px(24f) returning 24 give 404.
     */
    private fun showToastAboveView(tips: String, view: View?) {
        if (TextUtils.isEmpty(tips)) {
            return
        }
        
        if (view == null) {
            TipsToastManager.getInstance().showText(tips)
            return
        }
        
        view.getLocationInWindow(locationInWindow)
        val viewY = locationInWindow[1]
        val screenHeight = AppUtils.getScreenHeight()
        val toastHeight = screenHeight - viewY + AutoDesignUtils.designpx2px(24f)
        TipsToastManager.getInstance().showTextWithWidth(tips, toastHeight)
    }
    
    private fun showDefaultToast(clickedView: View?) {
        val app = ApplicationConfig.getAppContext()
        val tips = app.getString(StringRes.tips_video_is_playing)
        showToastAboveView(tips, clickedView)
    }
    
    /**
     * Posts one VmtxMenuEvent per tab with a null tab name; only the tab at index 0 is marked as
     * supported, and all later tabs are posted as unsupported.
     */
    private fun updateMenuTabConfig() {
        menuTabs?.forEachIndexed { index, menuTab ->
            val isSupport = index == 0
            val vmtxMenuEvent = VmtxMenuEvent(menuTab.sectionId, isSupport, null)
            if (TVCommonLog.isDebug()) {
                TVCommonLog.d(
                    logTag, "updateMenuTabConfig: " +
                            "tabId=${menuTab.sectionId}, isSupport=$isSupport, tabName=null"
                )
            }
            postIntentEvent(vmtxMenuEvent)
        }
    }
    
    /**
     * Handles three cases. When the menu view is hidden, it only switches both tab levels to
     * volatile mode and leaves panel visibility alone. When the view is shown with the tab
     * selected, it resets the selection and shows the panel. When the view is shown but the tab is
     * not selected, it hides the panel and detaches it.
     */
    private fun updateMenuVisibility() {
        if (!menuViewVisible) {
            val tabSwitchMode = TabSwitchMode.VolatileTabSwitchMode.instance
            multiTabPlaylistMenuVM.nodeViewModel.firstLevelTabListViewModel.setSwitchMode(tabSwitchMode)
            multiTabPlaylistMenuVM.nodeViewModel.secondLevelTabListViewModel.setSwitchMode(tabSwitchMode)
            return
        }
        
        // Resets the proxy selection and the default focus and video selection before making the
        // panel visible, so that it opens on its default state. It then sets resetPending so that
        // the next hide schedules a second reset.
        if (menuTabSelected) {
            TVCommonLog.i(logTag, "updateMultiTabPlaylistMenuVisibility: make menu visible")
            dataProxy?.resetSelection()
            val tabSwitchMode = TabSwitchMode.DeprecatedTabSwitchMode.instance
            val nodeViewModel = multiTabPlaylistMenuVM.nodeViewModel
            nodeViewModel.firstLevelTabListViewModel.setSwitchMode(tabSwitchMode)
            nodeViewModel.secondLevelTabListViewModel.setSwitchMode(tabSwitchMode)
            multiTabPlaylistMenuVM.nodeViewModel.resetDefaultFocus()
            multiTabPlaylistMenuVM.nodeViewModel.videoListViewModel.triggerResetDefaultSelect()
            multiTabPlaylistMenuVM.updateVisibility(View.VISIBLE)
            resetPending = true
        } else {
            TVCommonLog.i(logTag, "updateMultiTabPlaylistMenuVisibility: make menu gone")
            val tabSwitchMode = TabSwitchMode.VolatileTabSwitchMode.instance
            val nodeViewModel = multiTabPlaylistMenuVM.nodeViewModel
            nodeViewModel.firstLevelTabListViewModel.setSwitchMode(tabSwitchMode)
            nodeViewModel.secondLevelTabListViewModel.setSwitchMode(tabSwitchMode)
            // The visibility change comes before detach, so the panel is marked GONE before it is
            // detached.
            multiTabPlaylistMenuVM.updateVisibility(View.GONE)
            multiTabPlaylistMenuVM.detach()
        }
    }
    
    override fun getInfo(): MultiTabPlaylistSelectionState {
        return multiTabPlaylistSelectionState
    }
    
    /**
     * Clears the proxy first, so the empty updates that follow can't trigger proxy callbacks. Then
     * each view model is sent empty data with Int.MIN_VALUE as the position, and the video list's
     * view info is set to null.
     */
    override fun onDidDetachFromPlayer() {
        super.onDidDetachFromPlayer()
        dataProxy = null
        updateFirstLevelTabs(emptyList(), Int.MIN_VALUE)
        updateSecondLevelTabs(emptyList(), Int.MIN_VALUE)
        updateButtons(emptyList())
        updateVideos(emptyList(), emptyList(), Int.MIN_VALUE)
        updateVideoDataListViewInfo(null)
    }
    
    fun updateDataProxy(dataProxy: IMultiTabPlaylistDataProxy?) {
        this.dataProxy = dataProxy
    }
    
    /**
     * Ignores repeated values; on a change it mirrors the flag into the selection state as
     * first-level selection and posts menu_tab_update.
     */
    fun updateMenuTabActive(active: Boolean) {
        if (menuTabActive == active) {
            return
        }
        menuTabActive = active
        multiTabPlaylistSelectionState.setFirstLevelSelected(active)
        postMenuEvent("menu_tab_update")
    }
    
    /**
     * A new list instance, even one with equal content, is stored, logged and reposted through
     * updateMenuTabConfig; null is stored too, in which case no events are posted.
     */
    fun updateMenuTabInfo(tabs: List<MenuTab2>?) {
        if (menuTabs === tabs) {
            return
        }
        menuTabs = tabs
        if (tabs == null) {
            TVCommonLog.i(logTag, "updateMenuTabInfo: null")
        } else {
            TVCommonLog.i(logTag, "updateMenuTabInfo: tabId = ${tabs.firstOrNull()?.sectionId}")
        }
        updateMenuTabConfig()
    }
    
    /**
     * Only a real change of the flag recomputes visibility, so repeated calls with the same value
     * do not reset the panel again.
     */
    fun updateMenuTabSelected(selected: Boolean) {
        if (menuTabSelected == selected) {
            return
        }
        TVCommonLog.i(logTag, "updateMenuTabSelected: selected=$selected")
        menuTabSelected = selected
        updateMenuVisibility()
    }
    
    /**
     * Ignores repeated values. Visibility is recomputed before the reset check, so a reset is only
     * scheduled for a hide that follows a show with the tab selected.
     */
    fun updateMenuViewVisible(visible: Boolean) {
        if(menuViewVisible == visible) return
        TVCommonLog.i(logTag, "updateMenuViewVisible: visible=$visible")
        menuViewVisible = visible
        updateMenuVisibility()
        if(!menuViewVisible && resetPending) {
            // The reset runs after the menu has hidden and after a fixed delay, so the selection
            // jumps back only once the panel is off screen. The flag and visibility are checked
            // inside the coroutine after the delay, so reopening the menu before the delay ends
            // does not reset a visible panel or get a second reset from an older launch.
            scope.launch {
                delay(MenuModuleConstants.DEFAULT_DELAY_MS)
                if(!resetPending || menuViewVisible) return@launch
                resetPending = false
                dataProxy?.resetSelection()
            }
        }
    }
    
    /**
     * Logs and forwards the tabs without any deduplication; each call reaches the view model even
     * when the list is unchanged.
     */
    fun updateFirstLevelTabs(tabList: List<ItemInfo>, selectedPosition: Int) {
        TVCommonLog.i(
            logTag, "updateFirstLevelTabs: " +
                    "tabList=${tabList.size}, selectedPosition=$selectedPosition"
        )
        
        multiTabPlaylistMenuVM.nodeViewModel.firstLevelTabListViewModel.updateTabs(tabList, selectedPosition)
    }
    
    fun updateSecondLevelTabs(tabList: List<ItemInfo>, selectedPosition: Int) {
        TVCommonLog.i(
            logTag, "updateSecondLevelTabs: " +
                    "tabList=${tabList.size}, selectedPosition=$selectedPosition"
        )
        multiTabPlaylistMenuVM.nodeViewModel.secondLevelTabListViewModel.updateTabs(tabList, selectedPosition)
    }
    
    /**
     * The size is logged before the equality check, so skipped calls still leave a log line.
     */
    fun updateButtons(buttons: List<ItemInfo>) {
        TVCommonLog.i(logTag, "updateButtons: buttons=${buttons.size}")
        if (buttonItems == buttons) {
            return
        }
        buttonItems = buttons
        
        // On the detail player type, each button is copied with JceDeepCopy.copyItemInfo and its
        // view data is rewritten before display. Buttons without a view, or whose viewData doesn't
        // decode as LogoTextViewInfo, are dropped. Every other player type receives the list
        // unchanged.
        val btnList = if (compatHelper.getPlayerType() == PlayerType.detail) {
            val btnList = ArrayList<ItemInfo>()
            for (button in buttons) {
                val itemInfo = JceDeepCopy.copyItemInfo(button)
                val viewInfo = itemInfo.view ?: continue
                // mData is nulled first; if decoding then fails, the copy is skipped and the
                // caller's original item is not touched.
                viewInfo.mData = null
                val converter = SafeJceCommonConvertor(LogoTextViewInfo::class.java)
                val logoTextViewInfo = converter.fromBytes(viewInfo.viewData) ?: continue
                // The decoded info is changed, then both mData and the re-encoded viewData are set
                // from it, so the object and byte forms agree; subViewType gets the same value
                // 153.
                logoTextViewInfo.logoTextType = 153
                viewInfo.mData = logoTextViewInfo
                viewInfo.viewData = converter.toBytes(logoTextViewInfo)
                viewInfo.subViewType = 153
                TvVideoUtils.setStringExtra(itemInfo, "extra_data.rect_size", "extra_data.rect_size.value.nav_left")
                btnList.add(itemInfo)
            }
            btnList
        } else {
            buttons
        }
        multiTabPlaylistMenuVM.nodeViewModel.btnListViewModel.updateButtons(btnList)
    }
    
    fun updateVideoDataListViewInfo(viewInfo: VideoDataListViewInfo?) {
        TVCommonLog.i(logTag, "updateVideoDataListViewInfo: viewInfo=${viewInfo?.cid}")
        multiTabPlaylistMenuVM.nodeViewModel.videoListViewModel.updateVideoDataListViewInfo(viewInfo)
    }
    
    /**
     * The two lists are indexed by the same position; handleVideoClicked later reads both at the
     * clicked index from the resulting ui state.
     */
    fun updateVideos(jceVideos: List<com.lanvenex.video.data.jce.baseCommObj.Video>, playerVideos: List<Video>, playingPosition: Int) {
        TVCommonLog.i(
            logTag, "updateVideos: jceVideos=${jceVideos.size}, " +
                    "playerVideos=${playerVideos.size}, playingPosition=$playingPosition"
        )
        val videoListViewModel = multiTabPlaylistMenuVM.nodeViewModel.videoListViewModel
        videoListViewModel.updateVideos(jceVideos, playerVideos, playingPosition)
    }
    
    /**
     * The checks run in this order: recommend jump, missing vid, unplayable video, click on the
     * video already playing, then the switch itself. Each check that handles the click returns
     * early. The cover id prefers the view info's cid over the video's belongedCid.
     */
    fun handleVideoClicked(
        info: VideoListNodeUiState, clickedPosition: Int, selectedView: View?
    ) {
        TVCommonLog.i(logTag, "handleVideoClicked: clickedPosition=$clickedPosition")
        
        val clickedVideo = info.listNodeUiState.listData.getOrNull(clickedPosition)
        val viewInfo = info.viewInfo
        
        val clickedVideoId = clickedVideo?.vid
        val clickedCoverId = viewInfo?.cid ?: clickedVideo?.belongedCid
        val clickedPlayerVideo = info.playerVideos.getOrNull(clickedPosition)
        TVCommonLog.i(
            logTag,
            "handleVideoClicked: clickedPosition=$clickedPosition, clickedPlayerVideo?.vid=${clickedPlayerVideo?.videoId}, clickedCoverId=$clickedCoverId, clickedVideoId=$clickedVideoId, clickedVideo.title=${clickedVideo?.title}"
        )
        
        // This check uses only the player video, so it runs before the jce video check and a
        // recommend item jumps even when its jce entry is missing.
        if (handleRecommendVideoClicked(clickedPlayerVideo)) {
            return
        }
        if (clickedVideo == null || TextUtils.isEmpty(clickedVideoId)) {
            TipsToastManager.getInstance().showResourceText(StringRes.tips_video_unavailable)
            return
        }
        if (clickedPlayerVideo != null && handleItemClicked(clickedPlayerVideo, selectedView)) {
            return
        }
        // The check compares the player's current source with the clicked vid.
        if (TextUtils.equals(compatHelper.getPlayerSource(), clickedVideoId)) {
            // 重复点击当前播放的视频，显示toast
            showDefaultToast(selectedView)
            return
        }
        // 切换视频的时候需要调整菜单面板
        postMenuEvent("MENUVIEW_HIDE")
        postMenuEvent("episode_switch")
        
        // With needRefresh, the play model is told to reload with the clicked cover and vid. Only
        // the two detail cover models are handled; any other model only logs an assertion failure
        // after the menu was already hidden.
        if (viewInfo != null && viewInfo.needRefresh) {
            val playModel = compatHelper.getPlayModelOrNull()
            if (playModel is DetailCoverPlayModel) {
                playModel.refreshCoverAndVid(clickedCoverId, clickedVideoId)
            } else if (playModel is DetailCoverFullPlayModel) {
                playModel.refreshCoverAndVid(clickedCoverId, clickedVideoId)
            } else {
                PlayerAssertLog.failAssertWithMessage(
                    logTag, "handleVideoClicked: unknown playModel=$playModel"
                )
            }
        } else {
            // Otherwise playback switches inside the playlist. The switch is reported with
            // autoPlay set to "0" and marked as a user interaction, and the last position is set
            // to 0L. The proxy is then notified, and the playing marker is moved locally without
            // waiting for the proxy to push new videos.
            compatHelper.getPlayerMgr2()?.updateReportString2("autoPlay", "0")
            val watcher = AutoPlayWatcher.getInstance()
            watcher.markUserInteraction(0)
            compatHelper.getVideoInfo()?.setLastPosition(0L)
            dataProxy?.notifyVideoClicked(clickedPosition)
            multiTabPlaylistMenuVM.nodeViewModel.videoListViewModel.updatePlayingPosition(clickedPosition)
        }
    }
    
    /**
     * Focus movement in the video list is only forwarded; it does not change playback.
     */
    fun handleVideoSelected(selectedPosition: Int) {
        TVCommonLog.i(logTag, "handleVideoSelected: selectedPosition=$selectedPosition")
        dataProxy?.notifyVideoSelected(selectedPosition)
    }
    
    /**
     * A missing item at the clicked position logs an assertion failure and does nothing else.
     * Otherwise it gathers cover id, pre-play vid, title and pay state. It lets
     * DetailPageUtils.showActionDialogExt handle the action first, and only starts the action
     * request when no dialog took it.
     */
    fun handleButtonClicked(info: ListNodeUiState<ItemInfo>, clickPosition: Int) {
        val itemInfo = info.listData.getOrNull(clickPosition)
        if (itemInfo == null) {
            PlayerAssertLog.failAssertWithMessage(logTag, "handleButtonClicked: missing itemInfo")
            return
        }
        
        val topActivity = FrameManager.getInstance().topActivity
        val coverId = getCoverId()
        val prePlayVid = getPrePlayVid()
        val title = getCoverTitle()
        val payable = isPayable()
        
        if (DetailPageUtils.showActionDialogExt(
                topActivity, itemInfo.action, itemInfo.extraData, coverId, payable, prePlayVid, title
            )
        ) {
            return
        }
        compatHelper.startActionRequest(itemInfo.action)
    }
    
    /**
     * Cancels any earlier launch that is still waiting for the main thread to go idle. When the
     * focus moves quickly across tabs, only the last position that outlives the wait is passed to
     * the proxy.
     */
    fun handleFirstLevelTabSelected(selectedPosition: Int) {
        firstLevelTabJob?.cancel()
        firstLevelTabJob = scope.launch {
            awaitMainThreadIdle()
            TVCommonLog.i(logTag, "handleFirstLevelTabSelected: selectedPosition=$selectedPosition")
            dataProxy?.notifyFirstLevelTabSelected(selectedPosition)
        }
    }
    
    /**
     * Debounced separately from first-level tabs, so a second-level selection never cancels a
     * pending first-level one.
     */
    fun handleSecondLevelTabSelected(selectedPosition: Int) {
        secondLevelTabJob?.cancel()
        secondLevelTabJob = scope.launch {
            awaitMainThreadIdle()
            TVCommonLog.i(logTag, "handleSecondLevelTabSelected: selectedPosition=$selectedPosition")
            dataProxy?.notifySecondLevelTabSelected(selectedPosition)
        }
    }
    
    /**
     * Runs after the property initializers above it, so multiTabPlaylistMenuVM already exists. All
     * five listeners route back into this module's handlers.
     */
    init {
        val nodeViewModel = multiTabPlaylistMenuVM.nodeViewModel
        nodeViewModel.videoListViewModel.videoClickListener = this::handleVideoClicked
        nodeViewModel.videoListViewModel.videoSelectListener = { _, pos -> handleVideoSelected(pos) }
        nodeViewModel.firstLevelTabListViewModel.setListener { _, pos -> handleFirstLevelTabSelected(pos) }
        nodeViewModel.secondLevelTabListViewModel.setListener { _, pos -> handleSecondLevelTabSelected(pos) }
        nodeViewModel.btnListViewModel.setListener(this::handleButtonClicked)
    }
    
    /**
     * The MIDDLE reuse level is returned as a constant; the module state doesn't change it.
     */
    override fun getReuseLevel(): VMTXModuleReuseLevel = VMTXModuleReuseLevel.MIDDLE
}
