package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import android.annotation.SuppressLint;
import android.media.AudioAttributes;
import android.media.AudioDeviceInfo;
import android.os.Build;
import android.text.TextUtils;
import com.tencent.qqlive.tvkplayer.api.TVKAudioAttributes;
import com.tencent.qqlive.tvkplayer.api.TVKAudioPreferredDevice;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKTrackInfo;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerWrapperHelper.TrackHelper;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKCommParams;
import com.tencent.qqlive.tvkplayer.tools.config.TVKConfigField;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.tvkplayer.view.RenderSurface;
import com.tencent.thumbplayer.api.asset.ITPMediaAsset;
import com.tencent.thumbplayer.api.asset.ITPSimulatedLiveMediaAsset;
import com.tencent.thumbplayer.api.asset.TPMediaAssetFactory;
import com.tencent.thumbplayer.api.manager.TPMgr;
import com.tencent.thumbplayer.api.optionalparam.TPOptionalParam;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import ad.bridge.TrackInfoWrapper;
import utils.ConfigUtils;
import utils.LogUtil;

public class PlayerWrapperImpl implements PlayerApi,
        PlayerEventListener {

    public String logTag = "TVKPlayer[TVKPlayerWrapper]";

    /**
     * 底层播放器相关接口
     */
    public PlayerCore player;

    /**
     * 播放上下文信息
     */
    public PlayerWrapperModels playbackInfo;

    /**
     * 监听器分发管理器
     */
    public WrapperListenerManager eventDispatcher;

    /**
     * 状态机
     */
    public TVKPlayerState playerState;

    /**
     * 切换清晰度、音轨、字幕等任务调度器
     */
    public SwitchManager taskManager;

    public TVKPlayerWrapperParam wrapperParam;

    private CgiRequester cgiRequester;

    private ITPSimulatedLiveMediaAsset.ITPSimulatedLiveAssetRequest simulatedLiveAssetRequest;

    //底层播放器事件回调类
    private PlayerCallbacks playerCallbacks;

    /**
     * SurfaceCallback. 接口适配，将 surface 回调转发给播放器包装类
     */
    private class SurfaceCallback implements RenderSurface.Callback {

        @Override
        public void onSurfaceChanged(Object window, int width, int height) {
            PlayerWrapperImpl.this.handleSurfaceChanged(window, width, height);
        }

        @Override
        public void onSurfaceCreated(Object window) {
            PlayerWrapperImpl.this.handleSurfaceCreated(window);
        }

        @Override
        public void onSurfaceDestroy(Object window) {
            PlayerWrapperImpl.this.handleSurfaceDestroyed(window);
        }
    }

    /**
     * 设置 surface、清除预加载状态，必要时更新 url 过期时间后继续播放
     */
    @SuppressLint("WrongConstant")
    private void reopenIfUrlExpired() {
        int playerMode = PlayerStrategy.getPlayerMode(playerState);
        PlayerWrapperHelper.PlayerLogger.logPlayerCallback(110);
        PlayerWrapperHelper.PlayerLogger.logSurfaceCreated(logTag, playerState, playerMode);
        // The else branch repeats the same condition, so it never runs, and the surface is always
        // set through setPlayerSurface.
        if (this.player != null && wrapperParam.renderSurface() != null) {
            setPlayerSurface(this.player, wrapperParam.renderSurface(), wrapperParam.playerView());
        } else if (this.player != null && wrapperParam.renderSurface() != null) {
            this.player.setSurface(wrapperParam.renderSurface().getRenderObject());
        }

        // Clears extra state 1001 whenever the surface is created. Extra state 1002 also ends
        // preload mode in wrapperParam.
        this.playerState.removeExtraState(1001);
        if (this.playerState.hasExtra(1002)) {
            this.playerState.removeExtraState(1002);
            wrapperParam.removePreloadMode();
        }
        // Only player modes 1 and 2 resume here. If the url expiry cannot be renewed, playback
        // does not resume and error 111007 is reported instead.
        if (playerMode == 2
                || playerMode == 1) {
            eventDispatcher.notifyEvent(this, 112, -65535L, 0L, null);
            if (updateUrlExpireTime()) {
                playIfReady();
            } else {
                TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
                exception.commonInfo.type = 4;
                exception.commonInfo.errMsg = "updateUrlExpireTime failed； url had expired";
                exception.commonInfo.threshold = playbackInfo.getThreshold();
                exception.commonInfo.state = playerState.copy();
                exception.errInfo.module = 200;
                exception.errInfo.errCode = 111007;
                exception.errInfo.detailCode = 111007;
                exception.reportInfo.action = 1;
                exception.reportInfo.params.copyFrom(playbackInfo.getVideoParams());
                dispatchException(exception);
            }
        }
    }

    private void switchAudioTrack(TVKTrackInfo trackInfo, boolean fromUser) throws TVKPlayerWrapperException {
        //多音轨切换开关
        if (!TVKMediaPlayerConfig.PlayerConfig.is_support_mutli_audiotrack.getValue()) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commonInfo.type = 3;
            exception.commonInfo.state = playerState.copy();
            exception.commonInfo.errMsg =  "state error, not support multi audioTrack";
            exception.errInfo.module = 200;
            exception.errInfo.errCode = 111002;
            dispatchException(exception);
            return;
        }

        String audioTrackName = trackInfo.name;
        TVKNetVideoInfo.AudioTrackInfo audioTrackInfo = ((TrackInfoWrapper) trackInfo).audioTrackInfo;

        // A track that is not an audio-type wrapper and has no direct audio url cannot be added
        // locally, so new video info is requested through the CGI path instead of switching in
        // place.
        if (((TrackInfoWrapper) trackInfo).trackType != TrackInfoWrapper.TRACK_TYPE_AUDIO && (audioTrackInfo == null || TextUtils.isEmpty(audioTrackInfo.getAudioPlayUrl()))) {
            // Suspends the player with state 103 for the duration of the request. The current
            // position is saved as the threshold so playback can resume from it.
            playerState.changeSuspendState(103);
            playbackInfo.getVideoParams().setAudioTrackName(audioTrackName);
            if (player != null) {
                this.playbackInfo.setThreshold(player.getCurrentPositionMs());
            }

            SwitchManager.SwitchResult result = taskManager.addTask(1, playbackInfo.getVideoParams());
            // Code 1 means an equal switch task is already queued, so no second request is sent.
            // Any other non-zero code drops the switch silently.
            if (result.code == 1) {
                final TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
                exception.commonInfo.type = 1;
                exception.commonInfo.state = playerState.copy();
                exception.commonInfo.errMsg = "switch audio track model : add task, but duplicate, no re video info";
                dispatchException(exception);
                return;
            } else if (result.code != 0) {
                return;
            } else {
                notifyStringInfo(524, audioTrackName);
                // The task id is stored in the session params so that selectAudioTrack can check
                // it once the video info returns.
                playbackInfo.getVideoParams().setTaskId(result.taskId);

                sendCgiRequest(3);
                return;
            }
        }

        // -1 tells selectAudioTrack to create its own task. The non-user path instead passes the
        // fixed id 9999, which bypasses addTask.
        long startPos = -1;
        if (!fromUser) {
            // 非用户切换时先发出通知，startPos 设为 9999
            notifyStringInfo(524, audioTrackName);

            startPos = 9999;
        }

        playbackInfo.getVideoParams().setTaskId(startPos);
        playbackInfo.getVideoParams().setAudioTrackName(audioTrackName);

        this.selectAudioTrack(playbackInfo.getVideoParams());
    }

    private void selectAudioTrack(PlayerWrapperModels.SessionParams params) throws TVKPlayerWrapperException {
        String audioTrackName = params.getAudioTrackName();
        TVKTrackInfo tvkTrackInfo = findTrackInfo(2, audioTrackName);
        TVKNetVideoInfo.AudioTrackInfo audioTrackInfo = null;
        if (tvkTrackInfo != null) {
            audioTrackInfo = ((TrackInfoWrapper) tvkTrackInfo).audioTrackInfo;
        }
        // Any track other than the original one needs its track info and a play url. Without them
        // the switch is abandoned: the suspend state goes back to 100 and the task is cancelled.
        if(!TrackHelper.isOriginalAudioTrack(audioTrackName) && audioTrackInfo==null){
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commonInfo.state = playerState.copy();
            exception.commonInfo.type = 1;
            exception.commonInfo.errMsg = "select audio track, but audio track info is null .";
            dispatchException(exception);

            playerState.changeSuspendState(100);
            taskManager.cancelTask(1, params.getTaskId());
            return;
        }

        if(!TrackHelper.isOriginalAudioTrack(audioTrackName)
                && audioTrackInfo!=null && TextUtils.isEmpty(audioTrackInfo.getAudioPlayUrl())){
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commonInfo.state = playerState.copy();
            exception.commonInfo.type = 1;
            exception.commonInfo.errMsg = "select audio track, new track, audio track play url null .";
            dispatchException(exception);

            playerState.changeSuspendState(100);
            taskManager.cancelTask(1, params.getTaskId());
            return;
        }

        long offsetMs = params.getTaskId();
        if (offsetMs == -1) {
            SwitchManager.SwitchResult result = taskManager.addTask(1, params);
            offsetMs = result.taskId;
            if (result.code == 1) {
                TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
                exception.commonInfo.type = 1;
                exception.commonInfo.state = playerState.copy();
                exception.commonInfo.errMsg = "switch audio track model : add task when select, but duplicate , track name :" + params.getAudioTrackName();
                dispatchException(exception);
                return;
            }
        }

        // Code 2 means the task no longer exists, and code 3 means a newer switch has superseded
        // it. In both cases this result is dropped, but only the missing-task case clears the
        // suspend state.
        int resultCode = this.taskManager.checkTask(1, offsetMs).code;
        if (resultCode == 2) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commonInfo.type = 1;
            exception.commonInfo.errMsg = "switch audio track model : video info suc,but non_existent_task";
            exception.commonInfo.state = playerState.copy();
            dispatchException(exception);

            playerState.changeSuspendState(100);
            return;
        } else if (resultCode == 3) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commonInfo.type = 1;
            exception.commonInfo.errMsg = "switch audio track model : video info suc,but not_latest_task";
            exception.commonInfo.state = playerState.copy();
            dispatchException(exception);
            return;
        }

        // Reads the field once so that a concurrent reset of player cannot turn the null check
        // stale.
        PlayerCore currentPlayer = player;
        if (currentPlayer == null) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commonInfo.type = 1;
            exception.commonInfo.errMsg = "switch audio track model : mPlayer == null";
            exception.commonInfo.state = playerState.copy();
            dispatchException(exception);
            return;
        }

        // If the player already knows the track, it is switched directly without adding a source
        // again.
        int findTrackIndex = TrackHelper.findTrackIndexByName(audioTrackName, currentPlayer.getTrackInfo());
        if (findTrackIndex != -1) {
            notifyStringInfo(525, audioTrackName);
            // The task id is passed as the opaque offset so the completion callback can match it
            // to its task.
            this.player.setTrackOffsetMs(findTrackIndex, offsetMs);
            return;
        }

        if (audioTrackInfo != null) {
            ITPMediaAsset itpmediaasset = TPMediaAssetFactory.createUrlMediaAsset(audioTrackInfo.getAudioPlayUrl());
            itpmediaasset.setParam("dl_param_play_keyid", audioTrackInfo.getKeyId());
            itpmediaasset.setParam("task_file_type", String.valueOf(3));
            if (!TextUtils.isEmpty(audioTrackInfo.getM3u8())) {
                itpmediaasset.setParam("dl_param_vinfo_m3u8", audioTrackInfo.getM3u8());
            }
            // A failure to add the source is only logged. The lookup below then finds no track and
            // reports the failure.
            try {
                player.addAudioTrackSource(itpmediaasset, audioTrackName);
            } catch (IllegalArgumentException | UnsupportedOperationException e) {
                LogUtil.error(logTag, "selectAudioTrack addAudioTrackSource error: " + e.getMessage());
            }
        }

        findTrackIndex = TrackHelper.findTrackIndexByName(audioTrackName, player.getTrackInfo());
        // Unlike the earlier failures, this one removes the task instead of cancelling it.
        if (findTrackIndex == -1) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commonInfo.state = playerState.copy();
            exception.commonInfo.type = 1;
            exception.commonInfo.errMsg = "select audio track, but track id -1, failed .";
            dispatchException(exception);

            playerState.changeSuspendState(100);
            taskManager.removeTask(1, offsetMs);
            return;
        }

        notifyStringInfo(525, audioTrackName);
        player.setTrackOffsetMs(findTrackIndex, offsetMs);
    }

    private void switchDefinitionSelfAdaption(int benchRate) {
        LogUtil.info(logTag, "handleSwitchDefinitionWithSelfAdaption bitrate:" + benchRate);
        // Self adaption runs only in state 6 and never while suspend state 107 is set.
        if (!playerState.is(6) || playerState.suspendIs(107)) {
            LogUtil.info(logTag, "not allow self adaption, state is: " + playerState.preStateToString());
            return;
        }

        TVKNetVideoInfo netVideoInfo = playbackInfo.getNetVideoInfo();
        // A missing or non-positive duration means there is no usable video info to adapt against.
        if (netVideoInfo == null || netVideoInfo.getDuration() <= 0) {
            LogUtil.warn(logTag, "handleSwitchDefinitionSelfAdaption, netVideo is empty.");
            return;
        }

        List<TVKNetVideoInfo.DefnInfo> defnInfos = netVideoInfo.getDefinitionList();
        if (defnInfos == null || defnInfos.isEmpty()) {
            LogUtil.warn(logTag, "handleSwitchDefinitionSelfAdaption, definition list is empty.");
            return;
        }

        Map<String, Integer> definitionMap = new HashMap<>();
        for (TVKNetVideoInfo.DefnInfo defnInfo : defnInfos) {
            if (TextUtils.isEmpty(defnInfo.getDefn())) {
                continue;
            }

            // The audio-only entry is not a video definition and must not be picked by bandwidth.
            if (defnInfo.getDefn().equalsIgnoreCase("audio")) {
                continue;
            }

            // Duplicate definition names keep only the last entry's bandwidth, since the map
            // overwrites.
            definitionMap.put(defnInfo.getDefn(), (int) (defnInfo.getVideoBandwidth() + defnInfo.getAudioBandwidth()));
        }

        List<Map.Entry<String, Integer>> sortList = new ArrayList<>();
        sortList.addAll(definitionMap.entrySet());
        // Sorts definitions by combined bandwidth, highest first. The subtraction cannot overflow
        // in practice because each value is a bandwidth sum cast to int, but two very large values
        // of opposite sign would misorder.
        Collections.sort(sortList, new Comparator<Map.Entry<String, Integer>>() {
            public int compare(Map.Entry<String, Integer> o1, Map.Entry<String, Integer> o2) {
                return (o2.getValue() - o1.getValue());
            }
        });

        String definitionFound = null;
        // Walks from the highest bandwidth down and stops at the first definition that benchRate
        // can sustain. If none fits, the loop ends on the lowest entry, so the lowest definition
        // is chosen rather than nothing. Example: entries 3000, 1500 and 800 with benchRate 1000
        // select the 800 entry.
        for (Map.Entry<String, Integer> sortItem : sortList) {
            definitionFound = sortItem.getKey();
            if (benchRate >= sortItem.getValue()) {
                break;
            }
        }


        // Only empty when every definition was skipped, that is, all were blank or "audio".
        if (TextUtils.isEmpty(definitionFound)) {
            LogUtil.warn(logTag, "handleSwitchDefinitionSelfAdaption, err, def:" + definitionFound);
            return;
        }

        LogUtil.info(logTag, "handleSwitchDefinitionSelfAdaption, switch to:" + definitionFound);
        String curDef = netVideoInfo.getCurDefinition().getDefn();
        // The listener may override the chosen definition. An empty answer keeps the computed
        // choice, and an answer equal to the current definition means no switch.
        String checkDef = eventDispatcher.checkDefinition(curDef, definitionFound);
        if (TextUtils.isEmpty(checkDef)) {
            switchDefinition(definitionFound);
        } else {
            if (!TextUtils.equals(checkDef, curDef)) {
                switchDefinition(checkDef);
            } else {
                LogUtil.info(logTag, "handleSwitchDefinitionSelfAdaption, do nothing");
            }
        }
    }

    private void selectSubtitleTrack(TVKTrackInfo trackInfo) {
        String subtitleName = trackInfo.name;
        playbackInfo.getVideoParams().setSubtitleName(subtitleName);
        // Registers a subtitle task first. A duplicate task ends the call before any event is
        // sent.
        SwitchManager.SwitchResult result = taskManager.addTask(2, playbackInfo.getVideoParams());
        if (result.code == 1) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commonInfo.type = 1;
            exception.commonInfo.state = playerState.copy();
            exception.commonInfo.errMsg = "switch subtitle track model : add task when select, but duplicate , subtitle name :" + result.params.getSubtitleName();
            dispatchException(exception);
            return;
        }

        // Event 128 announces the start of the switch. Event 129 later marks its failure, after
        // the task is removed.
        this.eventDispatcher.notifyEvent(this, 128, 0, 0, subtitleName);
        //找到那条字幕
        int findTrackIndex = -1;
        PlayerCore currentPlayer = player;
        if (currentPlayer != null) {
            findTrackIndex = TrackHelper.findSubtitleIndex(subtitleName, currentPlayer.getTrackInfo());
        }
        if (findTrackIndex == -1) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commonInfo.state = playerState.copy();
            exception.commonInfo.type = 1;
            exception.commonInfo.errMsg = "switch subtitle , but player track id -1, failed ";
            dispatchException(exception);

            taskManager.removeTask(2, result.taskId);
            this.eventDispatcher.notifyEvent(this, 129, 0, 0, subtitleName);
            return;
        }

        // Reads player again because it may have been cleared while the track index was being
        // looked up.
        currentPlayer = player;
        if (currentPlayer != null) {
            currentPlayer.setTrackOffsetMs(findTrackIndex, result.taskId);
        }
    }


    private boolean isStateCallInvalid(int callState) {
        return !TVKPlayerStateStrategy.validStateCall(callState, playerState);
    }

    private void sendCgiRequest(int reqType) {
        // Request type 0 is sent even without a valid app account. Every other type is refused and
        // event 135 is raised.
        if (reqType != 0
                && !TVKCommParams.isAppAccountValid()) {
            LogUtil.info(logTag, "sendCGIRequest reqType: " + reqType + "; but account invalid");
            eventDispatcher.notifyEvent(this, 135, 0, 0, null);
            return;
        }

        cgiRequester.sendRequest(reqType, wrapperParam, playbackInfo);
        eventDispatcher.notifyEvent(this, 520, 0, 0, null);
    }

    @SuppressLint("WrongConstant")
    private void setAudioAttributes() {
        // 音频属性设置，仅用于 android L 及以上
        if (wrapperParam.videoInfo() == null) {
            return;
        }
        // AudioAttributes requires API 21, so older devices skip this step entirely.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        TVKAudioAttributes tvkAudioAttributes = wrapperParam.videoInfo().getAudioAttributes();
        if (tvkAudioAttributes == null) {
            return;
        }
        Integer legacyStreamType = tvkAudioAttributes.getLegacyStreamType();
        Integer contentType = tvkAudioAttributes.getContentType();
        Integer usage = tvkAudioAttributes.getUsage();
        LogUtil.info(logTag, "setAudioAttributes streamType = " + legacyStreamType + " ; contentType = " + contentType + " ; usage = " + usage);
        // Invalid attribute values from the caller can make the builder throw, so any failure is
        // logged rather than breaking setup.
        try {
            AudioAttributes.Builder builder = new AudioAttributes.Builder();
            // Attributes left null are not set, so the builder's defaults apply to them.
            if (legacyStreamType != null) {
                builder.setLegacyStreamType(legacyStreamType);
            }
            if (contentType != null) {
                builder.setContentType(contentType);
            }
            if (usage != null) {
                builder.setUsage(usage);
            }
            AudioAttributes audioAttributes = builder.build();
            TPOptionalParam param = TPOptionalParam.buildObject("optional_id_before_object_audio_attributes", audioAttributes);
            player.setOptionalParam(param);
        } catch (Exception e) {
            LogUtil.printException(logTag, e, "setAudioAttributes error");
        }
    }

    private boolean isAutoStartReady() {
        // Auto start needs state 5 and the auto start flag to be enabled.
        return 5 == playerState.state()
                && wrapperParam.isVideoAutoStartEnable();
    }

    private void setAudioPreferredDevice() {
        // 指定优先使用的音频输出设备
        if (wrapperParam.videoInfo() == null) {
            return;
        }
        TVKAudioPreferredDevice preferredDevice = wrapperParam.videoInfo().getAudioPreferredDevice();
        if (preferredDevice == null) {
            LogUtil.info(logTag, "setAudioPreferredDevice disable");
            return;
        }
        LogUtil.info(logTag, "setAudioPreferredDevice device = " + preferredDevice);
        AudioDeviceInfo audioDeviceInfo = preferredDevice.getAudioDeviceInfo();
        // The device object is set before the enable flag, so the flag never switches on without a
        // device. A null AudioDeviceInfo is still passed through as is.
        TPOptionalParam enableParam = TPOptionalParam.buildBoolean("optional_id_before_bool_enable_preferred_audio_device_info", true);
        TPOptionalParam deviceParam = TPOptionalParam.buildObject("optional_id_global_object_preferred_audio_device_info", audioDeviceInfo);
        player.setOptionalParam(deviceParam);
        player.setOptionalParam(enableParam);
    }

    private boolean isHighFrameRate() {
        int frameRate = 0;
        if (playbackInfo.getNetVideoInfo() != null && playbackInfo.getNetVideoInfo().getCurDefinition() != null) {
            frameRate = playbackInfo.getNetVideoInfo().getCurDefinition().getFps();
        }
        // A definition of 60 fps or more counts as high frame rate. Missing info is treated as 0.
        return frameRate >= 60;
    }

    /**
     * 设置播放器 options
     */
    private void applyPlayerOptionalParams() {
        long bufferDurationMs;
        // Buffer size priority: min_buffer_mode 1 comes first, then live play, with the QAGame
        // live type getting its own pool. Retry counts 4 and 5 get the high pool, and everything
        // else gets the average pool.
        if (wrapperParam.videoInfo() != null && 1 == ConfigUtils.parseInt(wrapperParam.videoInfo().getConfigMapValue("min_buffer_mode", ""), 0)) {
            bufferDurationMs = TVKMediaPlayerConfig.PlayerConfig.buffer_pool_min_size.getValue().intValue();
        } else if (wrapperParam.videoInfo() != null && wrapperParam.videoInfo().getPlayType() == 1) {
            if ("QAGame".equals(wrapperParam.videoInfo().getConfigMapValue("live_type", ""))) {
                bufferDurationMs = TVKMediaPlayerConfig.PlayerConfig.buffer_pool_livestreaming_dati.getValue().intValue();
            } else {
                bufferDurationMs = TVKMediaPlayerConfig.PlayerConfig.buffer_pool_liveStreaming.getValue().intValue();
            }
        } else if (playbackInfo.getRetryCount() == 4 || playbackInfo.getRetryCount() == 5) {
            bufferDurationMs = TVKMediaPlayerConfig.PlayerConfig.buffer_pool_higSize.getValue().intValue();
        } else {
            bufferDurationMs = TVKMediaPlayerConfig.PlayerConfig.buffer_pool_avgSize.getValue().intValue();
        }

        // A non-positive configured size leaves the player's own default in place. The same rule
        // applies to the prepare size below.
        if (bufferDurationMs > 0L) {
            TPOptionalParam bufferParam = TPOptionalParam.buildLong("optional_id_before_long_buffer_packet_total_duration_ms", bufferDurationMs);
            player.setOptionalParam(bufferParam);
        }

        long prepareDurationMs;
        if (wrapperParam.videoInfo() != null && wrapperParam.videoInfo().getPlayType() == 1) {
            prepareDurationMs = TVKMediaPlayerConfig.PlayerConfig.preload_buffer_size_livestreaming.getValue().intValue();
        } else {
            prepareDurationMs = TVKMediaPlayerConfig.PlayerConfig.preload_buffer_size_vod.getValue().intValue();
        }

        if (prepareDurationMs > 0L) {
            TPOptionalParam prepareParam = TPOptionalParam.buildLong("optional_id_before_long_prepare_packet_total_duration_ms", prepareDurationMs);
            player.setOptionalParam(prepareParam);
        }

        if (TVKMediaPlayerConfig.PlayerConfig.enable_accurate_startpos.getValue()) {
            // Accurate start seek is used only for videos shorter than the configured duration.
            if (playbackInfo.getNetVideoInfo() != null
                    && playbackInfo.getNetVideoInfo().getDuration() < TVKMediaPlayerConfig.PlayerConfig.duration_of_accurate_startpos.getValue().intValue()) {
                TPOptionalParam accurateSeekParam = TPOptionalParam.buildBoolean("optional_id_before_bool_start_playing_time_accurate_seek", TVKMediaPlayerConfig.PlayerConfig.enable_accurate_startpos.getValue());
                player.setOptionalParam(accurateSeekParam);
            }
        }

        if (TVKMediaPlayerConfig.PlayerConfig.reset_decoder_on_def_switch.getValue()) {
            TPOptionalParam resetDecoderParam = TPOptionalParam.buildBoolean("optional_id_before_bool_reset_decoder_on_parameter_change", TVKMediaPlayerConfig.PlayerConfig.reset_decoder_on_def_switch.getValue());
            player.setOptionalParam(resetDecoderParam);
        }

        if (TVKMediaPlayerConfig.PlayerConfig.enable_avsync_latency_compensation.getValue()) {
            TPOptionalParam latencyCompensationParam = TPOptionalParam.buildBoolean("optional_id_before_bool_enable_audio_renderer_latency_compensation", TVKMediaPlayerConfig.PlayerConfig.enable_avsync_latency_compensation.getValue());
            this.player.setOptionalParam(latencyCompensationParam);
        }

        TPOptionalParam checkBufferingParam = TPOptionalParam.buildBoolean("optional_id_before_bool_android_mediaplayer_allow_check_buffering_by_position", TVKMediaPlayerConfig.PlayerConfig.check_buffer_by_position.getValue());
        player.setOptionalParam(checkBufferingParam);

        if (playbackInfo.getNetVideoInfo() != null) {
            long totalDuration = PlayerWrapperHelper.getTotalDuration(playbackInfo.getNetVideoInfo());
            // The total duration is converted from seconds to milliseconds, so 120 becomes 120000.
            TPOptionalParam durationParam = TPOptionalParam.buildLong("optional_id_before_long_android_mediaplayer_video_duration_ms", TimeUnit.SECONDS.toMillis(totalDuration));
            player.setOptionalParam(durationParam);
        }

        TPOptionalParam autoStartParam = TPOptionalParam.buildBoolean("optional_id_before_boolean_enable_autostart_after_prepared", wrapperParam.isVideoAutoStartEnable());
        this.player.setOptionalParam(autoStartParam);
        // This is a global TPMgr setting and affects every player instance, not just this one.
        TPMgr.addOptionalParam(TPOptionalParam.buildBoolean("tp_mgr_config_key_global_bool_enable_mediacodec_instance_count_limit", TVKMediaPlayerConfig.PlayerConfig.is_mediacodec_instance_cnt_limit.getValue()));
        if (TVKMediaPlayerConfig.PlayerConfig.enable_audio_volume_by_postprocess.getValue()) {
            TPOptionalParam volumeParam = TPOptionalParam.buildBoolean("optional_id_before_bool_enable_audio_volume_by_postprocess", TVKMediaPlayerConfig.PlayerConfig.enable_audio_volume_by_postprocess.getValue());
            player.setOptionalParam(volumeParam);
        }

        TPOptionalParam avSyncParam = TPOptionalParam.buildInt("optional_id_before_int_audio_avsync_strategy", TVKMediaPlayerConfig.PlayerConfig.av_sync_strategy.getValue());
        player.setOptionalParam(avSyncParam);
        TPOptionalParam keepPtsParam = TPOptionalParam.buildBoolean("optional_id_before_bool_video_keep_media_codec_pts", TVKMediaPlayerConfig.PlayerConfig.is_keep_mediacodec_pts.getValue());
        player.setOptionalParam(keepPtsParam);

        TVKConfigField<Long> audio_non_bluetooth_latency_limit = TVKMediaPlayerConfig.PlayerConfig.audio_non_bluetooth_latency_limit;
        if (audio_non_bluetooth_latency_limit.getValue() > 0) {
            TPOptionalParam latencyLimitParam = TPOptionalParam.buildLong("optional_id_before_long_audio_non_bluetooth_max_limit_latency_ms", audio_non_bluetooth_latency_limit.getValue());
            player.setOptionalParam(latencyLimitParam);
        }

        // Audio settings and the helper params are applied last, after the base options. Later
        // settings with the same id may therefore replace earlier ones.
        this.setAudioAttributes();
        this.setAudioPreferredDevice();

        applyRenderMonitorParams();
        applyDecoderThreadPriority();
        applyGlobalOptionalParams();
        applyProxyAuthentication();

        OptionalParamsHelper.addOptionalParams(player, wrapperParam.videoInfo(), playbackInfo.getNetVideoInfo());
    }

    /**
     * All callbacks go to the single playerCallbacks instance, so it must exist before this method
     * is called.
     */
    private void registerPlayerListeners() {
        player.setOnPreparedListener(playerCallbacks);
        player.setOnSnapshotListener(playerCallbacks);
        player.setOnErrorListener(playerCallbacks);
        player.setOnVideoSizeChangedListener(playerCallbacks);
        player.setOnVideoFrameListener(playerCallbacks);
        player.setOnInfoListener(playerCallbacks);
        player.setOnSeekCompleteListener(playerCallbacks);
        player.setOnSubtitleDataListener(playerCallbacks);
        player.setOnAudioFrameListener(playerCallbacks);
        player.setOnCompletionListener(playerCallbacks);
        player.setOnAssetRequestListener(playerCallbacks);
    }
}
