/*
 * Drives a player's status-bar overlay from media events. The event bus delivers each registered
 * event name to onSyncEvent, which sends it to a handler that shows or hides the StatusRollView.
 * Handlers also update buffering, full-screen and player state holders, whose observers feed the
 * shared TopAdapter. When buffering starts, network-speed updates begin and a BufferCheckRunnable
 * is posted on a main-looper handler; after the configured number of long buffering episodes in
 * full screen it shows a configured tip toast. That checker is built on an IO thread from JSON
 * config, so it may still be null when buffering begins, and it is read and written under the
 * instance lock. release and releaseForPlay detach from the event bus, and updatePlayParams
 * registers again on a new bus.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.statusroll.control;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlivetv.media.base.MediaState;
import com.tencent.qqlivetv.media.model.Definition;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;
import com.tencent.qqlivetv.windowplayer.base.BasePlayModel;
import com.tencent.qqlivetv.windowplayer.base.PlayerFlags;
import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.constants.WidgetType;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.FirstMenuViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.FullScreenSwitchViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.MenuViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.SeamlessSwitchPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.statusroll.StatusRollAppearReason;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.statusroll.StatusRollHelper;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.statusroll.adapter.TopAdapter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.statusroll.logic.UpdateRunnable;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.statusroll.observer.TopBuffObserver;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.statusroll.observer.ViewBirthObserver;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.statusroll.state.BufferState;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.statusroll.state.FullState;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.statusroll.state.MediaPlayerState;
import com.tencent.qqlivetv.windowplayer.module.ui.view.StatusRollView;
import com.tencent.qqlivetv.windowplayer.module.vmtx.menu.NewMenuPresenter;

import app.keys.EventBus2;
import app.keys.KeyEventUtils2;
import app.keys.MediaEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import ad2.PlayerStatReporter;
import ad2.TVMediaPlayerUtils;

import app.player2.MediaPlayerManager;

import org.json.JSONObject;

import app.player4.UrlVideoInfo;

import app.player.base.BasePlayerData;
import app.player.base.MediaInfo;

import app.dispatch.Matcher2;

/**
 * <b>Introduction:</b> <br>
 * 播放器状态栏控制：
 * 1、开始缓冲时显示状态栏，打开暂停页、菜单等时隐藏状态栏
 * 2、缓冲次数达到配置值时弹出配置的提示toast
 * 3、开播时在全屏下提示正在播放的标题
 */
public class BaseStatusRollControl
        implements UpdateRunnable.UpdateListener, SyncEventPlayer, StatusRollView.FinishCallback {

    /**
     * Set only by updatePlayParams and cleared by releaseForPlay; nothing in this class reads it.
     */
    protected BasePlayModel playModel;
    /**
     * Built in the constructor with this as its update listener, so its onStatus callbacks come
     * back into setSpeedText through dispatchTopAdapterEvent.
     */
    public final TopAdapter topAdapter;
    @Deprecated
    protected boolean isStartPlay = false;//是否是正常开播
    private BufferState bufferState;
    private MediaPlayerState mediaPlayerState;
    private FullState fullState;
    private Handler handler;
    /**
     * Reset to true on every openPlay and cleared once the title toast is shown in onPrepared, so
     * there is at most one title toast per openPlay.
     */
    private boolean isShowTips = true;//用来控制首次横线弹出提示
    /**
     * Set while the seamless switch view is showing; onStartBuffer returns early while it is set.
     * It is cleared by the seamless close, by stop, error or completion, and by resetState.
     */
    private boolean isForbiddenBuffering = false;//if true,can't startBuffer
    /**
     * Stays null until the IO-thread config parse succeeds; every read and write happens under
     * this instance's lock.
     */
    public BufferCheckRunnable bufferCheckRunnable;
    /**
     * True after a SHOW_STATUS_BAR appearance, and false again through onFinish or resetState.
     */
    protected boolean isStatusRollShowing = false;
    /**
     * Set when a definition reopen happens and keep-last-frame is supported. While it is set,
     * startBuffer and DPAD_UP are ignored; clearNonSeamlessFlag ends it on one of its listed
     * events.
     */
    protected boolean isNonSeamlessProcessing = false;

    /**
     * The value -1 means the native query has not run yet. The result is cached on the first
     * playerSwitchDefTypeReopen, and only the value 1 turns on non-seamless handling.
     */
    private int keepLastFrameSupport = -1;

    protected final Context context;
    protected StatusRollView statusRollView;
    protected EventBus2 eventManager;
    protected MediaPlayerManager mediaPlayerMgr;
    protected PlayerType playerType;
    private TopBuffObserver topBuffObserver;
    ViewBirthObserver viewBirthObserver;
    private boolean isAudioOnly;

    /**
     * The adapter is built before initStateObservers because TopBuffObserver and the view-birth
     * callback both use it. The buffer checker is loaded last, asynchronously, so it may be absent
     * for the first events.
     */
    public BaseStatusRollControl(Context context, StatusRollView statusRollView, MediaPlayerManager playerMgr,
            EventBus2 eventBus, PlayerType playerType) {
        this.context = context;
        this.statusRollView = statusRollView;
        this.eventManager = eventBus;
        this.mediaPlayerMgr = playerMgr;
        this.playerType = playerType;
        topAdapter = new TopAdapter(playerMgr, context);
        topAdapter.addUpdateListener(this);
        registerEvents(buildEventNames());
        initStateObservers();
        initBufferChecker();
    }

    /**
     * Recomputed on each openPlay from StatusRollHelper.isPreview; while it is true, every event
     * except openPlay and videosUpdate is dropped.
     */
    private boolean isPrePlay;

    /**
     * Returning true means the event is dropped. Example: with isPrePlay true, "startBuffer" is
     * dropped, while "openPlay" passes through and recomputes the flag.
     */
    private boolean isPrePlayEvent(String event) {
        if (isPrePlay && !TextUtils.equals("openPlay", event)
                && !TextUtils.equals("videosUpdate", event)) {
            TVCommonLog.i(TAG, "onEvent mIsPrePlay=TRUE,return.");
            return true;
        }
        return false;
    }

    /**
     * Reads "buffer_tips_config" off the main thread. It expects JSON with is_open, trigger_time
     * (the delay in ms given to postDelayed), trigger_count and tip_content. Example: is_open
     * true, trigger_time 5000, trigger_count 3 arms a check 5 s after each buffering start, and
     * the tip appears on the third run. Bad JSON or a missing key throws, is only logged, and
     * leaves the checker null.
     */
    private void initBufferChecker() {
        //初始化buffer检测的一些配置信息。
        ThreadPoolUtils.execIo(new Runnable() {
            @Override
            public void run() {
                String bufferTipsConfig = ConfigManager.getInstance().getConfig("buffer_tips_config");
                TVCommonLog.i(TAG, "init buffer checker with config:" + bufferTipsConfig);
                if (!TextUtils.isEmpty(bufferTipsConfig)) {
                    try {
                        JSONObject jsonObject = new JSONObject(bufferTipsConfig);
                        if (jsonObject.getBoolean("is_open")) {
                            int triggerTime = jsonObject.getInt("trigger_time");
                            int triggerCount = jsonObject.getInt("trigger_count");
                            String tipContent = jsonObject.getString("tip_content");
                            // A zero or negative time or count, or empty content, leaves the
                            // checker null, so scheduleBufferCheck only logs.
                            if (triggerTime > 0 && triggerCount > 0 && !TextUtils.isEmpty(tipContent)) {
                                synchronized (BaseStatusRollControl.this) {
                                    // Only the first successful parse assigns the checker; this
                                    // lock is the same one held by scheduleBufferCheck and
                                    // cancelBufferCheck.
                                    if (bufferCheckRunnable == null) {
                                        bufferCheckRunnable = new BufferCheckRunnable(triggerTime, triggerCount, tipContent);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        TVCommonLog.e(TAG, "parse buffer tips config failed");
                    }
                }
            }
        });

    }

    /**
     * Buffering state and player state notify TopBuffObserver. Full-screen state notifies both
     * TopBuffObserver and the view-birth observer, which binds the view once its dependencies
     * exist.
     */
    private void initStateObservers() {
        TVCommonLog.isDebug();
        ViewBirthObserver viewBirthObserver = new ViewBirthObserver(new ViewBirthObserver.Callback() {
            @Override
            public boolean canBeBorn() {
                // When context, view, manager and bus are all non-null, attaches the view to the
                // player manager and adapter and then calls the onViewInitialized hook. Otherwise
                // it returns false with no side effects.
                if (getContext() != null && statusRollView != null && mediaPlayerMgr != null && eventManager != null) {
                    TVCommonLog.isDebug();
                    statusRollView.attachPlayerMgr(mediaPlayerMgr);
                    statusRollView.setTopAdapter(topAdapter);
                    onViewInitialized();
                    TVCommonLog.i(TAG, "ViewBirthObserver viewInit true");
                    return true;
                }
                TVCommonLog.e(TAG, "ViewBirthObserver viewInit false.");
                return false;
            }
        });
        topBuffObserver = new TopBuffObserver(topAdapter, mediaPlayerMgr);
        // Kept in a field so onSyncEvent can push the full-screen flag to it on every accepted
        // event.
        this.viewBirthObserver = viewBirthObserver;
        bufferState = new BufferState();
        bufferState.registerObserver(topBuffObserver);
        fullState = new FullState();
        fullState.registerObserver(viewBirthObserver);
        fullState.registerObserver(topBuffObserver);
        mediaPlayerState = new MediaPlayerState(mediaPlayerMgr);
        mediaPlayerState.registerObserver(topBuffObserver);
    }

    public FullState getFullState() {
        return fullState;
    }

    /**
     * No-op hook for subclasses.
     */
    public void onWindowTypeChanged(MediaPlayerConstants.WindowType windowType) {
    }

    public BufferState getBufferState() {
        return bufferState;
    }

    /**
     * Hook that release calls after detaching observers and stopping adapter updates, and before
     * leaving the event bus.
     */
    protected void onRelease() {
    }

    private static final String TAG = "SRL-BaseStatusRollControl";

    @Override
    public boolean isQuickResponse() {
        // Whether this listener is treated as quick-response is left to PlayerFlags' default.
        return PlayerFlags.defaultQuickResponse(this);
    }

    /**
     * Created lazily on the main looper, so buffer checks always run on the main thread whatever
     * thread schedules them. It needs a non-null context.
     */
    public Handler getHandler2() {
        if (handler == null) {
            handler = new Handler(getContext().getMainLooper());
        }
        return handler;
    }

    protected Context getContext() {
        return context;
    }

    /**
     * Besides the named events, this also becomes the bus's rewind and fast-forward listener. The
     * constructor and updatePlayParams both call it.
     */
    protected final void registerEvents(ArrayList<String> args) {
        eventManager.addEventListeners(args, this);
        eventManager.setRewindListener(this);
        eventManager.setFastForwardListener(this);
    }

    public void hideStatusRoll() {
        if (statusRollView != null) {
            statusRollView.disappear(false, true);
        }
    }

    /**
     * Refreshes the adapter only in full screen; no caller in this class uses it.
     */
    protected void refreshTopAdapterIfFull() {
        if (isFullState()) {
            topAdapter.refresh();
        }
    }

    protected final void dispatchTopAdapterEvent(String event, int data) {
        topAdapter.setSpeedText(event, data);
    }

    /**
     * Full reset. It lifts the buffering ban, clears the buffering flag, stops network updates,
     * hides the view at once, runs the subclass onReset, and then clears both showing flags.
     * prepared and completion both call it.
     */
    public final void resetState() {
        setForbiddenBuffering(false);
        setBufferFlag(false);
        clearTopAdapter();
        if (statusRollView != null)
            statusRollView.hideImmediately();
        onReset();
        isStatusRollShowing = false;
        isNonSeamlessProcessing = false;
    }

    protected void onReset() {

    }

    /**
     * Beyond updating the full-screen state, a change while the player is starting marks a normal
     * start, so later buffering may show the bar.
     */
    public void onFullScreenChanged(boolean isFullScreen) {
        this.fullState.setFull(isFullScreen);
        //如果是小窗切大窗，也是正常开播
        if (mediaPlayerMgr != null && mediaPlayerMgr.isStarting()) {
            isStartPlay = true;
        }
    }

    protected void onViewInitialized() {

    }

    public boolean isFullState() {
        return this.fullState.isFull();
    }

    public final void clearBufferState() {
        bufferState.setBuffering(false);
    }

    /**
     * Observers are detached before buffering is cleared. The pending check is cancelled without
     * resetting its count, and the bus is left and nulled, so nothing is received until
     * updatePlayParams registers again.
     */
    public final void release() {
        fullState.unregisterAll();
        bufferState.unregisterAll();
        mediaPlayerState.unregisterAll();
        bufferState.setBuffering(false);
        cancelBufferCheck(false);

        if (topAdapter != null) {
            topAdapter.stopUpdate();
        }

        onRelease();
        if (eventManager != null) {
            eventManager.removeListener(this);
            eventManager = null;
        }
    }

    /**
     * Rebinds to a new bus and player type and registers the full event list again. This is what
     * restores event delivery after releaseForPlay or release has nulled the bus.
     */
    public void updatePlayParams(EventBus2 eventBus, PlayerType type, BasePlayModel playModel) {
        this.eventManager = eventBus;
        this.playerType = type;
        this.playModel = playModel;
        registerEvents(buildEventNames());
    }

    /**
     * Unlike release, this keeps the state observers and adapter updates (it stops only the
     * network feed), resets the buffer-episode count, and drops the play model and bus.
     */
    public final void releaseForPlay() {
        clearTopAdapter();
        cancelBufferCheck(true);
        playModel = null;
        if (eventManager != null) {
            eventManager.removeListener(this);
            eventManager = null;
        }
    }

    /**
     * Events are dropped when the manager or its media info is missing, and during preview.
     * Otherwise the audio-only flag is refreshed and the full-screen flag is pushed before any
     * handler runs. After the handler come the subclass result and then the non-seamless check, so
     * an event that ends non-seamless handling is still handled with the flag set.
     */
    @Override
    public SyncEventResult onSyncEvent(MediaEvent mediaEvent) {
        if (isPlayerMissing()) {
            return null;
        }
        String event = mediaEvent.getName();
        TVCommonLog.i(TAG, "onEvent event = " + event);

        if (isPrePlayEvent(event)) {
            return null;
        }

        updateAudioState();
        // Runs on every accepted event, so the view-birth observer sees the current full-screen
        // state before a handler shows or hides anything.
        viewBirthObserver.onFullChanged(fullState.isFull());

        if (TextUtils.equals("openPlay", event)) {
            onOpenPlay();
        } else if (TextUtils.equals("prepared", event)) {
            onPrepared();
        } else if (TextUtils.equals("startBuffer", event)) {
            // 开始缓冲
            onStartBuffer();
        } else if (TextUtils.equals("endBuffer", event)) {
            // 结束缓冲
            onEndBuffer();
        } else if (TextUtils.equals("videosUpdate", event)) {
            // 视频播放列表更新
            onVideosUpdate();
        } else if (TextUtils.equals("interSwitchPlayerWindow", event)) {
            // 切换播放窗口
            onSwitchPlayerWindow(mediaEvent);
        } else if (TextUtils.equals("pauseViewOpen", event)) {
            // 打开暂停显示view
            onPauseViewOpen();
        } else if (TextUtils.equals("pauseViewClose", event)) {
            // 关闭暂停显示view
            onPauseViewClose();
        } else if (TextUtils.equals("error", event) || TextUtils.equals("stop", event)
                || TextUtils.equals("completion", event)) {
            // All three events clear buffering and hide the bar; only completion also runs the
            // full resetState.
            onPlayerStopOrError(event);
        } else if (TextUtils.equals(KeyEventUtils2.buildKeyEventName(KeyEvent.KEYCODE_DPAD_UP, KeyEvent.ACTION_UP), event)) {
            // 按键向上
            onKeyDpadUp();
        } else if (TextUtils.equals("menuViewOpen", event)) {
            // 打开菜单view
            onMenuViewOpen();
        } else if (TextUtils.equals("first_menu_open", event)) {
            // 打开首菜单View
            hideStatusRollView();
        } else if (TextUtils.equals("menuViewClose", event)
                || TextUtils.equals("first_menu_close", event)) {
            // 关闭菜单view, 目前统一处理几个菜单的事件
            onMenuViewClose();
        } else if (TextUtils.equals(KeyEventUtils2.buildKeyEventName(KeyEvent.KEYCODE_BACK, KeyEvent.ACTION_DOWN), event)) {
            // 返回键
            onKeyBack();
        } else if (isAdEvent(event)) {
            // ad
            mediaPlayerState.notifyPlayerChanged();
            hideStatusRollView();
        } else if (TextUtils.equals(event, "retryPlayerStart")) {
            hideStatusRollView();
        } else if (TextUtils.equals(event, "retryPlayerDown")) {
            // 重试结束，按缓冲状态刷新状态栏
            onRetryPlayerDown();
        } else if (TextUtils.equals(event, "play")) {
            onPlay();
        } else if (TextUtils.equals(event, "hide_for_preplayview")) {
            onHidePreplayView(mediaEvent);
        } else if (TextUtils.equals(event, "seamless_switch_view_show")) {
            onSeamlessSwitchViewShow();
        } else if (TextUtils.equals(event, "semalees_switch_view_close")) {
            onSeamlessSwitchViewClose();
        } else if (TextUtils.equals("SHOW_STATUS_BAR", event)) {
            // The appear reason is read from argument 0 of the event.
            onShowStatusBar(mediaEvent.getArg(StatusRollAppearReason.class, 0));
        } else if (TextUtils.equals("switchDefinition", event)
                || TextUtils.equals("switchDefinitionInnerStar", event)) {
            onSwitchDefinition();
        } else if (TextUtils.equals(event, "playerSwitchDefTypeReopen")) {
            // Sent on a definition reopen; this may start the non-seamless phase that mutes
            // buffering and DPAD_UP.
            onKeepLastFrameCheck();
        } else if (TextUtils.equals(event, WidgetType.widget_pay_panel.getShowAction())) {
            onPayPanelShow();
        }

        SyncEventResult result = onCreateEventResult(mediaEvent);
        // The subclass result is built before the non-seamless flag is cleared, so the subclass
        // still sees the flag as it was during handling.
        clearNonSeamlessFlag(event);
        return result;
    }

    /**
     * Covers both the "adPlay" and "adplay" spellings; each counts as an ad event.
     */
    private boolean isAdEvent(String event) {
        return TextUtils.equals("mid_ad_start", event) || TextUtils.equals("adPreparing", event)
                || TextUtils.equals("adPrepared", event)
                || TextUtils.equals("adPlay", event)
                || TextUtils.equals("adplay", event)
                || TextUtils.equals("postroll_ad_prepared", event);
    }

    /**
     * The names registered with the bus; subclasses may override to add more. "videoUpdate",
     * "pause" and "smallWindowsToast" have no branch in onSyncEvent, so they only reach
     * onCreateEventResult.
     */
    protected ArrayList<String> buildEventNames() {
        ArrayList<String> args = new ArrayList<>();
        args.add("hide_for_preplayview");
        args.add("startBuffer");
        args.add("endBuffer");
        args.add("openPlay");
        args.add("switchDefinition");
        args.add("switchDefinitionInnerStar");
        args.add("videosUpdate");
        args.add("videoUpdate");
        args.add("prepared");
        args.add("stop");
        args.add("completion");
        args.add("error");
        args.add("pauseViewOpen");
        args.add("pauseViewClose");
        args.add("pause");
        args.add("smallWindowsToast");
        args.add("menuViewOpen");
        args.add("menuViewClose");
        args.add("first_menu_open");
        args.add("first_menu_close");
        args.add(KeyEventUtils2.buildKeyEventName(KeyEvent.KEYCODE_DPAD_UP, KeyEvent.ACTION_UP)); // 按键向上
        args.add(KeyEventUtils2.buildKeyEventName(KeyEvent.KEYCODE_BACK, KeyEvent.ACTION_DOWN)); // 返回键
        args.add("play");
        args.add("interSwitchPlayerWindow"); // 切换播放窗口
        args.add(WidgetType.widget_pay_panel.getShowAction());
        args.add("mid_ad_start");
        args.add("adPreparing");
        args.add("adPrepared");
        args.add("postroll_ad_prepared");
        args.add("adPlay");
        args.add("adplay");
        args.add("retryPlayerStart");
        args.add("retryPlayerDown");
        args.add("seamless_switch_view_show");
        args.add("semalees_switch_view_close");
        // statusbar展示
        args.add("SHOW_STATUS_BAR");
        // 清晰度reopen
        args.add("playerSwitchDefTypeReopen");
        return args;
    }

    /**
     * Hook for subclasses to answer an event; the base class returns null.
     */
    protected SyncEventResult onCreateEventResult(MediaEvent mediaEvent) {
        return null;
    }

    private void onPlay() {
        isStartPlay = true;
        TVCommonLog.i(TAG, "onEvent mIsStartPlay === true ");
    }

    /**
     * Starts from false and becomes true only when the projection play control's media type is
     * "audio". The view is then kept showing for audio-only playback.
     */
    private void updateAudioState() {
        this.isAudioOnly = false;
        if (mediaPlayerMgr == null) {
            return;
        }
        UrlVideoInfo urlVideoInfo = mediaPlayerMgr.getCurrentVideoInfoOrNull();
        if (urlVideoInfo == null) {
            return;
        }
        if (urlVideoInfo.playerIntent != null && urlVideoInfo.playerIntent.projectionPlayControl != null) {
            this.isAudioOnly = TextUtils.equals(urlVideoInfo.playerIntent.projectionPlayControl.mediaType, "audio");
        } else {
            this.isAudioOnly = false;
        }
        if (statusRollView != null) {
            statusRollView.setViewKeepShowing(this.isAudioOnly);
        }
    }

    /**
     * Only in full screen with no ad showing. The bar appears for the given reason and then
     * disappears with this as the finish callback, so onFinish later clears isStatusRollShowing.
     */
    private void onShowStatusBar(StatusRollAppearReason appearReason) {
        if (mediaPlayerMgr == null) {
            return;
        }
        if ((getFullState().isFull()) && !mediaPlayerMgr.isShowingAd()) {
            if (statusRollView != null) {
                statusRollView.appearForReason(false, appearReason);
                statusRollView.disappearWithCallback(true, true, this);
                isStatusRollShowing = true;
            }
        }
    }

    protected void onViewInit() {

    }

    private void clearTopAdapter() {
        if (topAdapter != null) {
            topAdapter.stopNetwork();
        }
    }

    private void setForbiddenBuffering(boolean isForbiddenBuffering) {
        TVCommonLog.i(TAG, "setIsForbiddenBuffering=" + isForbiddenBuffering);
        this.isForbiddenBuffering = isForbiddenBuffering;
    }

    /**
     * Cancels the pending check without resetting its count, so long buffering episodes keep
     * adding up toward triggerCount. The view is hidden only when windowed or when the device
     * config hides the buffer icon.
     */
    private void onEndBuffer() {
        clearTopAdapter();
        cancelBufferCheck(false);
        bufferState.setBuffering(false);

        //非全屏，或者配置为隐藏buffer图标的盒子
        if (!isFullState() || TvBaseHelper.isDisappearBufferIcon()) {
            if (statusRollView != null) {
                statusRollView.disappear(false, true);
            }
        }
    }

    /**
     * The manager and its media info must both exist before any event is handled.
     */
    private boolean isPlayerMissing() {
        if (mediaPlayerMgr == null || mediaPlayerMgr.getMediaInfo() == null) {
            TVCommonLog.e(TAG, "onEvent,error,mTVMediaPlayerMgr" + " is empty");
            return true;
        }
        return false;
    }

    private void onPlayerStopOrError(String event) {
        setForbiddenBuffering(false);
        bufferState.setBuffering(false);
        if (TextUtils.equals("completion", event)) {
            TVCommonLog.i(TAG, "reset when COMPLETION");
            resetState();
        }

        if (statusRollView != null) {
            statusRollView.setViewKeepShowing(false);
            statusRollView.disappear(false, true);
        }
    }

    /**
     * Resets the buffer-episode count and asks the manager to send endBuffer, so a definition
     * switch does not count as buffering.
     */
    private void onSwitchDefinition() {
        cancelBufferCheck(true);
        if (mediaPlayerMgr != null) {
            mediaPlayerMgr.sendEventWithTrue("endBuffer");
        }

    }

    /**
     * While buffering, disappear gets false as its second argument instead of true, the same split
     * as onMenuViewOpen.
     */
    private void onPayPanelShow() {
        if (!bufferState.isBuffering()) {
            if (statusRollView != null) {
                statusRollView.disappear(false, true);
            }
        } else {
            if (statusRollView != null) {
                statusRollView.disappear(false, false);
            }
        }
    }

    private void hideStatusRollView() {
        bufferState.setBuffering(false);
        if (statusRollView != null) {
            statusRollView.disappear(false, true);
        }
    }

    /**
     * Immerse players ignore window switches. Argument 1 of the event carries the full-screen
     * flag, and the view only reacts when the player is active.
     */
    private void onSwitchPlayerWindow(MediaEvent mediaEvent) {
        if (playerType.isImmerse()) {
            return;
        }
        boolean isFull = (Boolean) mediaEvent.getArgs().get(1);
        fullState.setFull(isFull);
        if (mediaPlayerMgr != null && mediaPlayerMgr.isPlayerActive()) {
            doSwitchPlayerWindows(isFull);
        }
    }

    /**
     * Entering full screen with no ad, error or switch in progress, and not a short-video or
     * immerse player, shows the bar and then lets it disappear. Every other case resets the view.
     */
    private void doSwitchPlayerWindows(boolean isFull) {
        if (mediaPlayerMgr != null) {
            TVCommonLog.i(TAG, "doSwitchPlayerWindows: " + isFull + ", sad:" + mediaPlayerMgr.isShowingAd()
                    + ", es:" + mediaPlayerMgr.isError() + "ms:" + mediaPlayerMgr.getSession()
                    + ", ss:" + mediaPlayerMgr.isSwitching());
        }
        if (isFull && mediaPlayerMgr != null && !mediaPlayerMgr.isShowingAd() && !mediaPlayerMgr.isError()
                && !mediaPlayerMgr.isSwitching() && !playerType.isShortVideo() && !playerType.isImmerse()) {
            TVCommonLog.w(TAG, "get in " + statusRollView);
            if (statusRollView != null) {
                statusRollView.appear(true);
                statusRollView.setViewKeepShowing(false);
                statusRollView.disappear(true, true);
            }
            return;
        }
        resetStatusRollView();
    }

    private void resetStatusRollView() {
        if (statusRollView != null) {
            statusRollView.setViewKeepShowing(false);
            statusRollView.disappear(false, true);
            statusRollView.reset();
        }
    }

    /**
     * For preview playback, the back press is also recorded on the manager before the bar is
     * hidden.
     */
    private void onKeyBack() {
        TVCommonLog.i(TAG, "onEvent KEYCODE_BACK");
        if (mediaPlayerMgr != null && mediaPlayerMgr.isPreview()) {
            mediaPlayerMgr.setKeyBack(true);
        }
        if (statusRollView != null) {
            statusRollView.setViewKeepShowing(false);
            statusRollView.disappear(false, true);
        }
    }

    /**
     * The bar reappears only in full screen while the player is starting but not yet started, with
     * no ad, a player type that shows a status bar, and none of the listed menus visible.
     * Buffering also restores the buffering flag; audio-only shows the bar without it.
     */
    private void onPauseViewClose() {
        StatusRollView statusRollView = this.statusRollView;
        MediaPlayerManager playerManager = this.mediaPlayerMgr;
        if (statusRollView != null && playerManager != null && isFullState()
                && playerManager.getMediaInfo() != null
                && playerManager.isStarting()
                && !playerManager.isPlayerStarted()
                && !playerManager.isShowingAd()
                && !playerType.isImmerse()
                && !playerType.isNoStatusBar()
                && !TVMediaPlayerUtils.areModulesVisible(MenuViewPresenter.class, NewMenuPresenter.class,
                FirstMenuViewPresenter.class, FullScreenSwitchViewPresenter.class,
                SeamlessSwitchPresenter.class)) {
            if (playerManager.isBuffering()) {
                statusRollView.appear(false);
                bufferState.setBuffering(true);
            } else if (isAudioOnly) {
                statusRollView.appear(false);
            }
        }
    }

    private void onPauseViewOpen() {
        bufferState.setBuffering(false);
        if (statusRollView != null) {
            statusRollView.setViewKeepShowing(false);
            statusRollView.disappear(false, true);
        }
    }

    /**
     * The native capability is queried at most once per instance, since any value other than -1
     * skips the query.
     */
    private void onKeepLastFrameCheck() {
        if (keepLastFrameSupport == -1) {
            keepLastFrameSupport = AndroidNDKSyncHelper.getKeepLastFrameSupport();
        }
        if (keepLastFrameSupport == 1) {
            isNonSeamlessProcessing = true;
        }
    }

    /**
     * Any of the listed events ends the non-seamless phase begun in onKeepLastFrameCheck.
     */
    private void clearNonSeamlessFlag(String event) {
        // 收到以下事件时结束非无缝切换状态
        if (!isNonSeamlessProcessing) {
            return;
        }
        if (TextUtils.equals("completion", event)
                || TextUtils.equals("openPlay", event)
                || TextUtils.equals("error", event)
                || TextUtils.equals("retryPlayerStart", event)
                || TextUtils.equals("switchDefinitionInnerStar", event)
                || TextUtils.equals("prepared", event)
                || TextUtils.equals("play", event)) {
            isNonSeamlessProcessing = false;
        }
    }

    /**
     * Forbids buffering display until the seamless view closes, and clears any current buffering
     * state.
     */
    private void onSeamlessSwitchViewShow() {
        setForbiddenBuffering(true);
        bufferState.setBuffering(false);
        statusRollView.disappear(false, true);
    }

    /**
     * Argument 0 of the event is a boolean; the bar is hidden only when it is true.
     */
    private void onHidePreplayView(MediaEvent mediaEvent) {
        final boolean freeInAdvance = (boolean) mediaEvent.getArgs().get(0);
        if (freeInAdvance && statusRollView != null) {
            statusRollView.disappear(false, true);
        }
    }

    /**
     * Syncs the buffering flag with the manager after a retry. With no manager the flag is left
     * untouched and nothing is shown.
     */
    private void onRetryPlayerDown() {
        MediaPlayerManager mediaPlayerMgr = this.mediaPlayerMgr;
        final boolean isBuffering = mediaPlayerMgr != null && mediaPlayerMgr.isBuffering();
        if (mediaPlayerMgr != null) {
            bufferState.setBuffering(isBuffering);
        }
        if (statusRollView != null && isBuffering && !playerType.isImmerse() && !playerType.isNoStatusBar()) {
            statusRollView.appear(false);
        }
    }

    /**
     * The buffering ban is lifted before the early returns, so it ends even when the bar is not
     * reshown.
     */
    private void onSeamlessSwitchViewClose() {
        setForbiddenBuffering(false);
        MediaPlayerManager mediaPlayerMgr = this.mediaPlayerMgr;
        if (!isStartPlay || !isFullState()) {
            return;
        }
        if (mediaPlayerMgr != null && mediaPlayerMgr.getMediaInfo() != null && !playerType.isImmerse()
                && !playerType.isNoStatusBar()
                && !TVMediaPlayerUtils.areModulesVisible(FirstMenuViewPresenter.class, FullScreenSwitchViewPresenter.class)) {
            // Either this class's own flag or the manager's live buffering state is enough to
            // reshow the bar.
            if (bufferState.isBuffering() || this.mediaPlayerMgr.isBuffering()) {
                if (statusRollView != null) {
                    statusRollView.appear(false);
                }
            }
        }
    }

    /**
     * Called when the auto-disappear started in onShowStatusBar completes.
     */
    @Override
    public void onFinish() {
        isStatusRollShowing = false;
    }

    /**
     * TopAdapter's update callback; it forwards the name and status to setSpeedText.
     */
    @Override
    public void onStatus(String name, int status) {
        dispatchTopAdapterEvent(name, status);
    }

    /**
     * Reshows the buffering bar after a menu closes, but only under the same full-screen, started
     * and no-menu conditions that onStartBuffer uses, and never for short video.
     */
    private void onMenuViewClose() {
        if (bufferState.isBuffering() && isStartPlay && isFullState()
                && mediaPlayerMgr != null
                && mediaPlayerMgr.getMediaInfo() != null
                && !playerType.isImmerse()
                && !playerType.isNoStatusBar()
                && !TVMediaPlayerUtils.areModulesVisible(MenuViewPresenter.class, NewMenuPresenter.class,
                FirstMenuViewPresenter.class, FullScreenSwitchViewPresenter.class)
                && !playerType.isShortVideo()) {
            if (statusRollView != null) {
                statusRollView.appear(false);
            }
        }
    }

    private void onMenuViewOpen() {
        if (!bufferState.isBuffering()) {
            if (statusRollView != null) {
                statusRollView.disappear(false, true);
            }
        } else {
            if (statusRollView != null) {
                statusRollView.disappear(false, false);
            }
        }
    }

    /**
     * Tries to show the bar and then schedules its disappearance. When video info is ready and the
     * playback comes from a projection control, it also reports the "up" button click with that
     * control's play type.
     */
    private void onKeyDpadUp() {
        if (isNonSeamlessProcessing) {
            TVCommonLog.i(TAG, "KEYCODE_DPAD_UP but NonSeamLessProcessing now,just return");
            return;
        }

        if (mediaPlayerMgr == null || playerType.isShortVideo() || !isFullState()
                || mediaPlayerMgr.isShowingAd() || playerType.isImmerse()
                || playerType.isNoStatusBar()) {
            return;
        }
        if (statusRollView != null) {
            statusRollView.tryAppear(false, false, true, true);
            statusRollView.disappear(true, true);
            if (mediaPlayerMgr.isVideoInfoReady()) {
                Map<String, String> param = new HashMap<>();
                param.put("btn_name", "up");
                UrlVideoInfo urlVideoInfo = mediaPlayerMgr.getCurrentVideoInfoOrNull();
                if (urlVideoInfo != null && urlVideoInfo.playerIntent != null
                        && urlVideoInfo.playerIntent.projectionPlayControl != null) {
                    PlayerStatReporter.reportProtocolEvent(urlVideoInfo.playerIntent.projectionPlayControl.playType,
                            "t_projection_device_remote_btn_click", param, "click", mediaPlayerMgr.getMediaInfo());
                }
            }
        }
    }

    private void onVideosUpdate() {
        if (isFullState()) {
            topAdapter.refresh();
        }
    }

    /**
     * A session that exists but does not match BUFFERING marks the event as stale, and it is
     * ignored; a null session passes. The buffering flag, the check schedule and the network feed
     * all start even when the bar stays hidden, for example when windowed.
     */
    private void onStartBuffer() {
        Matcher2 matcher2 = mediaPlayerMgr == null ? null : mediaPlayerMgr.getSession();
        if (matcher2 != null && !matcher2.matches(MediaState.BUFFERING)) {
            return;
        }

        if (isNonSeamlessProcessing) {
            TVCommonLog.i(TAG, "START_BUFFER but NonSeamLessProcessing now,just return");
            return;
        }
        if (isForbiddenBuffering) {
            TVCommonLog.e(TAG, "startBuffer mIsForbiddenBuffering=true");
            return;
        }
        bufferState.setBuffering(true);
        if (isStartPlay && isFullState()
                && !TVMediaPlayerUtils.areModulesVisible(MenuViewPresenter.class, NewMenuPresenter.class,
                FirstMenuViewPresenter.class, FullScreenSwitchViewPresenter.class)
                && !playerType.isImmerse()
                && !playerType.isNoStatusBar()) {
            if (statusRollView != null) {
                statusRollView.appearWithFlags(false, true, false);
            }
        }
        scheduleBufferCheck();
        // A zero delay starts the speed updates at once.
        setTopAdapterDelay(0L);

    }

    protected void setBufferFlag(boolean isBuffering) {
        bufferState.setBuffering(isBuffering);
    }

    public boolean isBuffering() {
        return bufferState.isBuffering();
    }

    /**
     * 全屏时展示顶部提示toast
     */
    protected final void showToastTipTop(String buffer) {
        TVCommonLog.i(TAG, "showToastTipsTop title");
        if (fullState.isFull()) {
            TipsToastManager.getInstance().showTextCompat(buffer, Toast.LENGTH_LONG);
        }
    }

    /**
     * Recomputes the preview flag that filters later events, re-arms the title tip, and resets the
     * episode count for the new playback.
     */
    private void onOpenPlay() {
        isPrePlay = StatusRollHelper.isPreview(mediaPlayerMgr);
        isShowTips = true;
        setBufferFlag(false);
        topAdapter.onReset();
        if (statusRollView != null) {
            statusRollView.setViewKeepShowing(false);
            statusRollView.disappear(false, true);
        }
        cancelBufferCheck(true);
    }

    /**
     * Resets all status state first. The title toast is then shown at most once per openPlay, only
     * when the episode has a non-empty title, is not resumable, and no ad is playing.
     */
    private void onPrepared() {
        TVCommonLog.i(TAG, "reset when prepared");
        resetState();
        MediaPlayerManager mediaPlayerManager = this.mediaPlayerMgr;
        MediaInfo mediaInfo = mediaPlayerManager == null ? null : mediaPlayerManager.getMediaInfo();
        if (mediaInfo == null || mediaPlayerManager.isPreviewPayShow()) {
            TVCommonLog.e(TAG,
                    "can't find mVideoInfo or isPreviewPayIsShow:" + mediaPlayerManager
                            .isPreviewPayShow());
            return;
        }
        TVCommonLog.i(TAG, "PREPARED isPreViewMovie:" + mediaPlayerManager.isPreview()
                + " mIsFull:" + this.isFullState() + " mIsShowTips:" + isShowTips + " isPlayingAD:"
                + mediaPlayerManager.isAdPlaying());
        Video video = (Video) mediaInfo.getCurrentEpisode();
        if (isShowTips && video != null && !TextUtils.isEmpty(video.title) && !mediaInfo.isResumable() && !mediaPlayerManager
                .isAdPlaying()) {
            isShowTips = false;
            showToastTipTop(video.title);
        }
    }

    protected EventBus2 getEventManager() {
        return eventManager;
    }

    @Override
    public void onFinish2() {
        onViewInit();
    }

    /**
     * 是否是最低清晰度
     */
    private boolean isLowestDefinition() {
        BasePlayerData basePlayerData = mediaPlayerMgr == null ? null : mediaPlayerMgr.getPlayerHelper();
        if (basePlayerData != null) {
            Definition definition = basePlayerData.getDefinition();
            if (definition != null) {
                return definition.isHighest();
            }
        }
        return true;
    }

    /**
     * When this returns false, scheduleBufferCheck skips scheduling altogether.
     */
    private boolean canStartBufferCheck() {

        if (isLowestDefinition()) {
            TVCommonLog.i(TAG, "already last def, do not need to show toast");
            return false;
        }
        return true;
    }

    /**
     * Counts buffering episodes that last longer than triggerTime, because onEndBuffer removes the
     * post before it runs. Example with triggerCount 3: the third run in full screen while
     * starting shows the tip and resets count to 0. If the third run happens while windowed, count
     * keeps rising, so the next qualifying run shows the tip.
     */
    private class BufferCheckRunnable implements Runnable {
        final int triggerTime;
        final int triggerCount;
        /**
         * Reset after each tip and by cancelBufferCheck(true). It is incremented on the main
         * thread and reset under the instance lock.
         */
        public int count;
        final String tipContent;

        private BufferCheckRunnable(int triggerTime, int triggerCount, String tipContent) {
            this.triggerTime = triggerTime;
            this.triggerCount = triggerCount;
            this.tipContent = tipContent;
        }

        @Override
        public void run() {
            if (shouldShowTip()) {
                count = 0;
                TipsToastManager.getInstance().showText(tipContent);
            }
        }

        private boolean shouldShowTip() {
            // The count rises on every run, even when the full-screen or starting condition then
            // fails.
            int currentCount = ++this.count;
            if (currentCount >= triggerCount && isFullState() && mediaPlayerMgr != null && mediaPlayerMgr.isStarting()) {
                return true;
            }
            return false;
        }
    }

    /**
     * Any pending post is removed before posting again, so at most one check is pending, delayed
     * by triggerTime ms.
     */
    private void scheduleBufferCheck() {
        if (canStartBufferCheck()) {
            synchronized (this) {
                if (bufferCheckRunnable != null) {
                    TVCommonLog.isDebug();
                    getHandler2().removeCallbacks(bufferCheckRunnable);

                    getHandler2().postDelayed(bufferCheckRunnable, bufferCheckRunnable.triggerTime);
                } else {
                    TVCommonLog.i(TAG, "mLowSpeedChecker has not been initialized or already scheduled");
                }
            }
        }

    }

    private void setTopAdapterDelay(long delayMills) {
        this.topAdapter.startNetwork(delayMills);
    }

    /**
     * Holds the same lock as scheduling. Passing true also starts the episode count over.
     */
    private synchronized void cancelBufferCheck(boolean needResetCount) {
        TVCommonLog.isDebug();
        if (bufferCheckRunnable != null) {
            getHandler2().removeCallbacks(bufferCheckRunnable);
            if (needResetCount) {
                bufferCheckRunnable.count = 0;
            }
        }
    }
}
