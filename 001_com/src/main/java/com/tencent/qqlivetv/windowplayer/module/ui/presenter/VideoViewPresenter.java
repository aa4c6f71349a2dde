/*
 * Routes remote-control keys for the full-size video view through a fixed chain of checks and
 * keeps two key-blocking flags that player events switch on and off. dispatchKeyEvent first
 * reports the key. It then handles, in order: a menu release during a paused incentive ad, the
 * egg-view trigger, keys that always pass, the ad block, the forbiddenKey block or
 * resume-from-pause, and the player config. Anything left goes to the base presenter. onEnter
 * resets both flags and subscribes to player events, and onEvent sets or clears the flags from
 * those events and moves focus.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import android.text.TextUtils;
import android.view.KeyEvent;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.tencent.qqlivetv.media.base.MediaState;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.windowplayer.base.EnterTime;
import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.tab.MenuTabManager;
import com.tencent.qqlivetv.windowplayer.module.ui.view.VideoView;
import com.tencent.qqlivetv.windowplayer.module.vmtx.menu.NewMenuPresenter;
import com.tencent.tads.main.AdManager;

import annotation.EnterTrack;

import app.keys.KeyEventUtils2;
import app.keys.MediaEvent;

import app.config2.HandlerHolder;

import java.util.ArrayList;
import java.util.Properties;

import ad2.TVMediaPlayerUtils;

import app.player2.MediaPlayerManager;

import ad.incentive.IncentiveAdManager;

import app.thirdpay2.ThirdPayUtils;

import app.bootstrap2.AppBootstrap;

/**
 * Created with the view (create_view enter time); dispatchKeyEvent reads the two flags below and
 * onEvent writes them.
 */
@EnterTrack(enterTime = EnterTime.create_view)
public class VideoViewPresenter extends BaseVideoViewPresenter<VideoView, MediaPlayerManager, PlayerType> {
    /**
     * True while an ad is prepared or playing: set on adPrepared, postroll_ad_prepared and
     * mid_ad_start, and on play while the manager reports an ad. Cleared on mid_ad_end,
     * errorBeforPlay, error, openPlay, preparing and ad-free play. While set, dispatchKeyEvent
     * consumes every consumable key except volume up and down.
     */
    private boolean forbiddenKeyForAd = false;
    /**
     * Set through setForbiddenKey; cleared on openPlay, preparing, error and ad-free play, and reset
     * on enter; while true every key but back and escape is consumed.
     */
    private boolean forbiddenKey = false;

    public VideoViewPresenter(PlayerType playerType, final ModuleStub playerStub) {
        super(playerType, playerStub);
    }

    /**
     * Down and menu count as menu keys only for the two detail full-screen player types, and only
     * when a NewMenuPresenter module is present; such keys skip the ad block so the menu can still
     * open during an ad.
     */
    private boolean isMenuNavigationKey(final KeyEvent event) {
        if (getPlayerType() != PlayerType.detail_full && getPlayerType() != PlayerType.common_detail_full) {
            return false;
        }
        if (getModulePresenter(NewMenuPresenter.class) == null) {
            return false;
        }
        int keyCode = event.getKeyCode();
        return keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_MENU;
    }

    /**
     * Needs a manager; with one, either the local ad flag or the global ad config reporting a
     * playing ad is enough to block.
     */
    private boolean isAdKeyBlocked() {
        return mMediaPlayerMgr != null && (isForbiddenKeyForAd() || AdManager.getAdConfig().isPlayingAd());
    }


    /**
     * In immerse player types, up and down pass through the ad block.
     */
    private boolean isImmerseNavigationKey(final KeyEvent event) {
        final PlayerType playerType = getPlayerType();
        return playerType != null && playerType.isImmerse()
                && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP);
    }

    /**
     * The countdown is checked only when the player helper reports a mid ad; with no manager or no
     * mid ad this is false.
     */
    private boolean isMidAdCountingDown() {
        if (mMediaPlayerMgr != null && mMediaPlayerMgr.getPlayerHelper().hasMidAd()) {
            return mMediaPlayerMgr.isMidAdCountDown();
        }
        return false;
    }

    /**
     * Called on key press only, so each press is reported once; non-immerse types and keys outside
     * the seven listed are not reported.
     */
    private void reportMenuTabKey(final KeyEvent event) {
        PlayerType playerType = getPlayerType();

        if (playerType == null || !playerType.isImmerse()) {
            return;
        }

        int keyCode = event.getKeyCode();
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_ESCAPE:
                MenuTabManager.reportRemoteControlClick("back", 1, mView);
                return;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                MenuTabManager.reportRemoteControlClick("ok", 1, mView);
                return;

            case KeyEvent.KEYCODE_DPAD_LEFT:
                MenuTabManager.reportRemoteControlClick("left", 1, mView);
                return;

            case KeyEvent.KEYCODE_DPAD_UP:
                MenuTabManager.reportRemoteControlClick("up", 1, mView);
                return;

            case KeyEvent.KEYCODE_DPAD_RIGHT:
                MenuTabManager.reportRemoteControlClick("right", 1, mView);
                return;

            case KeyEvent.KEYCODE_DPAD_DOWN:
                MenuTabManager.reportRemoteControlClick("down", 1, mView);
                return;

            case KeyEvent.KEYCODE_MENU:
                MenuTabManager.reportRemoteControlClick("menu", 1, mView);
                return;
        }

    }

    /**
     * Run on enter so flags left over from a previous session do not block keys in the new one.
     */
    private void resetForbiddenFlags() {
        forbiddenKeyForAd = false;
        forbiddenKey = false;
    }

    public boolean isForbiddenKeyForAd() {
        return forbiddenKeyForAd;
    }

    /**
     * Set by the exit-recommendation view while it is shown, so keys other than back and escape do
     * not reach the player beneath it.
     */
    public void setForbiddenKey(boolean forbiddenKey) {
        this.forbiddenKey = forbiddenKey;
    }

    /**
     * Returns true when the key is consumed here and false to leave it to others; each step below
     * can end the chain, so moving a step changes which keys reach the later checks.
     */
    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
        TVCommonLog.isDebug();

        // Releases are reported on the background handler, keeping stat work off the key path;
        // presses go to the menu-tab report instead.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            HandlerHolder.getInstance().getBackgroundHandler().post(new Runnable() {
                @Override
                public void run() {
                    reportKeyEvent(event);
                }
            });
        } else if (event.getAction() == KeyEvent.ACTION_DOWN) {
            reportMenuTabKey(event);
        }

        int keyCode = event.getKeyCode();

        // Only a release is checked; a menu press, or a release with no paused incentive ad, goes
        // on through the chain.
        if (keyCode == KeyEvent.KEYCODE_MENU
                && event.getAction() == KeyEvent.ACTION_UP) {
            // a menu release clears the paused incentive ad state and is consumed
            if (IncentiveAdManager.getInstance().isPaused()) {
                IncentiveAdManager.getInstance().setPaused(false);
                return true;
            }
        }

        // With a view and no ad block, an isAsRule key either opens the egg view and is consumed,
        // or, when the third-party pay check is enabled, is left unhandled with no view shown.
        if (getContentView() != null && !isAdKeyBlocked() && TvBaseHelper.isAsRule(event)) {
            TVCommonLog.i("VideoViewPresenter", "showVideoPlayerInfoView");
            //如果开通了华为支付，不会显示VideoPlayerInfoView！！！
            if (ThirdPayUtils.isHuaweiPayEnabled()) {
                TVCommonLog.i("VideoViewPresenter", "huawei not show VideoPlayerInfoView");
                return false;
            } else {
                notifyEventBus("open_egg_view");
                return true;
            }
        }
        // isNoShieldKey keys are never consumed here; this check comes before the ad block, so
        // they pass even during ads.
        if (TvBaseHelper.isNoShieldKey(event.getKeyCode())) {
            TVCommonLog.i("VideoViewPresenter", "dispatchKeyEvent isNoShieldKey");
            return false;
        }
        // Inside the ad block the manager handles the key first. If it does not, seek keys during
        // a mid-ad countdown and non-consumable keys pass unhandled. With the ad flag set, every
        // other key except volume up and down is consumed. When only the ad config reports an ad
        // and the flag is clear, the key falls through to the checks below.
        if (isAdKeyBlocked() && !isMenuNavigationKey(event) && !isImmerseNavigationKey(event)) {

            TVCommonLog.i("VideoViewPresenter", "mIsForbiddenKeyForAd is true keyCode:" + event.getKeyCode() + " is block");
            if (mMediaPlayerMgr != null) {
                boolean isHandled = mMediaPlayerMgr.handleKeyEvent(event);
                TVCommonLog.i("VideoViewPresenter", "MediaPlayerManager isHandled is " + isHandled);
                if (isHandled) {
                    return true;
                }
            }

            // seek keys are passed on during a mid-roll ad countdown
            boolean isForwardOrBack = isMidAdCountingDown()
                    && (KeyEventUtils2.isFastForwardKey(event.getKeyCode()) || KeyEventUtils2.isRewindKey(event.getKeyCode()));

            if (isForwardOrBack) {
                return false;
            } else if (!KeyEventUtils2.isConsumable(event.getKeyCode())) {
                return false;
            } else if (isForbiddenKeyForAd() && event.getKeyCode() != KeyEvent.KEYCODE_VOLUME_DOWN && event.getKeyCode() != KeyEvent.KEYCODE_VOLUME_UP) {
                return true;
            }
        }
        // Every key except back and escape is swallowed while forbiddenKey is set; back and escape
        // stay usable.
        if (event.getKeyCode() != KeyEvent.KEYCODE_BACK && event.getKeyCode() != KeyEvent.KEYCODE_ESCAPE) {
            if (forbiddenKey) {
                TVCommonLog.i("VideoViewPresenter", "mIsForbiddenKey is true keyCode:" + event.getKeyCode() + " is block");
                return true;
            }
        } else if (mIsFull
                && mMediaPlayerMgr != null && mMediaPlayerMgr.isPaused() && mMediaPlayerMgr.isPlayerPlaying() && !isForbiddenKeyForAd()
                && !AdManager.getAdConfig().isPlayingAd()) {
            // Reached for back or escape only in full screen, with the player paused and playing
            // and no ad. Back is left to others, an escape press is not consumed, and an escape
            // release resumes playback, returning resumePlay's result.
            TVCommonLog.i("VideoViewPresenter", "dispatchKeyEvent:isFull=" + mIsFull + ",isPause=" + mMediaPlayerMgr.isPaused() + ",mIsForbiddenKeyForAd=" + isForbiddenKeyForAd() + "isPlayingAd=" + AdManager.getAdConfig().isPlayingAd());
            if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
                return false;
            }
            if (KeyEvent.ACTION_UP == event.getAction()) {
                return mMediaPlayerMgr.resumePlay();
            }
            return false;
        }
        if (mMediaPlayerMgr != null) {
            // The player config gets the key with a state code derived from the manager; true
            // consumes it, otherwise the base presenter decides.
            boolean isConsume = AppBootstrap.getPlayerConfig().handleKeyEvent(TVMediaPlayerUtils.getPlayerStateCode(mMediaPlayerMgr), event);
            if (isConsume) {
                return true;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void notifyEventBus(String event, Object... params) {
        // videoViewHFocusChanged keeps its own arguments; every other event gets the manager
        // inserted before the caller's parameters, so their listeners find those parameters
        // shifted by one.
        if (TextUtils.equals(event, "videoViewHFocusChanged")) {
            super.notifyEventBus(event, params);
        } else {
            super.notifyEventBus(event, mMediaPlayerMgr, params);
        }
    }

    /**
     * Focus is taken only when showing and full screen; a view that already has focus keeps it,
     * otherwise it is requested, and a null view gives false.
     */
    @Override
    protected boolean onAssignedFocus() {
        if (!isShowing()) {
            return false;
        }

        if (!mIsFull) {
            return false;
        }

        return mView != null && (mView.hasFocus() || mView.requestFocus());
    }

    @Override
    public void onCreateView() {
        setLayoutResource(ResourceIds.layoutVideoView);
    }

    /**
     * Flags are reset before listening so no stale block survives into the new session. The two
     * menu events are registered with high priority, the rest with the default.
     */
    @Override
    public void onEnter(final PlayerSession playerData) {
        super.onEnter(playerData);

        resetForbiddenFlags();

        mMediaPlayerEventBus.addEventListener("menuViewClose", MediaPlayerConstants.EventPriority.EVENT_PRIORITY_HIGH, this);
        mMediaPlayerEventBus.addEventListener("menuViewOpen", MediaPlayerConstants.EventPriority.EVENT_PRIORITY_HIGH, this);

        final ArrayList<String> events = new ArrayList<>();
        events.add("play");
        events.add("openPlay");
        events.add("pauseViewClose");
        events.add("switchPlayerWindow");
        events.add("preparing");
        events.add("adPrepared");
        events.add("adPreparing");
        events.add("playerDialogHide");
        events.add("error");
        events.add("errorBeforPlay");
        events.add("mid_ad_start");
        events.add("mid_ad_end");
        events.add("VIDEOVIEW_REQUEST_FOCUS");
        events.add("postroll_ad_prepared");

        mMediaPlayerEventBus.addEventListeners(events, this);
    }

    @Override
    protected boolean shouldRecreateView() {
        // Only the exact string "1" enables recreation; a missing or any other value gives false.
        return "1".equals(ConfigManager.getInstance().getConfig("app_takecare_surface"));
    }

    @Override
    public SyncEventPlayer.SyncEventResult onEvent(final MediaEvent event) {
        TVCommonLog.isDebug();

        // errorBeforPlay clears only the ad flag and leaves forbiddenKey as it was, unlike error.
        if (TextUtils.equals(event.getName(), "errorBeforPlay")) {
            // 错误状态需要解除禁用
            forbiddenKeyForAd = false;
        } else if (TextUtils.equals(event.getName(), "openPlay") ||
                TextUtils.equals(event.getName(), "error")
                || TextUtils.equals(event.getName(), "preparing")
        ) {
            forbiddenKey = false;
            forbiddenKeyForAd = false;
        } else if (TextUtils.equals(event.getName(), "play")) {
            // Play during an ad starts the ad block; ad-free play clears both flags and gives
            // focus back to the view.
            if (mMediaPlayerMgr != null && mMediaPlayerMgr.isAdPlaying()) {
                forbiddenKeyForAd = true;
            } else {
                forbiddenKeyForAd = false;
                forbiddenKey = false;
                reassignFocusIfNeeded();
            }
        } else if (TextUtils.equals(event.getName(), "menuViewOpen")) {
            // Guarded by isShowing before touching mView; dropping focus lets the opening menu
            // take it.
            if (isShowing() && mView.hasFocus()) {
                mView.clearFocus();
            }
        } else if (TextUtils.equals(event.getName(), "menuViewClose")
                || TextUtils.equals(event.getName(), "playerDialogHide") || TextUtils.equals(event.getName(), "pauseViewClose")) {
            // Focus is handed back after a menu, dialog or pause view closes, but not while
            // forbiddenKey is set, so the view that set it keeps focus.
            if (!forbiddenKey) {
                MediaPlayerLifecycleManager.getInstance().reassignFocus();
            }
        } else if (TextUtils.equals(event.getName(), "adPrepared")
                || TextUtils.equals(event.getName(), "postroll_ad_prepared")) {
            forbiddenKeyForAd = true;
        } else if (TextUtils.equals(event.getName(), "mid_ad_start")) {
            forbiddenKeyForAd = true;
        } else if (TextUtils.equals(event.getName(), "mid_ad_end")) {
            forbiddenKeyForAd = false;
        } else if (TextUtils.equals(event.getName(), "VIDEOVIEW_REQUEST_FOCUS")) {
            reassignFocusIfNeeded();
        }

        return null;
    }

    @Override
    public void onExit() {
        super.onExit();

        // Runs after the base exit, so the view is removed with a delay rather than at once.
        removeViewDelayed();
    }

    /**
     * Runs on the background handler for key releases. It sends the key code and the ad flag as a
     * custom event and then as a click in the uniform stat stream, with the recent navigation
     * paths attached.
     */
    public void reportKeyEvent(final KeyEvent event) {
        Properties properties = new NullableProperties();
        properties.put("remoterkey", String.valueOf(event.getKeyCode()));
        properties.put("isPlayingVideoAD", String.valueOf(isForbiddenKeyForAd()));

        UniformStatData statData = StatUtil.getInitedStatData();
        StatUtil.reportCustomEvent("mediaplayer_remotcontrol_clicked", properties);

        statData.setElementData("PlayerActivity", null, null,
                "event_player_remote_control_click", null, null, "mediaplayer_remotcontrol_clicked");
        StatUtil.setUniformStatData(statData, properties, PathRecorder.getInstance().getRecentPathsJson(),
                "click",
                "PlayerActivity");

        StatUtil.reportUAStream(statData);
    }

}
