/*
 * Sets a player flag through setPlayerSoundOff, and in the small window shows a three-step
 * countdown tip after a channel switch on a first episode, then clears the flag. On entry and on
 * the openPlay and prepared events, the flag is set when the blacklist config is not "1" and a
 * home page is on top. The play event and switches back to the small window go through
 * tryStartCountdown. That method checks the pending, enabled and dismissed state before showing
 * the tip view and posting countdownRunnable on a main-looper Handler. Leaving the small window,
 * setDismissed(true), exit scenes and onExit cancel the countdown and clear the flag.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.ui.home.AbsHomeUIFragment;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.windowplayer.base.BaseModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.EnterTime;
import com.tencent.qqlivetv.windowplayer.base.Validator;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;
import com.tencent.qqlivetv.windowplayer.module.ui.view.SoundOffTipsView;

import annotation.EnterTrack;

import app.home.channel.ChannelSwitchTracker;
import app.keys.MediaEvent;
import app.player2.MediaPlayerManager;
import app.player4.PlayerVideoInfo;

import java.util.ArrayList;

/**
 * 小窗下静音并显示倒计时提示，倒计时结束后解除静音
 */
@EnterTrack(enterTime = EnterTime.open)
public class SoundOffPresenter extends BaseModulePresenter<SoundOffTipsView> {
    private static final String TAG = "SoundOffPresenter";

    /**
     * Remaining countdown steps: tryStartCountdown sets it to 3 and countdownRunnable lowers it by
     * one per second.
     */
    public int countdown;
    private boolean enabled = true;
    /**
     * True while a countdown may still start. resetState sets it and the runnable clears it when
     * the countdown ends, so after one finished countdown no new one starts until onEnter or
     * dismiss runs again.
     */
    public boolean pending = false;
    /**
     * Set only by setDismissed. While true, tryStartCountdown clears the flag instead of starting
     * a countdown; dismiss() does not reset it.
     */
    private boolean dismissed = false;

    /**
     * Bound to the main looper, so every countdown step and view update runs on the UI thread.
     */
    public Handler handler;
    /**
     * Holds the last value given to setPlayerSoundOff, updated only when a player manager exists.
     * Window switches and setDismissed read it to clear the flag only when it was set.
     */
    private boolean tipsShown = false;

    public SoundOffPresenter(PlayerType playerType, ModuleStub moduleStub) {
        super(playerType, moduleStub);
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
    }

    /**
     * Re-arms pending for the next play and cancels any scheduled countdown step; dismissed and
     * countdown keep their values.
     */
    private void resetState() {
        enabled = true;
        pending = true;
        handler.removeCallbacks(countdownRunnable);
    }

    @Override
    public void onEnter(PlayerSession session) {
        super.onEnter(session);
        resetState();
        ArrayList<String> topics = new ArrayList<>();
        topics.add("openPlay");
        topics.add("preparing");
        topics.add("prepared");
        topics.add("play");
        topics.add("start_rendering");
        topics.add("startBuffer");
        topics.add("changePlayerScene");
        // Seven topics are registered, but onEvent acts only on openPlay, prepared, play and
        // changePlayerScene; the rest just return null.
        getEventBus().addEventListeners(topics, this);
        if (!isBlacklisted() && !isNotHomePage()) {
            setPlayerSoundOff(true);
        }
    }


    @Override
    public void doSwitchWindows(MediaPlayerConstants.WindowType windowType) {
        super.doSwitchWindows(windowType);
        // Any window type other than SMALL ends the tip: the view is hidden, the flag is cleared
        // if set, and the next step is cancelled.
        if (windowType != MediaPlayerConstants.WindowType.SMALL) {
            if (mView != null) {
                mView.hide();
            }
            if (tipsShown) {
                setPlayerSoundOff(false);
            }
            handler.removeCallbacks(countdownRunnable);
        } else {
            // Back in the small window, a countdown is only retried while the player reports it is
            // starting.
            if (mMediaPlayerMgr != null && mMediaPlayerMgr.isStarting()) {
                handleMediaManager(mMediaPlayerMgr);
            }
        }
    }

    private void handleMediaManager(MediaPlayerManager mediaPlayerManager) {
        if (mediaPlayerManager == null) {
            return;
        }
        PlayerVideoInfo pVideoInfo = mediaPlayerManager.getVideoInfo();
        if (pVideoInfo == null) {
            return;
        }
        tryStartCountdown(pVideoInfo);
    }

    private void tryStartCountdown(PlayerVideoInfo pVideoInfo) {
        //满足条件时静音并开始三秒倒计时提示
        boolean isChannelChange = ChannelSwitchTracker.getInstance().isSwitched();
        boolean isFirstEpisode = isFirstEpisode(pVideoInfo);
        // When blacklisted or off the home page the method returns without touching the flag.
        // Otherwise all six conditions must hold to start, and any miss clears the flag; for
        // example a channel switch while playing episode 2 clears it.
        if (!isBlacklisted() && !isNotHomePage()) {
            if (mIsSmall && pending && enabled && !dismissed && isChannelChange && isFirstEpisode) {
                setPlayerSoundOff(true);
                if (!isInflatedView()) {
                    createView();
                }
                countdown = 3;
                // Trace: 3 is shown now, then 2 and 1 at one-second steps. At the third step the
                // count reaches 0, which shows no new text. The fourth step, about four seconds
                // in, ends the tip.
                showCountdownTips(countdown);
                TVCommonLog.isDebug();
                // Removing first keeps a repeated play event from running two overlapping chains
                // of steps.
                handler.removeCallbacks(countdownRunnable);
                handler.postDelayed(countdownRunnable, 1000);
            } else {
                setPlayerSoundOff(false);
            }
        }
    }

    /**
     * True when there is no top page or it is not an AbsHomeUIFragment; false only when a home
     * fragment is on top.
     */
    private boolean isNotHomePage() {
        Object topPageObject = FrameManager.getInstance().getTopPageGeneric();
        if (topPageObject != null) {
            if (!(topPageObject instanceof AbsHomeUIFragment)) {
                return true;
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * Missing data counts as a first episode: no collection, no current video, or an empty item
     * list all return true. A null first item, or one not equal to the current video under
     * Video.equals, returns false.
     */
    private boolean isFirstEpisode(PlayerVideoInfo pVideoInfo) {
        VideoCollection videoCollection = pVideoInfo.getVideoCollection();
        if (videoCollection == null) {
            return true;
        }
        Video video = videoCollection.getCurrentVideo();
        if (video == null) {
            return true;
        }
        ArrayList<Video> episodeList = videoCollection.items;
        if (episodeList == null || episodeList.isEmpty()) {
            return true;
        }
        Video firstVideo = episodeList.get(0);
        if (firstVideo == null || !firstVideo.equals(video)) {
            return false;
        }
        return true;
    }

    /**
     * Blacklisted only when the config "sound_off_blacklist" is exactly "1"; the empty default and
     * any other value give false.
     */
    private boolean isBlacklisted() {
        String isBlacklisted = ConfigManager.getInstance().getConfig("sound_off_blacklist", "");
        if (TextUtils.equals(isBlacklisted, "1")) {
            return true;
        }
        return false;
    }

    public Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            TVCommonLog.isDebug();
            // Reached one tick after the count hits 0. This final step hides the view, clears the
            // flag, ends pending so play events cannot restart the countdown, and resets the
            // tracker's switch state.
            if (countdown <= 0) {
                if (mView != null) {
                    mView.hide();
                }
                setPlayerSoundOff(false);
                pending = false;
                ChannelSwitchTracker.getInstance().reset();
                handler.removeCallbacks(countdownRunnable);
                return;
            }
            countdown = countdown - 1;
            showCountdownTips(countdown);
            // Re-posts itself, so the chain continues until the zero branch returns without
            // posting.
            handler.postDelayed(countdownRunnable, 1000);
        }
    };

    /**
     * Passing false only records the value; passing true also hides the tip, clears the flag if
     * set, and stops the countdown.
     */
    public void setDismissed(boolean isDismissed) {
        dismissed = isDismissed;
        if (isDismissed) {
            if (mView != null) {
                mView.hide();
            }
            if (tipsShown) {
                setPlayerSoundOff(false);
            }
            handler.removeCallbacks(countdownRunnable);
        }
    }

    public void showCountdownTips(int count) {
        if (mView != null) {
            Spanned text = null;
            // Only counts 3, 2 and 1 map to text, with a separate string set when the tracker's
            // channel is "pay". Any other count, such as 0, returns and leaves the previous text
            // on screen.
            switch (count) {
                case 3:
                    text = Html.fromHtml(mView.getContext().getString(R.string.soundOffCountdown3));
                    if (TextUtils.equals(ChannelSwitchTracker.getInstance().getChannel(), "pay")) {
                        text = Html.fromHtml(mView.getContext().getString(R.string.soundOffCountdownPay3));
                    }
                    break;
                case 2:
                    text = Html.fromHtml(mView.getContext().getString(R.string.soundOffCountdown2));
                    if (TextUtils.equals(ChannelSwitchTracker.getInstance().getChannel(), "pay")) {
                        text = Html.fromHtml(mView.getContext().getString(R.string.soundOffCountdownPay2));
                    }
                    break;
                case 1:
                    text = Html.fromHtml(mView.getContext().getString(R.string.soundOffCountdown1));
                    if (TextUtils.equals(ChannelSwitchTracker.getInstance().getChannel(), "pay")) {
                        text = Html.fromHtml(mView.getContext().getString(R.string.soundOffCountdownPay1));
                    }
                    break;
            }
            if (text == null) {
                return;
            }
            mView.showMessage(text);
        }
    }


    @Override
    public void onCreateView() {
        setLayoutResource(ResourceIds2.soundOffTipsLayout);
    }

    @Override
    public void notifyEventBus(String action, Object... values) {

    }

    @Override
    public SyncEventPlayer.SyncEventResult onEvent(MediaEvent event) {
        // These early returns also skip changePlayerScene, so a scene exit is not handled while no
        // manager or video info exists.
        if (mMediaPlayerMgr == null) {
            return null;
        }
        MediaPlayerManager mediaPlayerManager = mMediaPlayerMgr;
        PlayerVideoInfo pVideoInfo = mediaPlayerManager.getVideoInfo();
        if (pVideoInfo == null) {
            return null;
        }
        if (TextUtils.equals(event.getName(), "openPlay")) {
            if (!isBlacklisted() && !isNotHomePage()) {
                setPlayerSoundOff(true);
            }
        } else if (TextUtils.equals(event.getName(), "prepared")) {
            if (!isBlacklisted() && !isNotHomePage()) {
                setPlayerSoundOff(true);
            }
        } else if (TextUtils.equals(event.getName(), "play")) {
            tryStartCountdown(pVideoInfo);
        } else if (TextUtils.equals(event.getName(), "changePlayerScene")) {
            if (!event.getArgs().isEmpty()) {
                MediaPlayerConstants.PlayerScene scene = (MediaPlayerConstants.PlayerScene) event.getArgs().get(0);
                TVCommonLog.i(TAG, "PlayerScene: " + scene);
                // LEAVE, HIDE and EXIT scenes run dismiss; other scenes are only logged.
                if (scene == MediaPlayerConstants.PlayerScene.LEAVE || scene == MediaPlayerConstants.PlayerScene.HIDE
                        || scene == MediaPlayerConstants.PlayerScene.EXIT) {
                    dismiss();
                }
            }
        }
        return null;
    }

    @Override
    public void onExit() {
        super.onExit();
        dismiss();
    }

    /**
     * Re-arms pending, drops the view and clears the flag. A later play in the small window can
     * therefore start a new countdown unless setDismissed(true) is in force.
     */
    public void dismiss() {
        resetState();
        removeView();
        setPlayerSoundOff(false);
    }

    /**
     * Without a player manager nothing happens, and tipsShown keeps its old value.
     */
    public void setPlayerSoundOff(boolean soundOff) {
        if (mMediaPlayerMgr != null) {
            mMediaPlayerMgr.setTouchEnabled(soundOff);
            tipsShown = soundOff;
        }
    }

    /**
     * Returns true only when not blacklisted and a top page exists that is not an
     * AbsHomeUIFragment. A null top page gives false here, while isNotHomePage treats it as true.
     */
    public static class SoundOffValidator implements Validator {
        @Override
        public boolean validator() {
            String isBlacklisted = ConfigManager.getInstance().getConfig("sound_off_blacklist", "");
            if (!TextUtils.equals(isBlacklisted, "1")) {
                Object topPageObject = FrameManager.getInstance().getTopPageGeneric();
                if (topPageObject != null) {
                    if (!(topPageObject instanceof AbsHomeUIFragment)) {
                        return true;
                    }
                }
            }
            return false;
        }
    }
}
