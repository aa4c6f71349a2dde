/*
 * Links player events and outside play-control requests for a window player module. The final
 * onEvent maps lifecycle events from the media player event bus to overridable handlers, which
 * call the abstract sendPlayStart/sendPlayStop/sendPlayError and notifyPlayStateChange hooks. It
 * then passes every event name on to the subclass's handleEvent. Incoming requests are first
 * checked by checkPlayValid or checkQueryValid, which compare projection requests against a
 * snapshot of current playback built by getMakeUpPPC. The process* methods then carry them out on
 * mMediaPlayerMgr. onEnter must run before events arrive, and each openPlay event resets the
 * isProjection flag that the checks read.
 */
package com.tencent.qqlivetv.windowplayer.module.business;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.text.TextUtils;

import com.lanvenex.projection.common.entity.ClarityInfo;
import com.lanvenex.projection.common.entity.ProjectionPlayControl;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.projection.ProjectionHelper;
import com.tencent.qqlive.utils.QQLiveUtils;
import com.tencent.qqlivetv.media.MediaPlayerManager;
import com.tencent.qqlivetv.media.base.MediaPlayer;
import com.tencent.qqlivetv.model.danmaku.DanmakuSettingManager;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.tvplayer.PlayerEventListener;
import com.tencent.qqlivetv.tvplayer.PlayerContext;
import com.tencent.qqlivetv.tvplayer.PlayerEventDispatcher;
import com.tencent.qqlivetv.tvplayer.PlayerUtils;
import com.tencent.qqlivetv.utils.DefinitionUtils;
import ad2.DefinitionSwitchGuard;
import com.tencent.qqlivetv.tvplayer.event.PlayerEvent;
import com.tencent.qqlivetv.tvplayer.result.EventResult;
import com.tencent.qqlivetv.tvplayer.model.Definition;
import com.tencent.qqlivetv.tvplayer.model.PlayerIntent;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.windowplayer.base.BasePlayerModule;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerManager;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ControlCommon extends BasePlayerModule {
    private static final String TAG = "ControlCommon";
    /**
     * Public intent action strings; the protected ones below are request/response action pairs
     * kept for subclasses.
     */
    public static final String VIDEO_ENTER = "com.tencent.videotv.play_start";//进入场景
    public static final String VIDEO_EXIT = "com.tencent.videotv.play_complete";//退出
    public static final String VIDEO_ERROR = "com.tencent.videotv.play_error";// 播放出错
    protected static final String OPEN_CONTROL_REQ_ACTION = "com.tencent.qqlivetv.play_control_req";
    protected static final String OPEN_CONTROL_RSP_ACTION = "com.tencent.qqlivetv.play_control_rsp";
    protected static final String OPEN_QUERY_REQ_ACTION = "com.tencent.qqlivetv.play_query_req";
    protected static final String OPEN_QUERY_RSP_ACTION = "com.tencent.qqlivetv.play_query_rsp";
    protected static final String OPEN_AUTO_PLAY_NEXT = "com.tencent.videotv.auto_play_next";
    /**
     * Not assigned in this class; checkPlayValid refuses every request while it is null,
     * getPlayerIntent returns null, and the home-screen jump in pausePlay is skipped.
     */
    protected Context mContext;
    /**
     * Set on each openPlay event from the current video info's skip-ad flag; projection-typed
     * requests (type 1) are rejected while it is false.
     */
    protected boolean isProjection;
    /**
     * Starts at -1 and is reset to -1 in onExit; getMakeUpPPC turns it into the reported
     * playAction through ProjectionHelper.getStatusName.
     */
    protected int mPlayerState = -1;

    @Override
    public void onEnter(MediaPlayerManager mediaPlayerManager, PlayerContext playerContext) {
        super.onEnter(mediaPlayerManager, playerContext);
        TVCommonLog.i(TAG, "onEnter");
        // Every name added here must also be handled in onEvent
        // or handleEvent, or the event is delivered and then ignored.
        ArrayList<String> eventNames = new ArrayList<>();
        eventNames.add("openPlay");
        eventNames.add("preparing");
        eventNames.add("prepared");
        eventNames.add("play");
        eventNames.add("pause");
        eventNames.add("startBuffer");
        eventNames.add("endBuffer");
        eventNames.add("stop");
        eventNames.add("completion");
        eventNames.add("error");
        eventNames.add("errorBeforPlay");
        // These two names come from numeric event ids; they reach only handleEvent, because
        // onEvent has no branch for them, the same as "completion".
        eventNames.add(PlayerEventDispatcher.getEventName(82, 1));
        eventNames.add(PlayerEventDispatcher.getEventName(20, 1));
        mMediaPlayerEventBus.registerEvents(eventNames, this);
    }

    @Override
    public final EventResult onEvent(PlayerEvent playerEvent) {
        // 分发公共播放事件，再交给子类处理
        String eventName = playerEvent.getEventName();
        // The chain is if/else, so at most one base handler runs per event, and "error" and
        // "errorBeforPlay" share handleError.
        if (TextUtils.equals("openPlay", eventName)) {
            handleOpenPlay();
        } else if (TextUtils.equals("preparing", eventName)) {
            handlePreparing();
        } else if (TextUtils.equals("prepared", eventName)) {
            handlePrepared();
        } else if (TextUtils.equals("play", eventName)) {
            handlePlay();
        } else if (TextUtils.equals("pause", eventName)) {
            handlePause();
        } else if (TextUtils.equals("startBuffer", eventName)) {
            handleStartBuffer();
        } else if (TextUtils.equals("endBuffer", eventName)) {
            handleEndBuffer();
        } else if (TextUtils.equals("stop", eventName)) {
            handleStop();
        } else if (TextUtils.equals("error", eventName) ||
                TextUtils.equals("errorBeforPlay", eventName)) {
            handleError();
        }
        // Runs for every event, including those already handled above, so a subclass sees each
        // name once after the base reaction.
        handleEvent(eventName);
        // Null result is returned for every event, whichever handler ran.
        return null;
    }

    @Override
    public EventResult onAsyncEvent(PlayerEvent playerEvent) {
        return null;
    }

    // 子类自定义处理
    protected abstract void handleEvent(String eventName);

    protected void handleOpenPlay() {
        // Must come before sendPlayStart so the subclass's start hook and later validity checks
        // see the flag for the new video.
        isProjection = isVideoProjection(mMediaPlayerMgr);
        sendPlayStart();
    }

    protected void handlePreparing() {
        notifyPlayStateChange(0);
    }

    protected void handlePrepared() {
        notifyPlayStateChange(1);
    }

    protected void handlePlay() {
        notifyPlayStateChange(2);
    }

    protected void handlePause() {
        notifyPlayStateChange(3);
    }

    protected void handleStartBuffer() {
        notifyPlayStateChange(4);
    }

    protected void handleEndBuffer() {
        // Uses the same state value as handlePlay, so leaving buffering reports the player as
        // playing again.
        notifyPlayStateChange(2);
    }

    protected void handleStop() {
        // The stop hook fires before the state change is reported; openExit and onExit also call
        // sendPlayStop, so one playback can send it more than once.
        sendPlayStop();
        notifyPlayStateChange(5);
    }

    protected void handleError() {
        sendPlayError();
    }

    private boolean isVideoProjection(MediaPlayerManager adapter) {
        if (adapter != null) {
            TVMediaPlayerVideoInfo videoInfo = adapter.getVideoInfo();
            if (videoInfo != null) {
                // The projection decision rests only on the skip-ad flag of the current video
                // info; a missing manager or info means not projection.
                return videoInfo.isSkipAd();
            }
        }
        return false;
    }

    /**
     * Treats the request as the current video if any non-empty vid, pid or lid of the local
     * snapshot equals the request's, or if the request has none of the three; cid is never
     * compared. Example: local vid "a", request vid "a" with other ids set differently gives true.
     */
    protected boolean isSameVideo(ProjectionPlayControl control) {
        boolean same = false;
        if (mMediaPlayerMgr != null && control != null) {
            ProjectionPlayControl local = getMakeUpPPC();
            if (local != null) {
                if (!TextUtils.isEmpty(local.videoinfo.vid) &&
                        TextUtils.equals(local.videoinfo.vid, control.videoinfo.vid)) {
                    same = true;
                }
                if (!TextUtils.isEmpty(local.videoinfo.pid) &&
                        TextUtils.equals(local.videoinfo.pid, control.videoinfo.pid)) {
                    same = true;
                }
                if (!TextUtils.isEmpty(local.videoinfo.lid) &&
                        TextUtils.equals(local.videoinfo.lid, control.videoinfo.lid)) {
                    same = true;
                }
                if (TextUtils.isEmpty(control.videoinfo.vid) &&
                        TextUtils.isEmpty(control.videoinfo.pid) &&
                        TextUtils.isEmpty(control.videoinfo.lid)) {
                    same = true;
                }
            }
        }
        return same;
    }

    protected ProjectionPlayControl getProjectionPlayControlFromIntent(String json) {
        // A fresh control is returned even for empty input, so callers always get an object rather
        // than null.
        ProjectionPlayControl control = new ProjectionPlayControl();
        try {
            // optString yields an empty string for missing keys; malformed JSON throws in the
            // JSONObject constructor and the exception is swallowed, leaving the fields unset from
            // JSON.
            if (!TextUtils.isEmpty(json)) {
                JSONObject jsonObject = new JSONObject(json);
                control.videoinfo.vid = jsonObject.optString("vid");
                control.videoinfo.cid = jsonObject.optString("cid");
                control.videoinfo.lid = jsonObject.optString("lid");
                control.videoinfo.pid = jsonObject.optString("pid");
            }
        } catch (JSONException e) {
        }
        return control;
    }

    /**
     * When behavior is true and the video info reports the VIP flag, or an ad is playing, the
     * player is not paused; the home screen is launched instead and true is returned. Otherwise
     * the result is whether the manager reports paused after pause().
     */
    protected boolean pausePlay(boolean behavior) {
        if (mMediaPlayerMgr == null)
            return false;
        boolean isLive = false;
        if (behavior) {
            isLive = mMediaPlayerMgr.getVideoInfo().isVipVideo();
        }
        boolean playAd = mMediaPlayerMgr.isPlayingAd();
        TVCommonLog.i(TAG, "pausePlay isLive " + isLive + " , isPlayAd " + playAd);
        if (isLive || playAd) {
            TVCommonLog.i(TAG, "pause live play");
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (mContext != null) {
                mContext.startActivity(intent);
            }
            return true;
        }
        mMediaPlayerMgr.pause();
        return mMediaPlayerMgr.isPaused();
    }

    protected boolean resumePlay() {
        return mMediaPlayerMgr != null ? mMediaPlayerMgr.start() : false;
    }

    /**
     * Reopens the current video info from its saved state; always returns false, so processPlay
     * reports failure even after a restart.
     */
    protected boolean openRestart() {
        if (mMediaPlayerMgr != null && mMediaPlayerMgr.getVideoInfo() != null) {
            mMediaPlayerMgr.openVideo(mMediaPlayerMgr.getVideoInfo());
        }
        return false;
    }

    protected boolean openExit() {
        WindowPlayerManager.getInstance().exitPlayer();
        sendPlayStop();
        return false;
    }

    /**
     * A step of 0 seconds means 15. Example: at 60000 ms, forward 10 seeks to 70000, back 10 to
     * 50000; play() is called first so the seek happens while playing.
     */
    protected boolean openForword(boolean isForward, int second) {
        if (mMediaPlayerMgr != null) {
            if (second == 0) {
                second = 15;
            }
            try {
                // Positions are in milliseconds, so the step in seconds is multiplied by 1000; no
                // clamping to 0 or the duration is done here.
                int currentPosition = isForward ? ((int) mMediaPlayerMgr.getCurrentPosition()) + second * 1000 : ((int) mMediaPlayerMgr.getCurrentPosition()) - second * 1000;
                mMediaPlayerMgr.play();
                return mMediaPlayerMgr.seekTo((long) currentPosition);
            } catch (NullPointerException e) {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Despite the parameter name, processSetTime passes milliseconds here, and the value goes to
     * seekTo unchanged.
     */
    protected boolean openSeek(int second) {
        if (mMediaPlayerMgr == null) {
            return false;
        }
        mMediaPlayerMgr.play();
        return mMediaPlayerMgr.seekTo((long) second);
    }

    /**
     * The manager's result is not used; this always returns false, as do openNext and openPrev.
     */
    protected boolean openControlVideoVoice(boolean isMute) {
        if (mMediaPlayerMgr != null) {
            mMediaPlayerMgr.controlVoice(isMute);
        }
        return false;
    }

    protected boolean openNext() {
        if (mMediaPlayerMgr != null) {
            mMediaPlayerMgr.playNext();
        }
        return false;
    }

    protected boolean openPrev() {
        if (mMediaPlayerMgr != null) {
            mMediaPlayerMgr.playPrevious();
        }
        return false;
    }

    /**
     * Every link of the chain is checked and the index must lie in [0, size); with 10 items, index
     * 10 is rejected and false returned.
     */
    protected boolean openSelectionIndex(int index) {
        if (mMediaPlayerMgr != null &&
                mMediaPlayerMgr.getVideoInfo() != null &&
                mMediaPlayerMgr.getVideoInfo().getVideoCollection() != null &&
                mMediaPlayerMgr.getVideoInfo().getVideoCollection().items != null &&
                !mMediaPlayerMgr.getVideoInfo().getVideoCollection().items.isEmpty() &&
                index >= 0 && index < mMediaPlayerMgr.getVideoInfo().getVideoCollection().items.size()) {
            // Progress is reset to 0 so the chosen episode starts from its beginning rather than
            // the old position.
            mMediaPlayerMgr.getVideoInfo().setProgress(0L);
            mMediaPlayerMgr.getVideoInfo().getVideoCollection().setCurrentVideo(
                    mMediaPlayerMgr.getVideoInfo().getVideoCollection().items.get(index));
            mMediaPlayerMgr.openVideo(mMediaPlayerMgr.getVideoInfo());
            return true;
        }
        return false;
    }

    /**
     * Builds a snapshot of current playback: lid, orderID and playUrl from the player intent, vid
     * from the current video, and the collection id as pid for live videos or cid otherwise.
     */
    protected ProjectionPlayControl getMakeUpPPC() {
        ProjectionPlayControl ppc = new ProjectionPlayControl();
        Video cVideo = getPlayerVideo();
        PlayerIntent playerIntent = getPlayerIntent();
        ppc.playAction = ProjectionHelper.getStatusName(mPlayerState);
        if (playerIntent != null && playerIntent.projectionPlayControl != null) {
            ppc.videoinfo.lid = playerIntent.projectionPlayControl.videoinfo.lid;
            ppc.orderID = playerIntent.projectionPlayControl.orderID;
            ppc.playUrl = playerIntent.playUrl;
        }
        if (cVideo != null) {
            VideoCollection collection = getPlayerVideoCollection();
            if (collection != null) {
                if (cVideo.isLive) {
                    ppc.videoinfo.pid = collection.id;
                } else {
                    ppc.videoinfo.cid = collection.id;
                }
            }
            ppc.videoinfo.vid = cVideo.vid;
        }
        if (mMediaPlayerMgr != null) {
            // The cast binds before the division, so 125400 ms becomes offset 125 seconds.
            ppc.videoinfo.offset = (int) mMediaPlayerMgr.getCurrentPosition() / 1000;
            ppc.videoinfo.duration = (int) mMediaPlayerMgr.getDuration() / 1000;
            MediaPlayer mediaPlayer = mMediaPlayerMgr.getMediaPlayer();
            // Clarity data is filled only when a current definition exists; the list then holds
            // one entry per infoMap entry, in the map's iteration order.
            if (mediaPlayer != null
                    && mediaPlayer.getDefinition() != null
                    && mediaPlayer.getDefinition().currentInfo != null) {
                ClarityInfo currentClarityInfo = new ClarityInfo();
                currentClarityInfo.value = mediaPlayer.getDefinition().currentInfo.getDefn();
                currentClarityInfo.name = mediaPlayer.getDefinition().currentInfo.getDefnShowName();
                ppc.videoinfo.setClarityInfo(currentClarityInfo);
                ArrayList<ClarityInfo> clarityList = new ArrayList<>();

                for (Map.Entry<String, Definition.DeformatInfo> stringDeformatInfoEntry : mediaPlayer.getDefinition().infoMap.entrySet()) {
                    ClarityInfo clarityInfo = new ClarityInfo();
                    Definition.DeformatInfo value = stringDeformatInfoEntry.getValue();
                    clarityInfo.value = value.getDefn();
                    clarityInfo.name = value.getDefnShowName();
                    clarityList.add(clarityInfo);
                }

                ppc.videoinfo.setClarityList(clarityList);
            }
        }
        return ppc;
    }

    /**
     * Returns null whenever mContext is unset; otherwise prefers the video info's intent and falls
     * back to the player info's.
     */
    protected PlayerIntent getPlayerIntent() {
        PlayerIntent intent = null;
        if (mContext != null && mMediaPlayerMgr != null) {
            if (mMediaPlayerMgr.getVideoInfo() != null) {
                intent = mMediaPlayerMgr.getVideoInfo().getPlayerIntent();
            }
            if (intent == null && mMediaPlayerMgr.getPlayerInfo() != null) {
                intent = mMediaPlayerMgr.getPlayerInfo().getPlayerIntent();
            }
        }
        return intent;
    }

    protected Video getPlayerVideo() {
        return mMediaPlayerMgr != null &&
                mMediaPlayerMgr.getVideoInfo() != null ?
                mMediaPlayerMgr.getVideoInfo().getCurrentVideo() : null;
    }

    protected VideoCollection getPlayerVideoCollection() {
        return mMediaPlayerMgr != null &&
                mMediaPlayerMgr.getVideoInfo() != null ?
                mMediaPlayerMgr.getVideoInfo().getVideoCollection() : null;
    }

    /**
     * A missing context rejects everything; any type other than 1 is accepted. For type 1 the
     * module must be in projection mode, and for videoType 1 to 9 the request must match the
     * current video.
     */
    public boolean checkPlayValid(String video, int videoType, int type, String json) {
        if (mContext == null) {
            TVCommonLog.e(TAG, "playControl error ,context is empty");
            return false;
        }
        if (!TextUtils.isEmpty(video)) {
            StatUtil.setPullFrom(video);
        }
        TVCommonLog.i(TAG, "checkValid from:" + video);
        if (type != 1) {
            return true;
        } else if (!isProjection) {
            TVCommonLog.i(TAG, "ipc from projection, i am not projection, ignore");
            return false;
        } else {
            try {
                // Requests outside videoType 1 to 9 skip the video match, and an exception while
                // matching is logged and the request is still accepted.
                if (videoType >= 1 && videoType <= 9 && !isSameVideo(getProjectionPlayControlFromIntent(json))) {
                    TVCommonLog.e(TAG, "no isSameVideo return");
                    return false;
                }
            } catch (Exception e) {
                TVCommonLog.e(TAG, "projection control read json for ppc wrong");
            }
            return true;
        }
    }

    /**
     * Unlike checkPlayValid there is no context check and no videoType range: every type-1 query
     * must match the current video.
     */
    public boolean checkQueryValid(String from, int type, String json) {
        if (!TextUtils.isEmpty(from)) {
            StatUtil.setPullFrom(from);
        }

        if (type == 1) {
            if (!this.isProjection) {
                TVCommonLog.i("ControlCommon", "broadcast from projection, i am not projection, ignore");
                return false;
            }

            try {
                if (!this.isSameVideo(getProjectionPlayControlFromIntent(json))) {
                    TVCommonLog.e("ControlCommon", "no isSameVideo return");
                    return false;
                }
            } catch (Exception e) {
                TVCommonLog.e("ControlCommon", "projection control read json for ppc wrong");
            }
        }

        return true;
    }

    /**
     * Action 1 resumes, 2 pauses, 3 restarts, 4 exits; the behavior argument only matters for
     * pause and is overwritten by the result, and any other action yields false.
     */
    public boolean processPlay(int action, boolean behavior) {
        switch (action) {
            case 1:
                behavior = this.resumePlay();
                break;
            case 2:
                behavior = this.pausePlay(behavior);
                break;
            case 3:
                behavior = this.openRestart();
                break;
            case 4:
                behavior = this.openExit();
                break;
            default:
                behavior = false;
        }

        return behavior;
    }

    /**
     * Direction 1 seeks forward, 2 backward; other values return false without touching the
     * player.
     */
    public boolean processOffset(int direction, int second) {
        boolean result = false;
        switch (direction) {
            case 1:
                result = this.openForword(true, second);
                break;
            case 2:
                result = this.openForword(false, second);
        }

        return result;
    }

    public boolean processSetTime(long time) {
        // The long is cast to int before multiplying, converting seconds to milliseconds: 90 gives
        // 90000. Negative times return false.
        return time >= 0L ? this.openSeek((int) time * 1000) : false;
    }

    /**
     * Actions 1 and 2 go to the player and always report false; 3 and 4 go through
     * QQLiveUtils.openMute with the module context and return its result.
     */
    public boolean processVolume(int action) {
        boolean result = false;
        switch (action) {
            case 1:
                result = this.openControlVideoVoice(true);
                break;
            case 2:
                result = this.openControlVideoVoice(false);
                break;
            case 3:
                result = QQLiveUtils.openMute(this.mContext, true);
                break;
            case 4:
                result = QQLiveUtils.openMute(this.mContext, false);
        }

        return result;
    }

    public boolean processIndex(int action, int index) {
        boolean result = false;
        switch (action) {
            case 1:
                result = this.openPrev();
                break;
            case 2:
                result = this.openNext();
                break;
            case 3:
                result = this.openSelectionIndex(index);
        }

        return result;
    }

    public boolean processVolumePercent(float percent) {
        TVCommonLog.i("ControlCommon", "volume percentage:" + percent);
        boolean result = true;
        // Only percentages strictly between 0 and 1 are applied, so exactly 0 or 1 also falls into
        // the failure branch and returns false.
        if (percent > 0.0F && percent < 1.0F && this.mMediaPlayerMgr != null) {
            AudioManager audioManager = (AudioManager) this.mContext.getSystemService("audio");
            if (audioManager != null) {
                // Example: a max volume of 15 at 0.5 gives round(7.5) = 8; at 0.02 gives
                // round(0.3) = 0, which is raised to 1 below.
                int round = Math.round(audioManager.getStreamMaxVolume(3) * percent);
                int volume = round;
                // 百分比不为 0 时至少设置为 1
                if (round == 0) {
                    volume = round;
                    if (percent > 0.0F) {
                        volume = 1;
                    }
                }

                this.mMediaPlayerMgr.setVolume(volume);
            }
        } else {
            TVCommonLog.e("ControlCommon", "volume_percentage fail,mTVMediaPlayerMgr is empty,pls check is playing???????");
            result = false;
        }

        return result;
    }

    /**
     * Definitions rejected by DefinitionSwitchGuard.showUhdDowngradeTip (uhd without HEVC, with its
     * tip) return false. Otherwise the choice is saved as
     * the user's preference before the switch, so it is kept even when the switch fails.
     */
    public boolean processDef(String definition) {
        TVCommonLog.e("ControlCommon", "definition:" + definition);
        boolean result = false;
        // An empty definition or missing manager skips the guard and the save entirely and returns
        // false.
        if (!TextUtils.isEmpty(definition) && this.mMediaPlayerMgr != null) {
            if (DefinitionSwitchGuard.showUhdDowngradeTip(definition)) {
                result = false;
            } else {
                DefinitionUtils.saveDefinition(definition, mContext);
                this.mMediaPlayerMgr.switchDefinition(definition);
                // switchDefinition sends the switch only when there is video info.
                result = this.mMediaPlayerMgr.getVideoInfo() != null;
            }
        } else {
            TVCommonLog.e("ControlCommon",
                    "video_definition fail,mTVMediaPlayerMgr is empty or definition is empty,mTVMediaPlayerMgr:"
                    + this.mMediaPlayerMgr);
        }

        return result;
    }

    public boolean processDanmu(int action) {
        // Action 1 turns the danmaku on and 2 turns it off; the local setting is stored before the
        // bus event, so listeners read the new value. Other actions return false.
        boolean result = true;
        if (1 == action) {
            TVCommonLog.i("ControlCommon", "[DM] open Barrage");
            DanmakuSettingManager.getInstance().setLocalOpened(true);
            PlayerUtils.notifyEvent(this.mMediaPlayerEventBus, "danmaku_start");
        } else if (2 == action) {
            TVCommonLog.i("ControlCommon", "[DM] close Barrage");
            DanmakuSettingManager.getInstance().setLocalOpened(false);
            PlayerUtils.notifyEvent(this.mMediaPlayerEventBus, "danmaku_end");
        } else {
            result = false;
        }

        return result;
    }

    @Override
    public void onExit() {
        TVCommonLog.i(TAG, "onExit");
        super.onExit();
        // The stop hook is sent on every exit, and the state is reset so a later snapshot does not
        // report the old status.
        sendPlayStop();
        mPlayerState = -1;
    }

    public abstract void sendPlayStart();

    public abstract void sendPlayError();

    public abstract void sendPlayStop();

    /**
     * Receives the numeric states chosen by the handlers above: 0 preparing, 1 prepared, 2 play
     * and end of buffering, 3 pause, 4 buffering, 5 stop.
     */
    public abstract void notifyPlayStateChange(int state);

    /**
     * Empty here and not called in this class; subclasses may override it.
     */
    public void onPlayStateUpdate(int state) {
    }
}
