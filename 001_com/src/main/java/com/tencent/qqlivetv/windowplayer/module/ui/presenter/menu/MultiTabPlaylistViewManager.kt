/*
 * Connects a multi-tab playlist menu to a data proxy and to a node-based view model and view. The
 * proxy receives five of this class's update methods as callbacks and pushes tabs, buttons, videos
 * and list view info through them into the child view models of multiTabPlaylistNodeViewModel.
 * User events from those child view models come back into the handle methods, which either notify
 * the proxy or act on the current playback session from DefaultStateProvider. Data and visibility
 * updates run on a main-immediate coroutine scope. The menuVisible and menuTabSelected flags
 * decide the tab switch mode and whether a selection reset waits until the menu hides.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lanvenex.utils.log.TVCommonLog
import com.lanvenex.video.R.string as StringRes
import com.lanvenex.video.R.id as ViewIds
import com.lanvenex.video.data.jce.Video
import com.lanvenex.video.data.jce.baseCommObj.Video as JCEVideo
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo
import com.lanvenex.video.data.jce.tvVideoSuper.CoverControlInfo
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo
import com.lanvenex.video.data.jce.tvVideoSuper.VideoDataListViewInfo
import com.lanvenex.video.kit.AutoDesignUtils
import com.lanvenex.video.logic.ApplicationConfig
import com.lanvenex.video.util.AppUtils
import com.lanvenex.video.util.ViewUtils
import com.tencent.qqlivetv.framemgr.ActionValueMap
import com.tencent.qqlivetv.framemgr.FrameManager
import com.tencent.qqlivetv.utils.TvVideoUtils
import com.tencent.qqlivetv.widget.toast.TipsToastManager
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.utils.PlayerAssertLog
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.utils.awaitMainThreadIdle
import com.tencent.qqlivetv.windowplayer.module.vmtx.multitabplaylist.MultiTaPlaylistDataProxy
import com.tencent.qqlivetv.windowplayer.module.vmtx.multitabplaylist.node.MultiTabPlaylistNodeView
import com.tencent.qqlivetv.windowplayer.module.vmtx.multitabplaylist.node.MultiTabPlaylistNodeViewModel
import com.tencent.qqlivetv.windowplayer.module.vmtx.multitabplaylist.node.TabSwitchMode
import com.tencent.qqlivetv.windowplayer.module.vmtx.multitabplaylist.node.VideoListNodeUiState
import com.tencent.qqlivetv.windowplayer.module.vmtx.node.common.ListNodeUiState
import com.tencent.qqlivetv.windowplayer.module.vmtx.node.core.NodeView
import com.tencent.qqlivetv.windowplayer.module.vmtx.node.core.NodeView.Companion.attachToManager
import com.tencent.qqlivetv.windowplayer.module.vmtx.node.core.RootNodeContext
import com.tencent.qqlivetv.windowplayer.module.vmtx.utils.ShowableLifecycleOwner
import com.tencent.qqlivetv.windowplayer.module.vmtx.utils.defaultTag
import app.detail2.DetailPageUtils
import app.config2.AbstractPlayPresenter
import app.config2.AutoPlayWatcher
import app.config2.DefaultStateProvider
import app.config2.RecommendEpisodeHelper
import app.home.JceDeepCopy
import app.listdata.ListData2
import db.convertor.SafeJceCommonConvertor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import player.callback.CoverControlListener
import playback.control.PlaylistGroup
import playmodel.BaseCoverModel
import playmodel.DetailCoverFullPlayModel
import playmodel.DetailCoverPlayModel

class MultiTabPlaylistViewManager(context: Context) {
    /**
     * The callbacks are member function references that use multiTabPlaylistNodeViewModel, which
     * is declared later and so initialized after this property; they can only be served once
     * construction has finished.
     */
    val dataProxy: MultiTaPlaylistDataProxy = MultiTaPlaylistDataProxy(
        ::updateFirstLevelTabs,
        ::updateSecondLevelTabs,
        ::updateButtons,
        ::updateVideos,
        ::updateVideoDataListViewInfo,
    )
    val logTag = defaultTag().tag
    /**
     * Read by updateMultiTabPlaylistMenuVisibility; updateMenuViewVisible changes it only when the
     * value differs.
     */
    var menuVisible = false
    /**
     * Changed through updateMenuTabSelected, which ignores repeats of the current value, then
     * recomputes the menu state.
     */
    var menuTabSelected = false
    /**
     * A reusable buffer for getLocationInWindow in showTips; index 1 receives the window y
     * coordinate of the target view.
     */
    private val windowLocation = IntArray(2)
    /**
     * SupervisorJob keeps one failing child from cancelling the others, and Main.immediate runs a
     * launch synchronously when the caller is already on the main thread.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    /**
     * Shown at construction, and supplies both the owner and the observer set of the root node
     * context below.
     */
    private val modelGroup = ShowableLifecycleOwner().apply { show() }
    private val nodeBinder = RootNodeContext(modelGroup, modelGroup.observers)
    /**
     * Holds the newest pending first-level tab notification so that a later selection can cancel
     * it.
     */
    private var firstLevelTabJob: Job? = null
    private var secondLevelTabJob: Job? = null
    /**
     * The last list given to updateButtons, kept before filtering, so that an equal list (compared
     * with ==) is skipped.
     */
    private var buttonItems: List<ItemInfo>? = null
    /**
     * Set when the menu is shown with its tab selected; updateMenuViewVisible clears it and
     * repeats resetSelection once the menu becomes hidden.
     */
    var resetSelectionPending: Boolean = false

    val nodeTree = nodeBinder.childContext
    /**
     * Routes each child view model's events to the handle methods below, so user input enters this
     * class only through them.
     */
    val multiTabPlaylistNodeViewModel =
        MultiTabPlaylistNodeViewModel().apply {
            videoListViewModel.videoClickListener = ::handleVideoClicked
            videoListViewModel.videoSelectListener = { _, position ->
                handleVideoSelected(position)
            }
            firstLevelTabListViewModel.setListener { _, position ->
                handleFirstLevelTabSelected(position)
            }
            secondLevelTabListViewModel.setListener { _, position ->
                handleSecondLevelTabSelected(position)
            }
            btnListViewModel.setListener(::handleButtonClicked)
        }
    /**
     * Built on the first read of nodeView, which happens through view or addPreAuthView. It
     * inflates with the constructor's context, attaches to this manager and binds the shared view
     * model, so the view and the view model stay one pair for the manager's life.
     */
    private val nodeViewLazy = lazy {
        MultiTabPlaylistNodeView(nodeTree, LayoutInflater.from(context)).apply {
            attachToManager(this@MultiTabPlaylistViewManager)
            bind(multiTabPlaylistNodeViewModel)
        }
    }
    private val nodeView by nodeViewLazy

    /**
     * Null when there is no default session; otherwise the session's model value stored under the
     * CoverControlListener class.
     */
    private val coverControlInfo: CoverControlInfo?
        get() = playbackSession?.getModelValue(CoverControlListener::class.java)
    /**
     * Queried again on every access and never cached, so two reads in one method may see different
     * sessions.
     */
    private val playbackSession: AbstractPlayPresenter<AbstractPlayPresenter.PresenterHost>?
        get() = DefaultStateProvider.getDefaultState()

    /**
     * Tries three sources: the current video's id, then the cover control coverId, then the cover
     * id in the "extra_data" of the top activity's intent. It is null when there is no top
     * activity. For example, an empty current id with coverId "c1" returns "c1".
     */
    private val coverId: String?
        get() {
            playbackSession?.currentVideo?.takeIf {
                !TextUtils.isEmpty(it.id)
            }?.let {
                return it.id
            }
            coverControlInfo?.takeIf {
                !TextUtils.isEmpty(it.coverId)
            }?.let {
                return it.coverId
            }
            val activity = FrameManager.getInstance().topActivity ?: return null
            return DetailPageUtils.getCoverIdFromMap(TvVideoUtils.getActionValueMapExtra(activity.getIntent(), "extra_data"))
        }

    private val coverTitle: String?
        get() {
            // Empty rather than null when there is no cover control info or its title is null, so
            // callers never get null.
            return coverControlInfo?.title ?: ""
        }
    /**
     * The current video's vid is tried first, then the play model vid, then the cover control
     * pre-play vid.
     */
    private val prePlayVid: String?
        get() {
            playbackSession?.currentVideo?.takeIf {
                !TextUtils.isEmpty(it.vid)
            }?.let {
                return it.vid
            }
            // The play model counts only when it is a BaseCoverModel. The getter returns null if
            // none of the three sources has a non-empty vid.
            TvVideoUtils.castIfInstance(playbackSession?.playModelOrNull, BaseCoverModel::class.java)?.takeIf { !TextUtils.isEmpty(it.vid) }?.let {
                return it.vid
            }
            coverControlInfo?.takeIf {
                !TextUtils.isEmpty(it.prePlayVid)
            }?.let {
                return it.prePlayVid
            }
            return null
        }

    /**
     * The first access creates the node view through nodeViewLazy.
     */
    val view: View
        get() = nodeView.getRootView()

    /**
     * Returns true when the click is consumed by showing tips. The video's own tips take
     * precedence over the generic string resource, and a null video is passed straight to
     * isVideoPlayable.
     */
    private fun handleNotPlayable(video: Video?, targetView: View?): Boolean {
        if (DetailPageUtils.isVideoPlayable(video)) {
            return false
        }
        TVCommonLog.i(logTag, "onItemClicked: not playable")
        val tips = if (video != null && !TextUtils.isEmpty(video.tips)) {
            video.tips
        } else {
            ApplicationConfig.getAppContext().getString(StringRes.video_not_playable_tips)
        }
        showTips(tips, targetView)
        return true
    }

    /**
     * Handles only live video items. It opens the clicked cover and vid through startAction and
     * returns true, so handleVideoClicked stops there; any other video returns false.
     */
    private fun handleRecommendVideoClicked(clickedPlayerVideo: Video?): Boolean {
        if (clickedPlayerVideo == null || !DetailPageUtils.isLiveVideoItem(clickedPlayerVideo)) {
            return false
        }
        val clickedCoverId = clickedPlayerVideo.cid
        val clickedVideoId = clickedPlayerVideo.vid
        TVCommonLog.i(
            logTag,
            "handleRecommendVideoClicked: jump to recommend video. clickedCoverId=$clickedCoverId, clickedVideoId=$clickedVideoId",
        )
        // Runs before startAction, so the helper is already prepared from the clicked video when
        // the action starts.
        RecommendEpisodeHelper.prepareFromVideo(clickedPlayerVideo)
        val map = ActionValueMap()
        map.put("cover_id", clickedCoverId)
        map.put("specify_vid", clickedVideoId)
        MediaPlayerLifecycleManager.getInstance().startAction(1, map)
        return true
    }

    /**
     * False without cover control info; otherwise true for every paystatus except 8.
     */
    private fun isPayable(): Boolean {
        val info = coverControlInfo ?: return false
        return info.paystatus != 8
    }

    private fun sendEvent(
        eventName: String,
        vararg args: Any,
    ) {
        // The vararg array is not spread; it is wrapped as the single element of a new array.
        playbackSession?.sendPlayerCommand(eventName, arrayOf(args))
    }

    /**
     * Does nothing for empty tips. With a target, the minimum toast width is the screen height
     * minus the target's window y, plus 24 design px. For example, a 1080 screen, y = 900 and 24
     * px give 204.
     */
    private fun showTips(
        tips: String,
        target: View?,
    ) {
        if (TextUtils.isEmpty(tips)) {
            return
        }
        target?.let {
            target.getLocationInWindow(windowLocation)
            val bottom: Int = windowLocation[1]
            val toastMinWidth = AppUtils.getScreenHeight() - bottom + AutoDesignUtils.designpx2px(24.0f)
            TipsToastManager.getInstance().showTextWithWidth(tips, toastMinWidth)
            // The let block always returns, so this plain toast runs only when target is null.
            return
        } ?: TipsToastManager.getInstance().showText(tips)
    }

    /**
     * Used when the clicked video is the one already playing.
     */
    private fun showDefaultTips(targetView: View?) {
        val keepCurrentTips = ApplicationConfig.getAppContext().getString(StringRes.current_video_playing_tips)
        showTips(keepCurrentTips, targetView)
    }

    /**
     * Covers three cases. A visible menu with its tab selected resets the selection, focus and
     * default video, and uses the deprecated switch mode. Every other combination only sets the
     * volatile switch mode on both tab levels. It is called after either flag changes.
     */
    fun updateMultiTabPlaylistMenuVisibility() {
        if (this.menuVisible) {
            if (this.menuTabSelected) {
                TVCommonLog.i(logTag, "updateMultiTabPlaylistMenuVisibility: make menu visible")
                dataProxy.resetSelection()
                val switchMode = TabSwitchMode.DeprecatedTabSwitchMode.instance
                multiTabPlaylistNodeViewModel.firstLevelTabListViewModel.setSwitchMode(switchMode)
                multiTabPlaylistNodeViewModel.secondLevelTabListViewModel.setSwitchMode(switchMode)
                multiTabPlaylistNodeViewModel.resetDefaultFocus()
                multiTabPlaylistNodeViewModel.videoListViewModel.triggerResetDefaultSelect()
                // Marks that a second resetSelection is due when the menu hides.
                resetSelectionPending = true
            } else {
                TVCommonLog.i(logTag, "updateMultiTabPlaylistMenuVisibility: make menu gone")
                val switchMode = TabSwitchMode.VolatileTabSwitchMode.instance
                multiTabPlaylistNodeViewModel.firstLevelTabListViewModel.setSwitchMode(switchMode)
                multiTabPlaylistNodeViewModel.secondLevelTabListViewModel.setSwitchMode(switchMode)
            }
        } else {
            val switchMode = TabSwitchMode.VolatileTabSwitchMode.instance
            multiTabPlaylistNodeViewModel.firstLevelTabListViewModel.setSwitchMode(switchMode)
            multiTabPlaylistNodeViewModel.secondLevelTabListViewModel.setSwitchMode(switchMode)
        }
    }

    /**
     * A data proxy callback that forwards the tabs and selected index unchanged to the
     * second-level tab view model.
     */
    fun updateSecondLevelTabs(
        tabList: List<ItemInfo>,
        selectedPosition: Int,
    ) {
        TVCommonLog.i(logTag, "updateSecondLevelTabs: tabList=${tabList.size}, selectedPosition=$selectedPosition")
        multiTabPlaylistNodeViewModel.secondLevelTabListViewModel.updateTabs(tabList, selectedPosition)
    }

    /**
     * A data proxy callback; null view info is passed through, and it is what handleVideoClicked
     * later reads back as state.viewInfo.
     */
    fun updateVideoDataListViewInfo(viewInfo: VideoDataListViewInfo?) {
        TVCommonLog.i(logTag, "updateVideoDataListViewInfo: viewInfo=${viewInfo?.cid}")
        multiTabPlaylistNodeViewModel.videoListViewModel.updateVideoDataListViewInfo(viewInfo)
    }

    /**
     * jceVideos and playerVideos are expected to line up by index, because handleVideoClicked
     * reads both lists at the same clicked position.
     */
    fun updateVideos(
        jceVideos: List<JCEVideo>,
        playerVideos: List<Video>,
        playingPosition: Int,
    ) {
        TVCommonLog.i(logTag, "updateVideos: jceVideos=${jceVideos.size}, playerVideos=${playerVideos.size}, playingPosition=$playingPosition")
        multiTabPlaylistNodeViewModel.videoListViewModel.updateVideos(jceVideos, playerVideos, playingPosition)
    }

    /**
     * Forces the node view to be created. If the container is missing, the view is ignored without
     * an error. The view is detached from any previous parent first, since Android allows only one
     * parent per View.
     */
    fun addPreAuthView(preAuthView: View) {
        val container = nodeView.getRootView().findViewById<ViewGroup>(ViewIds.pre_auth_container)
        container ?: return
        ViewUtils.removeFromParent(preAuthView)
        container.addView(preAuthView)
    }

    /**
     * An out-of-range position fails an assertion and returns. The action dialog gets the first
     * chance; only when it does not intercept does the session start the item's action itself.
     */
    fun handleButtonClicked(
        state: ListNodeUiState<ItemInfo>,
        position: Int,
    ) {
        val item = state.listData.getOrNull(position)

        if (item == null) {
            PlayerAssertLog.failAssertWithMessage(logTag, "handleButtonClicked: missing itemInfo")
            return
        }
        val activity = FrameManager.getInstance().topActivity
        // Each of these getters queries the session again, so they are read once into locals
        // before the call.
        val coverId = coverId
        val prePlayVid = prePlayVid
        val coverTitle = coverTitle
        val intercepted = DetailPageUtils.showActionDialogExt(
            activity,
            item.action,
            item.extraData,
            coverId,
            isPayable(),
            prePlayVid,
            coverTitle,
        )
        if (intercepted) {
            return
        }
        playbackSession?.startActionRequest(item.action)
    }

    /**
     * Cancels any pending job and waits for the main thread to go idle, so a quick run of
     * selections 1, 2, 3 usually reaches the proxy only as 3.
     */
    fun handleFirstLevelTabSelected(selectedPosition: Int) {
        firstLevelTabJob?.cancel()
        firstLevelTabJob = coroutineScope.launch {
            awaitMainThreadIdle()
            TVCommonLog.i(logTag, "handleFirstLevelTabSelected: selectedPosition=$selectedPosition")
            dataProxy.notifyFirstLevelTabSelected(selectedPosition)
        }
    }

    /**
     * Uses the same cancel-and-wait pattern as the first level, with its own job, so the two
     * levels never cancel each other.
     */
    fun handleSecondLevelTabSelected(selectedPosition: Int) {
        secondLevelTabJob?.cancel()
        secondLevelTabJob = coroutineScope.launch {
            awaitMainThreadIdle()
            TVCommonLog.i(logTag, "handleSecondLevelTabSelected: selectedPosition=$selectedPosition")
            dataProxy.notifySecondLevelTabSelected(selectedPosition)
        }
    }

    /**
     * Runs checks in order: a live recommend jump, a missing video or vid, an unplayable video,
     * then the video already playing. Only a click that passes all four hides the menu and
     * switches episodes.
     */
    fun handleVideoClicked(
        state: VideoListNodeUiState,
        clickedPosition: Int,
        targetView: View?,
    ) {
        TVCommonLog.i(logTag, "handleVideoClicked: clickedPosition=$clickedPosition")
        val clickedVideo: JCEVideo? = state.listNodeUiState.listData.getOrNull(clickedPosition)
        val viewInfo: VideoDataListViewInfo? = state.viewInfo
        val clickedVideoId = clickedVideo?.vid
        // A list-level cid from the view info takes precedence over the video's own belongedCid.
        val clickedCoverId: String? = viewInfo?.cid ?: clickedVideo?.belongedCid
        val clickedPlayerVideo: Video? = state.playerVideos.getOrNull(clickedPosition)
        TVCommonLog.i(
            logTag,
            "handleVideoClicked: clickedPosition=$clickedPosition, clickedPlayerVideo?.vid=${clickedPlayerVideo?.vid}, clickedCoverId=${clickedCoverId}, clickedVideoId=${clickedVideoId}, clickedVideo.title=${clickedVideo?.title}",
        )
        if (handleRecommendVideoClicked(clickedPlayerVideo)) return

        if (clickedVideo == null || TextUtils.isEmpty(clickedVideoId)) {
            TipsToastManager.getInstance().showResourceText(StringRes.video_unavailable_tips)
            return
        }
        // A missing player video skips the playability check and does not block the switch.
        if (clickedPlayerVideo != null && handleNotPlayable(clickedPlayerVideo, targetView)) {
            return
        }
        // A clicked vid equal to the session's playerSource means it is already playing, so only a
        // tip is shown.
        if (TextUtils.equals(playbackSession?.playerSource, clickedVideoId)) {
            showDefaultTips(targetView)
            return
        }
        // Both events are sent before the play model or the proxy is told to switch.
        sendEvent("MENUVIEW_HIDE")
        sendEvent("episode_switch")
        if (viewInfo != null && viewInfo.needRefresh) {
            // If the session or play model is null, this is null and takes the assert branch.
            playbackSession?.playModelOrNull.run {
                when (this) {
                    is DetailCoverPlayModel -> refreshCoverAndVid(clickedCoverId, clickedVideoId)
                    is DetailCoverFullPlayModel -> refreshCoverAndVid(clickedCoverId, clickedVideoId)
                    else -> PlayerAssertLog.failAssertWithMessage(logTag, "handleVideoClicked: unknown playModel=$this")
                }
            }
        } else {
            // Sets the autoPlay report value to "0", marks a user interaction and sets the start
            // position to 0 before the proxy and the list move to the clicked position.
            playbackSession?.playerMgr2?.updateReportString2("autoPlay", "0")
            AutoPlayWatcher.getInstance().markUserInteraction(0)
            playbackSession?.videoInfo?.setStartPosition(0L)
            dataProxy.notifyVideoClicked(clickedPosition)
            multiTabPlaylistNodeViewModel.videoListViewModel.updatePlayingPosition(clickedPosition)
        }
    }

    /**
     * Focus changes go to the proxy at once, without the debouncing used for tab selection.
     */
    fun handleVideoSelected(selectedPosition: Int) {
        TVCommonLog.i(logTag, "handleVideoSelected: selectedPosition=$selectedPosition")
        dataProxy.notifyVideoSelected(selectedPosition)
    }

    /**
     * Clears the list data first and the player data second, both inside one coroutine.
     */
    fun resetView() {
        coroutineScope.launch {
            dataProxy.updateListData(null)
            dataProxy.bindPlayerData(null)
        }
    }

    /**
     * Each item is deep-copied, so the caller's list is not changed. Items with no view or with
     * view data that does not decode are dropped, and viewData is re-encoded so that it matches
     * the new mData.
     */
    fun updateButtons(items: List<ItemInfo>) {
        TVCommonLog.i(logTag, "updateButtons: buttons=${items.size}")
        if (buttonItems == items) return
        this.buttonItems = items
        val result = mutableListOf<ItemInfo>()
        for (itemInfo in items) {
            val copy = JceDeepCopy.copyItemInfo(itemInfo)
            val viewInfo = copy.view ?: continue
            viewInfo.mData = null
            val safe = SafeJceCommonConvertor(LogoTextViewInfo::class.java)
            val logoTextViewInfo = safe.decode(viewInfo.viewData) as LogoTextViewInfo? ?: continue
            logoTextViewInfo.logoTextType = 153
            viewInfo.mData = logoTextViewInfo
            viewInfo.viewData = safe.encode(logoTextViewInfo)
            viewInfo.subViewType = 153
            TvVideoUtils.setStringExtra(copy, "extra_data.rect_size", "extra_data.rect_size.value.nav_left")
            result.add(copy)
        }
        multiTabPlaylistNodeViewModel.btnListViewModel.updateButtons(result)
    }

    /**
     * A null playlistGroup is passed through to bindPlayerData, in the same way resetView does.
     */
    fun updateCurrentPlaylists(playlistGroup: PlaylistGroup?) {
        coroutineScope.launch {
            dataProxy.bindPlayerData(playlistGroup)
        }
    }

    fun updateFirstLevelTabs(
        tabList: List<ItemInfo>,
        selectedPosition: Int,
    ) {
        TVCommonLog.i(logTag, "updateFirstLevelTabs: tabList=${tabList.size}, selectedPosition=$selectedPosition")
        multiTabPlaylistNodeViewModel.firstLevelTabListViewModel.updateTabs(tabList, selectedPosition)
    }

    /**
     * Runs on the main-immediate scope like the other data updates, so calls made on the main
     * thread apply synchronously.
     */
    fun updateListData(listData: ListData2) {
        coroutineScope.launch {
            dataProxy.updateListData(listData)
        }
    }

    /**
     * Ignores a value equal to the current one; otherwise stores it and recomputes the menu state.
     */
    fun updateMenuTabSelected(selected: Boolean) {
        coroutineScope.launch {
            if (selected == this@MultiTabPlaylistViewManager.menuTabSelected) {
                return@launch
            }
            TVCommonLog.i(logTag, "updateMenuTabSelected: selected=$selected")
            this@MultiTabPlaylistViewManager.menuTabSelected = selected
            updateMultiTabPlaylistMenuVisibility()
        }
    }

    /**
     * Ignores an unchanged value; otherwise stores it, recomputes the menu state and, when the
     * menu has just hidden, runs the pending reset.
     */
    fun updateMenuViewVisible(visible: Boolean) {
        coroutineScope.launch {
            if (this@MultiTabPlaylistViewManager.menuVisible == visible) {
                return@launch
            }
            TVCommonLog.i(logTag, "updateMenuViewVisible: visible=$visible")
            this@MultiTabPlaylistViewManager.menuVisible = visible
            updateMultiTabPlaylistMenuVisibility()
            // When hidden, updateMultiTabPlaylistMenuVisibility has already set the volatile mode,
            // so the deferred reset runs under that mode.
            if (!this@MultiTabPlaylistViewManager.menuVisible && resetSelectionPending) {
                // Apply the selection reset that was deferred while the menu was shown.
                resetSelectionPending = false
                dataProxy.resetSelection()
            }
        }
    }
}
