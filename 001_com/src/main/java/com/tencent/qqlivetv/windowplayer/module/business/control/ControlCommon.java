/*
 * Turns play-control and query requests, including ones from a casting phone, into calls on the
 * media player manager, and relays player events to subclass callbacks. The constructor registers
 * one handler per event name in a map; onEnter subscribes to the same names on the event bus;
 * onEvent looks up the handler for each event and then always calls the subclass's handleEvent.
 * Requests with srcType 1 pass checkPlayValid or checkQueryValid only while isProjection is set
 * and their ids match the snapshot that getMakeUpPPC builds. isProjection is recomputed on each
 * "openPlay" event, and mPlayerState, read by getMakeUpPPC, is reset to -1 in onExit.
 */
package com.tencent.qqlivetv.windowplayer.module.business.control;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;

import com.lanvenex.projection.common.entity.ClarityInfo;
import com.lanvenex.projection.common.entity.ProjectionPlayControl;
import com.lanvenex.projection.common.entity.VideoInfo;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.projection.ProjectionHelper;
import com.lanvenex.video.util.FileUtils;
import com.tencent.qqlive.utils.QQLiveUtils;
import com.tencent.qqlivetv.media.model.Definition;
import com.tencent.qqlivetv.media.model.PlaySpeed;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.tvplayer.model.PlayerIntent;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.windowplayer.base.BasePlayModel;
import com.tencent.qqlivetv.windowplayer.base.BaseDataPlayerPresenter;
import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import app.player2.MediaPlayerManager;
import app.player.base.MediaInfo;
import app.keys.MediaEvent;
import ad2.DefinitionSwitchGuard;
import ad2.TVMediaPlayerUtils;
import app.player4.PlayerVideoInfo;
import playmodel.BaseCoverModel;
import app.compare.CompareState;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投屏播放控制功能
 *
 */
public abstract class ControlCommon extends BaseDataPlayerPresenter {

    /**
     * Must be non-null: while it is null, checkPlayValid rejects every request and getPlayerIntent
     * returns null.
     */
    protected Context mContext;
    /**
     * Recomputed by handleOpenPlay on every "openPlay" event; gates srcType 1 requests and danmaku
     * notices.
     */
    public boolean isProjection;
    //表示上一次的状态
    public int mPlayerState = -1;

    /**
     * Keyed by each handler's getEventName; registerEventHandler rejects a second handler for the
     * same name, so each event name maps to exactly one handler.
     */
    private final Map<String, IControlEventHandler> mEventHandlerMap = new LinkedHashMap<>();

    public ControlCommon() {
        super();
        // Runs during construction, so a duplicate event name fails with a RuntimeException as
        // soon as the presenter is created.
        initEventHandler();
    }

    private void initEventHandler() {
        // Each name registered here must also appear in the list onEnter subscribes; a handler
        // whose name is not subscribed never receives events.
        registerEventHandler(new OpenPlayEventHandler(this));
        registerEventHandler(new PreparingEventHandler(this));
        registerEventHandler(new PreparedEventHandler(this));
        registerEventHandler(new PlayEventHandler(this));
        registerEventHandler(new PauseEventHandler(this));
        registerEventHandler(new StartBufferEventHandler(this));
        registerEventHandler(new EndBufferEventHandler(this));
        registerEventHandler(new SeekCompleteEventHandler(this));
        registerEventHandler(new StopEventHandler(this));
        registerEventHandler(new ErrorEventHandler(this));
        registerEventHandler(new ErrorBeforePlayEventHandler(this));
        registerEventHandler(new CompletionEventHandler(this));
        registerEventHandler(new PlaySpeedEventHandler(this));
        registerEventHandler(new AdPlayEventHandler(this));
        registerEventHandler(new VideoUpdateEventHandler(this));
        registerEventHandler(new PlayedEventHandler(this));
    }

    private void registerEventHandler(IControlEventHandler eventHandler) {
        String eventName = eventHandler.getEventName();
        // Event names must be unique; re-registering one throws instead of replacing the earlier
        // handler.
        if (mEventHandlerMap.containsKey(eventName)) {
            throw new RuntimeException("current eventName(" + eventName + ") is registered");
        }
        mEventHandlerMap.put(eventName, eventHandler);
    }

    // 检查是否支持该项控制
    public boolean checkPlayValid(final String from, final int playControl, final int srcType, final String playControlJson) {
        // A missing context rejects every request before anything is recorded or logged as valid.
        if (mContext == null) {
            TVCommonLog.e("ControlCommon", "playControl error ,context is empty");
            return false;
        }

        // The pull source is recorded only when from is non-empty; an empty value leaves the
        // previous one in place.
        if (!TextUtils.isEmpty(from)) {
            StatUtil.setPullFrom(from);
        }

        TVCommonLog.i("ControlCommon", "checkValid from:" + from);

        // 来源于Projection, 需要检查是否是当前正在播放的视频，不是就忽略
        if (srcType == 1) {
            // Requests from a casting phone are refused unless the current playback itself was
            // opened for casting.
            if (!isProjection) {
                TVCommonLog.i("ControlCommon", "ipc from projection, i am not projection, ignore");
                return false;
            }

            try {
                // Only codes 1 to 9 are matched against the playing video: code 5 with a different
                // vid returns false, while code 10 passes without an id check.
                if ((playControl >= 1 && playControl <= 9)) {
                    ProjectionPlayControl controlInfo = getProjectionPlayControlFromIntent(playControlJson);
                    if (!isSameVideo(controlInfo)) {
                        TVCommonLog.e("ControlCommon", "no isSameVideo return");
                        return false;
                    }
                }
            } catch (Exception e) {
                TVCommonLog.e("ControlCommon", "projection control read json for ppc wrong");
            }
        }

        // Requests with any srcType other than 1 pass as soon as the context is present.
        return true;
    }

    // 检查是否支持该项查询
    public boolean checkQueryValid(int srcType, String controlJson) {
        // Unlike checkPlayValid, there is no context check, and every srcType 1 query is matched
        // against the playing video regardless of its code.
        if (srcType == 1) {
            if (!isProjection) {
                TVCommonLog.i("ControlCommon", "broadcast from projection, i am not projection, ignore");
                return false;
            }

            try {
                ProjectionPlayControl controlInfo = getProjectionPlayControlFromIntent(controlJson);
                if (!isSameVideo(controlInfo)) {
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
     * Codes 1 to 4 map to resume, pause, restart and exit; any other code returns false without
     * acting. openRestart and openExit return false in every case, so codes 3 and 4 report false
     * even after acting.
     */
    public boolean processPlay(int play, boolean userClick) {
        boolean isSuccess = false;
        switch (play) {
            case 1:
                isSuccess = resumePlay();
                break;
            case 2:
                isSuccess = pausePlay(userClick);
                break;
            case 3:
                isSuccess = openRestart();
                break;
            case 4:
                isSuccess = openExit();
                break;
            default:
                break;
        }
        return isSuccess;
    }

    /**
     * Code 1 seeks forward and 2 seeks back by type seconds; openForword replaces a type of 0 with
     * 15.
     */
    public boolean processOffset(int offset, int type) {
        boolean isSuccess = false;
        switch (offset) {
            case 1:
                isSuccess = openForword(true, type);
                break;
            case 2:
                isSuccess = openForword(false, type);
                break;
            default:
                break;
        }
        return isSuccess;
    }

    /**
     * Codes 1 and 2 go to the player's setMuted with true and false; codes 3 and 4 go to
     * QQLiveUtils.openMute instead. openControlVideoVoice returns false in every case, so codes 1
     * and 2 report false.
     */
    public boolean processVolume(int volume) {
        boolean isSuccess = false;
        switch (volume) {
            case 1:
                isSuccess = openControlVideoVoice(true);
                break;
            case 2:
                isSuccess = openControlVideoVoice(false);
                break;
            case 3:
                isSuccess = QQLiveUtils.openMute(mContext, true);
                break;
            case 4:
                isSuccess = QQLiveUtils.openMute(mContext, false);
                break;
            default:
                break;
        }
        return isSuccess;
    }

    public boolean processVolumePercent(float tmp) {
        TVCommonLog.i("ControlCommon", "volume percentage:" + tmp);
        int voice = 0;
        // Only fractions strictly between 0 and 1 are applied; 0, 1, out-of-range values or a
        // missing manager return false.
        if (tmp > 0 && tmp < 1 && mMediaPlayerMgr != null) {
            AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                // 计算音量
                voice = Math.round(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * tmp);
                // A small positive fraction that rounds to 0 is raised to 1, so 0.02 of 15 (0.3)
                // still sets volume 1.
                if (voice == 0 && tmp > 0) {
                    voice = 1;
                }
                // If no AudioManager is available, nothing is set but the method still returns
                // true.
                mMediaPlayerMgr.setVolume(voice);
            }
        } else {
            TVCommonLog.e("ControlCommon", "volume_percentage fail,mTVMediaPlayerMgr is empty,pls check is playing???????");
            return false;
        }

        return true;
    }

    // 设置清晰度
    public boolean processDef(String def) {
        boolean flag = false;
        TVCommonLog.e("ControlCommon", "definition:" + def);
        // An empty name or missing manager returns false with nothing switched; otherwise the
        // result comes from switchDefinitionByName.
        if (!TextUtils.isEmpty(def) && mMediaPlayerMgr != null) {
            // uhd is refused (with its tip) where HEVC is not supported; otherwise the uhd tip is
            // shown when needed before the switch.
            if (DefinitionSwitchGuard.showUhdDowngradeTip(def)) {
                return false;
            }
            DefinitionSwitchGuard.showUhdTipIfNeeded(def);
            flag = mMediaPlayerMgr.switchDefinitionByName(def);
        } else {
            TVCommonLog.e("ControlCommon", "video_definition fail,mTVMediaPlayerMgr is empty or definition is empty,mTVMediaPlayerMgr:" + mMediaPlayerMgr);
        }

        return flag;
    }

    /**
     * index is the action code (1 previous, 2 next, 3 pick an episode) and type is the episode
     * position used only by code 3.
     */
    public boolean processIndex(int index, int type) {
        boolean isSuccess = false;
        switch (index) {
            case 1:
                isSuccess = openPrev();
                break;
            case 2:
                isSuccess = openNext();
                break;
            case 3:
                isSuccess = openSelectionIndex(type);
                break;
            default:
                break;
        }
        return isSuccess;
    }

    // 切换下一个视频
    protected boolean openNext() {
        if (mMediaPlayerMgr != null) {
            mMediaPlayerMgr.openNext(false);
        }
        return false;
    }


    // 切换上一个视频
    protected boolean openPrev() {
        if (mMediaPlayerMgr != null) {
            mMediaPlayerMgr.openPrev(false);
        }
        return false;
    }

    // 重新播放当前视频
    protected boolean openRestart() {
        // Reopens the player with the same current video info object; the result is false in every
        // case.
        if (mMediaPlayerMgr != null && mMediaPlayerMgr.getCurrentVideoInfo() != null) {
            mMediaPlayerMgr.openMediaPlayer(mMediaPlayerMgr.getCurrentVideoInfo());
        }
        return false;
    }

    // 打开全屏视频声音
    protected boolean openControlVideoVoice(boolean isMute) {
        if (mMediaPlayerMgr != null) {
            // The flag goes straight to setMuted, so processVolume code 1 mutes and code 2
            // unmutes.
            mMediaPlayerMgr.setMuted(isMute);
        }
        return false;
    }

    /**
     * 接收退出播放消息
     */
    public boolean openExit() {
        // The full-play activity is finished before the stop notice is sent; the result is always
        // false.
        MediaPlayerLifecycleManager.getInstance().forceFinishFullPlayActivity();
        sendPlayStop();
        return false;
    }

    public boolean processSetTime(long tmp) {
        TVCommonLog.i("ControlCommon", "seekTime=" + tmp);

        // Negative times are rejected; seconds become milliseconds, so 90 seeks to 90000.
        if (tmp >= 0) {
            int bookMarkTime = (int) tmp * 1000;
            return openSeek(bookMarkTime);
        }
        return false;
    }

    // 选择播放第几集
    protected boolean openSelectionIndex(int index) {
        // Each missing piece (negative index, manager, current video, collection, empty list,
        // index past the end, null entry) returns false before anything changes.
        if (index < 0) {
            return false;
        }

        if (mMediaPlayerMgr == null) {
            return false;
        }

        // 如果切集了，会走这个流程，先把当前播放的给关掉，重新来一遍
        PlayerVideoInfo currVideo = mMediaPlayerMgr.getCurrentVideoInfo();
        if (currVideo == null) {
            return false;
        }

        VideoCollection videoCollection = mMediaPlayerMgr.getVideoCollection();
        if (videoCollection == null) {
            return false;
        }

        ArrayList<Video> videos = videoCollection.items;
        if (videos == null || videos.isEmpty()) {
            return false;
        }

        // Valid positions are 0 to size - 1: with 3 videos, index 2 proceeds and 3 returns false.
        if (index >= videos.size()) {
            return false;
        }

        Video video = videos.get(index);
        if (video == null) {
            return false;
        }

        // 目标视频 vid 为空且详情页正在播放时，交给详情页刷新处理
        int videoIndexOrig = TVMediaPlayerUtils.indexOfVideoInList(video, videos);
        // When indexOfVideoInList reports a position before index, the target vid is empty and the
        // detail page is playing, the cover model reloads at index instead of reopening the
        // player. If the play model is not a BaseCoverModel, the normal switch below runs.
        if (videoIndexOrig < index && TextUtils.isEmpty(video.vid)
                && MediaPlayerLifecycleManager.getInstance().isDetailPlaying()) {
            BasePlayModel basePlayModel = getPlayModel();
            if (basePlayModel instanceof BaseCoverModel) {
                BaseCoverModel baseCoverModel = (BaseCoverModel) basePlayModel;
                baseCoverModel.refreshCover(videoCollection.id, index);
                return true;
            }
        }

        // The current video info object is reused: its start is reset to 0 and its collection now
        // points at the chosen video before it is reopened.
        currVideo.setStartPosition(0L);
        videoCollection.setCurrentVideo(video);

        mMediaPlayerMgr.openMediaPlayer(currVideo);
        return true;
    }

    public boolean pausePlay(boolean userClick) {
        if (mMediaPlayerMgr != null) {
            // A pause is refused while an ad is playing, and false is returned.
            boolean isPlayAd = mMediaPlayerMgr.isAdPlaying();
            TVCommonLog.i("ControlCommon", "isPlayAd " + isPlayAd);
            if (!isPlayAd) {
                return mMediaPlayerMgr.pauseMediaPlayerByUser();
            }
        }
        return false;
    }

    public boolean resumePlay() {
        if (mMediaPlayerMgr != null) {
            return mMediaPlayerMgr.resume();
        }
        return false;
    }

    protected boolean openSeek(int bookMarkTime) {
        TVCommonLog.i("ControlCommon", "openSeek=" + bookMarkTime);
        if (mMediaPlayerMgr != null) {
            // The player is resumed before seeking; only the seek result is returned.
            mMediaPlayerMgr.resume();
            return mMediaPlayerMgr.seekTo(bookMarkTime);
        }
        return false;
    }

    protected boolean openForword(boolean forword, int time) {
        if (mMediaPlayerMgr != null) {
            boolean isSuccess = false;
            int setTime = 0;
            try {
                // A zero step means 15 seconds.
                if (time == 0) {
                    time = 15;
                }
                if (forword) {
                    // The target is built from getDuration plus or minus the step: with
                    // getDuration() 600000 and step 15, forward gives 615000 and back gives
                    // 585000.
                    setTime = (int) mMediaPlayerMgr.getDuration() + time * 1000;
                } else {
                    setTime = (int) mMediaPlayerMgr.getDuration() - time * 1000;
                }

                mMediaPlayerMgr.resume();
                isSuccess = mMediaPlayerMgr.seekTo(setTime);
            } catch (NullPointerException e) {
            }
            return isSuccess;
        }
        return false;
    }

    /**
     * Builds a report of the current playback, used for status queries and by isSameVideo. The
     * action name comes from mPlayerState, and the intent's projection data supplies lid, order
     * and type fields. The collection id is stored as pid when the video is selected and as cid
     * otherwise.
     */
    public ProjectionPlayControl getMakeUpPPC() {
        ProjectionPlayControl controlInfo = new ProjectionPlayControl();
        Video mVideo = getPlayerVideo();
        controlInfo.playAction = ProjectionHelper.getStatusName(mPlayerState);

        PlayerIntent playerIntent = getPlayerIntent();
        if (playerIntent != null) {
            ProjectionPlayControl ppc = playerIntent.projectionPlayControl;
            if (ppc != null) {
                VideoInfo videoInfo = ppc.videoinfo;
                if (videoInfo != null) {
                    controlInfo.videoinfo.lid = videoInfo.lid;
                }
                controlInfo.orderID = ppc.orderID;
                controlInfo.playUrl = playerIntent.playUrl;
                controlInfo.playType = ppc.playType;
                controlInfo.mediaType = ppc.mediaType;
            }
        }

        if (mVideo != null) {
            com.tencent.qqlivetv.tvplayer.model.VideoCollection mVideoCollection = getPlayerVideoCollection();
            if (mVideoCollection != null) {
                if (mVideo.selected) {
                    controlInfo.videoinfo.pid = mVideoCollection.id;
                } else {
                    controlInfo.videoinfo.cid = mVideoCollection.id;
                }
            }

            controlInfo.videoinfo.vid = mVideo.vid;
        }

        if (mMediaPlayerMgr != null) {
            CompareState errorInfo = mMediaPlayerMgr.getPlayerErrorInfo();
            if (errorInfo != null) {
                // Written as the two error values joined as text with no separator.
                controlInfo.result = String.valueOf(errorInfo.firstValue) + errorInfo.secondValue;
            }
            // Milliseconds become whole seconds: a position of 125400 gives offset 125.
            controlInfo.videoinfo.offset = (int) mMediaPlayerMgr.getPlayPosition() / 1000;
            controlInfo.videoinfo.duration = (int) mMediaPlayerMgr.getPlayTime() / 1000;

            Definition definition = mMediaPlayerMgr.getPlayerData().getDefinition();
            if (definition != null) {
                Definition.DeformatInfo infoMap2 = definition.infoMap2;
                if (infoMap2 != null) {
                    ClarityInfo clarityInfo = new ClarityInfo();
                    clarityInfo.value = infoMap2.getDefn();
                    clarityInfo.name = infoMap2.getDefnShowName();
                    controlInfo.videoinfo.setClarityInfo(clarityInfo);
                }

                ArrayList<ClarityInfo> clarityList = new ArrayList<>();
                // iterate over a copy of the definition map
                LinkedHashMap<String, Definition.DeformatInfo> clonedInfoMap = FileUtils.clone(definition.infoMap);
                if (clonedInfoMap != null) {
                    for (Map.Entry<String, Definition.DeformatInfo> entry : clonedInfoMap.entrySet()) {
                        ClarityInfo clarityInfo = new ClarityInfo();
                        Definition.DeformatInfo format = entry.getValue();
                        clarityInfo.value = format.getDefn();
                        clarityInfo.name = format.getDefnShowName();
                        clarityList.add(clarityInfo);
                    }
                }

                controlInfo.videoinfo.setClarityList(clarityList);
            }
        }

        return controlInfo;
    }

    protected PlayerIntent getPlayerIntent() {
        PlayerIntent playerIntent = null;
        // The current video's intent is preferred; the pending video's intent is used only when no
        // current intent exists, and null results without a context or manager.
        if (mContext != null && mMediaPlayerMgr != null) {
            if (mMediaPlayerMgr.getCurrentVideoInfo() != null) {
                playerIntent = mMediaPlayerMgr.getCurrentVideoInfo().getPlayerIntent();
            }

            if (playerIntent == null) {
                if (mMediaPlayerMgr.getPendingVideoInfo() != null) {
                    playerIntent = mMediaPlayerMgr.getPendingVideoInfo().getPlayerIntent();
                }
            }
        }
        return playerIntent;
    }

    protected Video getPlayerVideo() {
        if (mMediaPlayerMgr != null && mMediaPlayerMgr.getCurrentVideoInfo() != null) {
            return mMediaPlayerMgr.getCurrentVideoInfo().getVideo();
        }
        return null;
    }

    protected com.tencent.qqlivetv.tvplayer.model.VideoCollection getPlayerVideoCollection() {
        if (mMediaPlayerMgr != null && mMediaPlayerMgr.getCurrentVideoInfo() != null) {
            return mMediaPlayerMgr.getCurrentVideoInfo().getCollection();
        }
        return null;
    }

    /**
     * Reads only vid, cid, lid and pid. Missing keys come back from optString as empty strings,
     * and malformed JSON is logged with its stack trace. An empty input returns a control with its
     * default fields.
     */
    protected ProjectionPlayControl getProjectionPlayControlFromIntent(String controlInfoStr) {
        ProjectionPlayControl ppc = new ProjectionPlayControl();
        try {
            if (!TextUtils.isEmpty(controlInfoStr)) {
                JSONObject controlInfoJson = new JSONObject(controlInfoStr);
                ppc.videoinfo.vid = controlInfoJson.optString("vid");
                ppc.videoinfo.cid = controlInfoJson.optString("cid");
                ppc.videoinfo.lid = controlInfoJson.optString("lid");
                ppc.videoinfo.pid = controlInfoJson.optString("pid");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ppc;
    }

    @Override
    public void onEnter(PlayerSession session) {
        super.onEnter(session);

        TVCommonLog.i("ControlCommon", "onEnter");

        // These names must match the handlers' getEventName values, including the "errorBeforPlay"
        // spelling, or onEvent finds no handler for them.
        ArrayList<String> eventList = new ArrayList<>();
        eventList.add("openPlay");
        eventList.add("adPlay");
        eventList.add("preparing");
        eventList.add("prepared");
        eventList.add("play");
        eventList.add("pause");
        eventList.add("startBuffer");
        eventList.add("endBuffer");
        eventList.add("seekComplete");
        eventList.add("stop");
        eventList.add("completion");
        eventList.add("error");
        eventList.add("errorBeforPlay");
        eventList.add("play_speed_update");
        eventList.add("videoUpdate");
        eventList.add("played");
        mMediaPlayerEventBus.addEventListeners(eventList, this);
    }

    @Override
    public void onPlayStateUpdate(int state) {
    }

    /**
     * The result is the current media info's isResumable flag; it is false without a manager or
     * current info.
     */
    public boolean isVideoProjection(MediaPlayerManager mediaPlayerManager) {
        if (mediaPlayerManager != null) {
            MediaInfo info = mediaPlayerManager.getCurrentVideoInfo();
            if (info != null) {
                return info.isResumable();
            }
        }
        return false;
    }

    @Override
    public void onExit() {
        TVCommonLog.i("ControlCommon", "onExit");
        // After the base exit, the stop notice and state code 102 are sent, and mPlayerState
        // returns to its initial -1.
        super.onExit();

        sendPlayStop();
        notifyPlayStateChange(102);
        mPlayerState = -1;
    }

    /**
     * Danmaku was switched or its state changed: a casting phone is told through the projection
     * bridge, as the "danmaku" setting with the switch and the status code.
     */
    public void onDanMuUpdate(boolean isOpen, int status) {
        if (!isProjection) {
            return;
        }
        JSONObject value = new JSONObject();
        try {
            value.put("open", isOpen);
            value.put("status", status);
        } catch (JSONException e) {
            TVCommonLog.e("ControlCommon", "onDanMuUpdate: " + e.getMessage());
        }
        com.lanvenex.video.projection.ProjectionBridge.notifySettingChange("danmaku", value);
    }

    @Override
    public final SyncEventPlayer.SyncEventResult onEvent(MediaEvent mediaEvent) {
        // Null events are logged and ignored, and the result is always null.
        if (mediaEvent == null) {
            TVCommonLog.w("ControlCommon", "onEvent error, event is null");
            return null;
        }
        String eventName = mediaEvent.getName();
        IControlEventHandler eventHandler = mEventHandlerMap.get(eventName);
        // Events without a registered handler still reach handleEvent, and the handler's result is
        // discarded.
        if (eventHandler != null) {
            eventHandler.dispatchEvent(mediaEvent);
        }
        handleEvent(eventName);

        return null;
    }

    @Override
    public SyncEventPlayer.SyncEventResult onAsyncEvent(MediaEvent mediaEvent) {
        return null;
    }

    protected void handleOpenPlay() {
        // isProjection is refreshed for each opened video before the start notice is sent, so
        // later srcType 1 checks follow the latest video.
        isProjection = isVideoProjection(mMediaPlayerMgr);
        sendPlayStart();
    }

    /**
     * A request carrying no vid, pid or lid matches any video. Otherwise one match is enough,
     * counting only ids that are set locally: a request with the same vid matches even if its pid
     * differs. cid is never compared.
     */
    protected boolean isSameVideo(ProjectionPlayControl controlInfo) {
        if (mMediaPlayerMgr == null || controlInfo == null) {
            return false;
        }
        ProjectionPlayControl mPPC = getMakeUpPPC();
        if (mPPC == null) {
            return false;
        }
        boolean isSameVid = false;
        boolean isSamePid = false;
        boolean isSameLid = false;

        if (!TextUtils.isEmpty(mPPC.videoinfo.vid) && TextUtils.equals(mPPC.videoinfo.vid, controlInfo.videoinfo.vid)) {
            isSameVid = true;
        }
        if (!TextUtils.isEmpty(mPPC.videoinfo.pid) && TextUtils.equals(mPPC.videoinfo.pid, controlInfo.videoinfo.pid)) {
            isSamePid = true;
        }
        if (!TextUtils.isEmpty(mPPC.videoinfo.lid) && TextUtils.equals(mPPC.videoinfo.lid, controlInfo.videoinfo.lid)) {
            isSameLid = true;
        }
        if (TextUtils.isEmpty(controlInfo.videoinfo.vid) && TextUtils.isEmpty(controlInfo.videoinfo.pid) && TextUtils.isEmpty(controlInfo.videoinfo.lid)) {
            return true;
        }
        return isSameVid || isSamePid || isSameLid;
    }

    MediaPlayerManager getPlayerManager() {
        return mMediaPlayerMgr;
    }

    public abstract void notifyPlaySpeed(PlaySpeed playSpeed);

    public abstract void notifyVideoUpdate();

    /**
     * Receives the state codes sent by the event handlers (for example 2, 3, 102, 103 and 1003)
     * and by onExit.
     */
    public abstract void notifyPlayStateChange(int state);

    /**
     * Called by onEvent with every non-null event's name, after that event's handler, if any, has
     * run.
     */
    protected abstract void handleEvent(String eventName);

    public abstract void sendPlayStart();

    /**
     * Both error handlers call this before reporting state 103.
     */
    public abstract void sendPlayError();

    public abstract void sendPlayStop();
}
