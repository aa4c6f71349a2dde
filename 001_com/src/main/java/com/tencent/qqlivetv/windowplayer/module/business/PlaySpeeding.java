/*
 * Manages playback speed so that a chosen speed carries over to the next video of the same record
 * and resets to normal otherwise. Player events drive the flow: "prepared" applies the speed, or
 * defers it to the next "play" if the player has already started. "play_speed_update" records a
 * user change in lastSpeedRecord. Pause, play and end events pause, resume and finish the speed
 * statistics. A tip trigger listens to speed-control events only while its tip should still show,
 * and a global event bus subscription clears the remembered record on a home page change.
 */
package com.tencent.qqlivetv.windowplayer.module.business;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.media.model.PlaySpeed;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.windowplayer.base.BaseDataPlayerPresenter;
import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import com.tencent.qqlivetv.windowplayer.base.EnterTime;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;
import com.tencent.qqlivetv.windowplayer.module.business.speed.PlaySpeedRecord;
import com.tencent.qqlivetv.windowplayer.module.business.speed.PlaySpeedStats;
import com.tencent.qqlivetv.windowplayer.module.business.speed.PlaySpeedTipTrigger;

import annotation.EnterTrack;

import java.util.ArrayList;

import ad2.TVMediaPlayerUtils;

import app.follow.event.PassThroughFourteen;

import app.keys.MediaEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.player.base.MediaInfo;

/**
 * 播放倍速管理
 *
 */
@EnterTrack(enterTime = EnterTime.open)
public class PlaySpeeding extends BaseDataPlayerPresenter {
    private static final String TAG = "[PlaySpeed-Core]PlaySpeeding";

    /**
     * The record of the last applied video and its speed. It is null until applyPlaySpeed first
     * runs, and after a home page change event.
     */
    private PlaySpeedRecord lastSpeedRecord;
    /**
     * True when "prepared" arrived after the player had started; the next "play" event applies the
     * speed and clears it.
     */
    private boolean speedPendingPause = false;
    private final PlaySpeedStats speedStats = new PlaySpeedStats();
    /**
     * When the tip trigger fires, it posts "request_play_speed_focus" on the player event bus.
     */
    private final PlaySpeedTipTrigger speedTipTrigger = new PlaySpeedTipTrigger(
            () -> requestSpeedFocus());

    /**
     * Returns an empty string for normal speed and otherwise the formatted resource string with
     * the speed's display name.
     */
    public static String formatSpeedText(PlaySpeed speed) {
        if (speed != PlaySpeed.SPEED__ORIGIN) {
            return String.format(ApplicationConfig.getAppContext().getResources().getString(R.string.play_speed_format), speed.displayName);
        }
        return "";
    }

    /**
     * The same text for the tvplayer's speed, read as the media speed of the same rate.
     */
    public static String formatSpeedText(com.tencent.qqlivetv.tvplayer.model.PlaySpeed speed) {
        return formatSpeedText(PlaySpeed.fromSpeed(speed.getValue()));
    }

    private void requestSpeedFocus() {
        TVMediaPlayerUtils.postEventWithArgs(mMediaPlayerEventBus, "request_play_speed_focus");
    }

    private void resetSpeedTip() {
        speedTipTrigger.reset();
    }

    private void stopSpeedStats() {
        speedStats.pause();
    }

    private void resumeSpeeding() {
        // A deferred speed is applied before stats resume, so the resumed stats session already
        // carries the newly started speed.
        if (speedPendingPause) {
            applyPlaySpeed();
            speedPendingPause = false;
        }
        speedStats.resume();
    }

    private void endSpeedSession() {
        speedStats.finish();
    }

    private void onPlaySpeedChanged() {
        if (mMediaPlayerMgr == null) {
            return;
        }
        PlaySpeed speed = mMediaPlayerMgr.getPlaySpeed();
        TVCommonLog.i(TAG, "onPlaySpeedUpdate:" + speed);
        // Updating the remembered speed makes the next applyPlaySpeed for the same record restore
        // it. A change before any record exists is not remembered. The stats session is restarted
        // at the new speed.
        if (lastSpeedRecord != null && lastSpeedRecord.speed != speed) {
            lastSpeedRecord.speed = speed;
            speedStats.finish();
            speedStats.start(speed);
        }
        // Once a non-normal speed is used, the tip is hidden for good and its two event listeners
        // are dropped.
        if (speed != PlaySpeed.SPEED__ORIGIN) {
            speedTipTrigger.hideTipForever();
            mMediaPlayerEventBus.removeEventListener(this, "speedControlStart");
            mMediaPlayerEventBus.removeEventListener(this, "speedCControlComplete");
        }
    }

    @Override
    public void onPlayStateUpdate(int state) {

    }

    @Override
    public void onExit() {
        super.onExit();
        TVCommonLog.i(TAG, "onExit");
        endSpeedSession();
        // Checking registration first keeps unregister from running on a presenter that is not
        // registered.
        if (InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomePageChangeEventNoDelayEvent(PassThroughFourteen event) {
        // Forgetting the record means the next video starts at normal speed even if it matches the
        // previous one.
        lastSpeedRecord = null;
    }

    @Override
    public void onEnter(PlayerSession session) {
        super.onEnter(session);
        ArrayList<String> eventNames = new ArrayList<>();
        eventNames.add("openPlay");
        eventNames.add("prepared");
        eventNames.add("play_speed_update");
        eventNames.add("pause");
        eventNames.add("play");
        eventNames.add("completion");
        eventNames.add("error");
        eventNames.add("stop");
        // Speed-control events are subscribed only if the tip is still due when the presenter
        // enters.
        if (speedTipTrigger.shouldShowTip()) {
            eventNames.add("speedControlStart");
            eventNames.add("speedCControlComplete");
        }
        // A deferred speed left over from an earlier session is discarded on entry.
        speedPendingPause = false;
        mMediaPlayerEventBus.addEventListeners(eventNames, this);
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
    }

    @Override
    public SyncEventPlayer.SyncEventResult onEvent(MediaEvent event) {
        if (TextUtils.equals(event.getName(), "openPlay")) {
            resetSpeedTip();
        } else if (TextUtils.equals(event.getName(), "prepared")) {
            onSpeedPrepared();
        } else if (TextUtils.equals(event.getName(), "pause")) {
            stopSpeedStats();
        } else if (TextUtils.equals(event.getName(), "play")) {
            resumeSpeeding();
        } else if (TextUtils.equals(event.getName(), "speedControlStart")) {
            onSpeedControlStart();
        } else if (TextUtils.equals(event.getName(), "speedCControlComplete")) {
            onSpeedControlComplete();
        } else if (TextUtils.equals(event.getName(), "play_speed_update")) {
            onPlaySpeedChanged();
        } else if (TextUtils.equals(event.getName(), "stop") || TextUtils.equals(event.getName(), "error")
                || TextUtils.equals(event.getName(), "completion")) {
            endSpeedSession();
        }
        return null;
    }

    @Override
    public SyncEventPlayer.SyncEventResult onAsyncEvent(MediaEvent event) {
        return null;
    }

    private void onSpeedPrepared() {
        // If the player has already started, applying the speed is postponed until the next "play"
        // event.
        if (mMediaPlayerMgr != null && mMediaPlayerMgr.isPlayerStarted()) {
            TVCommonLog.i(TAG, "onPrepared pause");
            speedPendingPause = true;
        } else {
            applyPlaySpeed();
        }
    }

    private void onSpeedControlComplete() {
        if (mMediaPlayerMgr != null) {
            speedTipTrigger.onProgress(mMediaPlayerMgr.getDuration());
        }
    }

    private void onSpeedControlStart() {
        if (mMediaPlayerMgr != null) {
            speedTipTrigger.onStart(mMediaPlayerMgr.getDuration());
        }
    }

    private void applyPlaySpeed() {
        if (mMediaPlayerMgr == null) {
            return;
        }
        Video currentVideo = mMediaPlayerMgr.getVideo();
        // When the current Video reports isReportable, nothing is applied: lastSpeedRecord and the
        // stats are left as they were.
        if (currentVideo != null && currentVideo.isReportable()) {
            TVCommonLog.i(TAG, "setPlaySpeed: playing ad, skip speed setting");
            return;
        }
        PlaySpeedRecord currentSpeedRecord = new PlaySpeedRecord();
        MediaInfo mediaInfo = mMediaPlayerMgr.getMediaInfo();
        VideoCollection videoCollection = mediaInfo == null ? null : (VideoCollection) mediaInfo.getOrCreateCollection();
        currentSpeedRecord.vid = mMediaPlayerMgr.getPlayerVid();
        currentSpeedRecord.contentId = mMediaPlayerMgr.getCoverId();
        currentSpeedRecord.playerType = MediaPlayerLifecycleManager.getInstance().getCurrentPlayerType();
        if (videoCollection != null) {
            currentSpeedRecord.collection = videoCollection;
        }
        TVCommonLog.w(TAG, "onVideoUpdate, mLastPlaySpeed:" + lastSpeedRecord + ", currentSpeed:" + currentSpeedRecord);
        // Example: the last record is vid A in collection C at a non-normal speed. A next video
        // that isSameRecord accepts (per the log, the same vid or the same collection) keeps that
        // speed; any other video gets SPEED__ORIGIN.
        if (lastSpeedRecord != null && currentSpeedRecord.isSameRecord(lastSpeedRecord)) { // 相同的VID或 连续剧，恢复上次的播放速度
            TVCommonLog.w(TAG, "vid not changed or in same collection, resume play speed:" + lastSpeedRecord.speed);
            currentSpeedRecord.speed = lastSpeedRecord.speed;
        } else {
            TVCommonLog.w(TAG, "vid changed and not in same collection, re-init play speed");
            currentSpeedRecord.speed = PlaySpeed.SPEED__ORIGIN;
        }
        // The new record replaces the old one, and the stats session is finished and restarted at
        // the applied speed.
        mMediaPlayerMgr.setPlaySpeed(currentSpeedRecord.speed, false);
        lastSpeedRecord = currentSpeedRecord;
        speedStats.finish();
        speedStats.start(currentSpeedRecord.speed);
    }
}
