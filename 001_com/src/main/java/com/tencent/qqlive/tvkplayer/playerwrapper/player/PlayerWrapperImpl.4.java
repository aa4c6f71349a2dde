package com.tencent.qqlive.tvkplayer.playerwrapper.player;
import android.text.TextUtils;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKTrackInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.tvkplayer.plugin.PluginErrorDetail;
import com.tencent.qqlive.tvkplayer.plugin.PluginKeyValue;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.tvkplayer.view.RenderSurface;
import com.tencent.thumbplayer.api.asset.ITPMediaAsset;
import com.tencent.thumbplayer.api.asset.ITPSimulatedLiveMediaAsset;
import com.tencent.thumbplayer.api.asset.ITPUrlMediaAsset;
import com.tencent.thumbplayer.api.asset.TPMediaAssetFactory;
import com.tencent.thumbplayer.api.common.TPDownloadProgressInfo;
import com.tencent.thumbplayer.api.common.TPOnInfoParam;
import com.tencent.thumbplayer.api.optionalparam.TPOptionalParam;
import com.tencent.thumbplayer.api.player.ITPMediaAssetRequest;
import com.tencent.thumbplayer.core.datatransport.aidl.TPDataTransportMessageInfo;
import java.util.List;
import java.util.Map;
import track.SubtitleTrackWrapper;
import ad.bridge.TrackInfoWrapper;
import util.AdSession;
import util.ConfigUtils;
import util.LogUtil;

public class PlayerWrapperImpl implements PlayerApi, PlayerEventListener {
    public String logTag = "TVKPlayer[TVKPlayerWrapper]";

    public TVKPlayerState playerState;
    public PlayerWrapperModels playbackInfo;
    public WrapperListenerManager eventDispatcher;
    public PlayerCore player;
    public SwitchManager taskManager;
    public TVKPlayerWrapperParam wrapperParam;
    public ITPMediaAssetRequest mediaAssetRequest;
    private ITPSimulatedLiveMediaAsset.ITPSimulatedLiveAssetRequest simulatedLiveAssetRequest;
    private CgiRequester cgiRequester;
    private int largeRenderCount;
    private long lastLargeRenderTime;


    private class SurfaceCallback implements RenderSurface.SurfaceCallback {

        @Override
        public void onSurfaceChanged(Object surface, int width, int height) {
            PlayerWrapperImpl.this.handleSurfaceChanged(surface, width, height);
        }

        @Override
        public void onSurfaceCreated(Object surface) {
            PlayerWrapperImpl.this.handleSurfaceCreated(surface);
        }

        @Override
        public void onSurfaceDestroy(Object surface) {
            PlayerWrapperImpl.this.handleSurfaceDestroyed(surface);
        }
    }

    private void syncTracksFromNetInfo(TVKNetVideoInfo netVideoInfo) {
        List<TVKNetVideoInfo.SubTitle> subTitleList = netVideoInfo.getSubTitleList();
        // 添加字幕
        for (TVKNetVideoInfo.SubTitle subSubtitle : subTitleList) {
            if (TextUtils.isEmpty(subSubtitle.getmName())) {
                LogUtil.warn(logTag, "subtitile name is empty.");
                continue;
            }
            SubtitleTrackWrapper selectTrackInfo = null;
            // An existing track with the same name is kept and its payload is refreshed. This
            // keeps its selection state and avoids duplicate tracks. Names that are empty are
            // skipped, so the equals calls here never compare against a blank entry.
            for (TVKTrackInfo trackInfo : playbackInfo.getTrackInfos()) {
                // 判断已有的字幕信息中是否添加过
                if (trackInfo.trackType == 3 && trackInfo.name.equals(subSubtitle.getmName())) {
                    selectTrackInfo = (SubtitleTrackWrapper) trackInfo;
                    break;
                }
            }
            if (null != selectTrackInfo) {
                selectTrackInfo.subtitle = subSubtitle;
                continue;
            }
            SubtitleTrackWrapper trackInfo = new SubtitleTrackWrapper();
            trackInfo.kind = SubtitleTrackWrapper.KIND_SUBTITLE;
            trackInfo.trackType = 3;
            trackInfo.name = subSubtitle.getmName();
            trackInfo.subtitle = subSubtitle;
            playbackInfo.addTrackInfo(trackInfo);
        }

        // 当前字幕
        boolean isSelectedSubTitle = false;
        for (TVKTrackInfo trackInfo : playbackInfo.getTrackInfos()) {
            if (trackInfo.trackType == 3 && trackInfo.isSelected) {
                isSelectedSubTitle = true;
            }
        }
        TVKNetVideoInfo.SubTitle selectedSubTitle = netVideoInfo.getCurSubtitle();
        // The server's current subtitle is applied only when the user has not already selected
        // one. The match is by reference to the SubTitle object stored during the merge above.
        if (!isSelectedSubTitle && selectedSubTitle != null) {
            for (TVKTrackInfo trackInfo : playbackInfo.getTrackInfos()) {
                if (trackInfo.trackType == 3) {
                    SubtitleTrackWrapper subtitle = (SubtitleTrackWrapper) trackInfo;
                    if (subtitle.subtitle == selectedSubTitle) {
                        subtitle.isSelected = true;
                    }
                }
            }
        }

        List<TVKNetVideoInfo.AudioTrackInfo> audioTrackList = netVideoInfo.getAudioTrackList();
        // 添加音轨
        for (TVKNetVideoInfo.AudioTrackInfo audioTrackInfo : audioTrackList) {
            if (TextUtils.isEmpty(audioTrackInfo.getAudioTrack())) {
                LogUtil.warn(logTag, "audio track name is empty.");
                continue;
            }
            TrackInfoWrapper audioTrack = null;
            for (TVKTrackInfo trackInfo : playbackInfo.getTrackInfos()) {
                if (trackInfo.trackType == 2 && trackInfo.name.equals(audioTrackInfo.getAudioTrack())) {
                    audioTrack = (TrackInfoWrapper) trackInfo;
                    break;
                }
            }
            if (null != audioTrack) {
                audioTrack.audioTrackInfo = audioTrackInfo;
            } else {
                audioTrack = new TrackInfoWrapper();
                audioTrack.kind = TrackInfoWrapper.KIND_AUDIO;
                audioTrack.trackType = 2;
                audioTrack.name = audioTrackInfo.getAudioTrack();
                audioTrack.audioTrackInfo = audioTrackInfo;
                playbackInfo.addTrackInfo(audioTrack);
            }
        }

        // 当前音轨
        boolean isSelectedAudioTrack = false;
        for (TVKTrackInfo trackInfo : playbackInfo.getTrackInfos()) {
            if (trackInfo.trackType == 2 && trackInfo.isSelected) {
                isSelectedAudioTrack = true;
            }
        }
        TVKNetVideoInfo.AudioTrackInfo selectedAudioTrackInfo = netVideoInfo.getCurAudioTrack();
        boolean selectAudioForCgi = false;
        // Same rule as for subtitles: the current audio track from the server does not override a
        // selection already made.
        if (!isSelectedAudioTrack && selectedAudioTrackInfo != null) {
            for (TVKTrackInfo trackInfo : playbackInfo.getTrackInfos()) {
                if (trackInfo.trackType == 2) {
                    TrackInfoWrapper audioTrack = (TrackInfoWrapper) trackInfo;
                    if (audioTrack.audioTrackInfo == selectedAudioTrackInfo) {
                        audioTrack.isSelected = true;
                        selectAudioForCgi = true;
                    }
                }
            }
        }

        // 查找是否添加过原音轨名称选项，如果有，则不再添加
        boolean existOriginalAudioTrackName = false;
        for (TVKTrackInfo trackInfo : playbackInfo.getTrackInfos()) {
            if (trackInfo.trackType == 2 && trackInfo.name.equals("tvk_original_audio_track_name")) {
                existOriginalAudioTrackName = true;
                break;
            }
        }

        // 原音轨在没有其他音轨被选中时默认选中
        if (!existOriginalAudioTrackName) {
            TrackInfoWrapper originalAudioTrackWrap = new TrackInfoWrapper();
            originalAudioTrackWrap.kind = TrackInfoWrapper.KIND_AUDIO;
            originalAudioTrackWrap.trackType = 2;
            originalAudioTrackWrap.name = "tvk_original_audio_track_name";
            originalAudioTrackWrap.audioTrackInfo = null;
            // The original audio entry is preselected only when no network audio track was
            // selected in this call. An earlier user selection does not count here, because
            // selectAudioForCgi is set only inside the selection loop.
            originalAudioTrackWrap.isSelected = !selectAudioForCgi;
            // The empty AudioTrackInfo replaces the null set above. setupPresetMediaTracks reads
            // audioTrackInfo.getAudioPlayUrl() without a null check, so this entry needs a
            // non-null value.
            originalAudioTrackWrap.audioTrackInfo = new TVKNetVideoInfo.AudioTrackInfo();

            playbackInfo.addTrackInfo(originalAudioTrackWrap);
        }
    }

    private SurfaceCallback surfaceCallback2;
    private void setupPresetMediaTracks() {
        for (TVKTrackInfo trackInfo : playbackInfo.getTrackInfos()) {
            int trackType = trackInfo.trackType;
            if (trackType == 3) {
                SubtitleTrackWrapper subtitleTrackInfo = (SubtitleTrackWrapper) trackInfo;
                // Every subtitle track is expected to carry a non-null subtitle, which
                // syncTracksFromNetInfo always sets. Only the first URL in the list is used.
                List<String> urlList = subtitleTrackInfo.subtitle.getUrlList();
                if (urlList != null && !urlList.isEmpty() && !TextUtils.isEmpty(urlList.get(0))) {
                    ITPUrlMediaAsset subtitleSource = TPMediaAssetFactory.createUrlMediaAsset(urlList.get(0));
                    try {
                        player.addSubtitleSource(subtitleSource, subtitleTrackInfo.name);
                    } catch (IllegalArgumentException | UnsupportedOperationException exception) {
                        LogUtil.error(logTag, "setupPresetMediaTrack addSubtitleSource error: " + exception.getMessage());
                    }
                }
            } else if (trackType == 2) {
                TrackInfoWrapper trackInfoWrapper = (TrackInfoWrapper) trackInfo;
                if (!TextUtils.isEmpty(trackInfoWrapper.audioTrackInfo.getAudioPlayUrl())) {
                    ITPMediaAsset audioAsset = TPMediaAssetFactory.createUrlMediaAsset(trackInfoWrapper.audioTrackInfo.getAudioPlayUrl());
                    audioAsset.setParam("dl_param_play_keyid", trackInfoWrapper.audioTrackInfo.getKeyId());
                    audioAsset.setParam("task_file_type", String.valueOf(3));
                    if (!TextUtils.isEmpty(trackInfoWrapper.audioTrackInfo.getM3u8())) {
                        audioAsset.setParam("dl_param_vinfo_m3u8", trackInfoWrapper.audioTrackInfo.getM3u8());
                    }
                    try {
                        player.addAudioTrackSource(audioAsset, trackInfoWrapper.name);
                    } catch (IllegalArgumentException | UnsupportedOperationException exception) {
                        LogUtil.error(logTag, "setupPresetMediaTrack addAudioTrackSource error: " + exception.getMessage());
                    }
                }
            }
        }


        // Selection runs only after every source has been added, so each selected track already
        // exists in the player. The original audio track is never switched to, because it is what
        // plays by default.
        for (TVKTrackInfo trackInfo : playbackInfo.getTrackInfos()) {
            LogUtil.info(logTag, "setupPresetMediaTrack, isSelected:" + trackInfo.isSelected + ", trackType:" + trackInfo.trackType + ", trackName:" + trackInfo.name);
            if (trackInfo.isSelected && trackInfo.trackType == 3) {
                selectSubtitleTrack(trackInfo);
            } else if (trackInfo.isSelected && trackInfo.trackType == 2) {
                boolean isOrigin = PlayerWrapperHelper.TrackHelper.isOriginalAudioTrack(trackInfo.name);
                if (!isOrigin) {
                    switchAudioTrack(trackInfo, true);
                }
            }
        }
    }

    /**
     * Returns null when there is no play info or the asset type is not 1, 2 or 3.
     */
    private ITPMediaAsset createSelectedMediaAsset() {
        MediaSource playInfo = playbackInfo.getPlayInfo();
        ITPMediaAsset assetSource = null;
        if (playInfo == null) {
            return null;
        }

        if (playbackInfo.getPlayInfo().getAssetType() == 1) {
            assetSource = playbackInfo.getPlayInfo().getMediaAsset();
        } else if (playbackInfo.getPlayInfo().getAssetType() == 2) {
            assetSource = TPMediaAssetFactory.createPfdMediaAsset(playbackInfo.getPlayInfo().getFileDescriptor());
        } else if (playbackInfo.getPlayInfo().getAssetType() == 3) {
            assetSource = playbackInfo.getPlayInfo().getSimulatedLiveAsset();
        }

        return assetSource;
    }

    private void dispatchInfo201(int what, TPOnInfoParam onInfoParam) {
        dispatchAdjustedInfo(201);
    }

    private void dispatchInfo(int what, long extra1, long extra2, Object obj) {
        eventDispatcher.notifyEvent(this, what, extra1, extra2, obj);
    }

    private void onDataTransportMessage(int what, TPOnInfoParam onInfoParam) {
        if (onInfoParam != null && onInfoParam.getObjParam() != null && onInfoParam.getObjParam() instanceof TPDataTransportMessageInfo) {
            handleDataTransportMessage((TPDataTransportMessageInfo) onInfoParam.getObjParam());
        }
    }

    /**
     * This full reset also clears tracks and cancels the pending CGI request. resetPlayback keeps
     * both and resets request ids instead.
     */
    private void resetSession() throws TVKPlayerWrapperException {
        playbackInfo.clearTracks();
        PlayerWrapperHelper.PlayerLogger.logStopInfo(logTag, playbackInfo, playerState);
        stopAndReleasePlayer();
        if (wrapperParam.renderSurface() != null) {
            wrapperParam.renderSurface().removeSurfaceCallBack(surfaceCallback2);
        }
        cgiRequester.cancel();
        // An in-flight switch state (101 or 103) is cleared, because its tasks are removed just
        // below and would never complete.
        if (playerState.suspendIs(101, 103)) {
            playerState.changeSuspendState(100);
        }
        taskManager.removeTasks(0, 1, 2, 3);
        mediaAssetRequest = null;
        simulatedLiveAssetRequest = null;
        largeRenderCount = 0;
        lastLargeRenderTime = 0L;
    }

    private void handleDataTransportMessage(TPDataTransportMessageInfo messageInfo) {
        // Each data transport message type is mapped to a wrapper event id. Unknown types are
        // ignored.
        switch (messageInfo.messageType) {
            case 4:
                String netVideoInfoString = (String) messageInfo.obj1;
                eventDispatcher.notifyEvent(this, 532, 0L, 0L, netVideoInfoString);
                break;
            case 14:
                PluginErrorDetail pluginErrorDetail = new PluginErrorDetail();
                pluginErrorDetail.url = (String) messageInfo.obj1;
                pluginErrorDetail.cdnIp = (String) messageInfo.obj2;
                pluginErrorDetail.uIp = (String) messageInfo.obj3;
                pluginErrorDetail.errorStr = (String) messageInfo.obj4;
                eventDispatcher.notifyEvent(this, 204, 0L, 0L, pluginErrorDetail);
                break;
            case 16:
                PluginKeyValue pluginKeyValue = new PluginKeyValue();
                pluginKeyValue.key = (String) messageInfo.obj1;
                pluginKeyValue.value = (String) messageInfo.obj2;
                eventDispatcher.notifyEvent(this, 205, 0L, 0L, pluginKeyValue);
                break;
            case 15:
                eventDispatcher.notifyEvent(this, 206, 0L, 0L, messageInfo.obj1);
                break;
            case 20:
                eventDispatcher.notifyEvent(this, 212, 0L, 0L, null);
                break;
            default:
                break;
        }
    }

    private void dispatchLongParamInfo(int what, TPOnInfoParam onInfoParam) {
        if (onInfoParam != null) {
            long arg = onInfoParam.getLongParam1();
            eventDispatcher.notifyEvent(this, what, arg, 0L, null);
        } else {
            LogUtil.error(logTag, "TVKPlayerWrapperMsg.PLAYER_INFO_LONG1_IS_USE_PROXY onInfoParam == null");
        }
    }

    /**
     * The suspend state is set to 107 before the reset, so listeners receiving 533 already see it.
     */
    private void onSuspendAndReset() {
        playerState.changeSuspendState(107);
        resetPlayback();
        eventDispatcher.notifyEvent(this, 533, 0L, 0L, null);
    }

    /**
     * 播放类型为 8 时改用 505 消息
     */
    private void dispatchAdjustedInfo(int what) {
        // Play type 8 always reports 505, whatever message was passed in.
        int msg = wrapperParam.videoInfo().getPlayType() == 8 ? 505 : what;

        eventDispatcher.notifyEvent(this, msg, 0L, 0L, null);
    }

    private void onSelectTrackSuccess(int what, TPOnInfoParam onInfoParam) {
        if (onInfoParam != null) {
            long arg = onInfoParam.getLongParam1();
            onTrackSelected(0L, arg);
        } else {
            LogUtil.error(logTag, "TVKPlayerWrapperMsg.PLAYER_INFO_SELECT_TRACK_SUCCESS onInfoParam == null");
        }
    }

    /**
     * Any extra states and the suspend state are cleared only after resetSession, because
     * resetSession reads the state while logging and while clearing switch suspension.
     */
    private void stop2() {
        if (isStateCallInvalid(9)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.stateSnapshot = playerState.copy();
            exception.baseInfo.type = 1;
            exception.baseInfo.message = "stop, error state";
            dispatchException(exception);
            return;
        }

        checkAntiScreenShot(101);

        PlayerWrapperHelper.PlayerLogger.runApiCallback(9);
        playerState.changeState(9);

        resetSession();
        playerState.removeAllExtraState();
        playerState.changeSuspendState(100);
    }

    private void onDownloadProgress(int what, long extra1, long extra2, Object obj) {
        if (obj instanceof TPDownloadProgressInfo) {
            TPDownloadProgressInfo downloadProgressInfo = (TPDownloadProgressInfo) obj;
            playbackInfo.setDownloadSpeed((int) ConfigUtils.convertSpeed(downloadProgressInfo.getDownloadSpeedbps()));
            if (getDuration() > 0) {
                float downloadPercent = 0;
                if (downloadProgressInfo.getDownloadBytes() > 0 && downloadProgressInfo.getFileTotalBytes() > 0) {
                    // Byte progress is truncated to a whole percent before it is stored in the
                    // float. For example, 333 of 1000 bytes gives 33, not 33.3.
                    downloadPercent =
                            (int) (downloadProgressInfo.getDownloadBytes() * 1.0f / downloadProgressInfo.getFileTotalBytes() * 100);
                } else {
                    // 可播放位置多算 1 秒后按时长折算百分比
                    downloadPercent = (float) (downloadProgressInfo.getAvailablePositionMs() + 1000L)
                            * 1.0f / getDuration() * 100;
                }
                // The duration-based estimate can go past 100 once the extra second is added, so
                // it is clamped to the range 0 to 100.
                if (downloadPercent <= 0) {
                    downloadPercent = 0;
                }
                if (downloadPercent >= 100) {
                    downloadPercent = 100;
                }
                playbackInfo.setBufferPercent(downloadPercent);
            } else if (downloadProgressInfo.getFileTotalBytes() > 0) {
                // With no known duration, progress comes only from byte counts. A value outside 0
                // to 100 is logged and the stored percent is left unchanged.
                int downloadPercent =
                        (int) (downloadProgressInfo.getDownloadBytes() * 1.0f / downloadProgressInfo.getFileTotalBytes() * 100);
                if (downloadPercent >= 0 && downloadPercent <= 100) {
                    playbackInfo.setBufferPercent(downloadPercent);
                } else {
                    LogUtil.warn(logTag, "file dowload progress is invalid:" + downloadPercent);
                }
            }
            // The buffer never trails playback. If buffered time is less than the current
            // position, the percent is raised to the position ratio. For example, 30% of 100000 ms
            // is 30000 ms, which is behind a position of 40000 ms, so the percent becomes 40.
            if (getDuration() > 0 && (playbackInfo.getBufferPercent() / 100.0f) * getDuration() < getCurrentPosition()) {
                playbackInfo.setBufferPercent((int) (getCurrentPosition() * 1.0f / getDuration() * 100));
            }
        }

        eventDispatcher.notifyEvent(this, what, extra1, extra2, obj);
    }

    private void onAudioRenderError(int what, TPOnInfoParam onInfoParam) {
        LogUtil.info(logTag, "onInfo audio render error");
        eventDispatcher.notifyEvent(this, what, 0L, 0L, null);
        if (playbackInfo.getNetVideoInfo() != null && playbackInfo.getNetVideoInfo().getCurAudioTrack() != null
                && TVKMediaPlayerConfig.PlayerConfig.is_allow_remove_track_retry.getValue().booleanValue()) {
            reportError(13000000, 113019);
            return;
        }
        LogUtil.info(logTag, "audio render error, no audio track or no allow remove track");
    }

    private void resetPlayback() {
        PlayerWrapperHelper.PlayerLogger.logStopInfo(logTag, playbackInfo, playerState);
        stopAndReleasePlayer();

        playbackInfo.resetRequestIds();

        if (wrapperParam.renderSurface() != null) {
            wrapperParam.renderSurface().removeSurfaceCallBack(surfaceCallback2);
        }

        if (playerState.suspendIs(101, 103)) {
            playerState.changeSuspendState(100);
        }
        taskManager.removeTasks(0, 1, 2, 3);
        mediaAssetRequest = null;
        simulatedLiveAssetRequest = null;
        largeRenderCount = 0;
        lastLargeRenderTime = 0L;
    }

    private void onSelectTrackInfo(int what, TPOnInfoParam onInfoParam) {
        handleLargeRenderInfo(what, onInfoParam);
    }

    /**
     * 切换清晰度；播放器未就绪时改为重新打开播放。
     */
    private void switchDefinition2(TVKUserInfo newUserInfo, TVKPlayerVideoInfo newVideoInfo, String newDefinition, boolean needReopen)
            throws TVKPlayerWrapperException {
        // A seamless switch needs a live player in state 2 and a wrapper state of at least 6.
        // Otherwise the call falls back to a full reopen.
        if (null == player || player.getState() != 2
                || playerState.state() < 6) {
            needReopen = true;
        }
        if (isStateCallInvalid(11)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.type = 3;
            exception.baseInfo.stateSnapshot = playerState.copy();
            exception.baseInfo.message = "switch definition, but state is error : " + playerState;
            // 录入错误码
            exception.codeInfo.module = 200;
            exception.codeInfo.code = 111003;
            dispatchException(exception);
            return;
        }

        if (newVideoInfo == null) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.type = 3;
            exception.baseInfo.stateSnapshot = playerState.copy();
            exception.baseInfo.message = "switch definition, but play video info is null";
            // 录入错误码
            exception.codeInfo.module = 200;
            exception.codeInfo.code = 111002;
            dispatchException(exception);
            return;
        }

        if (playbackInfo.getNetVideoInfo() == null) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.type = 3;
            exception.baseInfo.stateSnapshot = playerState.copy();
            exception.baseInfo.message = "switch definition, but state error, net video info null";
            // 录入错误码
            exception.codeInfo.module = 200;
            exception.codeInfo.code = 111003;
            dispatchException(exception);
            return;
        }

        LogUtil.info(logTag, (needReopen ? "reopen" : "") + " switch definition to " + newDefinition);

        String track = PlayerWrapperHelper.VideoInfoParams.getTrackParam(newVideoInfo);
        // An empty track parameter is removed from the request map rather than sent as an empty
        // value.
        if (TextUtils.isEmpty(track)) {
            newVideoInfo.getExtraRequestParamsMap().remove("track");
        }
        wrapperParam.userInfo(newUserInfo);
        wrapperParam.videoInfo(newVideoInfo);
        wrapperParam.definition(newDefinition);

        playbackInfo.getVideoParams().setFlowId(wrapperParam.flowId());
        playbackInfo.getVideoParams().setDefinition(wrapperParam.definition());
        playbackInfo.getVideoParams().setDrmCapability(PlayerWrapperHelper.VideoInfoParams.getDrmCapability(logTag, wrapperParam.videoInfo(), -1));
        playbackInfo.getVideoParams().setFormat(PlayerWrapperHelper.VideoInfoParams.getVodFormatType(wrapperParam.videoInfo()));
        playbackInfo.getVideoParams().setTrack(track);
        playbackInfo.getVideoParams().setDefinitionSwitch((true));
        playbackInfo.setHlsTagListener(HlsTagListener.DEFAULT);

        // A reopen tears down the session and requests with mode 2. A seamless switch queues a
        // task of type 0 and requests with mode 1. A duplicate task (code 1) still fires 522 so
        // callers are not left waiting.
        if (needReopen) {
            playerState.changeSuspendState(102);
            notifyWrapperEvent(522, 2);
            resetSession();
            sendCgiRequest(2);
        } else {
            playerState.changeSuspendState(101);
            SwitchManager.SwitchResult result = taskManager.addTask(0, playbackInfo.getVideoParams());
            if (result.code == 0) {
                notifyWrapperEvent(522, 1);
                playbackInfo.getVideoParams().setTaskInfo(result.info);
                sendCgiRequest(1);
            } else if (result.code == 1) {
                TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
                exception.baseInfo.type = 1;
                exception.baseInfo.stateSnapshot = playerState.copy();
                exception.baseInfo.message = "switch definition : add task, but duplicate, no re video info";
                dispatchException(exception);
                notifyWrapperEvent(522, 1);
            }
        }
    }

    private void onInfoMapEvent(int what, TPOnInfoParam onInfoParam) {
        if (onInfoParam == null || !(onInfoParam.getObjParam() instanceof Map)) {
            return;
        }

        Map infoMap = (Map) onInfoParam.getObjParam();
        Object adResultInfo = AdSession.buildEventInfo(infoMap, playbackInfo.getNetVideoInfo());
        eventDispatcher.notifyEvent(this, what, 0L, 0L, adResultInfo);
    }

    private void switchDefinitionSelfAdaption(String targetDefinition) throws TVKPlayerWrapperException {
        if (isStateCallInvalid(11)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.type = 3;
            exception.baseInfo.stateSnapshot = playerState.copy();
            exception.baseInfo.message = "switch definition with self adaption, but state is error : " + playerState;
            // 录入错误码
            exception.codeInfo.module = 200;
            exception.codeInfo.code = 111003;
            dispatchException(exception);
            return;
        }

        if (playbackInfo.getNetVideoInfo() == null) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.type = 3;
            exception.baseInfo.stateSnapshot = playerState.copy();
            exception.baseInfo.message = "switch definition with self adaption, but state error, net video info null";
            // 录入错误码
            exception.codeInfo.module = 200;
            exception.codeInfo.code = 111003;
            dispatchException(exception);
            return;
        }

        wrapperParam.definition(targetDefinition);
        playbackInfo.getVideoParams().setFlowId(wrapperParam.flowId());
        playbackInfo.getVideoParams().setDefinition(wrapperParam.definition());

        playerState.changeSuspendState(101);

        // Adaptive switches use task type 0 to 3 slot 3, and the same duplicate rule as
        // switchDefinition2 applies.
        SwitchManager.SwitchResult result = taskManager.addTask(3, playbackInfo.getVideoParams());

        if (result.code == 0) {
            notifySelfAdaptionSwitch(511, targetDefinition);
            playbackInfo.getVideoParams().setTaskInfo(result.info);
            sendCgiRequest(1);
        } else if (result.code == 1) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.type = 1;
            exception.baseInfo.stateSnapshot = playerState.copy();
            exception.baseInfo.message = "switch definition with self adaption: add task, but duplicate, no re video info";
            dispatchException(exception);

            notifySelfAdaptionSwitch(511, targetDefinition);
        }
    }

    private void onSelectTrackFail(int what, TPOnInfoParam onInfoParam) {
        if (onInfoParam != null) {
            long arg = onInfoParam.getLongParam1();
            onTrackSelected(1L, arg);
        } else {
            LogUtil.error(logTag, "TVKPlayerWrapperMsg.PLAYER_INFO_SELECT_TRACK_FAIL onInfoParam == null");
        }
    }

    private void updatePlayRange(Map<Integer, Long> paramMap) {
        Long skipEnd = paramMap.get(2);
        long totalDurationMs = 0L;

        if (skipEnd != null) {
            // A negative skip-end time is stored as 0. It is pushed to the player immediately when
            // one exists.
            wrapperParam.skipEndPosition((skipEnd.longValue() > 0) ? skipEnd.longValue() : 0);
            LogUtil.info(logTag, "updateEndPos," + "skip end time=" + wrapperParam.skipEndPosition());
            if (player != null) {
                TPOptionalParam<Long> optionalParam = TPOptionalParam.buildLong("optional_id_global_long_skip_end_time_ms", wrapperParam.skipEndPosition());
                player.setOptionalParam(optionalParam);
            }
        }

        Long start = paramMap.get(1);
        if (start != null) {
            // A negative start is treated as 0. An unchanged start returns early, which also skips
            // the seek.
            if (start >= 0) {
                totalDurationMs = start;
            }
            if (totalDurationMs == wrapperParam.startPosition()) {
                return;
            }
            wrapperParam.startPosition(totalDurationMs);
            long curPos = playbackInfo.getPlayPosition();
            LogUtil.info(logTag, "updateEndPos, " + "start time=" + totalDurationMs + "curPos:" + curPos);
            // The player seeks forward only when current playback is before the new start. The
            // long value is cast to int for seekTo, so values above Integer.MAX_VALUE ms would
            // wrap.
            if (null != player && curPos < totalDurationMs) {
                try {
                    player.seekTo((int) totalDurationMs);
                } catch (Exception exception) {
                    LogUtil.printException(logTag, exception);
                }
            }
        }
    }

    private void dispatchNoParamInfo(int what, TPOnInfoParam onInfoParam) {
        eventDispatcher.notifyEvent(this, what, 0L, 0L, null);
    }

}
