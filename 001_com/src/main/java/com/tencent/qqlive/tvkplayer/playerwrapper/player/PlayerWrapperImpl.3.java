package com.tencent.qqlive.tvkplayer.playerwrapper.player;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKTrackInfo;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.tvkplayer.view.DisplayViewProvider;
import com.tencent.qqlive.tvkplayer.view.RenderSurface;
import com.tencent.qqlive.tvkplayer.view.TVKSurfaceView;
import com.tencent.qqlive.tvkplayer.view.TVKTextureView;
import com.tencent.qqlive.tvkplayer.vinfo.TVKLiveVideoInfo;
import com.tencent.qqlive.tvkplayer.vinfo.TVKVideoInfo;
import com.tencent.thumbplayer.api.asset.ITPMediaAsset;
import com.tencent.thumbplayer.api.asset.ITPSimulatedLiveMediaAsset;
import com.tencent.thumbplayer.api.asset.TPMediaAssetFactory;
import com.tencent.thumbplayer.api.capability.TPDecoderCapability;
import com.tencent.thumbplayer.api.capability.TPVideoDecoderCapabilityRange;
import com.tencent.thumbplayer.api.common.TPOnInfoParam;
import com.tencent.thumbplayer.api.common.TPVideoCropInfo;
import com.tencent.thumbplayer.api.exception.TPLoadLibraryException;
import com.tencent.thumbplayer.api.optionalparam.TPOptionalParam;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import utils.LogUtil;
import utils.UrlParamBuilder;

/**
 * Wraps a PlayerCore and receives its events. It turns wrapper parameters and playback data into
 * player options, and reports failures as TVKPlayerWrapperException through the event dispatcher.
 */
public class PlayerWrapperImpl implements PlayerApi, PlayerEventListener {

    //播放内核播放器对象
    public PlayerCore player;

    public String logTag = "TVKPlayer[TVKPlayerWrapper]";

    private ITPSimulatedLiveMediaAsset.ITPSimulatedLiveListener simulatedLiveListener;

    private InnerPlayerListener playerListener;

    //功能组件
    public WrapperListenerManager eventDispatcher;

    //状态机
    public TVKPlayerState playerState;

    //数据对象
    public PlayerWrapperModels playbackInfo;
    public TVKPlayerWrapperParam wrapperParam;

    public SwitchManager taskManager;

    private void handleSwitchDefinition(int what, TPOnInfoParam info) {
        if (info != null) {
            onPlayerDefinitionSwitched(info.getLongParam1());
        } else {
            LogUtil.error(logTag, "TVKPlayerWrapperMsg.PLAYER_INFO_SWITCH_DEFINITION onInfoParam == null");
        }
    }

    /**
     * The info parameter is ignored; only the message code is forwarded, with zero arguments and a
     * null object.
     */
    private void forwardPlayerInfo(int what, TPOnInfoParam info) {
        dispatchPlayerInfo(what, 0L, 0L, null);
    }

    private void forwardPlayerInfoDirectly(int what, TPOnInfoParam info) {
        dispatchPlayerInfo(what, 0L, 0L, null);
    }

    private void handleVideoCrop(int what, TPOnInfoParam info) {
        if (info != null) {
            onVideoCropInfo((TPVideoCropInfo) info.getObjParam());
        } else {
            LogUtil.error(logTag, "TVKPlayerWrapperMsg.PLAYER_INFO_MEDIACODEC_VIDEO_CROP onInfoParam == null");
        }
    }

    private void applyGlobalOptionalParams() {
        TPOptionalParam param = TPOptionalParam.buildBoolean(
                "optional_id_global_bool_enable_suggested_bitrate_callback", false);
        player.setOptionalParam(param);

        param = TPOptionalParam.buildBoolean("optional_id_global_bool_enable_adaptive_switch_def", true);
        player.setOptionalParam(param);

        if (playbackInfo.getNetVideoInfo() != null && playbackInfo.getNetVideoInfo() instanceof TVKVideoInfo) {
            // When the limit is switched off, the fixed ceiling 100000000 is passed instead of the
            // per-video maximum bitrate. The option is only set for TVKVideoInfo.
            long max_bitrate = TVKMediaPlayerConfig.PlayerConfig.is_adaptive_limit_bitrate.getValue() ?
                    ((TVKVideoInfo) playbackInfo.getNetVideoInfo()).getMaxBitrate() : 100000000L;
            param = TPOptionalParam.buildLong("optional_id_global_long_adaptive_limit_bitrate_range_max", max_bitrate);
            player.setOptionalParam(param);
        }
    }

    private void applyProxyAuthentication() {
        TVKNetVideoInfo vInfo = playbackInfo.getNetVideoInfo();
        if (vInfo != null && vInfo instanceof TVKVideoInfo) {
            // Strategy 2 always enables proxy authentication. Strategy 1 enables it only when the
            // video's encryption flag is "1". Any other strategy sends false.
            TPOptionalParam param = TPOptionalParam.buildBoolean("optional_id_before_bool_use_proxy_authentication",
                    (TVKMediaPlayerConfig.PlayerConfig.vod_proxy_authentication_strategy.getValue() == 2) ||
                            (TVKMediaPlayerConfig.PlayerConfig.vod_proxy_authentication_strategy.getValue() == 1
                                    && "1".equals(vInfo.getVodEncryption())));

            player.setOptionalParam(param);
        }
    }

    private void applyRenderMonitorParams() {
        TPOptionalParam param;
        param = TPOptionalParam
                .buildLong("optional_id_before_long_video_render_monitor_period_ms",
                        TVKMediaPlayerConfig.PlayerConfig.drop_frame_statistics_time.getValue());
        player.setOptionalParam(param);

        // High-frame-rate content replaces both thresholds with their high-fps config values. The
        // other options in this method are the same either way.
        boolean bHighFrameRate = isHighFrameRate();
        float dropFrameRateThreshold = TVKMediaPlayerConfig.PlayerConfig.drop_frame_rate_threshold.getValue();
        float lowframeRateThrehold = TVKMediaPlayerConfig.PlayerConfig.low_frame_rate_threshold.getValue();
        if (bHighFrameRate) {
            dropFrameRateThreshold = TVKMediaPlayerConfig.PlayerConfig.drop_frame_rate_threshold_high_fps.getValue();
            lowframeRateThrehold = TVKMediaPlayerConfig.PlayerConfig.low_frame_rate_threshold_high_fps.getValue();
        }

        param = TPOptionalParam
                .buildFloat("optional_id_before_float_video_high_frame_drop_rate_threshold",
                        dropFrameRateThreshold);
        player.setOptionalParam(param);

        param = TPOptionalParam
                .buildFloat("optional_id_before_float_video_low_framerate_threshold", lowframeRateThrehold);
        player.setOptionalParam(param);

        param = TPOptionalParam
                .buildBoolean("optional_id_before_bool_enable_video_adaptive_framerate",
                        TVKMediaPlayerConfig.PlayerConfig.adaptive_frame_rate.getValue());
        player.setOptionalParam(param);

        if (TVKMediaPlayerConfig.PlayerConfig.video_render_large_enable.getValue()) {
            param = TPOptionalParam.buildLong("optional_id_before_long_video_large_render_interval_threshold_ms", TVKMediaPlayerConfig.PlayerConfig.video_render_large_interval_threshold.getValue());
            player.setOptionalParam(param);
        }
        if (TVKMediaPlayerConfig.PlayerConfig.support_realtime_debug_info.getValue()) {
            // Debug mode overrides the monitor period and the low-framerate threshold set above.
            // These calls must stay after the normal values, or the normal values would win.
            param = TPOptionalParam.buildLong("optional_id_before_long_video_render_monitor_period_ms", 1000L);
            player.setOptionalParam(param);
            param = TPOptionalParam.buildFloat("optional_id_before_float_video_low_framerate_threshold", 100.0F);
            player.setOptionalParam(param);

        }
    }

    private void applyDecoderThreadPriority() {
        TPOptionalParam param;
        param = TPOptionalParam
                .buildInt("optional_id_before_int_video_decoder_thread_priority", 29);
        player.setOptionalParam(param);

        param = TPOptionalParam
                .buildInt("optional_id_before_int_audio_decoder_thread_priority", 35);
        player.setOptionalParam(param);
    }

    private void switchSubtitleTrack(TVKTrackInfo trackInfo) {
        // The track name is set on the shared play param before the task is queued, so the queued
        // task carries this name.
        this.playbackInfo.getPlayParam().setTrackName("tvk_original_subtitle_track_name");
        SwitchManager.SwitchResult param = this.taskManager.addTask(2, this.playbackInfo.getPlayParam());
        // -1 means no player, or no subtitle is currently selected. This is checked only after the
        // task is added.
        int currentSubtitleIndex = this.player != null
                ? PlayerWrapperUtils.TrackHelper.getSelectedSubtitleIndex(this.player.getTrackInfo()) : -1;
        // Status 1 means a duplicate task. The task was not registered, so there is nothing to
        // remove here.
        if (param.status == 1) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.errorType = 1;
            exception.baseInfo.state = this.playerState.copy();
            exception.baseInfo.message = "switch subtitle track model : add task when select, but duplicate , subtitle name :" + param.switchParam.getTrackName();
            this.dispatchException(exception);
            return;
        }
        // Here the task was registered but nothing can be deselected, so it is removed. Otherwise
        // it would stay pending.
        if (currentSubtitleIndex == -1) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.baseInfo.state = this.playerState.copy();
            exception.baseInfo.errorType = 1;
            exception.baseInfo.message = "switch subtitle , deselect , but no selected track in player ";
            this.dispatchException(exception);
            this.taskManager.removeTask(2, param.taskId);
            return;
        }
        // Event 128 is sent before the deselect call. The deselect uses the task id so its
        // completion can be matched to this task.
        this.eventDispatcher.notifyEvent(this, 128, 0L, 0L, "");
        if (this.player != null) {
            this.player.deselectTrack(currentSubtitleIndex, param.taskId);
        }
    }

    private boolean setupDataSource() {
        ITPMediaAsset mediaAsset;
        // Play type 8 uses a simulated-live asset only when simulated-live info exists. Otherwise
        // it falls back to the ordinary selected asset.
        if (wrapperParam.videoInfo().getPlayType() == 8 && playbackInfo.getSimulatedLiveInfo() != null) {
            mediaAsset = TPMediaAssetFactory.createSimulatedLiveMediaAsset(playbackInfo.getSimulatedLiveInfo().getSource(), simulatedLiveListener);
        } else {
            mediaAsset = createSelectedMediaAsset();
        }

        if (mediaAsset == null) {
            LogUtil.error(logTag, "setupMediaDataSource mediaAsset == null");
            return false;
        }
        try {
            player.setDataSource(mediaAsset);
            return true;
        } catch (IllegalArgumentException | IllegalStateException | UnsupportedOperationException e) {
            return false;
        }
    }

    private TVKTrackInfo findTrackInfo(int trackType, String name) {
        // An empty or null name never matches, even if a track with an empty name exists.
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        for (TVKTrackInfo trackInfo : playbackInfo.getTrackInfoList()) {
            if (trackInfo.trackType == trackType && trackInfo.name.equals(name)) {
                return trackInfo;
            }
        }
        return null;
    }

    private void initPlayer() {
        List<Integer> playerTypes = PlayerFactory.getPlayerTypes(wrapperParam.videoInfo(), playbackInfo.getNetVideoInfo(),
                playbackInfo.getPlayerPolicy());
        boolean useProxy = false;
        // With no candidate types, player type 0 is used so that createPlayer always gets a
        // non-empty list.
        if (playerTypes == null || playerTypes.size() == 0) {
            playerTypes = new ArrayList<>();
            playerTypes.add(Integer.valueOf(0));
        }
        // In preload mode a player is created only if the video allows it, the first candidate is
        // type 2 and suspend state 100 holds. Otherwise only the asset is preloaded, and the
        // method returns with no player.
        if (wrapperParam.isInPreloadMode()) {
            Integer firstPlayerType = playerTypes.get(0);
            // in preload mode the player is only created for the self player; otherwise the asset is just preloaded
            if (!PlayerWrapperUtils.VideoInfoHelper.canCreatePlayerInPreload(wrapperParam.videoInfo())
                    || firstPlayerType == null || firstPlayerType.intValue() != 2 || !playerState.suspendIs(100)) {
                playerState.recordExtraState(1002);
                eventDispatcher.notifyEvent(this, 535, 1, 0L, null);
                PreloadManager.getInstance().preload(createSelectedMediaAsset());
                return;
            }
            // The list is narrowed to type 2 alone, so no fallback type is tried while preloading.
            playerTypes.clear();
            playerTypes.add(Integer.valueOf(2));
            eventDispatcher.notifyEvent(this, 535, 2, 0L, null);
        } else if (wrapperParam.isRenderSurfaceBlocked()) {
            playerState.recordExtraState(1002);
            return;
        }
        // A live stream in format 1 whose "vinfo_key_flv" config is "-1" is limited to player type
        // 2. This overrides the factory's list.
        if (playbackInfo.getNetVideoInfo() instanceof TVKLiveVideoInfo
                && ((TVKLiveVideoInfo) playbackInfo.getNetVideoInfo()).getStreamFormat() == 1
                && TextUtils.equals("-1", (CharSequence) wrapperParam.videoInfo().getConfigMap().get("vinfo_key_flv"))) {
            playerTypes.clear();
            playerTypes.add(Integer.valueOf(2));
            LogUtil.info(logTag, "live flv stream and flv unknown device, use self player only");
        }
        // The adjustment runs after every forced choice, so it also applies to the type-2-only
        // lists.
        PlayerWrapperUtils.PlayerHelper.adjustPlayerTypes(playerTypes,
                playbackInfo.getNetVideoInfo() != null && playbackInfo.getNetVideoInfo().isHevc());
        // The player shares the listener's looper, so its callbacks arrive on that thread.
        player = PlayerFactory.createPlayer(wrapperParam.context(), this.playerListener.getLooper(), playerTypes);
        // Listeners are registered right after creation, before any option is set, so events from
        // the setup are not lost.
        registerPlayerListeners();
        player.setAudioGainRatio(wrapperParam.audioGainRatio());
        if (wrapperParam.isLoopback()) {
            // The loop ends skipEndPosition before the media end. For example, a duration of
            // 600000 ms with a skip of 30000 ms ends the loop at 570000 ms.
            player.setLoopback(wrapperParam.isLoopback(), wrapperParam.startPosition(),
                    playbackInfo.getMediaInfo().getDurationMs() - wrapperParam.skipEndPosition());
        }
        player.setOutputMute(wrapperParam.isOutputMute());
        player.setPlaySpeedRatio(wrapperParam.speedRato());
        TPOptionalParam param = TPOptionalParam.buildQueueString("optional_id_before_queue_string_hls_tag_callback",
                HlsTags.CALLBACK_TAGS);
        player.setOptionalParam(param);
        if (PlayerWrapperUtils.VideoInfoHelper.shouldDisableDownloadProxy(wrapperParam.videoInfo())) {
            TPOptionalParam<Boolean> disableProxyParam = TPOptionalParam.buildBoolean("optional_id_before_bool_use_download_proxy",
                    false);
            player.setOptionalParam(disableProxyParam);
        }
        // Content at or above the frame-rate threshold gets the 1080 timeout, and anything below
        // gets the other value. The same value is used for both the buffering timeout and the
        // prepare timeout.
        long timeoutMs = playbackInfo.compareFrameRate(
                TVKMediaPlayerConfig.PlayerConfig.buffer_timeout_framerate_threshold.getValue().longValue()) >= 0L
                ? TVKMediaPlayerConfig.PlayerConfig.buffer_timeout_1080.getValue().intValue()
                : TVKMediaPlayerConfig.PlayerConfig.buffer_timeout_1080_below.getValue().intValue();
        TPOptionalParam<Long> bufferingTimeoutParam = TPOptionalParam.buildLong("optional_id_before_long_buffering_timeout_ms", timeoutMs);
        player.setOptionalParam(bufferingTimeoutParam);
        TPOptionalParam<Long> prepareTimeoutParam = TPOptionalParam.buildLong("optional_id_before_long_prepare_timeout_ms", timeoutMs);
        player.setOptionalParam(prepareTimeoutParam);
        int playType = wrapperParam.videoInfo().getPlayType();
        // Play type 1 follows the live proxy switch. Types 4 and 5 keep the proxy off. Every other
        // type follows the general switch.
        if (playType != 1) {
            if (playType != 4 && playType != 5) {
                useProxy = TVKMediaPlayerConfig.PlayerConfig.use_proxy.getValue().booleanValue();
            }
        } else {
            useProxy = TVKMediaPlayerConfig.PlayerConfig.live_use_proxy.getValue().booleanValue();
        }
        TPOptionalParam<Boolean> useProxyParam = TPOptionalParam.buildBoolean("optional_id_before_bool_use_download_proxy", useProxy);
        player.setOptionalParam(useProxyParam);
        TPOptionalParam<Long> startTimeParam = TPOptionalParam.buildLong("optional_id_before_long_start_playing_time_ms",
                playbackInfo.getStartPositionMs());
        TPOptionalParam<Long> skipEndParam = TPOptionalParam.buildLong("optional_id_global_long_skip_end_time_ms",
                wrapperParam.skipEndPosition());
        // The start position comes from playback info, while the skip end comes from the wrapper
        // params. These are two separate sources.
        player.setOptionalParam(startTimeParam);
        player.setOptionalParam(skipEndParam);
        // The size hints are sent only for TVKVideoInfo. The configured flag decides whether the
        // player uses them instead of the stream's own size.
        if (playbackInfo.getNetVideoInfo() != null && playbackInfo.getNetVideoInfo() instanceof TVKVideoInfo) {
            TPOptionalParam<Integer> widthParam = TPOptionalParam.buildInt("optional_id_before_int_android_mediaplayer_video_width",
                    ((TVKVideoInfo) playbackInfo.getNetVideoInfo()).getWidth());
            player.setOptionalParam(widthParam);
            TPOptionalParam<Integer> heightParam = TPOptionalParam.buildInt("optional_id_before_int_android_mediaplayer_video_height",
                    ((TVKVideoInfo) playbackInfo.getNetVideoInfo()).getHeight());
            player.setOptionalParam(heightParam);
            TPOptionalParam<Boolean> useCgiSizeParam = TPOptionalParam.buildBoolean("optional_id_before_bool_android_mediaplayer_use_configured_video_width_height",
                    TVKMediaPlayerConfig.PlayerConfig.use_cgi_video_wh.getValue().booleanValue());
            player.setOptionalParam(useCgiSizeParam);
            if (TVKMediaPlayerConfig.PlayerConfig.use_cgi_video_wh.getValue().booleanValue()) {
                LogUtil.info(logTag,
                        "force use cgi width and height : w = " + ((TVKVideoInfo) playbackInfo.getNetVideoInfo()).getWidth() + " h = "
                        + ((TVKVideoInfo) playbackInfo.getNetVideoInfo()).getHeight());
            }
        }
        // Play types 1 and 8 are both flagged as live for the platform media player.
        if (wrapperParam.videoInfo() != null && (wrapperParam.videoInfo().getPlayType() == 1 || wrapperParam.videoInfo().getPlayType() == 8)) {
            TPOptionalParam<Boolean> isLiveParam = TPOptionalParam.buildBoolean("optional_id_before_bool_android_mediaplayer_is_live",
                    true);
            player.setOptionalParam(isLiveParam);
        }
        if (TVKMediaPlayerConfig.PlayerConfig.mediacodec_support_hardwared.getValue().booleanValue()) {
            TPVideoDecoderCapabilityRange range = new TPVideoDecoderCapabilityRange();
            try {
                // Each codec registration has its own try block, so a library load failure on the
                // first still lets the second run.
                TPDecoderCapability.addCustomizedVideoMediaCodecCapability(26, range, 1);
            } catch (TPLoadLibraryException e) {
                LogUtil.printException(logTag, e);
            }
            try {
                TPDecoderCapability.addCustomizedVideoMediaCodecCapability(172, range, 1);
            } catch (TPLoadLibraryException e) {
                LogUtil.printException(logTag, e);
            }
        }
        if (TVKMediaPlayerConfig.PlayerConfig.enable_audio_pass_through.getValue().booleanValue()) {
            TPOptionalParam<Boolean> passthroughParam = TPOptionalParam.buildBoolean("optional_id_before_bool_enable_audio_passthrough",
                    true);
            player.setOptionalParam(passthroughParam);
        }
        if (TVKMediaPlayerConfig.PlayerConfig.is_release_output_buffer_with_timestamp.getValue().booleanValue()) {
            TPOptionalParam<Boolean> releaseBufferParam = TPOptionalParam.buildBoolean("optional_id_before_bool_video_enable_mediacodec_release_output_buffer_with_timestamp",
                    true);
            player.setOptionalParam(releaseBufferParam);
        }
        Integer latencyStrategy = PlayerFactory.LatencyStrategy.fromConfig(
                TVKMediaPlayerConfig.PlayerConfig.audio_track_get_latency_strategy.getValue().intValue());
        // A null strategy means the config value did not map to any strategy, so the option is not
        // sent and the player default stays.
        if (latencyStrategy != null) {
            TPOptionalParam<Integer> latencyParam = TPOptionalParam.buildInt("optional_id_before_int_audiotrack_get_latency_strategy",
                    latencyStrategy);
            player.setOptionalParam(latencyParam);
        }
        // Further options are applied last, so anything they set overrides the values set above.
        applyPlayerOptionalParams();
    }

    /**
     * Returns an empty map for anything but TVKVideoInfo. vodVideoInfo must be non-null in that
     * case. The request fields are built into a query string, which is sent Base64-encoded as
     * "exttag2".
     */
    public static Map<String, String> buildRequestParams(TVKNetVideoInfo videoInfo,
                                                         TVKPlayerVideoInfo vodVideoInfo) {
        if (!(videoInfo instanceof TVKVideoInfo)) {
            return Collections.emptyMap();
        }

        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("lnk", videoInfo.getLnk());
        // A missing current definition is sent as fmt 0.
        requestMap.put("fmt", String.valueOf(videoInfo.getCurDefinition() == null ? 0 : videoInfo.getCurDefinition().getDefnId()));
        // A fresh random value on each call makes every built query different.
        requestMap.put("_t", String.valueOf(new Random().nextLong()));
        // Play type 3 sends force "0", and every other type sends "1".
        requestMap.put("force", (vodVideoInfo.getPlayType() == 3) ? "0" : "1");

        String reqQuery = new UrlParamBuilder().putAll(requestMap).build();
        Map<String, String> pcrMap = new HashMap<>();
        // NO_WRAP keeps the encoded value on one line with no newline characters. The bytes come
        // from the platform default charset.
        pcrMap.put("exttag2", Base64.encodeToString(reqQuery.getBytes(), Base64.NO_WRAP));
        return pcrMap;
    }

    public static long getSyncTimeMs() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    private void setPlayerSurface(PlayerCore player, RenderSurface mRenderSurface, DisplayViewProvider viewProvider) {
        if (player == null) {
            LogUtil.info(logTag, "setPlayerSurface player == null");
            return;
        }

        View view = null;
        // A null render surface detaches the current holder. This happens before the view is
        // inspected, so a missing provider does not matter here.
        if (mRenderSurface == null) {
            player.setSurfaceHolder(null);
            return;
        }
        if (viewProvider != null) {
            view = viewProvider.getCurrentDisplayView();
        }
        // The view type picks the binding: a surface view uses the holder, and a texture view uses
        // the raw surface object. If the view and surface do not match, nothing is bound and only
        // a warning is logged.
        if (view instanceof TVKSurfaceView && mRenderSurface.getRenderHolder() != null) {
            LogUtil.info(logTag, "setPlayerSurface, setSurfaceHolder.");
            player.setSurfaceHolder(mRenderSurface.getRenderHolder());
        } else if (view instanceof TVKTextureView && mRenderSurface.getRenderObject() != null) {
            LogUtil.info(logTag, "setPlayerSurface, setSurface.");
            player.setSurface(mRenderSurface.getRenderObject());
        } else {
            LogUtil.warn(logTag, "setPlayerSurface, unknown err.");
        }
    }

    private void handleDownloadProgress(int what, TPOnInfoParam info) {
        if (info != null) {
            onDownloadProgress(what, 0L, 0L, info.getObjParam());
        } else {
            LogUtil.error(logTag, "TVKPlayerWrapperMsg.PLAYER_INFO_OBJECT_DOWNLOAD_PROGRESS_UPDATE onInfoParam == null");
        }
    }

    private void handleAdaptiveDefinitionInfo(int what, TPOnInfoParam info) {
        if (info != null) {
            // The long parameter is narrowed to int before being passed on.
            switchDefinitionSelfAdaption((int) info.getLongParam1());
        } else {
            LogUtil.error(logTag, "TVKPlayerWrapperMsg.PLAYER_INFO_SWITCH_DEFINITION_SELF_ADAPTION onInfoParam == null");
        }
    }

    private void handlePlayerTypeInfo(int what, TPOnInfoParam info) {
        if (info != null) {
            // The player-type info is read as an int from the long parameter and passed to
            // applyPlaySpeed.
            applyPlaySpeed((int) info.getLongParam1());
        } else {
            LogUtil.error(logTag, "TVKPlayerWrapperMsg.PLAYER_INFO_PLAYER_TYPE onInfoParam == null");
        }
    }

    private void handlePrivateHlsTag(int what, TPOnInfoParam info) {
        if (info != null) {
            notifyTextInfo(info.getStrParam1());
        } else {
            LogUtil.error(logTag, "TVKPlayerWrapperMsg.PLAYER_INFO_PRIVATE_HLS_TAG onInfoParam == null");
        }
    }

    /**
     * Needs a non-null player because the current position is read. The base message comes from a
     * lookup on module and code. The caller's message goes only into the detail record.
     */
    private TVKPlayerWrapperException createPlayerException(int module, int errCode,
                                                            String message) {
        TVKPlayerWrapperException playerException = new TVKPlayerWrapperException();
        TVKPlayerWrapperException.ErrorBaseInfo errorInfo = playerException.baseInfo;
        errorInfo.errorType = 4;

        errorInfo.message = PlayerWrapperUtils.PlayerHelper.getErrorMessage(module, errCode);
        errorInfo.positionMs = player.getCurrentPositionMs();
        errorInfo.state = playerState.copy();

        TVKPlayerWrapperException.ErrorCodeInfo errorCodeInfo = playerException.codeInfo;
        errorCodeInfo.model = 200;
        errorCodeInfo.module = module;
        errorCodeInfo.code = errCode;

        TVKPlayerWrapperException.ErrorExtraInfo errorExtra = playerException.extraInfo;
        errorExtra.stage = 1;
        errorExtra.detail.setPlayParam(playbackInfo.getPlayParam());
        errorExtra.detail.setMessage(message);
        return playerException;
    }

    private HashMap<String, String> buildErrorReportParams(
            String playerErrorKey, TVKPlayerWrapperException e) {
        TVKNetVideoInfo.DefnInfo defnInfo = null;
        TVKNetVideoInfo.AudioTrackInfo audioTrackInfo = null;
        if (playbackInfo.getNetVideoInfo() != null) {
            defnInfo = playbackInfo.getNetVideoInfo().getCurDefinition();
            audioTrackInfo = playbackInfo.getNetVideoInfo().getCurAudioTrack();
        }
        // A missing definition or audio track is reported as an empty string rather than omitted.
        String defn = defnInfo != null ? defnInfo.getDefn() : "";
        String audioTrack =
                audioTrackInfo != null ? audioTrackInfo.getAudioTrack() : "";
        HashMap<String, String> params = new HashMap<>();
        params.put("def", playerErrorKey);
        params.put("curDef", defn);
        params.put("curAudioTrack", audioTrack);
        params.put("isNetworkError", String.valueOf(isNonRetryableCode(e.codeInfo.module)));
        // The reported model is offset by 50000. For example, model 200 set by
        // createPlayerException is reported as 50200.
        params.put("errorModel", String.valueOf(e.codeInfo.model + 50000));
        params.put("errorCode", String.valueOf(e.codeInfo.code));
        return params;
    }

    /**
     * Forwards render-surface lifecycle callbacks unchanged to the wrapper's handlers.
     */
    private class SurfaceCallback implements RenderSurface.SurfaceCallback {

        @Override
        public void onSurfaceCreated(Object surface) {

            handleSurfaceCreated(surface);
        }

        @Override
        public void onSurfaceChanged(Object surface, int width, int height) {

            handleSurfaceChanged(surface, width, height);

        }

        @Override
        public void onSurfaceDestroy(Object surface) {

            handleSurfaceDestroyed(surface);

        }
    }

}
