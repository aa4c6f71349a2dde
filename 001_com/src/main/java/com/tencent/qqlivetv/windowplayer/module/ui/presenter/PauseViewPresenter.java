/*
 * Drives the full-screen pause overlay. Player and UI events wired in onCreateEventHandler decide
 * when showPauseView builds and reveals the view, and when hidePauseView takes it down. Each show
 * registers two countdown listeners and starts a clock aligned to the minute for the system time;
 * hidePauseView and onExit remove them through stopCountdownListeners, so the two paths must stay
 * paired. Floating grid data arrives through model observers, is checked, then published through
 * three LiveData fields and gates the intro layout. While the overlay is shown, handleKey lets the
 * player and the pause ad consume a key first, then resumes playback or forwards seek and menu
 * keys.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.airbnb.lottie.LottieAnimationView;
import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.VideoPlayFloatingGrid;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.media.base.OverallState;
import com.tencent.qqlivetv.media.data.base.BaseUrlVideoInfo;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.windowplayer.base.AbstractModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.EnterTime;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;
import com.tencent.qqlivetv.windowplayer.module.business.PlaySpeeding;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.floatinginfo.VideoPlayFloatingGridInfo;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.tab.MenuTabManager;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util.PlayerService;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util.PlayerServiceUtils;
import com.tencent.qqlivetv.windowplayer.module.ui.view.PauseView;

import annotation.EnterTrack;

import app.keys.MediaEvent;
import app.keys.EventBus2;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import jq.ColorParser;

import player.callback.BooleanListener;
import player.callback.FloatingGridListener;

import app.player.presenter.PauseAdPresenter2;
import app.player.presenter.PresenterGroup;

import app.player2.MediaPlayerManager;

import app.player4.PlayerVideoInfo;

import app.player.base.BasePlayerData;

import ad.incentive.IncentiveAdManager;
import ad.incentive.TimeCountDownListener;

import app.alritro.AlriTroManager;
import alritro.AlriTroVipTicker;
import app.brarotra.PeriodListener;

import com.lanvenex.tvagent.util.TimeFormatter;

/**
 * One instance serves three roles: the pause view's key listener, the pause ad's listener for
 * shown, hidden and resume callbacks, and the incentive-ad countdown listener. The same instance
 * is registered with IncentiveAdManager on each show.
 */
@EnterTrack(enterTime = EnterTime.played)
public class PauseViewPresenter extends BasePresenter<PauseView> implements PauseView.PauseViewKeyListener, PauseAdPresenter2.PauseAdListener, TimeCountDownListener {

    private static final String TAG = "PauseViewPresenter";
    private PauseAdPresenter2 fullScreenAdPresenter;
    /**
     * Set when a status overlay hides the pause view, so that status_disappear knows to try
     * showing it again. It is cleared on that next disappear, and further status_appear events are
     * ignored while it is set.
     */
    private boolean isPendingShow = false;
    /**
     * Set to true only when the last floating grid info had a grid and both buttons.
     * isFloatingInfoReady reads it together with supportShowIntroView.
     */
    private final AtomicBoolean isFloatingInfoReady = new AtomicBoolean(false);
    /**
     * Written by the BooleanListener model observer; a null value is stored as false.
     */
    private boolean supportShowIntroView = false;
    /**
     * Looked up only in setupMenuTab, and only when the menu tab list view exists. While it is
     * null, showLottieAnimation does nothing.
     */
    private LottieAnimationView lottieView;

    /**
     * Created lazily by getClock and reused, so start and stop always act on the same handler.
     */
    private Clock clock;

    /**
     * Created once in setupMenuTab and reused by every later show.
     */
    private MenuTabManager menuTabManager;
    /**
     * Copied from the last valid grid, and colorized with two theme colors when the intro view is
     * shown.
     */
    private String menuTips;
    private VideoPlayFloatingGridInfo floatingGridInfo;

    /**
     * 声明对外发送的LiveData，外层通过monitor此LiveData获取非会员提示语信息
     * 每次更新都会刷新为最新的值
     */
    private final MutableLiveData<VideoPlayFloatingGrid> floatingGridLiveData = new MutableLiveData<>();
    /**
     * The primary and secondary buttons of the last valid grid. They are set together with
     * floatingGridLiveData, so observers see a matching set.
     */
    private final MutableLiveData<ItemInfo> firstInfoLiveData = new MutableLiveData<>();
    private final MutableLiveData<ItemInfo> secondInfoLiveData = new MutableLiveData<>();

    /**
     * Adapter handed to MenuTabManager so the menu tab can read player state, context and event
     * bus from this presenter. Each getter reads mMediaPlayerMgr at call time rather than caching
     * it.
     */
    private final PlayerService playerService = new PlayerService() {
        @Override
        public PlayerVideoInfo getPlayerController() {
            // Read into a local once, so the null check and the call use the same reference.
            MediaPlayerManager playerAdapter = mMediaPlayerMgr;
            return playerAdapter == null ? null : playerAdapter.getCurrentVideoInfo();
        }

        @Override
        public MediaPlayerManager getPlayerState() {
            return mMediaPlayerMgr;
        }

        @Override
        public Context getContext() {
            return PauseViewPresenter.this.getContext();
        }

        @Override
        public EventBus2 getEventBus() {
            return PauseViewPresenter.this.getEventBus();
        }

        @Override
        public BasePlayerData getPlayerDataSource() {
            return PlayerServiceUtils.getPlaybackInfo(this);
        }
    };

    /**
     * Server-synchronized time, treated as milliseconds both for the displayed clock and for
     * aligning ticks to minute boundaries.
     */
    public static long getCurrentServerTime() {
        long time = RenbeLixManager.getInstance().getCurrentTimeSync();
        TVCommonLog.isDebug();
        return time;
    }

    /**
     * Repeating tick on a Handler. Each run calls onTick, then reschedules itself so the next run
     * lands just after the next boundary of unit.
     */
    private abstract static class Clock {
        private final TimeUnit unit;
        public final Handler handler;
        public final Runnable tickRunnable = new Runnable() {
            @Override
            public void run() {
                TVCommonLog.isDebug();
                onTick();
                // The delay is recomputed on every run, so a tick that ran late is brought back
                // onto the boundary by the next one.
                handler.postDelayed(tickRunnable, getTickDelay());
            }
        };

        private Clock(Looper looper, TimeUnit delayTimeUnit) {
            handler = new Handler(looper);
            unit = delayTimeUnit;
        }

        /**
         * Returns the time to the next unit boundary plus one millisecond, so the tick lands on
         * the new minute rather than just before it. With unit MINUTES and server time 45000 ms
         * past a minute: 60000 - 45000 + 1 = 15001 ms. On an exact boundary the remainder is 0 and
         * the delay is 60001 ms.
         */
        public long getTickDelay() {
            final long unitMillis = unit.toMillis(1);
            return unitMillis - PauseViewPresenter.getCurrentServerTime() % unitMillis + TimeUnit.MILLISECONDS.toMillis(1);
        }

        public void start() {
            // On the handler's own thread, removing the pending tick before posting keeps a single
            // tick chain, so repeated starts do not multiply ticks. From another thread the call
            // is re-posted, so the removal also happens on the handler's thread.
            if (Looper.myLooper() == handler.getLooper()) {
                handler.removeCallbacks(tickRunnable);
                handler.post(tickRunnable);
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        start();
                    }
                });
            }
        }

        /**
         * As in start, removal happens on the handler's thread. When called from another thread, a
         * tick already queued ahead of the posted stop still runs once, and its reschedule is then
         * removed.
         */
        public void stop() {
            if (Looper.myLooper() == handler.getLooper()) {
                handler.removeCallbacks(tickRunnable);
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        stop();
                    }
                });
            }
        }

        public abstract void onTick();
    }

    /**
     * The tick calls updateSystemTime on the main looper once per minute boundary while the clock
     * is started.
     */
    private Clock getClock() {
        if (clock == null) {
            clock = new Clock(Looper.getMainLooper(), TimeUnit.MINUTES) {
                @Override
                public void onTick() {
                    updateSystemTime();
                }
            };
        }
        return clock;
    }

    public PauseViewPresenter(PlayerType playerType, ModuleStub hostStub) {
        super(playerType, hostStub, TVCommonLog.isDebug());
    }

    /**
     * inside decides when pause_appear and pauseViewOpen are sent. With false they go out only if
     * the view was hidden before this call. With true they go out after focus handling on every
     * call, and the sub presenters are started as well.
     */
    private void showPauseView(boolean inside) {
        // 注册彩蛋Listener，用于替换倒计时与时间
        IncentiveAdManager.getInstance().register(this);
        // 注册时长卡Listener，用于替换倒计时与时间
        AlriTroManager.getInstance().addListener(timeCountDownListener);

        // Called before mView is read below, and again inside setupMenuTab.
        createView();

        //增加系统时间
        getClock().start();

        PauseView view = mView;
        MediaPlayerManager mgr = mMediaPlayerMgr;
        PlayerVideoInfo vInfo = mgr != null ? mgr.getCurrentVideoInfo() : null;
        BaseUrlVideoInfo urlVideoInfo = mgr != null ? mgr.getVideoCollectionInfo() : null;
        // A non-null collection info marks time-shift playback. Its url then serves as the title,
        // and the menu tips are forced empty below.
        final boolean isTimeShift = urlVideoInfo != null;
        final String title = isTimeShift ? urlVideoInfo.url : vInfo != null ? vInfo.getDisplayTitle() : "";
        view.setTitle(title);
        view.setDuration(vInfo != null ? vInfo.getPreviousPosition() : 0L);

        view.setCurrentVideoTime(mgr != null ? mgr.getDuration() : 0L);

        setupMenuTab();

        // The boolean returned by setTipsHtml marks speed-up playback, which suppresses the random
        // menu tab below.
        BasePlayerData basePlayerData = getPlayerData();
        boolean isSpeeding = false;
        if (basePlayerData != null) {
            isSpeeding = view.setTipsHtml(PlaySpeeding.formatSpeedText(basePlayerData.getPlaySpeed()));
        }

        // This local shadows the atomic field and holds the combined check of that flag and
        // supportShowIntroView.
        final boolean isFloatingInfoReady = isFloatingInfoReady();
        //若为时移，强制为仅显示播控
        if (isTimeShift) {
            view.setMenuTipsString("");
        } else if (isFloatingInfoReady) {
            // The intro layout needs both a valid floating grid and intro support. It swaps the
            // seek bar background, shows the mask, colorizes menuTips and takes focus.
            view.setSeekBarBackground(DrawableGetter.getDrawable(ResourceIds.seekBarBackground), false);
            view.setFullScreenMaskVisible(true);
            view.setMenuTips(ColorParser.colorize(menuTips, DrawableGetter.getColor(
                    ResourceIds.menuTipsPrimaryColor), DrawableGetter.getColor(ResourceIds.menuTipsSecondaryColor)));
            view.showIntroView();
            view.requestFocus();
        } else {
            // 1.倍速提示；2.按片源标记随机显示菜单Tab
            boolean showMenuTab;
            if (isSpeeding) {
                showMenuTab = false;
            } else {
                // The menu tab is decided again on every show. For a seekable video whose data
                // sets supportMenuTab, Math.random() below 0.5 gives about a one-in-two chance.
                showMenuTab = vInfo != null
                        && vInfo.isSeekable()
                        && vInfo.getVideo() != null
                        && vInfo.getVideo().supportMenuTab
                        && Math.random() < 0.5;
            }
            PauseView pauseView = view;
            pauseView.adjustMenuTips(showMenuTab, isSpeeding);
        }

        // 接入彩蛋时长 设置是否倒计时状态
        view.updateCountDown(false);

        // Visibility is read before it is changed, so the show report and the inside=false events
        // fire only on a change from hidden to visible.
        final boolean isVisible = view.getVisibility() == View.VISIBLE;
        TVCommonLog.i(TAG, "showPauseView: isVisible = " + isVisible);
        if (!isVisible) {
            view.setSeekBarAndTipsVisible(true);
            view.setVisibility(View.VISIBLE);
            if (!inside) {
                notifyEventBus("pause_appear");
                notifyEventBus("pauseViewOpen");
            }
            //report pause view show
            reportPauseShow();
        }
        // Seek bar style and focus are refreshed on every call, even when the view was already
        // visible.
        applySeekBarStyle(view);
        // Focus is reassigned only when no error, account strike, seamless switch or full-screen
        // info module is visible.
        if (!hasOtherFocusableModule()) {
            MediaPlayerLifecycleManager.getInstance().reassignFocus();
        }
        if (inside) {
            notifyEventBus("pause_appear");
            notifyEventBus("pauseViewOpen");
            getSubPresenterManager().notifyStart();
        }
    }

    /**
     * Handles the menu close and seamless switch close events. The overlay returns only in full
     * screen, while the overall state is user-paused, no ad is playing and no other blocking
     * module is visible.
     */
    private void showPauseViewWhenFull(MediaEvent event, MediaPlayerManager mgr) {
        final boolean isUserPaused = mgr.getOverallState().isState(OverallState.USER_PAUSED);
        final boolean isPlayerAd = mgr.isAdPlaying();
        final boolean checkModule = hasOtherFocusableModule();
        TVCommonLog.i(TAG, "showPauseViewWhenFull: isUserPaused = " + isUserPaused + ", isPlayerAd = " + isPlayerAd + ", checkModule = " + checkModule);
        if (mIsFull && isUserPaused && !isPlayerAd && !checkModule) {
            showPauseView(true);
        }
    }

    private void showLottieAnimation() {
        if (lottieView == null) {
            return;
        }
        lottieView.setVisibility(View.VISIBLE);

        // 动画只播放一次，之后直接停在首帧
        if (MenuTabManager.animationPlayCount >= 1) {
            lottieView.setProgress(0f);
        } else {
            MenuTabManager.animationPlayCount++;
            lottieView.playAnimation();
        }
    }

    protected final void clearViewState() {
    }

    private void startPlayer() {
        if (mMediaPlayerMgr != null) {
            TVCommonLog.i(TAG, "startPlayer: start player");
            mMediaPlayerMgr.play();
        }
    }

    /**
     * Reached from the FloatingGridListener observer; the new info is checked straight away.
     */
    private void setFloatingGridInfo(VideoPlayFloatingGridInfo info) {
        floatingGridInfo = info;
        onFloatingInfoChanged();
    }

    /**
     * Shared by the menu_tab_update event and onVideosUpdated, and passes the same -1 argument
     * that setupMenuTab uses.
     */
    private void resetMenuTab() {
        if (menuTabManager != null) {
            menuTabManager.updateMenuTab(-1);
        }
    }

    /**
     * Handles single clicks and play/pause key-ups. The event passes a chain of guards: full
     * window, non-null info, not VIP content, manager present, not preview, no ad. It then calls
     * startPlayer when isPlayerStarted is true, otherwise pausePlayer when isPlayerPlaying is
     * true.
     */
    private void handleVideoInfoEvent(PlayerVideoInfo playerVideoInfo) {
        if (!mIsFull) {
            TVCommonLog.i(TAG, "onEvent: Not full window");
            return;
        }
        if (playerVideoInfo == null) {
            TVCommonLog.e(TAG, "onEvent: videoInfo is NULL");
            return;
        }
        if (playerVideoInfo.isVipContent()) {
            TVCommonLog.i(TAG, "onEvent: this is live");
            return;
        }
        if (mMediaPlayerMgr == null) {
            TVCommonLog.e(TAG, "onEvent: mgr is null");
            return;
        }
        if (mMediaPlayerMgr.isPreview()) {
            TVCommonLog.i(TAG, "onEvent: this is preview,");
            return;
        }
        if (mMediaPlayerMgr.isAdPlaying()) {
            TVCommonLog.i(TAG, "onEvent: playing ad");
            return;
        }
        if (mMediaPlayerMgr.isPlayerStarted()) {
            startPlayer();
        } else if (mMediaPlayerMgr.isPlayerPlaying()) {
            pausePlayer();
        }
    }

    private void onStatusRollDisappeared() {
        // Counterpart of onStatusAppear. The pending flag is cleared first, so at most one re-show
        // is attempted per status appearance, even when the checks below fail.
        if (isPendingShow) {
            isPendingShow = false;
            if (mIsFull && mMediaPlayerMgr != null) {
                // Showing again needs a user-paused and prepared player, a video with a non-empty
                // url, no ad and no other blocking module.
                if (mMediaPlayerMgr.getOverallState().isState(OverallState.USER_PAUSED)
                        && mMediaPlayerMgr.isMediaPlayerPrepared()) {
                    PlayerVideoInfo playerInfo = mMediaPlayerMgr.getCurrentVideoInfo();
                    if (playerInfo != null && playerInfo.getVideo() != null
                            && !TextUtils.isEmpty(playerInfo.getVideo().url)
                            && !mMediaPlayerMgr.isAdPlaying()
                            && !hasOtherFocusableModule()
                    ) {
                        TVCommonLog.i(TAG, "onEvent: StatusRollView disappeared and the player is still pausing. So display the PauseView");
                        showPauseView(true);
                        // This check only logs; the overlay stays shown either way.
                        if (!mMediaPlayerMgr.isPlayerStarted()) {
                            TVCommonLog.w(TAG, "The player is not pausing. Inconsistent state!!!");
                        }
                    }
                }
            }
        }
    }

    /**
     * Null-safe, and styles the view whether or not it is on screen; the show path uses it right
     * after making the view visible.
     */
    private void applySeekBarStyle(PauseView pauseView) {
        if (pauseView != null) {
            pauseView.setSeekBarStyle(mMediaPlayerMgr);
        }
    }

    /**
     * Used for incentive_ad_update, and does nothing while the overlay is not on screen.
     */
    private void refreshSeekBarStyle() {
        if (mView != null && mView.isShown()) {
            mView.setSeekBarStyle(mMediaPlayerMgr);
        }
    }

    /**
     * Returns true as soon as a visible error, account strike, seamless switch or full-screen info
     * presenter is found. A null list counts as none, and null entries are skipped. Every show
     * path checks this so the overlay does not open over those modules.
     */
    private boolean hasOtherFocusableModule() {
        List<AbstractModulePresenter> presenters = MediaPlayerLifecycleManager.getInstance().findVisibleModules();
        if (presenters == null) {
            TVCommonLog.e(TAG, "checkFocusableModuleExceptMe: Empty Presenter List!! Return false");
            return false;
        }
        for (AbstractModulePresenter presenter : presenters) {
            if (presenter == null) {
                continue;
            }
            if (presenter instanceof ErrorViewPresenter) {
                return true;
            }
            if (presenter instanceof AccountStrikeViewPresenter) {
                return true;
            }
            if (presenter instanceof SeamlessSwitchPresenter) {
                return true;
            }
            if (presenter instanceof FullScreenInfoPresenter) {
                return true;
            }
        }
        return false;
    }

    /**
     * The title is refreshed only while the overlay is showing, but the menu tab is reset in any
     * case.
     */
    private void onVideosUpdated(PlayerVideoInfo playerVideoInfo) {
        setViewTitle(playerVideoInfo);
        resetMenuTab();
    }

    /** Undoes what showPauseView registers: the ad listener, the countdown listener and the clock. */
    private void stopCountdownListeners() {
        IncentiveAdManager.getInstance().unregister(this);
        AlriTroManager.getInstance().removeListener(timeCountDownListener);
        getClock().stop();
    }

    /**
     * fromDid chooses when pause_disappear is sent. With false it is sent only if the view was
     * visible, before hiding it. With true it is sent afterwards, even when mView is null or was
     * already hidden. hidePauseViewClose adds pauseViewClose in both modes. Every call removes the
     * listeners and the clock and stops the sub presenters.
     */
    private void hidePauseView(boolean fromDid, boolean hidePauseViewClose) {
        TVCommonLog.i(TAG, "hidePauseView() called ");

        stopCountdownListeners();

        if (mView != null) {
            final boolean isVisible = mView.getVisibility() == View.VISIBLE;
            TVCommonLog.i(TAG, "hidePauseView: isVisible = " + isVisible);
            if (isVisible) {
                if (lottieView != null) {
                    lottieView.cancelAnimation();
                }
                if (!fromDid) {
                    notifyEventBus("pause_disappear");
                    if (hidePauseViewClose) {
                        notifyEventBus("pauseViewClose");
                    }
                }
                mView.setVisibility(View.GONE);
            }
            // The intro layout is reset even if the view was already gone, so a later show does
            // not find the intro still visible.
            if (mView.isIntroVisible()) {
                mView.reset();
            }
        } else {
            TVCommonLog.i(TAG, "hidePauseView: mView is NULL. No need to disappear");
        }

        if (fromDid) {
            notifyEventBus("pause_disappear");
            if (hidePauseViewClose) {
                notifyEventBus("pauseViewClose");
            }
        }
        getSubPresenterManager().notifyStop();
    }

    private void onVideosUpdatedEvent(MediaEvent mediaEvent, MediaPlayerManager mgr, PlayerVideoInfo info) {
        onVideosUpdated(info);
    }

    private void onOpenPlay(MediaEvent mediaEvent) {
        if (isShowing()) {
            hidePauseView(true, true);
        }
    }

    /**
     * fromDid is false here, so the events go out only if the overlay was visible.
     */
    private void onFullScreenInfoShown(MediaEvent mediaEvent) {
        if (isShowing()) {
            hidePauseView(false, true);
        }
    }

    private void onFullScreenInfoHidden(MediaEvent event, MediaPlayerManager mgr) {
        // Shows again only while still in full screen and the manager reports started.
        if (mIsFull && mgr.isPlayerStarted()) {
            // 全屏信息浮层消失时，重新展示暂停
            if (!hasOtherFocusableModule()) {
                showPauseView(true);
            }
        }
    }

    private void onPlayed(MediaEvent mediaEvent) {
        if (isShowing()) {
            hidePauseView(true, true);
        }
    }

    /**
     * Hides without pauseViewClose; pause_disappear is sent only if the view was visible.
     */
    private void onMenuOrStatusBarOpen() {
        hidePauseView(false, false);
    }

    private void onSeamlessSwitchShow() {
        hidePauseView(true, true);
    }

    private void onSingleClick(MediaEvent mediaEvent, MediaPlayerManager mgr, PlayerVideoInfo info) {
        handleVideoInfoEvent(info);
    }

    private void onKeyUpEvent(MediaEvent mediaEvent, MediaPlayerManager mgr, PlayerVideoInfo info) {
        handleVideoInfoEvent(info);
    }

    private void onPauseEvent(MediaEvent mediaEvent, MediaPlayerManager playerAdapter) {
        // The overlay opens only when boolean argument 1 (default false) is true, the window is
        // full, the player reports started and no blocking module is visible.
        boolean isShowView = mediaEvent.getBooleanArg(1, false);
        TVCommonLog.i(TAG, "onEvent: isShowView = [" + isShowView + "]");
        if (mIsFull && playerAdapter.isPlayerStarted() && !hasOtherFocusableModule() && isShowView) {
            showPauseView(true);
        }
    }

    private void onHidePrePlayView(MediaEvent mediaEvent) {
        // Argument 0 (default false) asks to remove the player. The overlay is then hidden with
        // both events, but only if a view exists.
        boolean removePlayer = mediaEvent.getBooleanArg(0, false);
        if (removePlayer && mView != null) {
            hidePauseView(true, true);
        }
    }

    private void onStatusAppear() {
        // Status bar or speed control appearing hides the overlay and marks it pending. A repeat
        // while it is pending is ignored, so the second appearance does not hide again.
        if (!isPendingShow) {
            isPendingShow = true;
            hidePauseView(true, true);
        }
    }

    /**
     * True only when intro is supported and the last grid info was complete.
     */
    private boolean isFloatingInfoReady() {
        return supportShowIntroView && isFloatingInfoReady.get();
    }

    /**
     * 每隔 1 分钟更新一次界面上的系统时间
     */
    public void updateSystemTime() {
        // Server time is divided by 1000 before formatting, so the formatter receives seconds.
        // Nothing is drawn while the view is hidden, but the tick keeps running until the clock is
        // stopped.
        if (mView != null && mView.getVisibility() == View.VISIBLE) {
            mView.setSystemTime(TimeFormatter.formatTime(getCurrentServerTime() / 1000, "HH:mm"));
        }
    }

    /**
     * 获取非会员提示语并获取button数据
     */
    private void onFloatingInfoChanged() {
        // Any missing part (info, grid or either button) clears the ready flag. The LiveData
        // fields and menuTips then keep their previous values.
        if (floatingGridInfo == null) {
            TVCommonLog.w(TAG, "onFloatingInfoChanged: mFloatingGridInfo is null");
            isFloatingInfoReady.set(false);
            return;
        }
        VideoPlayFloatingGrid grid = floatingGridInfo.getGrid();
        ItemInfo itemInfo1 = floatingGridInfo.getButton();
        ItemInfo itemInfo2 = floatingGridInfo.getSecondaryButton();
        if (grid == null || itemInfo1 == null || itemInfo2 == null) {
            TVCommonLog.w(TAG, "onFloatingInfoChanged: floating data is invalid");
            isFloatingInfoReady.set(false);
            return;
        }
        menuTips = grid.menuTips;
        // setValue is LiveData's main-thread setter, so this path must run on the main thread.
        floatingGridLiveData.setValue(grid);
        firstInfoLiveData.setValue(itemInfo1);
        secondInfoLiveData.setValue(itemInfo2);
        isFloatingInfoReady.set(true);
    }

    private void onPreAuthFinished() {
        // The seek bar style and the countdown are refreshed only while the view is on screen.
        if (mView != null && mView.isShown()) {
            mView.setSeekBarStyle(mMediaPlayerMgr);
            // 更新倒计时信息
            mView.updateCountDown(true);
        }
    }

    private void pausePlayer() {
        if (mMediaPlayerMgr != null) {
            // While buffering, the pause request is dropped when
            // TvBaseHelper.isDropPauseWhenBuffering() is true. Otherwise it is sent as a pause by
            // the user.
            if (mMediaPlayerMgr.isBuffering()) {
                TVCommonLog.i(TAG, "pausePlayer: is buffering");
                if (TvBaseHelper.isDropPauseWhenBuffering()) {
                    TVCommonLog.i(TAG, "pausePlayer: drop pause");
                    return;
                }
            }
            TVCommonLog.i(TAG, "pause player");
            mMediaPlayerMgr.pauseMediaPlayerByUser();
        } else {
            TVCommonLog.w(TAG, "pausePlayer: mMediaPlayerMgr is NULL");
        }
    }

    /**
     * Sends one custom event and one uniform stat record for each show that makes the view
     * visible.
     */
    private void reportPauseShow() {
        NullableProperties properties = new NullableProperties();
        StatUtil.reportCustomEvent("mediaplayer_pause_show", properties);

        UniformStatData statData = StatUtil.getInitedStatData();
        statData.setElementData("PlayerActivity", null, "pauseView", "event_player_pause_layer_show", null, null, "mediaplayer_pause_show");
        StatUtil.setUniformStatData(
                statData,
                properties,
                PathRecorder.getInstance().getRecentPathsJson(),
                "show",
                "PlayerActivity"
        );
        StatUtil.reportUAStream(statData);
    }

    private void setSupportShowIntroView(Boolean supportShowIntroView) {
        this.supportShowIntroView = supportShowIntroView != null && supportShowIntroView;
        TVCommonLog.i(TAG, "setSupportShowIntroView: supportShowIntroView=" + this.supportShowIntroView);
    }

    /**
     * Skipped while the overlay is hidden; showPauseView sets the title itself on the next show.
     */
    private void setViewTitle(PlayerVideoInfo info) {
        if (info == null) {
            TVCommonLog.i(TAG, "setViewTitle: videoInfo is NULL");
            return;
        }
        if (!isShowing()) {
            return;
        }
        if (mView != null) {
            mView.setTitle(info.getDisplayTitle());
        }
    }

    /**
     * The tab list view is moved into this layout's container only when removing it from its old
     * parent succeeds, so a view that still has a parent is never added. The method ends by
     * resetting the tab and marking it loading.
     */
    private void setupMenuTab() {
        if (menuTabManager == null) {
            menuTabManager = new MenuTabManager(playerService);
        }
        createView();

        ViewGroup menuContainer = (ViewGroup) mView.findViewById(R.id.menuTabContainer);
        View view = menuTabManager.getTabListView();
        if (view != null) {
            if (view.getParent() != menuContainer) {
                if (TvVideoUtils.removeFromParent(view)) {
                    menuContainer.addView(view);
                }
            }
            lottieView = (LottieAnimationView) mView.findViewById(R.id.menuTabLottie);
            showLottieAnimation();
        }
        menuTabManager.updateMenuTab(-1);
        menuTabManager.setLoading(true);
    }

    /**
     * 获取提供给外层的非会员提示语LiveData
     */
    public LiveData<VideoPlayFloatingGrid> getFloatingGridLiveData() {
        return floatingGridLiveData;
    }

    public LiveData<ItemInfo> getFirstInfoLiveData() {
        return firstInfoLiveData;
    }

    public LiveData<ItemInfo> getSecondInfoLiveData() {
        return secondInfoLiveData;
    }

    @Override
    public void doSwitchWindows(MediaPlayerConstants.WindowType curType) {
        super.doSwitchWindows(curType);
        // Leaving full screen hides the overlay and sends both close events.
        if (!mIsFull) {
            hidePauseView(true, true);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returns false, so nothing is consumed here; key handling for the overlay lives in
        // handleKey.
        return false;
    }

    @Override
    public void onPauseClick() {
        if (mMediaPlayerMgr != null) {
            startPlayer();
        }
    }

    /**
     * Order matters: the player manager (for ads) and then the pause ad get each key first. On
     * key-up, confirm, back and play/pause keys resume playback; menu, arrow, track and seek keys
     * go to notifyKeyEvent; volume and search pass through. On key-down only left, right, rewind
     * and fast-forward are forwarded.
     */
    @Override
    public boolean handleKey(KeyEvent event) {
        MediaPlayerManager mediaPlayerMgr = mMediaPlayerMgr;
        int code = event.getKeyCode();

        TVCommonLog.isDebug();

        if (!mIsFull) {
            TVCommonLog.i(TAG, "onPauseViewKey: Not full window! This key should not come here.");
            return false;
        }

        if (mediaPlayerMgr != null) {
            if (mediaPlayerMgr.handleKeyEvent(event)) {
                TVCommonLog.i(TAG, "onPauseViewKey: ad need key, block this key");
                return true;
            }
        } else {
            TVCommonLog.w(TAG, "onPauseViewKey: mediaPlayerMgr is NULL");
        }

        if (fullScreenAdPresenter != null && fullScreenAdPresenter.isPauseAdKey(code)) {
            TVCommonLog.i(TAG, "onPauseViewKey: consumeKeyCode for full screen ad: " + code);
            return true;
        }

        // Down events of the keys that resume on key-up fall to the final return and are consumed.
        // For example, BACK down is swallowed and only BACK up resumes playback.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            switch (code) {
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_BUTTON_B:
                case KeyEvent.KEYCODE_ESCAPE:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    startPlayer();
                    return true;
                case KeyEvent.KEYCODE_MENU:
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                case KeyEvent.KEYCODE_MEDIA_REWIND:
                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                    notifyKeyEvent(event);
                    return true;
                case KeyEvent.KEYCODE_VOLUME_MUTE:
                case KeyEvent.KEYCODE_SEARCH:
                case KeyEvent.KEYCODE_VOLUME_UP:
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    return false;
            }
        } else {
            switch (code) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_MEDIA_REWIND:
                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                    notifyKeyEvent(event);
                    return true;
                case KeyEvent.KEYCODE_VOLUME_UP:
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                case KeyEvent.KEYCODE_SEARCH:
                case KeyEvent.KEYCODE_VOLUME_MUTE:
                    return false;
            }
        }

        // Any key not listed above is consumed for both actions.
        return true;
    }

    @Override
    protected boolean onClearMemory() {
        return false;
    }

    @Override
    public void onAdHidden(boolean shouldResume) {
        // shouldResume resumes playback; otherwise the seek bar and tips are shown again after the
        // controls are hidden.
        if (mView != null) {
            mView.hideControls();
        }
        if (shouldResume) {
            startPlayer();
        } else {
            mView.setSeekBarAndTipsVisible(true);
        }
    }

    @Override
    public void notifyKeyEvent(KeyEvent event) {
        // Keys are forwarded to the base class only when a manager is present and no ad is
        // playing.
        if (mMediaPlayerMgr != null) {
            boolean isAdPlaying = mMediaPlayerMgr.isAdPlaying();
            TVCommonLog.isDebug();
            // 广告播放时,暂停界面不处理按键
            if (!isAdPlaying) {
                TVCommonLog.i(TAG, "notifyKeyEvent keyCode : " + event.getKeyCode());
                super.notifyKeyEvent(event);
            }
        } else {
            TVCommonLog.w(TAG, "notifyKeyEvent: mMediaPlayerMgr is NULL");
        }
    }

    @Override
    protected boolean onAssignedFocus() {
        // Focus is accepted only while the overlay shows in full screen and the view already holds
        // focus or gains it.
        if (isShowing() && mIsFull) {
            if (mView != null) {
                if (mView.hasFocus() || mView.requestFocus()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void onCreateEventHandler() {
        // Hides the overlay on play-type events, window or menu openings, status appearances,
        // pre-play removal and full-screen info showing. The menu and seamless-switch close
        // events, the pause event, status disappearance and full-screen info hiding may show it
        // again.
        listenTo("videosUpdate").q(this::onVideosUpdatedEvent);
        listenTo("menu_tab_update").n(this::resetMenuTab);
        listenTo("openPlay").o(this::onOpenPlay);
        listenTo("play", "adPlay", "played").o(this::onPlayed);
        listenTo("menuViewClose").p(this::showPauseViewWhenFull);
        listenTo("semalees_switch_view_close").p(this::showPauseViewWhenFull);
        listenTo("menuViewOpen", "statusbarOpen", "errorBeforPlay").n(this::onMenuOrStatusBarOpen);
        listenTo("seamless_switch_view_show").n(this::onSeamlessSwitchShow);
        listenTo("keyEvent-singleClick").q(this::onSingleClick);
        listenToKeyUp(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE).q(this::onKeyUpEvent);
        listenTo("pause").p(this::onPauseEvent);
        listenTo("hide_for_preplayview").o(this::onHidePrePlayView);
        listenTo("status_disappear").n(this::onStatusRollDisappeared);
        //状态栏弹出的时候，隐藏暂停浮层
        listenTo("status_appear", "speedControlStart").n(this::onStatusAppear);
        listenTo("prepared", "completion").n(this::clearViewState);
        listenTo("fullscreen_info_layer_shown").o(this::onFullScreenInfoShown);
        listenTo("fullscreen_info_layer_hidden").p(this::onFullScreenInfoHidden);
        listenTo("pre_auth_request_finished").n(this::onPreAuthFinished);
        // 接入彩蛋时长 更新倒计时信息
        listenTo("incentive_ad_update").n(this::refreshSeekBarStyle);
    }

    @Override
    protected void onCreateSubPresenters(PresenterGroup presenterGroup) {
        super.onCreateSubPresenters(presenterGroup);
        // The ad presenter gets this presenter as its listener. Adding it to the sub presenter
        // manager lets the notifyStart and notifyStop calls in show and hide reach it.
        fullScreenAdPresenter = new PauseAdPresenter2(this);
        fullScreenAdPresenter.setListener(this);
        getSubPresenterManager().addPresenters(fullScreenAdPresenter);
    }

    @Override
    public void onCreateView() {
        setLayoutResource(R.layout.pauseViewLayout);
    }

    @Override
    public void onCreateViewFinish() {
        super.onCreateViewFinish();
        getSubPresenterManager().notifyViewCreated();
        // 数据
        getPlayerHelper().observeModel(FloatingGridListener.class, info -> setFloatingGridInfo(info));
        getPlayerHelper().observeModel(BooleanListener.class, this::setSupportShowIntroView);
    }

    @Override
    public void onEnter(PlayerSession session) {
        super.onEnter(session);
    }

    @Override
    public void onExit() {
        // Mirrors the teardown of hidePauseView: listeners and the clock are removed and the intro
        // layout is reset, but no events are sent.
        super.onExit();
        stopCountdownListeners();
        clearViewState();
        if (mView != null && mView.isIntroVisible()) {
            mView.reset();
        }
    }

    /**
     * 用于监听时长卡 彩蛋倒计时
     */
    private final PeriodListener timeCountDownListener = new PeriodListener() {
        @Override
        public void onTimeCountDown(long countDownMillis) {
            // Registered with AlriTroManager on each show and removed in stopCountdownListeners.
            // Ticks reach the view only while it is visible.
            if (mView != null && mView.getVisibility() == View.VISIBLE) {
                mView.onCountDownTick(countDownMillis);
            }
        }

        @Override
        public void onPeriodActive(long countDownFromServer, AlriTroVipTicker ver) {
        }
    };

    /**
     * 彩蛋倒计时回调
     */
    @Override
    public void onTimeCountDown(long startTimeMillis) {
        // Received because showPauseView registers this instance with IncentiveAdManager. It only
        // switches a visible view's countdown on.
        if (mView != null && mView.getVisibility() == View.VISIBLE) {
            mView.updateCountDown(true);
        }
    }

    @Override
    public void onAdShown() {
        // With inside false, the open events are sent only because the view was hidden. The ad
        // controls are then shown on the view.
        if (!isShowing()) {
            showPauseView(false);
        }
        if (mView != null) {
            mView.showControls();
        }
    }

    @Override
    public void resumePlayer() {
        // Resume request from the pause ad, routed to startPlayer.
        startPlayer();
    }

    @Override
    public void reportKeyEvent(KeyEvent keyEvent) {
    }
}
