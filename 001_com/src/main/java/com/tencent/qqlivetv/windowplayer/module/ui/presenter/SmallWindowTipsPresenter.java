package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import app.keys.MediaEvent;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.qqlivetv.media.base.MediaState;
import app.playback.model.PlaybackContext;
import app.dispatch.Matcher2;
import com.tencent.qqlivetv.model.accountstrike.AccountStrikeHelper;
import com.tencent.qqlivetv.model.accountstrike.AccountStrikeManager;
import app.paging2.PageRequest;
import com.tencent.qqlivetv.model.detail.DetailInfoManager;
import com.tencent.qqlivetv.model.kanta.KanTaModeUtils;
import com.tencent.qqlivetv.model.kanta.data.LookHimItem;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.tvplayer.PlayerUtils;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import app.player4.PlayerVideoInfo;
import com.tencent.qqlivetv.windowplayer.base.BaseModulePresenter;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.data.MediaPlayerInfo;
import com.tencent.qqlivetv.windowplayer.helper.FastVideoHelper;
import app.config2.FastVideoRecordUtil;
import com.tencent.qqlivetv.windowplayer.module.ui.view.SmallWindowTipsView;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class SmallWindowTipsPresenter extends BaseModulePresenter<SmallWindowTipsView> {

    /**
     * Set by showTips even when the window is full or float. Later openPlay and play events in the
     * small window therefore reuse it. It is cleared on enter and exit.
     */
    protected boolean trialTip = false;

    private boolean copyRightShown = false;

    private Handler tipsHandler;

    /**
     * Evaluates to 2500, since converting milliseconds to milliseconds leaves the value unchanged.
     * The hide timers below use a literal 5 * 1000 instead.
     */
    public static final long displayDuration = TimeUnit.MILLISECONDS.toMillis(2500);

    /**
     * Each use calls removeCallbacks before postDelayed, so at most one hide is pending at a time.
     */
    private Runnable hideTipsTask = new Runnable() {
        @Override
        public void run() {
            if (mView != null) {
                mView.hideTips();
            }
        }
    };

    public SmallWindowTipsPresenter(PlayerType playerType, ModuleStub playerContext) {
        super(playerType, playerContext);
        if (tipsHandler == null) {
            tipsHandler = new Handler(Looper.getMainLooper());
        }
    }

    @Override
    public void onCreateView() {
        setLayoutResource(R.layout.mediaplayer_module_small_window_tips_view);
    }


    @Override
    public void onEnter(PlayerSession enterParams) {
        super.onEnter(enterParams);
        resetTipsState();
        ArrayList<String> eventIds = new ArrayList<>();
        eventIds.add("openPlay");
        eventIds.add("play");
        eventIds.add("error");
        eventIds.add("completion");
        eventIds.add("KANTA_MODE_CHANGE");
        eventIds.add("showTips");
        eventIds.add("LOADINGVIEW_STATE");
        getEventBus().addEventListeners(eventIds, this);
    }

    private void resetTipsState() {
        trialTip = false;
        copyRightShown = false;
    }

    @Override
    public SyncEventPlayer.SyncEventResult onEvent(MediaEvent playerEvent) {
        // Every branch depends on the manager, so no event is handled without it. All events
        // return a null result.
        if (mMediaPlayerMgr == null) {
            return null;
        }
        PlayerVideoInfo playerVideoInfo = mMediaPlayerMgr.getVideoInfo();
        if (TextUtils.equals(playerEvent.getEvent(), "openPlay")) {
            showOpenDalmeTra(playerVideoInfo);
        } else if (TextUtils.equals(playerEvent.getEvent(), "play")) {
            showDalmeTra(playerVideoInfo);
        } else if (TextUtils.equals(playerEvent.getEvent(), "error")
                || TextUtils.equals(playerEvent.getEvent(), "completion")) {
            if (mIsSmall) {
                createView();
                if (TVCommonLog.isDebug()) {
                    TVCommonLog.d("SmallWindowTipsPresenter", "showTips!: " + playerEvent.getEvent());
                }
                PlayerUtils.notifyEvent(getEventBus(), "HIDE_KANTA_POP_VIEW");
                showTrailTimeTips(false, false, 0, false, getTipsText(), false);
            }
        } else if (TextUtils.equals(playerEvent.getEvent(), "showTips")) {
            Integer flag = (Integer) playerEvent.getArgs().get(0);
            // Only flag 6 shows the tip here. Other flags are left to other listeners.
            if (flag == 6 && mIsSmall) {
                createView();
                if (TVCommonLog.isDebug()) {
                    TVCommonLog.d("SmallWindowTipsPresenter", "showTips SHOW_TIPS!");
                }
                PlayerUtils.notifyEvent(getEventBus(), "HIDE_KANTA_POP_VIEW");
                showTrailTimeTips(false, false, 0, false, getTipsText(), false);
            }
        } else if (TextUtils.equals(playerEvent.getEvent(), "LOADINGVIEW_STATE")) {
            // 当前Loading状态
            Boolean loadingState = PlayerUtils.getEventArg(playerEvent, Boolean.class, 0);
            // A true argument hides a showing view while loading. A false or missing argument
            // makes it visible again, but only once the player has started. For example, loading
            // finishing before start leaves the view as it is.
            if (loadingState != null && loadingState && isShowing() && mView != null) {
                mView.setVisibility(View.GONE);
            } else if ((loadingState == null || !loadingState) && mMediaPlayerMgr.isStarted() && mView != null) {
                mView.setVisibility(View.VISIBLE);
            }
        } else if (TextUtils.equals("KANTA_MODE_CHANGE", playerEvent.getEvent())) {
            showKantaModeTips(playerVideoInfo);
        }
        return null;
    }

    private void showKantaModeTips(PlayerVideoInfo playerVideoInfo) {
        // Needs a small window and video info. The view is inflated on demand.
        if (mIsSmall && playerVideoInfo != null) {
            if (!isInflatedView()) {
                createView();
            }
            if (TVCommonLog.isDebug()) {
                TVCommonLog.d("SmallWindowTipsPresenter", "KANTA_MODE_CHANGE tips!");
            }
            boolean isKantaOpen = false;
            boolean isKantaPlaying = playerVideoInfo.isKanTaMode();
            LookHimItem kanTaItem = playerVideoInfo.getLookHimItem();
            // The open state is true only when the video is in this mode, has an item, and that
            // item's mode is 0. In every other case the tip is shown in its closed state.
            if (isKantaPlaying && kanTaItem != null) {
                isKantaOpen = kanTaItem.getMode() == 0;
            }
            if (mView != null) {
                mView.showKantaTip(isKantaOpen, playerVideoInfo.useAlternateKanTaTips() ?
                        KanTaModeUtils.getAlternateTips(mMediaPlayerMgr) :
                        KanTaModeUtils.getModeTips(mMediaPlayerMgr));
            }
            // Restarts the five-second hide timer so this tip is not cut short by a timer armed
            // for an earlier one.
            tipsHandler.removeCallbacks(hideTipsTask);
            tipsHandler.postDelayed(hideTipsTask, 5 * 1000);
        }
    }

    private void showDalmeTra(PlayerVideoInfo playerVideoInfo) {
        if (mIsSmall && playerVideoInfo != null && mMediaPlayerMgr != null) {
            TVCommonLog.i("SmallWindowTipsPresenter", "onEvent PLAY showFullScreen showTrial = " + mMediaPlayerMgr.getPlayerData().isTrialPlay());
            if (!isInflatedView()) {
                createView();
            }
            if (TVCommonLog.isDebug()) {
                TVCommonLog.d("SmallWindowTipsPresenter", "PLAY  tips!");
            }
            PlayerUtils.notifyEvent(getEventBus(), "HIDE_KANTA_POP_VIEW");
            PlaybackContext playerData = mMediaPlayerMgr.getPlayerData();
            // 快速视频适配
            boolean showFastVideoTip = mIsSmall && FastVideoRecordUtil.isFastVideoEnabled()
                    && !playerData.isTrialPlay()
                    && playerData.isFastVideo();
            if (showFastVideoTip && mView != null) {
                String fastVideoTip = FastVideoHelper.getSmallWindowTip();
                if (TextUtils.isEmpty(fastVideoTip)) {
                    fastVideoTip = ApplicationConfig.getAppContext().getString(R.string.fast_video_small_window_tips);
                }
                mView.setFastVideoTip(fastVideoTip);
            }

            boolean showCopyRight = false;
            if (!copyRightShown && getPlayerType() != PlayerType.new_rotate) {
                Video video = playerVideoInfo.getVideo();
                if (video != null && video.getVid() != null) {
                    DetailInfoManager detailInfoManager = DetailInfoManager.getInstance();
                    PageRequest copyRightInfo = detailInfoManager.getDetailCopyRightInfo(
                            ((VideoCollection) playerVideoInfo.getVideoCollection()).id);
                    if (copyRightInfo != null && copyRightInfo.getPageContext() != null
                            && copyRightInfo.getPageToken() != null) {
                        String copyRight = "";
                        // The shown text is the page context followed directly by the page token,
                        // with no separator.
                        copyRight = copyRight + copyRightInfo.getPageContext() + copyRightInfo.getPageToken();
                        if (mView != null) {
                            mView.setCopyRightTips(copyRight);
                        }
                        showCopyRight = true;
                    }
                    copyRightShown = true;
                }
            }
            boolean trialTipShown = trialTip;
            boolean copyRightTipShown = !trialTipShown && showCopyRight;
            showTipsWithFlags(playerVideoInfo, trialTipShown, copyRightTipShown, showFastVideoTip);
            tipsHandler.removeCallbacks(hideTipsTask);
            tipsHandler.postDelayed(hideTipsTask, 5 * 1000);
        }
    }

    /**
     * Handles openPlay. It needs video info with a Video.
     */
    private void showOpenDalmeTra(PlayerVideoInfo playerVideoInfo) {
        if (playerVideoInfo == null || playerVideoInfo.getVideo() == null) {
            return;
        }
        TVCommonLog.d("SmallWindowTipsPresenter", "onEvent OPEN_PLAY showWindowTips: showTrial = " + mMediaPlayerMgr.getPlayerData().isTrialPlay() + ", mIsSmall: " + mIsSmall);
        if (mIsSmall) {
            copyRightShown = false;
            if (!isInflatedView()) {
                createView();
            }
            if (TVCommonLog.isDebug()) {
                TVCommonLog.d("SmallWindowTipsPresenter", "OPEN_PLAY tips!");
            }
            PlayerUtils.notifyEvent(getEventBus(), "HIDE_KANTA_POP_VIEW");
            showTipsForPlayer(playerVideoInfo, trialTip, false);
            tipsHandler.removeCallbacks(hideTipsTask);
            tipsHandler.postDelayed(hideTipsTask, 5 * 1000);
        }
    }

    @Override
    public void doSwitchWindows(MediaPlayerConstants.WindowType oldWindow) {
        super.doSwitchWindows(oldWindow);
        // True only outside full screen for a trial play or a trailer. Only then is the view
        // inflated here; otherwise a view that was never inflated ends the method.
        boolean isPlayingLocalFile = false;
        if (!mIsFull && mMediaPlayerMgr != null) {
            MediaPlayerInfo currentPlayerInfo = mMediaPlayerMgr.getPlayerHelper();
            isPlayingLocalFile = currentPlayerInfo.isTrial()
                    || PlayerUtils.isTrailer(currentPlayerInfo.getPlayInfo().getCurrentVideo());
        }
        TVCommonLog.i("SmallWindowTipsPresenter", "doSwitchWindows: needShowTipsView: " + isPlayingLocalFile);
        if (isPlayingLocalFile) {
            if (!isInflatedView()) {
                createView();
            }
        }
        if (mView == null) {
            return;
        }
        if ((mIsFull || mIsFloat) && mView.getVisibility() == View.VISIBLE) {
            mView.setVisibility(View.GONE);
        } else if (mIsSmall) {
            if (mView.getVisibility() == View.GONE) {
                if (mMediaPlayerMgr == null) {
                    return;
                }
                if (mMediaPlayerMgr.isPlayerPlaying() || mMediaPlayerMgr.isPaused()) {
                    PlayerVideoInfo playerVideoInfo = mMediaPlayerMgr.getVideoInfo();
                    if (playerVideoInfo != null) {
                        if (TVCommonLog.isDebug()) {
                            TVCommonLog.d("SmallWindowTipsPresenter", "showTips: doSwitchWindows");
                        }
                        PlayerUtils.notifyEvent(getEventBus(), "HIDE_KANTA_POP_VIEW");
                        showTipsForPlayer(playerVideoInfo, false, false);
                    }
                    // The timer is re-armed even when video info is null and nothing new was
                    // shown.
                    tipsHandler.removeCallbacks(hideTipsTask);
                    tipsHandler.postDelayed(hideTipsTask, 5 * 1000);
                }
            }
        }
    }

    /**
     * Returns an empty string when the view is not inflated. When account-strike data exists, the
     * strike prompt replaces the full-screen prompt.
     */
    private String getTipsText() {
        String tips = "";
        if (mView != null) {
            tips = mView.getResources().getString(R.string.show_player_fullscreen_tip);
            if (AccountStrikeManager.getInstance().getStrikeData() != null) {
                tips = mView.getResources().getString(R.string.show_player_accountstrike_tip);
            }
        }
        return tips;
    }

    /**
     * Same as showTips with pay set to false.
     */
    public void showTipsForTrial(boolean trial) {
        showTips(trial, false);
    }

    /**
     * Records the trial flag before any early return. Full and float windows show nothing.
     */
    public void showTips(boolean trial, boolean pay) {
        trialTip = trial;
        if (mIsFull || mIsFloat) {
            return;
        }
        if (!isInflatedView()) {
            createView();
        }
        // In the pay path, a trial shows the preview-end prompt chosen by getPreviewEndText and
        // arms the hide timer. A non-trial call shows the pay variant with empty text and arms no
        // timer.
        if (pay) {
            if (trial) {
                tipsHandler.removeCallbacks(hideTipsTask);
                tipsHandler.postDelayed(hideTipsTask, 5 * 1000);

                PlayerUtils.notifyEvent(getEventBus(), "HIDE_KANTA_POP_VIEW");
                String endString = getPreviewEndText();
                if (mView != null) {
                    mView.showPreviewEndTip(pay, endString);
                }
            } else {
                if (mView != null) {
                    mView.showPreviewEndTip(pay, "");
                }
            }
        } else {
            // Other modules take priority. The tip is hidden when the loading view is showing, or
            // when the tips view is showing and there is no account-strike data.
            if (isModuleShowing(LoadingViewPresenter.class)
                    || (isModuleShowing(TipsViewPresenter.class)
                    && AccountStrikeManager.getInstance().getStrikeData() == null)) {
                if (mView != null) {
                    mView.setVisibility(View.GONE);
                }
                return;
            }
            if (trial) {
                tipsHandler.removeCallbacks(hideTipsTask);
                tipsHandler.postDelayed(hideTipsTask, 5 * 1000);
                PlayerUtils.notifyEvent(getEventBus(), "HIDE_KANTA_POP_VIEW");
            }
            // With no video info, only the focused-window prompt is shown.
            if (mMediaPlayerMgr == null || mMediaPlayerMgr.getVideoInfo() == null) {
                if (mView != null) {
                    mView.showWindowFocusedTip(trial, (CharSequence) getTipsText());
                }
            } else {
                PlayerVideoInfo playerVideoInfo = mMediaPlayerMgr.getVideoInfo();
                boolean copyRightTip = !copyRightShown && !mMediaPlayerMgr.isAdPlaying();
                showTipsForPlayer(playerVideoInfo, trialTip, !trialTip && copyRightTip);
            }
            if (trial) {
                // Reported only after a trial tip was actually shown, not after the early returns
                // above.
                AccountStrikeHelper.reportFull();
            }
        }
    }

    /**
     * Picks the preview-end prompt from account state. A special account gets buy-film if it has
     * VIP record 1, otherwise open-VIP. Any other account without VIP record 0 gets open-VIP. For
     * one with that record, pay status 7 gives buy-film. Any other status, or missing video info,
     * gives update-VIP for a VIP and open-VIP otherwise. For example, a VIP with status 4 gets
     * update-VIP.
     */
    private String getPreviewEndText() {
        Context context = MediaPlayerLifecycleManager.getInstance().getContextWrapper();
        String endString;
        if (UserAccountInfoServer.getInstance().getVipProvider().isSpecialAccount()) {
            if (UserAccountInfoServer.getInstance().getVipProvider().hasVipRecord(1)) {
                endString = context.getResources().getString(R.string.show_previewend_buy_film);
            } else {
                endString = context.getResources().getString(R.string.show_previewend_open_vip);
            }
        } else {
            if (UserAccountInfoServer.getInstance().getVipProvider().hasVipRecord(0)) {
                PlayerVideoInfo playerVideoInfo = null;
                if (mMediaPlayerMgr != null) {
                    playerVideoInfo = mMediaPlayerMgr.getVideoInfo();
                }
                if (UserAccountInfoServer.getInstance().getVipProvider().isVip()) {
                    if (playerVideoInfo == null) {
                        endString = context.getResources().getString(R.string.show_previewend_update_vip);
                    } else {
                        if (playerVideoInfo.getPayStatus() == 6) {
                            endString = context.getResources().getString(R.string.show_previewend_update_vip);
                        } else if (playerVideoInfo.getPayStatus() == 4) {
                            endString = context.getResources().getString(R.string.show_previewend_update_vip);
                        } else if (playerVideoInfo.getPayStatus() == 7) {
                            endString = context.getResources().getString(R.string.show_previewend_buy_film);
                        } else {
                            endString = context.getResources().getString(R.string.show_previewend_update_vip);
                        }
                    }
                } else {
                    if (playerVideoInfo == null) {
                        endString = context.getResources().getString(R.string.show_previewend_open_vip);
                    } else {
                        if (playerVideoInfo.getPayStatus() == 6) {
                            endString = context.getResources().getString(R.string.show_previewend_open_vip);
                        } else if (playerVideoInfo.getPayStatus() == 4) {
                            endString = context.getResources().getString(R.string.show_previewend_open_vip);
                        } else if (playerVideoInfo.getPayStatus() == 7) {
                            endString = context.getResources().getString(R.string.show_previewend_buy_film);
                        } else {
                            endString = context.getResources().getString(R.string.show_previewend_open_vip);
                        }
                    }
                }
            } else {
                endString = context.getResources().getString(R.string.show_previewend_open_vip);
            }
        }
        return endString;
    }

    @Override
    public void onExit() {
        super.onExit();
        trialTip = false;
        removeView();
    }

    private void showTipsForPlayer(PlayerVideoInfo playerVideoInfo, boolean trial, boolean showCopyRight) {
        showTipsWithFlags(playerVideoInfo, trial, showCopyRight, false);
    }

    /**
     * Chooses among three texts. The trial-length text is used when the play info is a trial and
     * the session is active. The trailer hint is used when the video is a trailer and active; it
     * is marked local. Otherwise the generic trial text is used and isLocal is false.
     */
    private void showTipsWithFlags(PlayerVideoInfo playerVideoInfo, boolean trial, boolean showCopyRight, boolean showFastVideoTips) {
        String tips = getTipsText();
        MediaPlayerInfo playInfo = mMediaPlayerMgr == null ? null : mMediaPlayerMgr.getPlayerHelper();
        boolean isPlaying = mMediaPlayerMgr != null && isActiveState(mMediaPlayerMgr.getSession());
        if (playInfo != null && playInfo.isTrial() && isPlaying) {
            long duration = playInfo.getTrialDuration();
            // Integer division by 60: a trial duration of 360 gives 6, and 59 gives 0. Zero falls
            // back to the generic text in showTrailTimeTips.
            int minutes = (int) (duration / 60);
            showTrailTimeTips(trial, true, minutes, showCopyRight, tips, showFastVideoTips);
        } else if (PlayerUtils.isTrailer(playerVideoInfo.getVideo()) && isPlaying) { // 预告片
            if (mView != null) {
                String trailTips = mView.getResources().getString(R.string.hint_playing_trailer);
                showTipsView(trial, true, trailTips, showCopyRight, tips, showFastVideoTips);
            }
        } else {
            showTrailTimeTips(trial, false, 0, showCopyRight, tips, showFastVideoTips);
        }
    }

    private void showTrailTimeTips(boolean trial, boolean isLocal, int minutes, boolean showCopyRight, String tips, boolean showFastVideoTips) {
        if (mView != null) {
            String trailTimeTips;
            // Zero or negative minutes use the generic trial string. Otherwise the minute count is
            // formatted into the string as text, so 6 becomes "6".
            if (minutes <= 0) {
                trailTimeTips = mView.getResources().getString(R.string.show_player_trail_tip);
            } else {
                String min = String.valueOf(minutes);
                trailTimeTips = mView.getResources().getString(R.string.show_player_trail_tip_with_minutes, min);
            }
            showTipsView(trial, isLocal, trailTimeTips, showCopyRight, tips, showFastVideoTips);
        }
    }

    private void showTipsView(boolean trial, boolean isLocal, String trailTimeTips, boolean showCopyRight, String tips, boolean showFastVideoTips) {
        if (getPlayerType() == PlayerType.new_rotate) {
            isLocal = false;
            showCopyRight = false;
            showFastVideoTips = false;
        }
        if (mView != null) {
            mView.showWindowTips(trial, isLocal, trailTimeTips, showCopyRight, tips, showFastVideoTips);
        }
    }

    /**
     * Starting, started, paused and user-paused all count as active. Preparing, stopped or error
     * states do not.
     */
    private boolean isActiveState(Matcher2 stateChecker) {
        return stateChecker.matches(MediaState.STARTING, MediaState.STARTED,
                MediaState.PAUSED, MediaState.USER_PAUSED);
    }
}
