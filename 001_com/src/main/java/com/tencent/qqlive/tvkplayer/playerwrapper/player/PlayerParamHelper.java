/*
 * Pushes a fixed set of optional parameters into a PlayerCore, each built with TPOptionalParam
 * under a string id. addOptionalParams is the only entry point. It runs the config, subtitle,
 * buffering and highlight-ad steps in that order, then hands off to ZhenCaiParamHelper for scene
 * and HDR mapping setup. Most values come straight from TVKMediaPlayerConfig.PlayerConfig, while
 * the video info's config map decides audio frame mode and the net video info supplies ad time
 * points. The class holds no fields, so nothing is kept between calls.
 */
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.thumbplayer.api.optionalparam.TPOptionalParam;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import util.LogUtil;

/**
 * @Description 播放器参数助手类
 */
public class PlayerParamHelper {

    /**
     * 添加播放器可选参数
     *
     * @param mediaPlayer  播放器
     * @param tvkPlayerVideoInfo 视频信息
     * @param netVideoInfo 网络视频信息
     */
    static void addOptionalParams(PlayerCore mediaPlayer, TVKPlayerVideoInfo tvkPlayerVideoInfo,
                                  TVKNetVideoInfo netVideoInfo) {
        addPlayerConfigOptions(mediaPlayer, tvkPlayerVideoInfo);
        addSubtitleOptions(mediaPlayer);
        addBufferingOptions(mediaPlayer);
        // Sends nothing when the highlight switch is off or when no ad entry qualifies.
        addHighlightAdOptions(mediaPlayer, netVideoInfo);
        ZhenCaiParamHelper.applyPassedScenes();
        ZhenCaiParamHelper.applyHdrMappingParams(mediaPlayer, netVideoInfo);
    }

    /**
     * Sets audio, buffering-strategy and seek options. Audio frame mode decides between forcing
     * passthrough off and possibly setting a renderer queue, and only one of the two happens on a
     * call.
     */
    private static void addPlayerConfigOptions(PlayerCore mediaPlayer,
                                               TVKPlayerVideoInfo tvkPlayerVideoInfo) {
        // 音频渲染最大错误次数
        mediaPlayer.setOptionalParam(TPOptionalParam.buildInt(
                "optional_id_before_int_audio_render_max_error_count",
                TVKMediaPlayerConfig.PlayerConfig.audio_render_max_error_count.getValue()
                )
        );
        // 音轨写入卡顿回退
        mediaPlayer.setOptionalParam(
                TPOptionalParam.buildBoolean(
                        "optional_id_before_bool_enable_audio_track_write_stuck_fallback",
                        TVKMediaPlayerConfig.PlayerConfig.enable_audio_track_write_stuck_fallback.getValue()));

        // 音频帧数据模式
        boolean isAudioFrameMode = tvkPlayerVideoInfo != null
                && "1".equals(tvkPlayerVideoInfo.getConfigMapValue("audio_frame_output", "0"));
        // Frame mode is on only when the video info is non-null and its config map holds "1" for
        // audio_frame_output. A missing key falls back to "0", so it is off. The flag is sent in
        // both cases, as false when off.
        mediaPlayer.setOptionalParam(TPOptionalParam.buildBoolean(
                "optional_id_before_bool_enable_audio_frame_callback", isAudioFrameMode)
        );
        // In frame mode, passthrough is explicitly set to false and no renderer queue is sent.
        // Otherwise addAudioRenderOptions may send one.
        if (isAudioFrameMode) {
            // 音频透传
            mediaPlayer.setOptionalParam(TPOptionalParam.buildBoolean(
                    "optional_id_before_bool_enable_audio_passthrough", false)
            );
        } else {
            addAudioRenderOptions(mediaPlayer);
        }
        // new audio latency 开关
        mediaPlayer.setOptionalParam(
                TPOptionalParam.buildBoolean(
                        "optional_id_before_bool_enable_audio_track_new_audio_latency",
                        TVKMediaPlayerConfig.PlayerConfig.enable_audio_track_new_audio_latency_switch.getValue()));
        // 严格缓冲策略
        mediaPlayer.setOptionalParam(
                TPOptionalParam.buildBoolean(
                        "optional_id_before_bool_enable_strict_buffering_strategy",
                        TVKMediaPlayerConfig.PlayerConfig.enable_strict_buffering_strategy.getValue()));
        // seek时优先第一时间flush external旁路
        mediaPlayer.setOptionalParam(
                TPOptionalParam.buildBoolean(
                "optional_id_before_bool_enable_first_flush_external_track_when_seeking",
                TVKMediaPlayerConfig.PlayerConfig.enable_first_flush_external_track_when_seeking.getValue()));
    }

    /**
     * 添加缓冲可选参数
     *
     * @param mediaPlayer 媒体播放器
     */
    private static void addBufferingOptions(PlayerCore mediaPlayer) {
        // 是否在启动时创建Buffering观察者
        mediaPlayer.setOptionalParam(TPOptionalParam.buildBoolean(
                "optional_id_before_bool_enable_create_buffering_observer_when_start",
                TVKMediaPlayerConfig.PlayerConfig.enable_create_buffering_observer_when_start.getValue()));
    }

    /**
     * 添加字幕可选参数
     *
     * @param mediaPlayer 播放器
     */
    private static void addSubtitleOptions(PlayerCore mediaPlayer) {
        /*
         * 默认打开字幕数据回调
         */
        mediaPlayer.setOptionalParam(TPOptionalParam.buildBoolean("optional_id_before_bool_enable_subtitle_data_callback", true));
        mediaPlayer.setOptionalParam(TPOptionalParam.buildInt("optional_id_before_int_out_subtitle_data_type", 0));
    }

    /**
     * 添加高亮广告时间点参数
     * @param mediaPlayer   播放器
     * @param netVideoInfo  媒资信息
     */
    private static void addHighlightAdOptions(final PlayerCore mediaPlayer,
                                              final TVKNetVideoInfo netVideoInfo) {
        // With the config switch off, no time point queue is sent at all.
        final boolean isOpenHighlightAd =
                TVKMediaPlayerConfig.PlayerConfig.highlight_ad_enable.getValue();
        if (!isOpenHighlightAd) {
            return;
        }
        // Missing ad info or an empty PAd list also ends here. getPAdInfoList() is expected to be
        // non-null, since isEmpty is called on it directly.
        if (netVideoInfo == null || netVideoInfo.getAdInfo() == null
                || netVideoInfo.getAdInfo().getPAdInfoList().isEmpty()) {
            return;
        }
        final ArrayList<Long> playTimeList = new ArrayList<>();
        for (TVKNetVideoInfo.PAdInfo pAdInfo : netVideoInfo.getAdInfo().getPAdInfoList()) {
            // Only entries whose hls type is 2 and whose highlight index is 2 are used. Null
            // entries are skipped.
            if (pAdInfo == null || (pAdInfo.getHlsType() != 2) || (pAdInfo.getHighlightIndex() != 2)) {
                continue;
            }
            // Offset and duration arrive in seconds and are turned into milliseconds. For example,
            // offset 30 and duration 15 give start 30000 and end 45000.
            long startTimeInMills = TimeUnit.SECONDS.toMillis(pAdInfo.getOffsetTime());
            long durationInMills = TimeUnit.SECONDS.toMillis(pAdInfo.getDuration());
            long endTimeInMills = startTimeInMills + durationInMills;
            LogUtil.e("TVKPlayerWrapperPlayerParamHelper", "highlight ad startMillis: " + startTimeInMills
                    + "; endMillis: " + endTimeInMills);
            // Start and end are appended as a consecutive pair, so the list length is always even:
            // index 2k is a start and 2k+1 is its end.
            playTimeList.add(startTimeInMills);
            playTimeList.add(endTimeInMills);
        }
        // If every entry was filtered out, the param is not sent.
        if (playTimeList.isEmpty()) {
            return;
        }
        // Unboxes the list into the long[] that buildQueueLong takes, keeping the start/end pair
        // order.
        long[] highlightArray = new long[playTimeList.size()];
        for (int i = 0; i < playTimeList.size(); i++) {
            highlightArray[i] = playTimeList.get(i);
        }
        mediaPlayer.setOptionalParam(TPOptionalParam.buildQueueLong(
                "optional_id_global_queue_long_time_point_ms_callback",
                highlightArray));

    }

    /**
     * 添加播放器音频渲染参数
     */
    private static void addAudioRenderOptions(PlayerCore mediaPlayer) {
        // Config value 1 yields the queue {14} and value 2 yields {14, 1}. Any other value leaves
        // audioRenderTypes null, so no renderer queue param is sent.
        int audioRenderType = TVKMediaPlayerConfig.PlayerConfig.audio_render_type.getValue();
        int[] audioRenderTypes = null;
        if (1 == audioRenderType) {
            audioRenderTypes = new int[]{14};
        } else if (2 == audioRenderType) {
            audioRenderTypes = new int[]{14, 1};
        }
        if (null != audioRenderTypes) {
            mediaPlayer.setOptionalParam(TPOptionalParam.buildQueueInt(
                    "optional_id_before_queue_int_audio_renderer_type",
                    audioRenderTypes
                    )
            );
        }
    }


}
