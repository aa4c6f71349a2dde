/*
 * Listens to playback events on the media event bus and drives three side features: a periodic
 * end-of-video notifier, a one-time skip-intro tip and a delayed definition toast shown only when
 * the player reports HDCP as required. onEnter registers the event names. Each onEvent first
 * refreshes videoInfo and builds or rebinds the notifier through checkPlayerAvailable, then
 * dispatches on the event name. openPlay resets per-video flags, prepared restarts the timer and
 * checks the intro tip, and stop, error or completion cancel the timer and any pending toast.
 * Posted work shares one lazily created main-looper handler, which onExit clears.
 */
package com.tencent.qqlivetv.windowplayer.module.business;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.R;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlivetv.media.model.Definition;
import com.tencent.qqlivetv.utils.CommonUtils2;
import com.tencent.qqlivetv.widget.toast.HdcpToastUtils;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;
import com.tencent.qqlivetv.windowplayer.base.EnterTime;
import com.tencent.qqlivetv.windowplayer.base.BaseDataPlayerPresenter;
import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.statusroll.StatusRollHelper;

import annotation.EnterTrack;

import app.keys.MediaEvent;

import app.config2.PlayerUpdateRunnable;
import app.config2.PeriodicHandlerTask;

import java.util.ArrayList;

import ad2.TVMediaPlayerUtils;

import app.player4.PlayerVideoInfo;

import app.player.base.BasePlayerData;

import app.player.data.PlayerVideoModel;

import app.player2.MediaPlayerManager;

@EnterTrack(enterTime = EnterTime.open)
public class MiscModule extends BaseDataPlayerPresenter {
    private static final String TAG = "MiscModule";

    /**
     * Refreshed from the manager on every event by checkPlayerAvailable, so the handlers that run
     * after that check can read it without a null test.
     */
    private PlayerVideoInfo videoInfo;
    /**
     * Created together with vodFinishNotifier in initVodFinish and null until an event first
     * passes checkPlayerAvailable, which is why the start and stop helpers test it.
     */
    private PeriodicHandlerTask vodFinishTimer;
    private PlayerUpdateRunnable vodFinishNotifier;
    private Handler handler;

    /**
     * Limits the skip-intro tip to once per openPlay; the misc_skip_intro_toast event clears it to
     * force a recheck.
     */
    private boolean tipShown = false;

    /**
     * Set only when the definition toast is actually shown; cleared on openPlay and by
     * cancelDefinitionToast.
     */
    private boolean definitionToastShown = false;
    /**
     * One fixed instance, so removeCallbacks in cancelDefinitionToast matches the runnable that
     * scheduleDefinitionToast posted.
     */
    private Runnable showDefinitionToastRunnable = () -> showDefinitionToast();

    /**
     * Returns false when the event bus, the manager or the current video info is missing; on
     * success it also makes sure the notifier exists and is bound to the current manager, bus and
     * context. The event argument is not read.
     */
    private boolean checkPlayerAvailable(MediaEvent mediaEvent) {
        if (this.mMediaPlayerEventBus == null) {
            TVCommonLog.i(TAG, "mTVMediaPlayerEventBus == null");
            return false;
        }
        MediaPlayerManager mediaPlayerManager = this.mMediaPlayerMgr;
        if (mediaPlayerManager == null) {
            TVCommonLog.i(TAG, "mTVMediaPlayerMgr == null");
            return false;
        }
        videoInfo = mediaPlayerManager.getVideoInfo();
        if (videoInfo == null) {
            TVCommonLog.i(TAG, "mTvMediaPlayerVideoInfo == null");
            return false;
        }
        initVodFinish();
        return true;
    }

    /**
     * The first call builds the notifier with a reach-end threshold of 0 seconds unless the
     * threshold config is enabled, in which case the native config value is used. Later calls only
     * rebind, so the threshold is read once per module instance.
     */
    private void initVodFinish() {
        if (vodFinishNotifier == null) {
            vodFinishNotifier = new PlayerUpdateRunnable(mMediaPlayerMgr, mMediaPlayerEventBus, mPlayerContext);
            int reachEndSeconds = 0;
            if (TvBaseHelper.isLoadVodFinishThresholdConfig()) {
                reachEndSeconds = AndroidNDKSyncHelper.getVodFinishThresholdConfig();
                TVCommonLog.i(TAG, "### get mVodFinishNotifyThreshold:" + reachEndSeconds);
            }
            // 设置上层的提前通知阈值
            vodFinishNotifier.setReachEndSeconds(reachEndSeconds);

            // The timer runs the notifier through the main-looper handler, so notifier runs happen
            // on the UI thread.
            vodFinishTimer = new PeriodicHandlerTask(vodFinishNotifier, getMainHandler());
        } else {
            vodFinishNotifier.rebind(mMediaPlayerMgr, this.mMediaPlayerEventBus, mPlayerContext);
        }
    }

    /**
     * resetVodFinish reads the field directly, so clearing callbacks never creates a handler just
     * to empty it.
     */
    private Handler getMainHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    /**
     * Returns the defn of the definition entry at index 0, or an empty string when the player
     * data, the definition, its name list or that entry is missing.
     */
    private String getDefinitionText() {
        BasePlayerData basePlayerData = getPlayerData();
        Definition definition = basePlayerData == null ? null : basePlayerData.getDefinition();
        if (definition == null) {
            return "";
        }
        ArrayList<String> names = definition.getNames();
        if (names == null || names.isEmpty()) {
            return "";
        }
        Definition.DeformatInfo deformatInfo = definition.getByIndex(0);
        if (deformatInfo == null) {
            return "";
        }
        return deformatInfo.getDefn();
    }

    /**
     * 满足片头跳过条件时给出一次跳过提示
     */
    private void checkSkipIntroTip() {
        // Needs non-preview playback and a tip not yet shown; videoInfo is non-null here because
        // both callers run after checkPlayerAvailable.
        if (mMediaPlayerMgr != null && !mMediaPlayerMgr.isPreview()
                && !tipShown) {

            // When the start position is at or past the duration with skip-intro on, for example
            // start 600000 and duration 600000, the tip is marked shown and no toast appears.
            if (videoInfo.getStartPosition() > 0
                    && videoInfo.getStartPosition() >= mMediaPlayerMgr.getDuration()
                    && videoInfo.isSkipIntro()) {
                tipShown = true;
                return;
            }

            // The flag is set even when a skip-ad toast suppresses this tip, so it is not retried
            // until the next openPlay or misc_skip_intro_toast.
            if (StatusRollHelper.isSkipStart(videoInfo, ApplicationConfig.getAppContext())&& videoInfo.isSkipIntro()) {
                tipShown = true;
                if (!TVMediaPlayerUtils.isSkipAdToastShowing()) {
                    int stringId = R.string.skip_intro_tip_full;
                    if (getPlayerType().isImmerse()) {
                        stringId = R.string.skip_intro_tip_immerse;
                    }
                    // Later assignments overwrite earlier ones, so the small-window text beats the
                    // immersive text, which beats the full-screen text.
                    if (mIsSmall) {
                        stringId = R.string.skip_intro_tip_small;
                    }
                    showToastTop(ApplicationConfig.getAppContext().getResources().getString(stringId));
                }
            }
        }
    }

    /**
     * True only when the definition map has at least two entries; getPlayer() must not return null
     * here.
     */
    private boolean hasMultipleDefinitions() {
        Definition definition = mMediaPlayerMgr.getPlayer().getDefinition();
        return definition != null && definition.infoMap.size() > 1;
    }

    /**
     * False while an ad plays or when the current player is not a PlayerVideoModel.
     */
    private boolean isFeatureActive() {
        if (mMediaPlayerMgr == null || mMediaPlayerMgr.isAdPlaying()) {
            return false;
        }
        PlayerVideoModel playerVideoModel = CommonUtils2.castIfInstance(this.mMediaPlayerMgr.getPlayer(), PlayerVideoModel.class);
        return playerVideoModel != null && playerVideoModel.isHdcpRequired();
    }

    /**
     * Both conditions are checked again when the delayed post fires, because playback may have
     * changed during the wait.
     */
    private void showDefinitionToast() {
        if (definitionToastShown) {
            return;
        }
        if (isFeatureActive()) {
            boolean result = hasMultipleDefinitions();
            if (result) {
                HdcpToastUtils.showHdcpToast(getDefinitionText());
                definitionToastShown = true;
            }
        }
    }

    /**
     * Removing the pending post and clearing the flag lets the next play or window switch schedule
     * the toast again.
     */
    private void cancelDefinitionToast() {
        if (showDefinitionToastRunnable != null) {
            getMainHandler().removeCallbacks(showDefinitionToastRunnable);
            definitionToastShown = false;
        }
    }

    /**
     * Stops the timer and drops every callback and message on the shared handler, including a
     * pending definition toast. It then resets the notifier and passes it the current full-screen
     * flag.
     */
    private void resetVodFinish() {
        cancelVodFinish();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (vodFinishNotifier != null) {
            vodFinishNotifier.reset();
            vodFinishNotifier.setUseAltPayType(mIsFull);
        }
    }

    /**
     * The toast can be posted more than once, but the flag check in showDefinitionToast makes any
     * later run a no-op.
     */
    private void scheduleDefinitionToast() {
        if (isFeatureActive() && hasMultipleDefinitions()) {
            // 延迟后再提示清晰度
            long triggerTime = 4500L;
            getMainHandler().postDelayed(showDefinitionToastRunnable, triggerTime);
        }
    }

    /**
     * Every caller in this class passes 0.
     */
    private void seekVodFinish(long startPosition) {
        if (vodFinishTimer != null) {
            vodFinishTimer.start(startPosition);
        }
    }

    private void cancelVodFinish() {
        if (vodFinishTimer != null) {
            vodFinishTimer.stop();
        }
    }

    /**
     * The notifier reads mIsFull after super.doSwitchWindows has handled the new window type.
     */
    @Override
    public void doSwitchWindows(MediaPlayerConstants.WindowType windowType) {
        super.doSwitchWindows(windowType);
        if (vodFinishNotifier != null) {
            vodFinishNotifier.setUseAltPayType(mIsFull);
        }
    }

    @Override
    public void onEnter(PlayerSession playerSession) {
        super.onEnter(playerSession);

        // Only these names reach onEvent, and onEvent matches them by string equality, so each
        // name here must match its check there exactly.
        ArrayList<String> observableEvents = new ArrayList<>();
        observableEvents.add("openPlay");
        observableEvents.add("play");
        observableEvents.add("prepared");
        observableEvents.add("stop");
        observableEvents.add("completion");
        observableEvents.add("error");
        observableEvents.add("position_runnable_switch");
        observableEvents.add("interSwitchPlayerWindow");
        observableEvents.add("seekComplete");
        observableEvents.add("misc_skip_intro_toast");
        mMediaPlayerEventBus.addEventListeners(observableEvents, this);
    }

    @Override
    public void onPlayStateUpdate(int stateOld) {
    }

    @Override
    public SyncEventPlayer.SyncEventResult onEvent(MediaEvent mediaEvent) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(TAG, "onEvent=" + mediaEvent.getName());
        }

        if (!checkPlayerAvailable(mediaEvent)) {
            TVCommonLog.i(TAG, "checkPlayerEventAvailable false");
            return null;
        }

        MediaPlayerManager mediaPlayerManager = this.mMediaPlayerMgr;
        // openPlay sits outside the else-if chain below and matches none of its branches; it only
        // resets per-video state and sets the static small-window flag.
        if (TextUtils.equals("openPlay", mediaEvent.getName())) {
            resetVodFinish();
            tipShown = false;
            definitionToastShown = false;
            PlayerUpdateRunnable.sSmallWindowActive = TVMediaPlayerUtils.shouldSkipVideoTitle(ApplicationConfig.getAppContext());
        }

        if (TextUtils.equals("play", mediaEvent.getName())) {
            if (mIsFull && !definitionToastShown) {
                scheduleDefinitionToast();
            }
        } else if (TextUtils.equals("interSwitchPlayerWindow", mediaEvent.getName())) {
            if (mIsFull && !definitionToastShown) {
                scheduleDefinitionToast();
            }
        } else if (TextUtils.equals("prepared", mediaEvent.getName())) {
            // resetVodFinish already stops the timer; the timer then starts again from 0 for the
            // newly prepared media.
            resetVodFinish();
            cancelVodFinish();
            seekVodFinish(0);
            checkSkipIntroTip();
        } else if (TextUtils.equals("error", mediaEvent.getName())
                || TextUtils.equals("stop", mediaEvent.getName())
                || TextUtils.equals("completion", mediaEvent.getName())) {
            cancelVodFinish();
            cancelDefinitionToast();
        } else if (TextUtils.equals("position_runnable_switch", mediaEvent.getName())) {
            boolean power = false;
            // The switch flag is the last argument, cast to Boolean; with no arguments the timer
            // is turned off.
            if ((mediaEvent.getArgs() != null) && (mediaEvent.getArgs().size() > 0)) {
                power = ((Boolean) mediaEvent.getArgs().get(mediaEvent.getArgs().size() - 1)).booleanValue();
            }
            TVCommonLog.isDebug();
            if (power) {
                seekVodFinish(0);
            } else {
                cancelVodFinish();
            }
        } else if (TextUtils.equals("seekComplete", mediaEvent.getName())) {
            // Runs the notifier once right away, so the new position is checked without waiting
            // for the next timer tick.
            vodFinishNotifier.run();
        } else if (TextUtils.equals("misc_skip_intro_toast", mediaEvent.getName())) {
            tipShown = false;
            checkSkipIntroTip();
        }
        return null;
    }

    @Override
    public SyncEventPlayer.SyncEventResult onAsyncEvent(MediaEvent mediaEvent) {
        return null;
    }

    @Override
    public void onExit() {
        // Stops the timer, clears all handler callbacks and the toast flag, so nothing posted by
        // this module runs after exit.
        super.onExit();
        TVCommonLog.i(TAG, "onExit");
        resetVodFinish();
        cancelDefinitionToast();
    }
    /**
     * Full screen shows the global tips toast, a small window forwards the text as a
     * smallWindowsToast event, and any other mode shows nothing.
     */
    protected final void showToastTop(String title) {
        TVCommonLog.i(TAG, "showToastTipsTop title");
        if (mIsFull) {
            TipsToastManager.getInstance().showText(title);
        } else if (mIsSmall) {
            TVMediaPlayerUtils.postEventWithArgs(mMediaPlayerEventBus, "smallWindowsToast", title);
        }
    }

}
