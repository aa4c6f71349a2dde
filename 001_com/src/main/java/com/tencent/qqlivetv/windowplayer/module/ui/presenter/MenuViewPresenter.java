/*
 * Drives the player's full-screen menu view. It listens for player events, key-ups and event-bus
 * messages, and decides when the menu may open and which tab gets focus. The flags menuReady,
 * playingVideo and speedFocusRequested, and the pending share button and flag, are shared between
 * the event handlers and the two show paths (MENU key and DPAD_DOWN). resetState clears them on
 * every onEnter and on openPlay. onEnter registers with the event bus and observes the playlist
 * models, and onExit undoes both and releases the view.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.data.jce.tvVideoSuper.PlayerButton;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.lanvenex.video.logic.stat.UniformStatConstants;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.lanvenex.video.ResourceIds2;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.detail.DetailInfoManager;
import com.tencent.qqlivetv.model.multiangle.MultiAngleReporter;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.windowplayer.base.EnterTime;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;
import com.tencent.qqlivetv.windowplayer.module.business.speed.PlaySpeedConfig;
import com.tencent.qqlivetv.windowplayer.module.ui.view.MenuView;

import annotation.EnterTrack;

import java.util.Properties;
import java.util.concurrent.TimeUnit;

import player.callback.PlayInfoListener;
import player.callback.PreviewListener2;

import ad2.TVMediaPlayerUtils;

import app.follow.event.ChaseCloudEvent;
import app.follow.event.TitlePair;

import app.follow.event.StateHolder;

import app.player2.MediaPlayerManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.player.base.MediaInfo;

import playback.control.PlaylistGroup;

import app.listdata.ListData2;

import app.keys.MediaEvent;

import app.history.RecordHelper;

import app.player4.PlayerVideoInfo;

@EnterTrack(enterTime = EnterTime.open)
public class MenuViewPresenter extends BasePresenter<MenuView> {

    /**
     * Set true by the videoUpdate and videosUpdate handlers and cleared by stop and resetState.
     * isVideoReady falls back to this flag when the current video is not a pre-play.
     */
    private boolean menuReady = false;
    /**
     * True once the player reports prepared. While it is false, opening the menu sends an extra
     * "loading_menu_callup" report.
     */
    private boolean playingVideo = false;
    /**
     * One-shot request set by the request_play_speed_focus event. The next menu show tries tab 12
     * first and clears the flag, whether or not that tab is selected.
     */
    private boolean speedFocusRequested = false;
    /**
     * Button handed in through showMenuWithButton and passed to the view on every showMenuWithKey.
     * It is cleared on exit, and the MENU key path resets it to null.
     */
    private PlayerButton wxShareButton;
    /**
     * -1 means no flag is set. resetState restores -1 and pushes it to the view.
     */
    private int otherFlag = -1;

    public MenuViewPresenter(PlayerType playerType, ModuleStub stub) {
        super(playerType, stub, TVCommonLog.isDebug());
    }


    private void updateCurrentPlaylists(PlaylistGroup playlists) {
        if (mView != null) {
            mView.setCurrentPlaylists(playlists);
        }
    }


    @Override
    public boolean inAdvanceCreateView() {
        return true;
    }

    private void updateMultiTabVideoList(ListData2 data) {
        if (mView != null) {
            mView.setMultiTabVideoListData(data);
        }
    }

    /**
     * Runs on pre_auth_request_finished and incentive_ad_update. The seek bar is only refreshed
     * while the view is actually on screen.
     */
    private void refreshWhenShown() {
        if (mView != null && mView.isShown()) {
            mView.updateSeekBarVisibility();
        }
    }

    private void onMenuTabUpdate() {
        if (mView != null) {
            mView.restoreSelectedTab();
        }
    }

    private void onMenuViewUpdate() {
        if (mView != null) {
            mView.restoreTabState();
        }
    }

    private void onPlaySpeedHide() {
        hideMenuView();
    }

    /**
     * Merges the page report info and tags short-video players with a pull_way value. It then
     * reports a "show" event together with the recent navigation path JSON.
     */
    private void reportMenuShow() {
        Properties pros = new NullableProperties();
        pros.putAll(TVMediaPlayerUtils.getPageReportInfo2());
        if (isRunningShortVideoType()) {
            pros.put("pull_way", "shortvideo_player");
        }
        UniformStatData data = StatUtil.getInitedStatData();
        data.setElementData("PlayerActivity", "", "", "", "", "", "event_player_menu_show");
        StatUtil.setUniformStatData(data, pros, PathRecorder.getInstance().getRecentPathsJson(), "show", null);
        StatUtil.reportUAStream(data);
    }

    private void onPlayerError() {
        TVCommonLog.i("MenuViewPresenter", "dealPlayerErrorEvent");
        if (mView != null) {
            mView.hideIfFull();
        }
    }

    /**
     * DPAD_DOWN path. The pre-auth hold is applied before canShowMenu, so it takes effect even
     * when the menu stays closed. The view is created lazily, and the method returns early if
     * creation fails or there is no current video info.
     */
    private void showMenuView(boolean isFromDpad) {
        TVCommonLog.isDebug();

        if (isFromDpad) {
            handlePreAuthKey(KeyEvent.KEYCODE_DPAD_DOWN);
        }

        if (canShowMenu()) {
            createView();
            if (mView == null) {
                return;
            }

            PlayerVideoInfo videoInfo = mMediaPlayerMgr == null ? null : mMediaPlayerMgr.getCurrentVideoInfo();
            if (videoInfo == null) {
                return;
            }

            int videoType = TVMediaPlayerUtils.getVideoTypeOf(videoInfo);
            Video currentVideo = videoInfo.getVideo();
            // A pre-play video with a vid, source type 1 and video type 3 never opens the menu
            // from this path.
            if (currentVideo != null && currentVideo.isPrePlay && !TextUtils.isEmpty(currentVideo.vid)
                    && videoInfo.sourceType == 1) {
                if (videoType == 3) {
                    TVCommonLog.i("MenuViewPresenter", "dealPlayerKeycodeDpadDownEvent videoType == TVMediaPlayerUtils.SINGVIDEO_VIEW");
                    return;
                }
            }
            // Tab priority here: tab 12 if speed focus was requested, then tab 26, else
            // canSelectTab(0) as the last resort.
            boolean restored = false;
            if (speedFocusRequested) {
                speedFocusRequested = false;
                restored = mView.trySelectTab(12);
            }
            if (!restored && !mView.trySelectTab(26)) {
                TVCommonLog.isDebug();
                mView.canSelectTab(0);
            }

            mView.showMenuWithType(true, false, MultiAngleReporter.MenuShowType.USER_CLICK);
            mView.hideMenu2(true, true);
            reportMenuShow();
            // btn "2" marks the DPAD path in this report, while showMenuWithKey sends "1".
            if (!playingVideo) {
                UniformStatData data = StatUtil.getInitedStatData();
                data.setElementData(UniformStatConstants.Page.PAGE_PLAYER_ACTIVITY.pageName,
                        UniformStatConstants.Module.MODULE_MENU.name(), null, null, null, null, "loading_menu_callup");
                Properties properties = new NullableProperties();
                properties.put("btn", "2");
                StatUtil.setUniformStatData(data, properties, PathRecorder.getInstance().getRecentPathsJson(), "show", null);
                StatUtil.reportUAStream(data);
            }
        }
    }

    private void onDpadDownKey() {
        showMenuView(true);
    }

    /**
     * Prepares the view for a new play: it restores the tab, closes the menu and marks the view as
     * not playing yet.
     */
    private void onOpenPlay() {
        TVCommonLog.i("MenuViewPresenter", "dealPlayerOpenPlayEvent");
        playingVideo = false;
        if (mView != null) {
            mView.restoreSelectedTab();
            mView.hideMenu2(false, false);
            mView.setPlayingVideo(false);
            mView.refreshSwitchLanguage();
        }
    }

    private void onPlayerPlay() {
        TVCommonLog.i("MenuViewPresenter", "dealPlayerPlayEvent");
        if (mView != null) {
            // The list view is redrawn only when updateVideoTotalTime reports a missing duration.
            // The button list is reset in every case.
            if (updateVideoTotalTime()) {
                mView.updateListView();
            }
            mView.resetButtonList();
        }
    }

    private void onSubVideosUpdate(MediaEvent event) {
        if (mView != null) {
            // Positions 1 and 2 of the event arguments are taken as the start and end of the
            // episode range. The casts assume they hold Integer values.
            int start = (int) event.getArgs().get(1);
            int end = (int) event.getArgs().get(2);
            TVCommonLog.i("MenuViewPresenter", "dealPlayerSubVideosUpdateEvent start=" + start + ",end=" + end);
            // 更新视频列表
            mView.updateEpisodeRange(start, end);
            mView.refreshSwitchLanguage();
        }
    }

    private void onSwitchDefinition() {
        TVCommonLog.i("MenuViewPresenter", "dealPlayerSwitchDefEvent");
        hideMenuView();
    }

    private void onVideoUpdate() {
        TVCommonLog.i("MenuViewPresenter", "dealPlayerVideoUpdateEvent");
        if (mView != null) {
            mView.ensureFunctionList();
        }
    }

    private void onVideosUpdate() {
        TVCommonLog.i("MenuViewPresenter", "dealPlayerVideosUpdateEvent");
        if (mView != null) {
            mView.restoreSelectedTab();
            updateVideoTotalTime();
            mView.updateListView();
        }
    }

    private void onMenuViewHide(MediaEvent event) {
        if (mView != null) {
            // Only a visible menu is hidden. Argument 0 (from user) and argument 1 (already
            // reported) default to false when absent.
            if (mView.getVisibility() == View.VISIBLE) {
                boolean isFromUser = TVMediaPlayerUtils.getArgumentOr(event, Boolean.class, 0, false);
                boolean isReported = TVMediaPlayerUtils.getArgumentOr(event, Boolean.class, 1, false);
                mView.hideMenu2(isFromUser, isReported);
            }
        }
    }

    private void onOpenPlayStart() {
        // If videosUpdate has not arrived yet, its handling runs first so the list is filled.
        // resetState then clears menuReady again, so the menu waits for the next videoUpdate or
        // videosUpdate unless another readiness path in canShowMenu applies.
        if (!menuReady) {
            onVideosUpdated();
        }
        resetState();
        TVCommonLog.i("MenuViewPresenter", " TVMediaPlayerConstants.EventName.OPEN_PLAY   mIsPlayingAD = false");
        onOpenPlay();
    }

    private void onPlaySpeedUpdate(MediaEvent event) {
        // Argument 1 says whether the speed change came from the user. Only user changes close the
        // menu.
        boolean fromUser = TVMediaPlayerUtils.getArgumentOr(event, Boolean.class, 1, false);
        if (fromUser) {
            onPlaySpeedHide();
        }
    }

    private void onPrepared() {
        playingVideo = true;
        TVCommonLog.i("MenuViewPresenter", " TVMediaPlayerConstants.EventName.PREPARED   mIsPlayingAD = false 2");
        playingVideo = true;
        if (mView != null) {
            // When prepared arrives while the menu is visible, auto-next and the ad-playing mark
            // on the current video info are cleared.
            if (mView.getVisibility() == View.VISIBLE) {
                PlayerVideoInfo videoInfo = mMediaPlayerMgr == null ? null : mMediaPlayerMgr.getCurrentVideoInfo();
                if (videoInfo != null) {
                    videoInfo.setAutoNext(false);
                    videoInfo.setAdPlaying(false);
                }
            }
            mView.setPlayingVideo(true);
        }
    }

    private void requestPlaySpeedFocus() {
        speedFocusRequested = true;
    }

    private void onStatusbarToMenu() {
        if (mView != null) {
            mView.setIsFromStatusbar(true);
        }
    }

    private void onStop() {
        menuReady = false;
        TVCommonLog.i("MenuViewPresenter", " TVMediaPlayerConstants.EventName.OPEN_PLAY   MENU_READY =  false");
    }

    private void onVideoUpdated() {
        TVCommonLog.i("MenuViewPresenter", " VIDEO_UPDATE   MENU_READY = true");
        menuReady = true;
        onVideoUpdate();
    }

    private void onVideosUpdated() {
        TVCommonLog.i("MenuViewPresenter", " VIDEOS_UPDATE   MENU_READY = true");
        menuReady = true;
        onVideosUpdate();
        // On a child-mode first play, the menu opens on tab 0 automatically. This still goes
        // through canShowMenu.
        if (RecordHelper.isChildModeFirstPlay()) {
            showMenuWithKey(0);
        }
    }

    private void onPostrollAdPrepared() {
        if (mView != null) {
            mView.hideMenu2(true, false);
        }
    }

    private void resetState() {
        menuReady = false;
        playingVideo = false;
        speedFocusRequested = false;
        otherFlag = -1;
        if (mView != null) {
            mView.setOtherFlag(otherFlag);
        }
    }

    /**
     * DPAD_DOWN asks the pre-auth presenter to hold itself visible and MENU asks it to hold itself
     * hidden. Other key codes are ignored, as is a missing presenter.
     */
    private void handlePreAuthKey(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN ||
                keyCode == KeyEvent.KEYCODE_MENU) {
            PreAuthViewPresenter presenter = MediaPlayerLifecycleManager.getInstance()
                    .findModulePresenter(PreAuthViewPresenter.class);
            if (presenter != null) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    presenter.setHoldVisible(true);
                } else {
                    presenter.setHoldHidden(true);
                }
            }
        }
    }

    /**
     * Fills an empty duration description on the current video from the play position. For
     * example, 95,400 ms becomes 95 seconds, and "95" is formatted by getDurationString. The
     * episode is redrawn only when the view exists and the video is found in the collection. The
     * method returns true whenever the description was empty and at least one second has played,
     * even if nothing was written.
     */
    private boolean updateVideoTotalTime() {
        MediaPlayerManager manager = mMediaPlayerMgr;
        MediaInfo mediaInfo = manager == null ? null : manager.getCurrentVideoInfo();
        VideoCollection videoCollection = mediaInfo == null ? null : (VideoCollection) mediaInfo.getOrCreateCollection();
        Video video = mediaInfo == null ? null : (Video) mediaInfo.getVideo();
        long currentPosMs = manager == null ? 0 : manager.getPlayTime();
        TVCommonLog.i("MenuViewPresenter", "updateCurrentVideoTotalTime duration: "
                + currentPosMs + ", totalTime: " + (video != null ? video.description : ""));
        // Positions below 1000 ms, such as 999 ms, return false, so a description is not built
        // from a position that has barely started.
        if (manager != null && video != null && TextUtils.isEmpty(video.description) &&
                currentPosMs >= TimeUnit.SECONDS.toMillis(1)) {
            int index = TVMediaPlayerUtils.indexOfVideo(video, videoCollection);
            if (mView != null && index != -1) {
                video.description = com.tencent.qqlivetv.tvplayer.TVMediaPlayerUtils.getDurationString(
                        String.valueOf(TimeUnit.MILLISECONDS.toSeconds(currentPosMs)));
                mView.updateEpisodeRange(index, index);
            }
            return true;
        }
        return false;
    }

    private void hideMenuView() {
        if (mView != null) {
            mView.hideMenu2(false, false);
        }
    }

    /**
     * A pre-play video counts as ready at once. Otherwise readiness comes from the menuReady flag.
     */
    private boolean isVideoReady() {
        if (mMediaPlayerMgr != null) {
            Video video = mMediaPlayerMgr.getVideo();
            if (video != null && video.isPrePlay) {
                return true;
            }
        }
        return menuReady;
    }

    /**
     * The checks run in order. Full screen is required. Then, if video info exists and play speed
     * is supported, the method returns true and skips the readiness, switching and seamless-switch
     * checks. Otherwise the video must be ready, no switch may be in progress, and no seamless
     * switch may have started.
     */
    private boolean canShowMenu() {
        if (!mIsFull) {
            return false;
        }
        if (mMediaPlayerMgr.hasVideoInfo() && PlaySpeedConfig.isSupported()) {
            return true;
        }
        if (!isVideoReady()) {
            return false;
        }
        if (mMediaPlayerMgr.isSwitching()) {
            return false;
        }
        SeamlessSwitchPresenter switchPresenter = getModulePresenter(SeamlessSwitchPresenter.class);
        if (switchPresenter != null && switchPresenter.isSwitchStarted()) {
            TVCommonLog.i("MenuViewPresenter", "isNonSeamlessProcessing");
            return false;
        }
        return true;
    }

    private void onShowMenuViewEvent(MediaEvent event) {
        // Argument 0 is the preferred tab id. -1, also the default, means no preference.
        int tabId = TVMediaPlayerUtils.getArgumentOr(event, Integer.class, 0, -1);
        showMenuWithKey(tabId);
    }

    public void onMenuKeyPressed() {
        // Immersive players never open the menu from the MENU key. Passing a null button here
        // drops any share button stored earlier.
        PlayerType playerType = getPlayerType();
        if (playerType == null || !playerType.isImmerse()) {
            handlePreAuthKey(KeyEvent.KEYCODE_MENU);
            showMenuWithButton(-1, null);
        }
    }

    /**
     * MENU key and show-event path. Tab priority: the requested tabId, then speed tab 12, then tab
     * 1 if a definition name exists, then tab 26, else canSelectTab(0). For example, with tabId
     * -1, no speed request and a non-empty definition name, tab 1 is chosen if trySelectTab(1)
     * succeeds.
     */
    public void showMenuWithKey(int tabId) {
        boolean canShow = canShowMenu();
        TVCommonLog.isDebug();
        if (canShow) {
            TVCommonLog.i("MenuViewPresenter", "dealPlayerKeycodeMenuEvent");
            createView();
            if (mView == null) {
                return;
            }

            PlayerVideoInfo videoInfo = mMediaPlayerMgr == null ? null : mMediaPlayerMgr.getCurrentVideoInfo();
            if (videoInfo == null) {
                return;
            }

            // The stored share button and flag are pushed to the view before tab selection, so
            // they apply to this showing.
            mView.setWxShareBtn(wxShareButton);
            mView.setOtherFlag(otherFlag);

            int videoType = TVMediaPlayerUtils.getVideoTypeOf(videoInfo);
            boolean first = false;
            if (tabId != -1 && !first) {
                first = mView.trySelectTab(tabId);
            }

            if (!first && speedFocusRequested) {
                speedFocusRequested = false;
                first = mView.trySelectTab(12);
            }

            // The pre-play video-type-3 early return only applies when neither the requested tab
            // nor the speed tab could be selected.
            if (!first) {
                Video currentVideo = videoInfo.getVideo();
                if (currentVideo != null && currentVideo.isPrePlay && !TextUtils.isEmpty(currentVideo.vid)
                        && videoInfo.sourceType == 1) {
                    if (videoType == 3) {
                        TVCommonLog.i("MenuViewPresenter", "dealPlayerKeycodeMenuEvent videoType == TVMediaPlayerUtils.SINGVIDEO_VIEW");
                        return;
                    }

                    // Tab 1 is tried only when the player reports a definition name. Otherwise
                    // selection falls through to tab 26.
                    if (!TextUtils.isEmpty(mMediaPlayerMgr.getDefinitionName())) {
                        first = mView.trySelectTab(1);
                    }
                    if (!first && !mView.trySelectTab(26)) {
                        TVCommonLog.i("MenuViewPresenter", "dealPlayerKeycodeMenuEvent select def failed!(isPrePlay)");
                        mView.canSelectTab(0);
                    }
                } else {
                    if (!TextUtils.isEmpty(mMediaPlayerMgr.getDefinitionName())) {
                        first = mView.trySelectTab(1);
                    }
                    if (!first && !mView.trySelectTab(26)) {
                        TVCommonLog.i("MenuViewPresenter", "dealPlayerKeycodeMenuEvent select def failed!");
                        mView.canSelectTab(0);
                    }
                }
            }
            mView.showMenuWithType(true, false, MultiAngleReporter.MenuShowType.USER_CLICK);
            TVCommonLog.i("MenuViewPresenter", "hshshshshsh   MENU_READY show dealPlayerKeycodeMenuEvent");
            mView.hideMenu2(true, true);
            // btn "1" marks this path in the report, while the DPAD path sends "2".
            if (!playingVideo) {
                UniformStatData data = StatUtil.getInitedStatData();
                data.setElementData(UniformStatConstants.Page.PAGE_PLAYER_ACTIVITY.pageName,
                        UniformStatConstants.Module.MODULE_MENU.name(), null, null, null, null, "loading_menu_callup");
                Properties properties = new NullableProperties();
                properties.put("btn", "1");
                StatUtil.setUniformStatData(data, properties, PathRecorder.getInstance().getRecentPathsJson(), "show", null);
                StatUtil.reportUAStream(data);
            }
            reportMenuShow();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return false;
    }

    @Override
    protected boolean onClearMemory() {
        return false;
    }

    @Override
    protected void onCreateEventHandler() {
        // prepared and openPlay use high priority, so the play flags are updated before
        // normal-priority handlers run.
        listenTo("prepared", MediaPlayerConstants.EventPriority.EVENT_PRIORITY_HIGH).onEvent(this::onPrepared);
        listenTo("openPlay", MediaPlayerConstants.EventPriority.EVENT_PRIORITY_HIGH).onEvent(this::onOpenPlayStart);
        // Ad, loading, payment and completion events all close the menu.
        listenTo("mid_ad_start", "adPreparing",
                "adPrepared", "loading",
                "pay_def_need_pay", "pay_def_need_login",
                "adPlay", "adplay",
                "completion", "payment_guide_view_show").onEvent(this::hideMenuView);
        listenTo("play").onEvent(this::onPlayerPlay);
        listenTo("error").onEvent(this::onPlayerError);
        listenTo("videosUpdate").onEvent(this::onVideosUpdated);
        listenTo("subVideosUpdate").onEventData(this::onSubVideosUpdate);
        listenTo("statusbarToMenu").onEvent(this::onStatusbarToMenu);
        listenTo("videoUpdate").onEvent(this::onVideoUpdated);
        final PlayerType playerType = getPlayerType();
        boolean createMenuPlayer = true;
        // Short-video and immersive players get no MENU or DPAD_DOWN key listeners. Immersive
        // players also ignore the show-menu events below.
        if (playerType != null &&
                (playerType.isShortVideo() || playerType.isImmerse())) {
            createMenuPlayer = false;
        }
        if (createMenuPlayer) {
            listenToKeyUp(KeyEvent.KEYCODE_MENU).onEvent(this::onMenuKeyPressed);
            listenToKeyUp(KeyEvent.KEYCODE_DPAD_DOWN).onEvent(this::onDpadDownKey);
        }
        if (playerType == null || !playerType.isImmerse()) {
            listenTo("menu_view_show", "show_menu_view").onEventData(this::onShowMenuViewEvent);
        }
        listenTo("switchDefinition", "switchDefinitionInnerStar",
                "switchFps").onEvent(this::onSwitchDefinition);
        listenTo("postroll_ad_prepared").onEvent(this::onPostrollAdPrepared);
        listenTo("MENUVIEW_HIDE").onEventData(this::onMenuViewHide);
        listenTo("stop").onEvent(this::onStop);
        listenTo("menu_view_update").onEvent(this::onMenuViewUpdate);
        listenTo("menu_tab_update").onEvent(this::onMenuTabUpdate);
        listenTo("request_play_speed_focus").onEvent(this::requestPlaySpeedFocus);
        listenTo("play_speed_update").onEventData(this::onPlaySpeedUpdate);
        listenTo("pre_auth_request_finished").onEvent(this::refreshWhenShown);
        listenTo("incentive_ad_update").onEvent(this::refreshWhenShown);
    }

    @Override
    protected boolean onAssignedFocus() {
        if (isShowing() && mIsFull && mView != null &&
                (mView.hasFocus() || mView.requestFocus())) {
            return true;
        }
        return false;
    }


    @Override
    protected void onActivityResumed() {
        super.onActivityResumed();
        if (mView != null) {
            mView.onReady();
        }
    }

    @Override
    public void onCreateView() {
        // The layout depends on whether the VIP button belongs on the left.
        if (DetailInfoManager.getInstance().isMenuVipButtonOnLeft()) {
            setLayoutResource(ResourceIds2.layoutMenuVipLeft);
        } else {
            setLayoutResource(ResourceIds2.layoutMenu);
        }
    }

    @Override
    public void onCreateViewFinish() {
        super.onCreateViewFinish();
        mView.setVisibility(View.GONE);
        mView.initFromPresenter();
        mView.restoreSelectedTab();
        mView.setPlayingVideo(playingVideo);
        mView.refreshPlayerContext();
        mView.installHoverListener();
        mView.setMultiTabVideoListData((ListData2) getPlayerHelper().getModelValue(PreviewListener2.class));
        mView.setCurrentPlaylists((PlaylistGroup) getPlayerHelper().getModelValue(PlayInfoListener.class));
    }

    @Override
    public void onEnter(PlayerSession session) {
        super.onEnter(session);
        resetState();
        if (mView != null) {
            mView.refreshPlayerContext();
            mView.installHoverListener();
        } else {
            asyncCreateView();
        }
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
        TVCommonLog.i("MenuViewPresenter", "onEnter");
        getPlayerHelper().observeModel(PreviewListener2.class, this::updateMultiTabVideoList);
        getPlayerHelper().observeModel(PlayInfoListener.class, this::updateCurrentPlaylists);
    }

    @Override
    public void onExit() {
        TVCommonLog.i("MenuViewPresenter", "onExit");
        super.onExit();
        InterfaceTools.getEventBus().unregister(this);
        if (mView != null) {
            mView.release();
            mView.hideTagViewAfterClose();
            mView.setTag(null);
            mView.clearHoverListener();
            mView.hideMenu2(false, false);
            mView.releaseMultiTabPlaylist();
        }
        wxShareButton = null;
    }

    @Override
    public void removeView() {
        super.removeView();
        if (mView != null) {
            mView.release();
        }
    }


    @Override
    public void doSwitchWindows(MediaPlayerConstants.WindowType windowType) {
        super.doSwitchWindows(windowType);
        if (!mIsFull && mView != null) {
            mView.hideMenu2(false, false);
        }
    }

    /**
     * The button is stored first so showMenuWithKey hands it to the view. It stays stored if the
     * menu cannot open.
     */
    public void showMenuWithButton(int tabId, PlayerButton button) {
        wxShareButton = button;
        showMenuWithKey(tabId);
    }

    /**
     * The flag is stored before showing so showMenuWithKey passes it to the view.
     */
    public void showMenuWithButtonAndFlag(int tabId, PlayerButton button, int flag) {
        otherFlag = flag;
        showMenuWithButton(tabId, button);
    }

    /**
     * Event-bus subscribers run on the main thread and forward to the view only when it exists.
     * They are received between onEnter and onExit.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateAccountChangedEvent(StateHolder event) {
        if (mView != null) {
            mView.onPlayerEvent(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateChaseCloudEvent(ChaseCloudEvent event) {
        if (mView != null) {
            mView.onFollowCloudEvent(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateFollowEventCloud(TitlePair titlePair) {
        if (mView != null) {
            mView.onFollowCloudResult(titlePair);
        }
    }
}
