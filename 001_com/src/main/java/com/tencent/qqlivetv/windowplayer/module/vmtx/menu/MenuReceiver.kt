/*
 * Connects player events, remote-control keys and observed data stores to the menu module. Each
 * trigger becomes a StateFlow that starts collecting eagerly in the receiver's scope and begins as
 * null. The same flows are merged into the flow returned by startedFlag, and onPlayerAttached
 * launches collectors on them that show, toggle or hide the menu through the module. Showing and
 * key toggling are gated by isMenuOperable, which requires decoding and consults the widget
 * suspend helper, while hide events act without that check. The suspend helper is created in
 * onPlayerAttached, so before attach a decoding player counts as operable.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.menu

import android.text.TextUtils
import android.view.KeyEvent
import com.lanvenex.utils.log.TVCommonLog
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants
import com.tencent.qqlivetv.windowplayer.constants.PlayerType
import com.tencent.qqlivetv.windowplayer.constants.WidgetType
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.HistoryTipsPresenter
import com.tencent.qqlivetv.windowplayer.module.vmtx.ktx.VMTXKTBaseModuleReceiver
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.event.IEventHandler
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.observable.Function
import com.tencent.qqlivetv.windowplayer.module.vmtx.menudata.MenuDataStore
import com.tencent.qqlivetv.windowplayer.module.vmtx.menudata.MenuTab2
import com.tencent.qqlivetv.windowplayer.module.vmtx.playerwindow.PlayerWindowViewModel
import com.tencent.qqlivetv.windowplayer.module.vmtx.playlist.PlaylistInfoModule
import app.keys.MediaEvent
import app.config2.WidgetSuspendHelper
import app.history.RecordHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.transform
import tv.syvinor.event.VmtxMenuToggleEvent
import more.menu.MoreMenuData
import playmodel.DetailCoverFullPlayModel
import app.scene.ClientSceneProxy

class MenuReceiver : VMTXKTBaseModuleReceiver<MenuModule>(
    "MenuReceiver"
) {
    /**
     * Being lazy, the filter and the eager collection start only on first access, which comes from
     * moduleLaunchTrigger or onPlayerAttached.
     */
    val _showMenuViewEvent: StateFlow<MediaEvent?> by lazy {
        registerEvent("show_menu_view")
            .filter {
                // Drops the event only when the player is neither detail_full nor
                // common_detail_full and is playing an ad; the two detail full-screen types always
                // pass.
                !(compatHelper.getPlayerType() != PlayerType.detail_full &&
                        compatHelper.getPlayerType() != PlayerType.common_detail_full &&
                        compatHelper.isPlayingAd())
            }.stateIn(scope, SharingStarted.Eagerly, null)
    }
    val _menuViewShowEvent: StateFlow<MediaEvent?> by lazy {
        registerEvent("menu_view_show")
            .filter {
                // Same ad gate as _showMenuViewEvent; the player type and ad state are read for
                // each event, not when the flow is created.
                !(compatHelper.getPlayerType() != PlayerType.detail_full &&
                        compatHelper.getPlayerType() != PlayerType.common_detail_full &&
                        compatHelper.isPlayingAd())
            }.stateIn(scope, SharingStarted.Eagerly, null)
    }

    val _menuKeyUpEvent: StateFlow<MediaEvent?> by lazy {
        keyEvent(KeyEvent.KEYCODE_MENU)
            .filter {
                !(compatHelper.getPlayerType() != PlayerType.detail_full &&
                        compatHelper.getPlayerType() != PlayerType.common_detail_full &&
                        compatHelper.isPlayingAd())
            }.stateIn(scope, SharingStarted.Eagerly, null)
    }

    // 下键事件：特定播放模型下不响应
    val _dpadDownKeyUpEvent: Flow<MediaEvent?> by lazy {
        // The play-model check runs once, when this lazy value is first read; if it is flagged
        // then, the flow emits a single null and the down key never toggles the menu, even if the
        // model changes later.
        if (isPlayModelFlagged()) flowOf(null)
        else keyEvent(KeyEvent.KEYCODE_DPAD_DOWN)
            .filter {
                !(compatHelper.getPlayerType() != PlayerType.detail_full &&
                        compatHelper.getPlayerType() != PlayerType.common_detail_full &&
                        compatHelper.isPlayingAd())
            }.stateIn(scope, SharingStarted.Eagerly, null)
    }

    val _supportedTabList: StateFlow<List<MenuTab2>?> by lazy {
        // Mirrors MenuDataStore's altSectionListHolder and stays null until the store reports a
        // value; it feeds both the tab update collector and the auto-show flag.
        observeInfo(MenuDataStore::class.java, Function { it.altSectionListHolder }).stateIn(scope, SharingStarted.Eagerly, null)
    }

    /**
     * 是否需要自动显示
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    val _menuAutoShowFlag: StateFlow<Boolean?> by lazy {
        // Only detail_full players, or detail players on a child-mode first play, can auto show;
        // every other player type settles the flag to false at once.
        if (isDetailOrFullPlayer()) {
            val playEventFlow = if (ClientSceneProxy.isDetailCoverFullAutoShowMenuOnAd()) {
                registerEvent("adPlay", "play")
            } else {
                registerEvent("play")
            }
            // Only the first play (or ad play) event counts. Example: on detail_full the first
            // event is play while the history tips are showing, so the filter drops it; take(1)
            // has already ended the stream, the flag stays null and no auto show happens.
            playEventFlow
                .take(1)
                .filter {
                    if (compatHelper.getPlayerType() == PlayerType.detail_full && it != null) {
                        if (TextUtils.equals(it.name, "play")
                        ) {
                            compatHelper.getWindowPresenterOf(HistoryTipsPresenter::class.java)?.let {
                                !it.isShowing()
                            } ?: true
                        } else {
                            true
                        }
                    } else {
                        true
                    }
                }
                .flatMapLatest {
                    // Waits for the tab list: true is emitted the first time it is non-empty, and
                    // the following take(1) stops there, so later tab changes have no effect.
                    _supportedTabList
                }.transform {
                    if (!it.isNullOrEmpty()) {
                        emit(true)
                    }
                }
                .take(1)
        } else {
            flowOf(false)
        }.stateIn(scope, SharingStarted.Eagerly, null)
    }

    override fun startedFlag(): Lazy<Flow<Boolean>> = moduleLaunchTrigger

    /**
     * Each event flow maps to true when it carries an event and to false for its initial null, so
     * the flag turns true on the first real trigger; the auto-show flag only lets true through.
     * buffer lets the sources keep emitting while the collector is busy.
     */
    private val moduleLaunchTrigger: Lazy<Flow<Boolean>> = lazy {
        merge(
            _showMenuViewEvent,
            _menuViewShowEvent,
            _menuKeyUpEvent,
            _dpadDownKeyUpEvent,
            _menuAutoShowFlag.filter { it == true }
        ).buffer().map { it != null }
    }

    override fun onPlayerAttached() {
        super.onPlayerAttached()
        // 菜单页签数据更新
        _supportedTabList.launch { tabs ->
            module?.updateMenuTabs(tabs)
        }

        // 仅展示菜单
        _showMenuViewEvent.filterNotNull().launch(Dispatchers.Main) {
            // Events that arrive while the menu is not operable are dropped, not queued.
            if (module != null && isMenuOperable()) {
                module?.showMenuForReason(3)
            }
        }

        // 业务侧面板显示
        _menuViewShowEvent.filterNotNull().launch(Dispatchers.Main) {
            if (module != null && isMenuOperable()) {
                // Integer argument 0, or -1 if it is missing, is mapped through toPlayMenuId to
                // pick the menu to open.
                module?.showMenu(MenuModuleConstants.toPlayMenuId(it.getIntArg(0, -1)), 2)
            }
        }
        // 菜单按键响应
        _menuKeyUpEvent.filterNotNull().launch(Dispatchers.Main) {
            // An open menu can always be toggled, so the menu key can close it even when
            // interaction is otherwise blocked.
            if (module != null && (module?.isMenuVisible() == true || isMenuOperable())) {
                module?.toggleMenu(2)
            }
        }

        // 下键响应
        _dpadDownKeyUpEvent.filterNotNull().launch(Dispatchers.Main) {
            if (module != null && (module?.isMenuVisible() == true || isMenuOperable())) {
                module?.toggleMenu(1)
            }
        }

        // The event's enabled value is passed straight through as the hideMenu argument.
        registerEvent(VmtxMenuToggleEvent::class.java).filterNotNull().launch {
            module?.hideMenu(it.enabled)
        }

        registerEvent("MENUVIEW_HIDE").filterNotNull().launch {
            module?.hideMenu(it.getBooleanArg(0, false))
        }
        observeInfo(PlaylistInfoModule::class.java, Function { it.tabInfoCenter }).launch {
            module?.setPendingSelection(it)
        }
        // 更多
        observeInfo(MoreMenuData::class.java, Function { it.tabNames }).launch {
            module?.updateMenuItems(it)
        }
        registerEvent("adPlay", "play", "played").filterNotNull().launch {
            // Each play-related event reports the current ad state, so the menu can follow
            // mode changes.
            module?.onPlayerModeChanged(compatHelper.isPlayingAd())
        }
        registerEvent("statusbarToMenu").filterNotNull().launch {
            module?.setPendingHide(true)
        }
        // Loading, ad, payment, definition, frame-rate, completion and error events all hide the
        // menu at once without checking operability.
        registerEvent(
            "adPreparing", "adPrepared", "adPlay", "adplay",
            "mid_ad_start", "postroll_ad_prepared",
            "loading", "pay_def_need_pay", "pay_def_need_login", "high_frame_direction_show",
            "completion", "payment_guide_view_show", "switchDefinition", "switchDefinitionInnerStar", "switchFps",
            "error", "openPlay",
        ).filterNotNull().launch {
            module?.hideMenuImmediately()
        }

        // 自动展示菜单
        _menuAutoShowFlag.filter { it == true }.take(1).launch(Dispatchers.Main) {
            // Runs at most once and requires isFirstShown() to be false; a detail player on a
            // child-mode first play uses reason 1, otherwise reason 4 is used.
            if (module != null && module?.isFirstShown() == false && isMenuOperable()) {
                if (isDetailPlayer()) {
                    module?.showMenuForReason(1)
                } else {
                    module?.showMenuForReason(4)
                }
            }
        }

        // 倍速状态变化
        registerEvent("play_speed_update").filterNotNull().launch {
            // Hides only when boolean argument 1 is true; a missing argument counts as false.
            if (module != null && it.getBooleanArg(1, false)) {
                module?.hideMenuImmediately()
            }
        }
        // 挂起状态观测
        _widgetSuspendHelper.value.apply {
            suspend(
                WidgetType.widget_pay_panel,
                WidgetType.widget_full_screen_pause_ad,
                WidgetType.widget_check_ticket_panel,
            )
            // The menu is hidden immediately each time the helper reports that it is not
            // suspended.
            setVisibilityListener { isSuspended ->
                if (!isSuspended) {
                    module?.hideMenuImmediately()
                }
            }
        }

        // 非全屏窗口时隐藏菜单
        observeInfo(PlayerWindowViewModel::class.java, Function { it.windowTypeState }).launch { windowType: MediaPlayerConstants.WindowType ->
            if (windowType !== MediaPlayerConstants.WindowType.FULL) {
                TVCommonLog.i("MenuReceiver", "hide menu now! " + "windowType is $windowType ")
                module?.hideMenuImmediately()
            }
        }
    }

    private val _widgetSuspendHelper: Lazy<WidgetSuspendHelper> = lazy {
        // Adapts the helper's registrar to this receiver's legacy event handlers, forwarding each
        // event to the helper's listener.
        WidgetSuspendHelper(WidgetSuspendHelper.EventRegistrar { names, listener ->
            registerLegacyHandlers(names, IEventHandler { listener.onEvent(it) })
        })
    }

    // 当前为详情页播放器且满足记录条件
    fun isDetailPlayer(): Boolean {
        // Both conditions must hold: the current player type is detail and RecordHelper reports a
        // child-mode first play.
        return MediaPlayerLifecycleManager.getInstance().currentPlayerType == PlayerType.detail &&
                RecordHelper.isChildModeFirstPlay()
    }

    // 当前为详情全屏播放器，或满足详情页播放条件
    fun isDetailOrFullPlayer(): Boolean {
        if (MediaPlayerLifecycleManager.getInstance().currentPlayerType == PlayerType.detail_full) return true
        else if (isDetailPlayer()) return true
        return false
    }

    /**
     * 是否可交互
     */
    fun isMenuOperable(): Boolean {
        // Decoding is required first; after that the result is the helper's isSuspended() once the
        // helper exists, or true before onPlayerAttached creates it.
        if (!compatHelper.isPlayerDecoding()) {
            return false
        }
        return if (_widgetSuspendHelper.isInitialized()) {
            _widgetSuspendHelper.value.isSuspended()
        } else {
            true
        }
    }

    fun isPlayModelFlagged(): Boolean {
        // A null play model or any other model type yields false.
        return (compatHelper.getPlayModelOrNull() as? DetailCoverFullPlayModel)?.isInteractive == true
    }

}
