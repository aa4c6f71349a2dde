/*
 * Connects a phone that is casting to this TV player with the player itself, in both directions.
 * The bridge object receives the phone's play actions, settings, state queries and seeks, and
 * applies them to the shared mMediaPlayerMgr. It is attached in onEnter and detached in onExit.
 * The notify and send methods go the other way: each builds a ProjectionPlayControl through
 * getMakeUpPPC, fills in an action or extras, and hands it to ProjectionBridge. A seek that
 * arrives while the player cannot take it yet is held in mHangupSeekTime and replayed on the
 * "prepared" event, unless mResetSeekTimeRunnable clears it after 3 seconds.
 */
package com.tencent.qqlivetv.windowplayer.module.business;

import android.text.TextUtils;
import android.view.KeyEvent;

import com.lanvenex.icbase.data.PhoneInfo;
import com.lanvenex.projection.common.entity.ProjectionPlayControl;
import com.lanvenex.projection.common.entity.RPCProjectionQueryModel;
import com.lanvenex.projection.common.entity.RPCProjectionQueryReplyModel;
import com.lanvenex.projection.common.entity.VideoInfo;
import com.lanvenex.projection.common.entity.synctophone.PlaySpeedItem;
import com.lanvenex.projection.common.plugin.IPlayInterfaceBridge;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.projection.CastDefinition;
import com.lanvenex.video.projection.PrivateCastPay;
import com.lanvenex.video.projection.ProjectionBridge;
import com.lanvenex.video.projection.ProjectionHelper;
import com.lanvenex.video.projection.ProjectionUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.media.data.base.BaseUrlVideoInfo;
import com.tencent.qqlivetv.media.model.PlaySpeed;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;
import com.tencent.qqlivetv.windowplayer.base.EnterTime;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;
import com.tencent.qqlivetv.windowplayer.module.business.control.ControlCommon;
import com.tencent.qqlivetv.windowplayer.module.business.speed.PlaySpeedConfig;
import com.tencent.qqlivetv.windowplayer.module.business.speed.PlaySpeedUtils;

import annotation.EnterTrack;

import app.keys.KeyEventUtils2;

import app.player.base.MediaInfo;

import app.player2.MediaPlayerManager;

import app.player4.UrlVideoInfo;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 投屏控制器
 */
@EnterTrack(enterTime = EnterTime.open)
public class ProjectionControl extends ControlCommon {

    /**
     * A null application context only logs here, but notifyPlayStateChange then returns early on
     * every call, so no state is sent to the phone.
     */
    public ProjectionControl() {
        TVCommonLog.i("ProjectionControl", "ProjectionControl:" + this);
        mContext = ApplicationConfig.getAppContext();
        if (mContext == null) {
            TVCommonLog.e("ProjectionControl", "init error ,context is empty");
        }
    }

    /**
     * Kept as one instance per controller so that onExit can remove the same reference that
     * onEnter added.
     */
    private IPlayInterfaceBridge mPlayInterfaceBridge = new IPlayInterfaceBridge() {
        /**
         * ProjectionBridge starts a new cast itself and never hands onPlay to its bridges; as in
         * ImageBrowserBridge, nothing is done here.
         */
        @Override
        public void onPlay(ProjectionPlayControl control, PhoneInfo phone) {
        }

        /**
         * The TV's abilities asked for by the phone ("speed") are answered by
         * ProjectionAbilitySyncBridge; the player has nothing to add, as in ImageBrowserBridge.
         */
        @Override
        public void onSync(String item) {
        }

        @Override
        public void onPlayControl(ProjectionPlayControl projectionPlayControl) {
            // A null control, or any playAction other than the five listed, is ignored without a
            // reply.
            if (projectionPlayControl != null) {
                TVCommonLog.i("ProjectionControl", "onPlayControl playAction=" + projectionPlayControl.playAction);
                switch (projectionPlayControl.playAction) {
                    case "switch_def":
                        processSwitchDef(projectionPlayControl);
                        break;
                    case "stop":
                    case "exit":
                        // Reading the field into a local lets the null check and the stop call use
                        // the same manager.
                        MediaPlayerManager manager = mMediaPlayerMgr;
                        // closePayPage(true) runs only when a manager exists, because of the
                        // short-circuit, and the player is stopped only when it returns true;
                        // openExit runs in every case.
                        if (manager != null && PrivateCastPay.getInstance().closePayPage(true)) {
                            manager.stopMediaPlayer();
                        }
                        openExit();
                        break;
                    case "pause":
                        pausePlay(false);
                        break;
                    case "play":
                        resumePlay();
                        break;
                }
            }
        }

        @Override
        public boolean onSetting(String item, JSONObject jsonObject) {
            // Returns true when the item was handled, that is "speed" with a non-null object or
            // "sync", and false for anything else.
            TVCommonLog.i("ProjectionControl", "item:" + item + " value:" + jsonObject);
            if (TextUtils.equals(item, "speed") && jsonObject != null) {
                // A missing key yields an empty string; parsing that throws NumberFormatException,
                // which is logged, and the method still reports the item as handled.
                String speedStr = jsonObject.optString("speed");
                try {
                    float speed = Float.parseFloat(speedStr);
                    TVCommonLog.i("ProjectionControl", "speed:" + speed);
                    if (mMediaPlayerMgr != null) {
                        // When the speed is refused, the player's current speed is sent back so
                        // the phone's selection returns to the value actually in use.
                        if (PlaySpeedUtils.exceedsFrameRateLimit(mMediaPlayerMgr, speed)) {
                            TipsToastManager.getInstance().showResourceText(R.string.speed_not_supported);
                            notifyPlaySpeed(mMediaPlayerMgr.getPlaySpeed());
                        } else {
                            // A speed such as 1.5 that maps to a PlaySpeed preset is applied as a
                            // preset; a value with no preset comes back null and is set as a raw
                            // factor.
                            PlaySpeed playSpeed = PlaySpeed.fromSpeed(speed);
                            if (playSpeed != null) {
                                mMediaPlayerMgr.setPlaySpeed(playSpeed, true);
                            } else {
                                mMediaPlayerMgr.setPlaySpeedFactor(speed);
                            }
                        }
                    }
                } catch (NumberFormatException e) {
                    TVCommonLog.w("ProjectionControl", e.toString());
                }
                return true;
            } else if (TextUtils.equals(item, "sync")) {
                // The current speed is echoed for a "sync" request only when the player holds a
                // video projection.
                if (mMediaPlayerMgr != null && isVideoProjection(mMediaPlayerMgr)) {
                    notifyPlaySpeed(mMediaPlayerMgr.getPlaySpeed());
                }

                return true;
            }
            return false;
        }

        @Override
        public RPCProjectionQueryReplyModel playQuery(RPCProjectionQueryModel queryModel) {
            // Returns null when there is no query, or when there is no resumable media; the phone
            // then gets no reply model.
            if (queryModel == null) {
                TVCommonLog.e("ProjectionControl", "playQuery fail,can't find queryModel");
                return null;
            }

            TVCommonLog.i("ProjectionControl", "playQuery type:" + queryModel.queryType + " seq:" + queryModel.querySeq
                    + " mPlayerState:" + mPlayerState);
            int type = queryModel.queryType;
            int result = 0;
            MediaPlayerManager manager = mMediaPlayerMgr;
            // All answers are in whole units: type 1 gives the last state stored by
            // notifyPlayStateChange, and types 2 and 3 turn milliseconds into seconds, so a play
            // time of 125400 becomes 125.
            if (manager != null && manager.getMediaInfo() != null && manager.getMediaInfo().isResumable()) {
                switch (type) {
                    case 1:
                        result = mPlayerState;
                        break;
                    case 2:
                        if (manager != null) {
                            result = (int) manager.getPlayTime() / 1000;
                        }
                        break;
                    case 3:
                        if (manager != null) {
                            result = (int) manager.getDuration() / 1000;
                        }
                        break;
                    default:
                        //未知的queryType,返回1,
                        result = 1;
                        break;
                }
                RPCProjectionQueryReplyModel replyModel = new RPCProjectionQueryReplyModel();
                replyModel.result = result;
                ProjectionPlayControl playControl = getMakeUpPPC();
                replyModel.ppc = playControl;
                //v版url投屏，如果播失败了，返回当前的重试状态，是否还能继续重试
                if (playControl != null && mMediaPlayerMgr != null) {
                    fillRetryForUrlPlayErrorIfNeed(mPlayerState, playControl, mMediaPlayerMgr);
                }
                return replyModel;
            }
            return null;
        }

        @Override
        public void onSeek(long arg) {
            // The long argument is narrowed to int before processOffset; mode 1 is used here and
            // mode 2 in onRewind.
            processOffset(1, (int) arg);
        }

        @Override
        public void seekTo(long value) {
            // Cancelling the pending reset first gives a newly held seek its own full 3-second
            // window.
            ThreadPoolUtils.getComputationThreadPublicHandler().removeCallbacks(mResetSeekTimeRunnable);
            MediaPlayerManager player = mMediaPlayerMgr;
            boolean isVideoInfoReady = player != null && player.isVideoInfoReady();
            if (player != null) {
                player.isIdle();
            }
            if (player != null) {
                player.isStopped();
            }
            if (player != null) {
                player.isStopped();
            }
            boolean isOpening = player != null && player.isOpening();
            boolean isPlayerStarted = player != null && player.isPlayerStarted();
            boolean isStarting = player != null && player.isStarting();
            player = mMediaPlayerMgr;

            // 播放器尚未就绪时先挂起seek时间，稍后再处理
            if (isVideoInfoReady && !isOpening && !isPlayerStarted && !isStarting) {
                mHangupSeekTime = value;
                ThreadPoolUtils.getComputationThreadPublicHandler().postDelayed(mResetSeekTimeRunnable, 3000);

            } else {
                processSetTime(value);
                mHangupSeekTime = 0;
            }
        }

        @Override
        public void onRewind(long arg) {
            processOffset(2, (int) arg);
        }
    };

    /**
     * Written by the bridge and by the reset runnable, which runs on the computation thread's
     * handler, hence volatile; zero or below means no seek is pending.
     */
    public volatile long mHangupSeekTime;

    /**
     * 投屏的是v版url，播放失败的回传如果有特别的状态
     */
    public void fillRetryForUrlPlayErrorIfNeed(int playerState, ProjectionPlayControl playControl, MediaPlayerManager manager) {
        // Acts only for state 103 with video info ready. It writes "report_retry" as "1" or "0"
        // from the current video's retry flag, creating the extras map if absent, and changes the
        // passed control in place.
        if (playerState == 103 && manager.isVideoInfoReady()) {
            boolean retry = manager.getCurrentVideoInfoOrNull().retry;
            if (playControl.extras == null) {
                playControl.extras = new HashMap<>();
            }
            playControl.extras.put("report_retry", String.valueOf(retry ? 1 : 0));
        }
    }

    @Override
    public void notifyVideoUpdate() {
        TVCommonLog.i("ProjectionControl", "notifyVideoUpdate:" + mMediaPlayerMgr + " mIsAlive:" + mIsAlive);
        // Pushes the rebuilt play control only while this module is alive and the current media is
        // resumable.
        if (mMediaPlayerMgr != null && mIsAlive) {
            MediaInfo mediaInfo = mMediaPlayerMgr.getMediaInfo();
            if (mediaInfo != null && mediaInfo.isResumable()) {
                ProjectionPlayControl playControl = getMakeUpPPC();
                TVCommonLog.i("ProjectionControl", "notifyVideoUpdate:" + playControl);
                ProjectionBridge.notifyPlayChange(playControl);
            }
        }

    }

    @Override
    public void notifyPlaySpeed(PlaySpeed speed) {
        if (speed != null) {
            // "speed" carries the player data's speed ratio, or 1.0 when none can be read.
            // "select" carries the requested speed. The list holds labels for the speeds this
            // player allows.
            float orginSpeed = 1.0f;
            if (mMediaPlayerMgr != null && mMediaPlayerMgr.getPlayerData() != null) {
                orginSpeed = mMediaPlayerMgr.getPlayerData().getSpeedRatio();
            }
            PlaySpeedItem playSpeed = new PlaySpeedItem();
            playSpeed.setSpeed(String.valueOf(orginSpeed));
            playSpeed.setSelect(String.valueOf(speed.speed));
            playSpeed.setList(ProjectionHelper.getPlaySpeedsText(PlaySpeedConfig.getSpeedList(mMediaPlayerMgr).speeds));
            playSpeed.setSupport(PlaySpeedConfig.isEnabled());
            ProjectionBridge.notifySettingChange("speed", playSpeed.value);
        } else {
            TVCommonLog.e("ProjectionControl", "can't get speed");
        }
    }

    @Override
    protected void handleEvent(String event) {
        // Whether the manager holds video info is decided before the null check. URL-play events
        // are then handled first, and both error event names go on to reportError.
        boolean isVUrl = mMediaPlayerMgr != null && mMediaPlayerMgr.hasVideoInfo();
        TVCommonLog.i("ProjectionControl", "handleEvent:" + event + ", isUrlPlay:" + isVUrl);
        if (event == null) {
            TVCommonLog.w("ProjectionControl", "handleEvent, eventName is null");
            return;
        }
        if (isVUrl) {
            handleUrlPlayEvent(event);
        }
        if (TextUtils.equals("error", event)
                || TextUtils.equals("errorBeforPlay", event)) {
            reportError();
        }
    }

    private void handleUrlPlayEvent(String event) {
        if (TextUtils.equals("openPlay", event)) {
            BaseUrlVideoInfo videoInfo = mMediaPlayerMgr.getCurrentVideoInfoOrNull();
            // A seek already held for the phone takes priority over the video's own start
            // position, so the start time is used only when nothing is pending.
            if (videoInfo != null && videoInfo.startTime > 0 && mHangupSeekTime <= 0) {
                TVCommonLog.i("ProjectionControl", "handleUrlPlayEvent: videoInfo.startPos=" + videoInfo.startTime);
                mPlayInterfaceBridge.seekTo(videoInfo.startTime);
            }
        } else if (TextUtils.equals("prepared", event)) {
            // Replays a held seek once the player is prepared. If seekTo finds the player still
            // not able to take it, the value is held again for another 3 seconds.
            if (mHangupSeekTime > 0) {
                mPlayInterfaceBridge.seekTo(mHangupSeekTime);
            }
        }

        // 播放结束
        if (TextUtils.equals(("completion"), event)) {
            //投屏播放停止
            notifyPlayStateChange(102);
            // On completion the phone is told state 102 first, and then the full-screen play
            // activity is closed.
            MediaPlayerLifecycleManager.getInstance().forceFinishFullPlayActivity();
        } else if (TextUtils.equals(event, KeyEventUtils2.buildKeyEventName(KeyEvent.KEYCODE_BACK, KeyEvent.ACTION_UP))) {
            // 退出播放
            sendPlayChange2Wrapper("exit");
            // The back-key-release event name matches the listener added in onEnter; "exit" is
            // sent only while isProjection holds, and state 102 follows in every case.
            notifyPlayStateChange(102);
        }
    }

    @Override
    public void notifyPlayStateChange(int playerState) {
        TVCommonLog.i("ProjectionControl", "notifyPlayStateChange : mContext: " + (mContext == null) + "; mIsAlive: "
                + mIsAlive + "; isProjection: " + isProjection + " state=" + playerState);
        // Returning here also skips storing playerState, so playQuery keeps answering with the
        // previous state.
        if (mContext == null || !mIsAlive) {
            return;
        }
        mPlayerState = playerState;
        if (mMediaPlayerMgr != null && mIsAlive) {
            MediaInfo mediaInfo = mMediaPlayerMgr.getMediaInfo();
            if (mediaInfo != null && mediaInfo.isResumable()) {
                ProjectionPlayControl playControl = getMakeUpPPC();
                if (playControl != null) {
                    // The action name is derived from the numeric state, and the retry extra is
                    // added when that state is 103.
                    playControl.playAction = ProjectionHelper.getStatusName(playerState);
                    fillRetryForUrlPlayErrorIfNeed(playerState, playControl, mMediaPlayerMgr);
                    TVCommonLog.i("ProjectionControl", "notifyPlayStateChange " + playControl);
                }
                ProjectionBridge.notifyPlayChange(playControl);
            }
        }
    }

    @Override
    public void sendPlayStart() {
        TVCommonLog.i("ProjectionControl", "sendPlayStart isProjection:" + isProjection);
        // Sends "open_play", and sendPlayStop sends "stop"; both are dropped by
        // sendPlayChange2Wrapper unless isProjection is set.
        sendPlayChange2Wrapper("open_play");
    }

    @Override
    public void sendPlayStop() {
        TVCommonLog.i("ProjectionControl", "sendPlayStop isProjection:" + isProjection);
        sendPlayChange2Wrapper("stop");
    }

    @Override
    public void sendPlayError() {
    }

    @Deprecated
    private void sendPlayChange2Wrapper(String changeType) {
        // Only a projection session reports these changes; the built control's playAction is
        // overwritten with changeType.
        if (!isProjection) {
            return;
        }

        ProjectionPlayControl projectionPlayControl = getMakeUpPPC();
        if (projectionPlayControl != null) {
            projectionPlayControl.playAction = changeType;
            TVCommonLog.i("ProjectionControl", "sendPlayChange2Wrapper cid:" + projectionPlayControl.videoinfo.cid + " vid:" + projectionPlayControl.videoinfo.vid);
        }
        ProjectionBridge.notifyPlayChange(projectionPlayControl);
    }

    @Override
    public void onEnter(PlayerSession session) {
        TVCommonLog.i("ProjectionControl", "onEnter");
        // The bridge is attached while this module is entered and detached again in onExit, so
        // phone commands reach it only between enter and exit.
        ProjectionHelper.addPlayInterfaceBridge(mPlayInterfaceBridge);
        super.onEnter(session);
        // Subscribes this module to the back-key-release event, which handleUrlPlayEvent turns
        // into an "exit" report.
        mMediaPlayerEventBus.addEventListener(KeyEventUtils2.buildKeyEventName(KeyEvent.KEYCODE_BACK, KeyEvent.ACTION_UP), this);
    }

    @Override
    public void onExit() {
        TVCommonLog.i("ProjectionControl", "onExit");
        super.onExit();
        // The bridge is removed after the base exit, so phone commands stop reaching this module.
        ProjectionHelper.removePlayInterfaceBridge(mPlayInterfaceBridge);

    }

    //切换清晰度，包括切换登录态后的重播
    public void processSwitchDef(ProjectionPlayControl control) {
        // Rejects a control whose clarity value is missing or empty. If the account changed and
        // the cast was reopened, nothing more is done here.
        VideoInfo videoInfo = control.videoinfo;
        if (videoInfo == null || videoInfo.getClarityInfo() == null ||
                TextUtils.isEmpty(control.videoinfo.getClarityInfo().value)) {
            TVCommonLog.e("ProjectionControl", "invalid def");
            return;
        }
        String definition = control.videoinfo.getClarityInfo().value;
        if (isSwitchDefLoginReOpened(control, definition)) {
            TVCommonLog.i("ProjectionControl", "reOpen video");
            return;
        }
        // After a successful switch, the speed is reset to the original and the phone is told
        // whenever canPlayDefinitionAtSpeed returns true. A switch that processDef refuses resends
        // the last stored state so the phone's view matches the player.
        if (processDef(definition)) {
            if (PlaySpeedUtils.canPlayDefinitionAtSpeed(mMediaPlayerMgr, definition)) {
                //需要时重置为原速，并提示
                mMediaPlayerMgr.setPlaySpeed(PlaySpeed.SPEED__ORIGIN, false);
                notifyPlaySpeed(PlaySpeed.SPEED__ORIGIN);
                TipsToastManager.getInstance().showResourceText(R.string.speed_reset_origin);
            }
        } else {
            //因什么原因无法切换，把最新的状态刷给手机
            notifyPlayStateChange(mPlayerState);
        }
    }

    private boolean isSwitchDefLoginReOpened(ProjectionPlayControl control, String newDef) {
        // 只对投屏判断
        if (!ProjectionUtils.isCastingWrapper(mMediaPlayerMgr)) {
            return false;
        }
        // 是否切换登录态
        if (control == null || control.phone == null) {
            return false;
        }
        if (mMediaPlayerMgr == null || mMediaPlayerMgr.getMediaInfo() == null
                || mMediaPlayerMgr.getMediaInfo().getPlayerIntent() == null) {
            return false;
        }
        PhoneInfo oldPhoneInfo = mMediaPlayerMgr.getMediaInfo().getPlayerIntent().phoneInfo;
        PhoneInfo newPhoneInfo = control.phone;
        // Accounts count as the same only when both users exist with equal vuserid. Old "a" and
        // new "a" stops here, while "a" and "b", or a missing user on either side, carry on.
        if (oldPhoneInfo != null && oldPhoneInfo.user != null
                && newPhoneInfo.user != null
                && TextUtils.equals(oldPhoneInfo.user.vuserid, newPhoneInfo.user.vuserid)) {
            // 切换之后的账号一样
            return false;
        }
        TVCommonLog.i("ProjectionControl", "handleSwitchDefLogin use new:" + newPhoneInfo);
        // The new phone info is written into the intent before the reopen attempt, so it stays
        // there even when false is returned below.
        mMediaPlayerMgr.getMediaInfo().getPlayerIntent().phoneInfo = newPhoneInfo;
        if (MediaPlayerLifecycleManager.getInstance().isProjectionPlaying()) {
            // The requested definition is recorded before the new intent is built from the updated
            // player intent.
            CastDefinition.setLastDefinition(newDef);
            if (MediaPlayerLifecycleManager.getInstance().sendProjectionNewPlayIntent(
                    ProjectionUtils.createProjectionIntent(mMediaPlayerMgr.getMediaInfo().getPlayerIntent().projectionPlayControl,
                    mMediaPlayerMgr.getMediaInfo().getPlayerIntent().phoneInfo))) {
                TVCommonLog.i("ProjectionControl", "isProjectionPlaying, reopen");
                return true;
            }
        }
        return false;
    }

    private void reportError() {
        // Stops unless video info is ready and a current video exists.
        if (mMediaPlayerMgr == null || !mMediaPlayerMgr.isVideoInfoReady()) {
            return;
        }
        if (mMediaPlayerMgr.getCurrentVideoInfo() == null) {
            return;
        }
        UrlVideoInfo videoInfo = mMediaPlayerMgr.getCurrentVideoInfoOrNull();
        // A current video without a player intent or projection play control is taken as not being
        // a URL cast.
        if (videoInfo == null || videoInfo.playerIntent == null || videoInfo.playerIntent.projectionPlayControl == null) {
            TVCommonLog.i("ProjectionControl", "not a playback by url, skip error");
            return;
        }
        int playType = videoInfo.playerIntent.projectionPlayControl.playType;
    }

    /**
     * Posted by seekTo with a 3000 ms delay and removed at the next seekTo; clearing the held
     * value stops a later "prepared" event from replaying an old seek.
     */
    public final Runnable mResetSeekTimeRunnable = new Runnable() {
        @Override
        public void run() {
            TVCommonLog.i("ProjectionControl", "reset seek time");
            mHangupSeekTime = 0;
        }
    };
}
