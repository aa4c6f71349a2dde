/*
 * Holds the player's tunables as static ConfigItem fields, an AdConfig record with one shared
 * global instance, and holder classes whose values are copied in at startup. Java initializes each
 * nested class separately, so PlayerConfig's static block sets its defaults on its own. When the
 * outer class itself initializes, its static block runs initPlayerConfig, which points a subset of
 * PlayerConfig fields at PlayerConfigHolder's items and overwrites five fields of the global
 * AdConfig with AdPlayerDefaults. Code that reads PlayerConfig before the outer class has
 * initialized therefore sees the static-block defaults, so the outer class has to be initialized
 * first, for example through doNothing. Every field is public and mutable, and none of this code
 * locks.
 */
package com.tencent.qqlive.multimedia.tvkcommon.config;

import util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放器配置项
 */
public class TVKMediaPlayerConfig {

    /**
     * Static-only registry of ConfigItem fields. Four of them get an item at declaration and the
     * rest get one in the static block below. This class initializes on first access to any of its
     * static fields, independently of the outer class. The outer class's initPlayerConfig later
     * replaces part of these items with the ones held by PlayerConfigHolder.
     */
    public static class PlayerConfig {
        // 点播启播时，会用到fmt
        public static ConfigItem<String> vod_fmt;
        // 默认的直播格式
        public static ConfigItem<String> live_fmt;
        //直播播放器
        public static ConfigItem<String> live_player;
        // 点播播放器
        public static ConfigItem<String> vod_player;
        // 循环播放使用的播放器
        public static ConfigItem<String> loop_player;
        // hevc播放器
        public static ConfigItem<String> hevc_player;
        // 直播hevc播放器
        public static ConfigItem<String> live_hevc_player;
        // dolby音轨播放器
        public static ConfigItem<String> dolby_track_player;
        // 是否开广告
        public static ConfigItem<Boolean> is_ad_on;
        // 设备级别
        public static ConfigItem<Integer> vod_device_level;
        // buffer 池 中型buffer大小
        public static ConfigItem<Integer> buffer_pool_avgSize;
        // buffer 池 大型buffer大小
        public static ConfigItem<Integer> buffer_pool_higSize;
        // buffer 池 直播buffer大小
        public static ConfigItem<Integer> buffer_pool_liveStreaming;
        // buffer 池 广告buffer大小
        public static ConfigItem<Integer> buffer_pool_ad;

        // 预加载buffer大小 点播
        public static ConfigItem<Integer> preload_buffer_size_vod;
        // 预加载buffer大小 直播
        public static ConfigItem<Integer> preload_buffer_size_livestreaming;
        /**
         * post_seek_search_range and the ad variant on the next line both default to 100 in the
         * static block, and initPlayerConfig reassigns neither.
         */
        public static ConfigItem<Integer> post_seek_search_range;
        public static ConfigItem<Integer> ad_post_seek_search_range;
        // 最大重试次数
        public static ConfigItem<Integer> max_retry_times;
        // 播放超时时间
        public static ConfigItem<Integer> max_play_timeout;
        // ha重试时间间隔
        public static ConfigItem<Integer> ha_crash_retry_interval;
        // ha重试次数
        public static ConfigItem<Integer> ha_crash_retry_count;
        // ha  crash后再可重试时间
        public static ConfigItem<Integer> ha_crash_reset_interval;
        // 广告是否使用ha
        public static ConfigItem<Boolean> is_ad_use_ha;
        /**
         * Counterpart of is_ad_use_ha for the mid ad. Both default to TRUE, and initPlayerConfig
         * replaces neither.
         */
        public static ConfigItem<Boolean> is_mid_ad_use_ha;
        // cgi加密版本
        public static ConfigItem<Integer> encrypt_ver;
        // 是否开启代理
        public static ConfigItem<Boolean> use_proxy;
        /**
         * Separate live switch from use_proxy. Both start TRUE in the static block, and
         * initPlayerConfig then points each at its PlayerConfigHolder item, which also holds true.
         * The value stays true, but the object becomes the holder's.
         */
        public static ConfigItem<Boolean> live_use_proxy;
        // 最小缓冲时间
        public static ConfigItem<Integer> min_buffering_time;
        // 最大缓冲时间
        public static ConfigItem<Integer> max_buffering_time;
        //primary相关
        public static ConfigItem<Integer> primary_url_retry_times;
        /**
         * primary_url_retry_times, this field and max_retry_times_once default to 1, 1 and 2. The
         * three ad_ variants below default to 0 each, and the _dati set further down uses 5, 1 and
         * 6.
         */
        public static ConfigItem<Integer> bak_url_retry_times;
        public static ConfigItem<Integer> max_retry_times_once;
        public static ConfigItem<Integer> ad_primary_url_retry_times;
        public static ConfigItem<Integer> ad_bak_url_retry_times;
        public static ConfigItem<Integer> ad_max_retry_times_once;
        // 是否支持预加载下一集
        public static ConfigItem<Boolean> is_allow_preload_video;
        // 是否支持预加载后贴
        public static ConfigItem<Boolean> is_allow_preload_postrollad;
        // 是否允许系统切自研
        public static ConfigItem<Boolean> is_allow_system_2_self;
        // 是否允许自研切系统
        public static ConfigItem<Boolean> is_allow_self_2_system;
        /**
         * Defaults to TRUE, as do is_use_dolby_ha and is_support_dolby_vision; initPlayerConfig
         * overrides none of them.
         */
        public static ConfigItem<Boolean> is_dolby_on;
        // 定位时保证要多大的buffer
        public static ConfigItem<Integer> least_buffer_size_for_seeking;
        // 杜比是否用ha
        public static ConfigItem<Boolean> is_use_dolby_ha;
        // onComplection 容错
        public static ConfigItem<Integer> on_completion_threshold;
        // 上报日志key的过滤
        public static ConfigItem<String> crash_upload_log_keys;
        /**
         * Defaults to TRUE and keeps the item set by the static block.
         */
        public static ConfigItem<Boolean> check_buffer_by_position;
        // 在64位机器上是否使用能包含neon的so包
        public static ConfigItem<Boolean> is_use_neonso_for_arch64;
        // 分片大小
        public static ConfigItem<Integer> java_cgi_fenpian_size;
        // sys_player异步stop
        public static ConfigItem<Boolean> sys_player_asyn_stop;
        // 是否用hevc
        public static ConfigItem<Boolean> is_use_hevc;
        // hevc等级
        public static ConfigItem<Integer> hevclv;
        // self重试次数
        public static ConfigItem<Integer> use_self_max_retry;
        // 是否更新ffmpeg的crash日志
        public static ConfigItem<Boolean> is_need_update_crash_log;
        /**
         * Both soft-switch flags are overridden when the outer class initializes: the ffmpeg one
         * goes from TRUE to false and the mgr one from FALSE to true, taking the
         * PlayerConfigHolder values.
         */
        public static ConfigItem<Boolean> is_allow_switch_2_soft_in_ffmpeg;
        public static ConfigItem<Boolean> is_allow_switch_2_soft_in_mgr;
        // set多次setDisplay
        public static ConfigItem<Boolean> set_display_mul_times_surfaceCreate;
        /**
         * Both setDisplay flags default to FALSE here and in PlayerConfigHolder, so replacing them
         * in initPlayerConfig keeps the value but swaps the object.
         */
        public static ConfigItem<Boolean> set_display_mul_times_surfacechange;

        /**
         * Defaults to FALSE and is not reassigned later.
         */
        public static ConfigItem<Boolean> hls_keep_alive;
        // 是否计算误差
        public static ConfigItem<Boolean> is_calculate_sample_diff;
        // 是否删除播放视图
        public static ConfigItem<Boolean> reset_del_view;
        // CGI cache
        public static ConfigItem<Boolean> is_use_cgi_cache_for_vod;
        /**
         * The cache times pair with the flags around them: vod defaults to 7200 with caching on,
         * and live to 600 with caching off. Only the vod flag is replaced at outer initialization,
         * and its holder value is false, so after that vod caching reads false too.
         */
        public static ConfigItem<Integer> cgi_cache_save_time_for_vod;
        public static ConfigItem<Boolean> is_use_cgi_cache_for_live;
        public static ConfigItem<Integer> cgi_cache_save_time_for_live;
        /**
         * Defaults to 15. report_log and need_take_sample on the next lines default to 0.
         */
        public static ConfigItem<Integer> duration_error_ignore_ratio;
        public static ConfigItem<Integer> report_log;
        public static ConfigItem<Integer> need_take_sample;
        // 设置InputBufferSize
        public static ConfigItem<Boolean> mediacodec_set_input_buffer_size;
        /**
         * Defaults to TRUE and is left as the static block sets it.
         */
        public static ConfigItem<Boolean> enable_multi_decode_thread;
        // 轮询vinfo的间隔
        public static ConfigItem<Integer> fetch_loop_vinfo_delay_time;
        /**
         * Both system retry limits default to 2. They are separate items, so each can be changed
         * without affecting the other.
         */
        public static ConfigItem<Integer> system_max_retry;
        public static ConfigItem<Integer> system_max_retry_hevc;
        // 1080P的缓冲超时时间
        public static ConfigItem<Integer> buffer_timeout_1080;
        // 非1080P的
        public static ConfigItem<Integer> buffer_timeout_1080_below;
        // 自动seek的延迟时间
        public static ConfigItem<Long> start_auto_seek_delay_time;
        /**
         * Integer item defaulting to 25000; initPlayerConfig does not reassign it.
         */
        public static ConfigItem<Integer> time_interval_checkpreparing;
        // 重试次数
        public static ConfigItem<Integer> proxy_check_exception_player_retry_times;
        // proxy异常时检查
        public static ConfigItem<Boolean> is_allow_proxy_check_exception;
        // 强制清晰度
        public static ConfigItem<String> force_definition;
        // 是否开启码率回退
        public static ConfigItem<Boolean> is_allow_decreases_definition;
        // self需要使用软解hevc的码率
        public static ConfigItem<String> self_soft_hevc_definition;
        // self需要使用软解hevc的直播码率
        public static ConfigItem<String> live_self_soft_hevc_definition;
        // 需要软解hevc的level
        public static ConfigItem<Integer> self_soft_hevc_least_level;
        /**
         * Live counterpart of self_soft_hevc_least_level. Both default to 33, and both matching
         * definition strings default to "msd".
         */
        public static ConfigItem<Integer> live_self_soft_hevc_least_level;
        // 日志级别控制
        public static ConfigItem<Integer> log_print_level;
        // playerbuffer的量
        public static ConfigItem<Integer> player_buffer_min_size;
        // 播放时的info失败的重试次数
        public static ConfigItem<Integer> play_info_error_retry_times;
        // 缓存分片
        public static ConfigItem<Boolean> is_cache_video_fenpian;
        // hevc硬件能力参数
        public static ConfigItem<Integer> hd_hevc_least_mem;
        /**
         * Hardware-capability thresholds: least cores defaults to 4 and least mem to 1024. The
         * vendor index pairs below default, in declaration order, to 32/20, 12/8, 8/3 and 8/5 for
         * the shd and hd variants. initPlayerConfig reassigns none of them.
         */
        public static ConfigItem<Integer> hd_hevc_least_cores;
        public static ConfigItem<Integer> shd_hevc_qualcomm_index;
        public static ConfigItem<Integer> hd_hevc_qualcomm_index;
        public static ConfigItem<Integer> shd_hevc_mtk_index;
        public static ConfigItem<Integer> hd_hevc_mtk_index;
        public static ConfigItem<Integer> shd_hevc_hisi_index;
        public static ConfigItem<Integer> hd_hevc_hisi_index;
        public static ConfigItem<Integer> shd_hevc_sumsing_index;
        public static ConfigItem<Integer> hd_hevc_sumsing_index;
        // 自研切系统的崩溃次数
        public static ConfigItem<Integer> self_player_crash_count_to_switch;
        /**
         * use_ratio, is_use_cache_hwlevel and is_use_logo all start TRUE. Only is_use_logo is
         * replaced at outer initialization, and its holder value is also true.
         */
        public static ConfigItem<Boolean> use_ratio;
        public static ConfigItem<Boolean> is_use_cache_hwlevel;
        public static ConfigItem<Boolean> is_use_logo;
        /**
         * equal_max_times defaults to 3, check_buffing_time to 400 and
         * no_buffering_interval_to_end to 5000.
         */
        public static ConfigItem<Integer> equal_max_times;
        public static ConfigItem<Integer> check_buffing_time;
        public static ConfigItem<Integer> no_buffering_interval_to_end;
        /**
         * Starts FALSE here, but initPlayerConfig swaps in
         * PlayerConfigHolder.bufferReportCompactEnable, which is true. The effective value after
         * outer initialization is therefore true.
         */
        public static ConfigItem<Boolean> buffer_report_compact_enable;
        // 软解的音频解码方式
        public static ConfigItem<String> player_audio_decode_mode;
        /**
         * Both flags default to FALSE and keep that item.
         */
        public static ConfigItem<Boolean> live_complete;
        public static ConfigItem<Boolean> seek_complete_pause;
        // 是否更新java的crash日志
        public static ConfigItem<Boolean> is_need_update_java_crash_log;
        // 上传java crash的业务方key
        public static ConfigItem<String> upload_java_crash_keys;
        // 采集java crash日志的概率
        public static ConfigItem<Integer> update_java_crash_log_sample;
        // 动态更新so
        public static ConfigItem<Boolean> need_update_so_when_load;
        // 上报privacy信息
        public static ConfigItem<Boolean> is_private_data_report;
        // 跳帧相关阈值
        public static ConfigItem<Integer> skip_max_frame;
        /**
         * skip_max_frame defaults to 50 and this interval to 5000. is_use_jce starts FALSE and
         * is_use_p2p_parse_xml starts TRUE.
         */
        public static ConfigItem<Integer> skip_internal_time;
        public static ConfigItem<Boolean> is_use_jce;
        public static ConfigItem<Boolean> is_use_p2p_parse_xml;
        // 日志上报
        public static ConfigItem<Boolean> report_log_enable;
        /**
         * In the log-report group, report_log_enable starts FALSE and this sample value at 0, and
         * upload_log_in_sets starts TRUE. The first and second buffer time thresholds are Long
         * items at 10000L, while the buffer count threshold is an Integer 3.
         */
        public static ConfigItem<Integer> report_log_sample;
        public static ConfigItem<Boolean> upload_log_in_sets;
        public static ConfigItem<String> upload_log_errcode;
        public static ConfigItem<Long> report_log_first_buffer_threshold;
        public static ConfigItem<Long> report_log_second_buffer_time_threshold;
        public static ConfigItem<Integer> report_log_second_buffer_times_threshold;
        /**
         * is_use_handler_pool and is_use_subtitle both start TRUE.
         */
        public static ConfigItem<Boolean> is_use_handler_pool;
        public static ConfigItem<Boolean> is_use_subtitle;
        /**
         * The _dati group is a parallel set of buffer and retry limits. Its buffer pool is 40
         * against 250 for plain live and its play timeout 2 against 5. Its retry counts are 5
         * overall, 5 primary, 1 backup and 6 per round.
         */
        public static ConfigItem<Integer> buffer_pool_livestreaming_dati;
        public static ConfigItem<Integer> max_retry_times_dati;
        public static ConfigItem<Integer> max_play_timeout_dati;
        public static ConfigItem<Integer> primary_url_retry_times_dati;
        public static ConfigItem<Integer> bak_url_retry_times_dati;
        public static ConfigItem<Integer> max_retry_times_once_dati;
        /**
         * is_use_mediacodec starts TRUE. The input and output buffer timeouts default to 20, and
         * initPlayerConfig replaces both with holder items that also hold 20.
         */
        public static ConfigItem<Boolean> is_use_mediacodec;
        public static ConfigItem<String> dolby_device_list;
        public static ConfigItem<Boolean> enable_dolby_preview;
        public static ConfigItem<Integer> mediacodec_inputbuffer_timeout;
        public static ConfigItem<Integer> mediacodec_outputbuffer_timeout;
        /**
         * hevc_hd_force_software and avc_hd_force_software both default to FALSE, while the avc
         * soft definition and least level default to "hd" and 16.
         */
        public static ConfigItem<Boolean> hevc_hd_force_software;
        /**
         * seek_complete_delay and secondbuffer_endtime_interval both default to 5000.
         */
        public static ConfigItem<Integer> seek_complete_delay;
        public static ConfigItem<Integer> secondbuffer_endtime_interval;
        public static ConfigItem<String> self_soft_avc_definition;
        public static ConfigItem<Integer> self_soft_avc_least_level;
        public static ConfigItem<Boolean> avc_hd_force_software;
        /**
         * switch_def_strategy_optimize starts FALSE. reset_decoder_on_def_switch starts TRUE and
         * is later swapped for its holder item, which is also true.
         */
        public static ConfigItem<Boolean> switch_def_strategy_optimize;
        public static ConfigItem<Boolean> reset_decoder_on_def_switch;
        /**
         * Starts FALSE, and the holder item swapped in by initPlayerConfig is also false. The
         * percent and duration items below default to 50 and 60.
         */
        public static ConfigItem<Boolean> secondbuffer_check_network_enable;
        public static ConfigItem<Integer> secondbuffer_time_percent;
        public static ConfigItem<Integer> secondbuffer_time_duration;
        public static ConfigItem<Boolean> vinfo_duration_enable;
        /**
         * The self player prepare timeouts default to 50000 at 1080p and 35000 below it. These are
         * the same numbers PlayerConfigHolder later supplies for buffer_timeout_1080 and
         * buffer_timeout_1080_below.
         */
        public static ConfigItem<Integer> selfplayer_onprepared_timeout_1080p;
        public static ConfigItem<Integer> selfplayer_onprepared_timeout_1080p_below;
        public static ConfigItem<Boolean> first_use_hevclv_all;
        /**
         * Starts FALSE here. After outer initialization it points to
         * PlayerConfigHolder.cgiInUithread, which is true.
         */
        public static ConfigItem<Boolean> cgi_in_uithread;
        /**
         * Defaults to "base_video"; tonecurve_filter_point_level on the next line defaults to 1.
         */
        public static ConfigItem<String> composition_duration_strategy;
        public static ConfigItem<Integer> tonecurve_filter_point_level;
        // 录制相关
        public static ConfigItem<Integer> media_record_encoder_type;
        /**
         * In the recording group, encoder type defaults to 2, hardware fps to 25, software fps to
         * 15 and GOP to 0. The three black lists are String items.
         */
        public static ConfigItem<Integer> media_record_hw_encoder_fps;
        public static ConfigItem<Integer> media_record_soft_encoder_fps;
        public static ConfigItem<Integer> media_record_encoder_Gop;
        public static ConfigItem<String> media_record_black_list;
        public static ConfigItem<String> front_camera_reverse_black_list;
        public static ConfigItem<String> back_camera_reverse_black_list;
        /**
         * Both latency flags default to TRUE.
         */
        public static ConfigItem<Boolean> enable_avsync_latency_compensation;
        public static ConfigItem<Boolean> use_latency_back_list;
        /**
         * The 720p/480p index pairs default, in declaration order, to 19/10, 52/38, 22/15 and
         * 13/10. Nothing in this file reassigns them.
         */
        public static ConfigItem<Integer> sumsing_720p_index;
        public static ConfigItem<Integer> sumsing_480p_index;
        public static ConfigItem<Integer> qualcomm_720p_index;
        public static ConfigItem<Integer> qualcomm_480p_index;
        public static ConfigItem<Integer> mtk_720p_index;
        public static ConfigItem<Integer> mtk_480p_index;
        public static ConfigItem<Integer> hisi_720p_index;
        public static ConfigItem<Integer> hisi_480p_index;
        /**
         * Defaults to FALSE and is not reassigned.
         */
        public static ConfigItem<Boolean> mediacodec_support_hardwared;
        // 是否在open时设置surface
        public static ConfigItem<Boolean> system_player_set_surface_on_open;
        /**
         * Starts FALSE in the static block. initPlayerConfig replaces it, along with
         * secondbuffer_check_compact_enable and early_push_enable on the next lines, with holder
         * items that all hold true.
         */
        public static ConfigItem<Boolean> selfplayer_prepared_timeout_enable;
        public static ConfigItem<Boolean> secondbuffer_check_compact_enable;
        public static ConfigItem<Boolean> early_push_enable;
        // hevc用h264 codec id播放时只播sd
        public static ConfigItem<Boolean> hevc_to_h264_to_sd;
        // is_support_dolby_vision标记是否可以播放杜比视频 is_support_dolby_audio 标记是否可以播放杜比音频
        public static ConfigItem<Boolean> is_support_dolby_vision;
        // dolby 播放器
        public static ConfigItem<String> dolby_player;
        // dolby直播播放器
        public static ConfigItem<String> live_dolby_player;
        // 是否开LOGO管理器
        public static ConfigItem<Boolean> enable_new_logo_mgr;
        // 是否绕过https证书校验
        public static ConfigItem<Boolean> omit_https_verify;
        // 丢帧检测
        public static ConfigItem<Boolean> drop_frame_detect_enable;
        /**
         * Drop-frame detection starts off, with count 50 and interval 5000. initPlayerConfig
         * replaces all three items, which turns detection on and keeps 50 and 5000.
         */
        public static ConfigItem<Integer> drop_frame_count;
        public static ConfigItem<Integer> drop_frame_inteval;
        /**
         * Starts TRUE, but once the outer class initializes it is replaced by its holder item,
         * which is false.
         */
        public static ConfigItem<Boolean> is19_480p_below_force_soft;
        // 是否在独立线程初始化耳机状态
        public static ConfigItem<Boolean> headset_value_init_on_thread;
        /**
         * Follows the same pattern as the flag two lines up: TRUE in the static block, false after
         * initPlayerConfig.
         */
        public static ConfigItem<Boolean> is_enable_upload_api_21;
        //是否支持多音轨
        public static ConfigItem<Boolean> is_support_mutli_audiotrack;
        /**
         * Integer item defaulting to 1; hls_cap_seek_max_time on the next line defaults to 1000.
         */
        public static ConfigItem<Integer> enable_hls_cap_seek_inter;
        public static ConfigItem<Integer> hls_cap_seek_max_time;
        /**
         * Both live Dolby flags default to FALSE, unlike is_support_dolby_vision, which starts
         * TRUE.
         */
        public static ConfigItem<Boolean> live_dolbyvision_enable;
        public static ConfigItem<Boolean> live_dolbyaudio_enable;
        /**
         * Accurate start position is off by default, with a duration item of 300000.
         */
        public static ConfigItem<Boolean> enable_accurate_startpos;
        public static ConfigItem<Integer> duration_of_accurate_startpos;
        /**
         * Both NEON audio flags default to TRUE.
         */
        public static ConfigItem<Boolean> enable_audio_resample_use_neon;
        public static ConfigItem<Boolean> audio_processing_enable_neon;
        /**
         * Subtitle sizing uses Float items. The offset ratio is 0.54 and the hwsub size ratios are
         * 5.3 minimum and 6.0 maximum, with 1.1 for the double item. The bottom offset ratio is
         * 4.2, and the per-language size ratios are 4.8, 5.8 and 5.8.
         */
        public static ConfigItem<Float> subtitle_hwsub_offset_ratio;
        public static ConfigItem<Float> max_subtitle_hwsub_size_ratio;
        public static ConfigItem<Float> min_subtitle_hwsub_size_ratio;
        public static ConfigItem<Float> subtitle_hwsub_size_double;
        public static ConfigItem<Float> subtitle_bottom_offset_ratio;
        public static ConfigItem<Float> subtitle_chn_size_ratio;
        public static ConfigItem<Float> subtitle_thai_size_ratio;
        public static ConfigItem<Float> subtitle_eng_size_ratio;
        /**
         * new_player_wrapper starts FALSE and set_surface_before_prepare starts TRUE; neither is
         * reassigned.
         */
        public static ConfigItem<Boolean> new_player_wrapper;
        public static ConfigItem<Boolean> set_surface_before_prepare;
        /**
         * enable_monet_process and enable_logo_draw_hardware default to FALSE, while
         * enable_dynamiclogo_mgr_v3 defaults to TRUE.
         */
        public static ConfigItem<Boolean> enable_monet_process;
        public static ConfigItem<Boolean> enable_dynamiclogo_mgr_v3;
        public static ConfigItem<Boolean> enable_logo_draw_hardware;
        /**
         * hdcp_capability and enable_switch_decoder_seamlessly default to FALSE, and the video and
         * audio jump report counts default to 5.
         */
        public static ConfigItem<Boolean> hdcp_capability;
        public static ConfigItem<Boolean> enable_switch_decoder_seamlessly;
        public static ConfigItem<Integer> video_jump_log_report_times;
        public static ConfigItem<Integer> audio_jump_log_report_times;
        /**
         * In the HDR group, hdr_enable and hdr_decode_enable start TRUE, while the self-player and
         * enhance decode flags start FALSE. The decode black list starts with two comma-separated
         * entries, and the remaining lists and parameter strings are String items too.
         */
        public static ConfigItem<Boolean> hdr_enable;
        public static ConfigItem<Boolean> hdr_decode_enable;
        public static ConfigItem<Boolean> selfplayer_hdr_decode_enable;
        public static ConfigItem<Boolean> hdr_enhance_decode_enable;
        public static ConfigItem<String> hdr_video_decode_black_list;
        public static ConfigItem<String> hdr_video_decode_white_list;
        public static ConfigItem<String> hdr_enhance_video_decode_black_list;
        public static ConfigItem<String> hdr_enhance_video_decode_white_list;
        public static ConfigItem<String> hdr_enhance_video_vid_black_list;
        public static ConfigItem<String> hdr_enhance_video_parmas_gamma;
        public static ConfigItem<String> hdr_enhance_video_parmas_curve;
        public static ConfigItem<String> hdr_enhance_video_parmas_brightness;
        public static ConfigItem<String> hdr_enhance_video_parmas_detail;
        /**
         * Defaults to TRUE and is not reassigned.
         */
        public static ConfigItem<Boolean> enable_capture_use_libyuv;
        // DRM
        public static ConfigItem<Boolean> widevine_drm_enable;
        /**
         * Both DRM flags default to TRUE. The DRM buffer pool defaults to 300, the same as
         * buffer_pool_higSize.
         */
        public static ConfigItem<Boolean> china_drm_enable;
        public static ConfigItem<Integer> buffer_pool_drm;
        public static ConfigItem<String> provision_url;
        /**
         * mta_report_on defaults to TRUE and the audio track switch timeout to 10000.
         */
        public static ConfigItem<Boolean> mta_report_on;
        public static ConfigItem<Integer> switch_audiotrack_timeout;
        /**
         * is_subtitle_use_p2p starts FALSE, while okhttp_over_volley_enable and
         * system_player_enable start TRUE.
         */
        public static ConfigItem<Boolean> is_subtitle_use_p2p;
        public static ConfigItem<Boolean> okhttp_over_volley_enable;
        public static ConfigItem<Boolean> system_player_enable;
        /**
         * stop_timeout_enable starts FALSE and use_cgi_video_wh starts FALSE. The vinfo test id
         * flag and both mediaplayer flags start TRUE.
         */
        public static ConfigItem<Boolean> stop_timeout_enable;
        public static ConfigItem<Boolean> getvinfo_test_id_enable;
        public static ConfigItem<Boolean> mediaplayer_hook;
        public static ConfigItem<Boolean> mediaplayer_setdisplay;
        public static ConfigItem<Boolean> use_cgi_video_wh;

        /**
         * These four get their item at declaration, which runs before the static block below in
         * textual order, and the static block never touches them. is_use_new_def_switch and
         * is_only_audio_support are later replaced by holder items that are both false. The other
         * two keep TRUE and FALSE.
         */
        public static ConfigItem<Boolean> is_use_new_def_switch = new ConfigItem<Boolean>(Boolean.FALSE);
        public static ConfigItem<Boolean> is_only_audio_support = new ConfigItem<Boolean>(Boolean.FALSE);
        public static ConfigItem<Boolean> is_support_dolby_audio = new ConfigItem<Boolean>(Boolean.TRUE);
        public static ConfigItem<Boolean> is_need_fullversion_core = new ConfigItem<Boolean>(Boolean.FALSE);
        static {
            // Runs once, when PlayerConfig first initializes, and gives each bare field above its
            // starting item. For any field that initPlayerConfig reassigns, the value here is only
            // temporary: the field ends up holding the PlayerConfigHolder item.
            use_proxy = new ConfigItem<Boolean>(Boolean.TRUE);
            // 直播默认打开
            live_use_proxy = new ConfigItem<Boolean>(Boolean.TRUE);
            live_fmt = new ConfigItem<String>("hls");
            // Start-up format. After outer initialization it becomes PlayerConfigHolder.vodFmt
            // ("hls"), so "auto" is seen only if PlayerConfig is read before TVKMediaPlayerConfig
            // initializes.
            vod_fmt = new ConfigItem<String>("auto");
            // live_player ("self") and vod_player ("auto") are both replaced with holder items
            // holding "system". loop_player keeps "system".
            live_player = new ConfigItem<String>("self");
            vod_player = new ConfigItem<String>("auto");
            loop_player = new ConfigItem<String>("system");
            // Both HEVC player items start as "self" and are replaced by holder items holding
            // "system".
            hevc_player = new ConfigItem<String>("self");
            live_hevc_player = new ConfigItem<String>("self");
            // Starts as "system", and the holder item swapped in also holds "system".
            dolby_track_player = new ConfigItem<String>("system");
            // The only item in this block built with the two-argument ConfigItem constructor; its
            // second argument is 1.
            is_ad_on = new ConfigItem<Boolean>(Boolean.TRUE, 1);
            vod_device_level = new ConfigItem<Integer>(0);
            // Buffer pool sizes are 150 average, 300 high, 250 live and 600 for ads.
            // initPlayerConfig reassigns none of them.
            buffer_pool_avgSize = new ConfigItem<Integer>(150);
            buffer_pool_higSize = new ConfigItem<Integer>(300);
            buffer_pool_liveStreaming = new ConfigItem<Integer>(250);
            buffer_pool_ad = new ConfigItem<Integer>(600);
            preload_buffer_size_vod = new ConfigItem<Integer>(5);
            preload_buffer_size_livestreaming = new ConfigItem<Integer>(20);
            post_seek_search_range = new ConfigItem<Integer>(100);
            ad_post_seek_search_range = new ConfigItem<Integer>(100);
            // max_retry_times and max_play_timeout both default to 5. The ha crash retry interval,
            // count and reset interval default to 30, 2 and 100.
            max_retry_times = new ConfigItem<Integer>(5);
            max_play_timeout = new ConfigItem<Integer>(5);
            ha_crash_retry_interval = new ConfigItem<Integer>(30);
            ha_crash_retry_count = new ConfigItem<Integer>(2);
            ha_crash_reset_interval = new ConfigItem<Integer>(100);
            is_ad_use_ha = new ConfigItem<Boolean>(Boolean.TRUE);
            is_mid_ad_use_ha = new ConfigItem<Boolean>(Boolean.TRUE);
            // Minimum and maximum buffering times default to 1000 and 8000.
            min_buffering_time = new ConfigItem<Integer>(1000);
            max_buffering_time = new ConfigItem<Integer>(8000);
            // Defaults to 66. initPlayerConfig swaps in PlayerConfigHolder.encryptVer, which also
            // holds 66.
            encrypt_ver = new ConfigItem<Integer>(66);
            primary_url_retry_times = new ConfigItem<Integer>(1);
            bak_url_retry_times = new ConfigItem<Integer>(1);
            max_retry_times_once = new ConfigItem<Integer>(2);
            ad_primary_url_retry_times = new ConfigItem<Integer>(0);
            ad_bak_url_retry_times = new ConfigItem<Integer>(0);
            ad_max_retry_times_once = new ConfigItem<Integer>(0);
            // Preloading of the next video and of the postroll ad both start TRUE here but end up
            // false, because initPlayerConfig points them at holder items created with false.
            is_allow_preload_video = new ConfigItem<Boolean>(Boolean.TRUE);
            is_allow_preload_postrollad = new ConfigItem<Boolean>(Boolean.TRUE);
            // Both player-switch directions default to TRUE and are not reassigned.
            is_allow_system_2_self = new ConfigItem<Boolean>(Boolean.TRUE);
            is_allow_self_2_system = new ConfigItem<Boolean>(Boolean.TRUE);
            is_dolby_on = new ConfigItem<Boolean>(Boolean.TRUE);
            least_buffer_size_for_seeking = new ConfigItem<Integer>(0);
            is_use_dolby_ha = new ConfigItem<Boolean>(Boolean.TRUE);
            // Defaults to 60000.
            on_completion_threshold = new ConfigItem<Integer>(60000);
            // A single string holding five comma-separated entries.
            crash_upload_log_keys = new ConfigItem<String>("PlayerCore,TxCodec,MediaCodec,stagefright,qqlive.multimedia");
            check_buffer_by_position = new ConfigItem<Boolean>(Boolean.TRUE);
            is_use_neonso_for_arch64 = new ConfigItem<Boolean>(Boolean.TRUE);
            java_cgi_fenpian_size = new ConfigItem<Integer>(10);
            sys_player_asyn_stop = new ConfigItem<Boolean>(Boolean.TRUE);
            // Starts TRUE, and the holder item that replaces it is also true. hevclv starts at 0
            // and is not reassigned.
            is_use_hevc = new ConfigItem<Boolean>(Boolean.TRUE);
            hevclv = new ConfigItem<Integer>(0);
            use_self_max_retry = new ConfigItem<Integer>(2);
            is_need_update_crash_log = new ConfigItem<Boolean>(Boolean.TRUE);
            is_allow_switch_2_soft_in_ffmpeg = new ConfigItem<Boolean>(Boolean.TRUE);
            is_allow_switch_2_soft_in_mgr = new ConfigItem<Boolean>(Boolean.FALSE);
            set_display_mul_times_surfaceCreate = new ConfigItem<Boolean>(Boolean.FALSE);
            set_display_mul_times_surfacechange = new ConfigItem<Boolean>(Boolean.FALSE);
            hls_keep_alive = new ConfigItem<Boolean>(Boolean.FALSE);
            is_calculate_sample_diff = new ConfigItem<Boolean>(Boolean.TRUE);
            // Starts FALSE but becomes true once initPlayerConfig points it at
            // PlayerConfigHolder.resetDelView.
            reset_del_view = new ConfigItem<Boolean>(Boolean.FALSE);
            is_use_cgi_cache_for_vod = new ConfigItem<Boolean>(Boolean.TRUE);
            cgi_cache_save_time_for_vod = new ConfigItem<Integer>(7200);
            is_use_cgi_cache_for_live = new ConfigItem<Boolean>(Boolean.FALSE);
            cgi_cache_save_time_for_live = new ConfigItem<Integer>(600);
            duration_error_ignore_ratio = new ConfigItem<Integer>(15);
            report_log = new ConfigItem<Integer>(0);
            need_take_sample = new ConfigItem<Integer>(0);
            mediacodec_set_input_buffer_size = new ConfigItem<Boolean>(Boolean.FALSE);
            enable_multi_decode_thread = new ConfigItem<Boolean>(Boolean.TRUE);
            fetch_loop_vinfo_delay_time = new ConfigItem<Integer>(3000);
            system_max_retry = new ConfigItem<Integer>(2);
            system_max_retry_hevc = new ConfigItem<Integer>(2);
            buffer_timeout_1080 = new ConfigItem<Integer>(0);
            buffer_timeout_1080_below = new ConfigItem<Integer>(18000);
            // A Long item, so its default is written 2000L. The checkpreparing interval on the
            // next line is an Integer item, 25000.
            start_auto_seek_delay_time = new ConfigItem<Long>(2000L);
            time_interval_checkpreparing = new ConfigItem<Integer>(25000);
            proxy_check_exception_player_retry_times = new ConfigItem<Integer>(1);
            is_allow_proxy_check_exception = new ConfigItem<Boolean>(Boolean.TRUE);
            force_definition = new ConfigItem<String>(""); // 强制清晰度
            // Starts FALSE but becomes true after initPlayerConfig points it at
            // PlayerConfigHolder.isAllowDecreasesDefinition.
            is_allow_decreases_definition = new ConfigItem<Boolean>(Boolean.FALSE);
            self_soft_hevc_definition = new ConfigItem<String>("msd"); // self软解的hevc码率
            live_self_soft_hevc_definition = new ConfigItem<String>("msd"); // self软解的hevc码率
            self_soft_hevc_least_level = new ConfigItem<Integer>(33); // hevc层级
            live_self_soft_hevc_least_level = new ConfigItem<Integer>(33); // hevc层级
            // Defaults to 40. player_buffer_min_size and play_info_error_retry_times below default
            // to 100 and 2.
            log_print_level = new ConfigItem<Integer>(40); // 日志打印级别
            player_buffer_min_size = new ConfigItem<Integer>(100);
            play_info_error_retry_times = new ConfigItem<Integer>(2);
            is_cache_video_fenpian = new ConfigItem<Boolean>(Boolean.TRUE);
            hd_hevc_least_mem = new ConfigItem<Integer>(1024);
            hd_hevc_least_cores = new ConfigItem<Integer>(4);
            shd_hevc_qualcomm_index = new ConfigItem<Integer>(32);
            hd_hevc_qualcomm_index = new ConfigItem<Integer>(20);
            shd_hevc_mtk_index = new ConfigItem<Integer>(12);
            hd_hevc_mtk_index = new ConfigItem<Integer>(8);
            shd_hevc_hisi_index = new ConfigItem<Integer>(8);
            hd_hevc_hisi_index = new ConfigItem<Integer>(3);
            shd_hevc_sumsing_index = new ConfigItem<Integer>(8);
            hd_hevc_sumsing_index = new ConfigItem<Integer>(5);
            self_player_crash_count_to_switch = new ConfigItem<Integer>(2);
            use_ratio = new ConfigItem<Boolean>(Boolean.TRUE);
            is_use_cache_hwlevel = new ConfigItem<Boolean>(Boolean.TRUE);
            is_use_logo = new ConfigItem<Boolean>(Boolean.TRUE);
            equal_max_times = new ConfigItem<Integer>(3);
            check_buffing_time = new ConfigItem<Integer>(400);
            no_buffering_interval_to_end = new ConfigItem<Integer>(5000);
            buffer_report_compact_enable = new ConfigItem<Boolean>(Boolean.FALSE);
            // Defaults to "software" and is not reassigned.
            player_audio_decode_mode = new ConfigItem<String>("software");
            live_complete = new ConfigItem<Boolean>(Boolean.FALSE);
            seek_complete_pause = new ConfigItem<Boolean>(Boolean.FALSE);
            // Java crash log collection is off by default, with a sample value of 10.
            is_need_update_java_crash_log = new ConfigItem<Boolean>(Boolean.FALSE);
            upload_java_crash_keys = new ConfigItem<String>("");
            update_java_crash_log_sample = new ConfigItem<Integer>(10);
            need_update_so_when_load = new ConfigItem<Boolean>(Boolean.FALSE);
            is_private_data_report = new ConfigItem<Boolean>(Boolean.TRUE);
            skip_max_frame = new ConfigItem<Integer>(50);
            skip_internal_time = new ConfigItem<Integer>(5000);
            is_use_jce = new ConfigItem<Boolean>(Boolean.FALSE);
            is_use_p2p_parse_xml = new ConfigItem<Boolean>(Boolean.TRUE);
            report_log_enable = new ConfigItem<Boolean>(Boolean.FALSE);
            report_log_sample = new ConfigItem<Integer>(0);
            upload_log_in_sets = new ConfigItem<Boolean>(Boolean.TRUE);
            upload_log_errcode = new ConfigItem<String>("");
            report_log_first_buffer_threshold = new ConfigItem<Long>(10000L);
            report_log_second_buffer_time_threshold = new ConfigItem<Long>(10000L);
            report_log_second_buffer_times_threshold = new ConfigItem<Integer>(3);
            is_use_handler_pool = new ConfigItem<Boolean>(Boolean.TRUE);
            is_use_subtitle = new ConfigItem<Boolean>(Boolean.TRUE);
            buffer_pool_livestreaming_dati = new ConfigItem<Integer>(40);
            max_retry_times_dati = new ConfigItem<Integer>(5);
            max_play_timeout_dati = new ConfigItem<Integer>(2);
            primary_url_retry_times_dati = new ConfigItem<Integer>(5);
            bak_url_retry_times_dati = new ConfigItem<Integer>(1);
            max_retry_times_once_dati = new ConfigItem<Integer>(6);
            is_use_mediacodec = new ConfigItem<Boolean>(Boolean.TRUE);
            dolby_device_list = new ConfigItem<String>("");
            enable_dolby_preview = new ConfigItem<Boolean>(Boolean.TRUE);
            mediacodec_inputbuffer_timeout = new ConfigItem<Integer>(20);
            mediacodec_outputbuffer_timeout = new ConfigItem<Integer>(20);
            hevc_hd_force_software = new ConfigItem<Boolean>(Boolean.FALSE);
            seek_complete_delay = new ConfigItem<Integer>(5000);
            secondbuffer_endtime_interval = new ConfigItem<Integer>(5000);
            self_soft_avc_definition = new ConfigItem<String>("hd");
            self_soft_avc_least_level = new ConfigItem<Integer>(16);
            avc_hd_force_software = new ConfigItem<Boolean>(Boolean.FALSE);
            switch_def_strategy_optimize = new ConfigItem<Boolean>(Boolean.FALSE);
            reset_decoder_on_def_switch = new ConfigItem<Boolean>(Boolean.TRUE);
            secondbuffer_check_network_enable = new ConfigItem<Boolean>(Boolean.FALSE);
            secondbuffer_time_percent = new ConfigItem<Integer>(50);
            secondbuffer_time_duration = new ConfigItem<Integer>(60);
            vinfo_duration_enable = new ConfigItem<Boolean>(Boolean.FALSE);
            selfplayer_onprepared_timeout_1080p = new ConfigItem<Integer>(50000);
            selfplayer_onprepared_timeout_1080p_below = new ConfigItem<Integer>(35000);
            first_use_hevclv_all = new ConfigItem<Boolean>(Boolean.TRUE);
            cgi_in_uithread = new ConfigItem<Boolean>(Boolean.FALSE);
            // Starts TRUE here; initPlayerConfig later replaces it with a holder item holding
            // false.
            is19_480p_below_force_soft = new ConfigItem<Boolean>(Boolean.TRUE);
            composition_duration_strategy = new ConfigItem<String>("base_video");
            tonecurve_filter_point_level = new ConfigItem<Integer>(1);
            media_record_encoder_type = new ConfigItem<Integer>(2);
            media_record_hw_encoder_fps = new ConfigItem<Integer>(25);
            media_record_soft_encoder_fps = new ConfigItem<Integer>(15);
            media_record_encoder_Gop = new ConfigItem<Integer>(0);
            media_record_black_list = new ConfigItem<String>("");
            front_camera_reverse_black_list = new ConfigItem<String>("");
            back_camera_reverse_black_list = new ConfigItem<String>("");
            enable_avsync_latency_compensation = new ConfigItem<Boolean>(Boolean.TRUE);
            use_latency_back_list = new ConfigItem<Boolean>(Boolean.TRUE);
            sumsing_720p_index = new ConfigItem<Integer>(19);
            sumsing_480p_index = new ConfigItem<Integer>(10);
            qualcomm_720p_index = new ConfigItem<Integer>(52);
            qualcomm_480p_index = new ConfigItem<Integer>(38);
            mtk_720p_index = new ConfigItem<Integer>(22);
            mtk_480p_index = new ConfigItem<Integer>(15);
            hisi_720p_index = new ConfigItem<Integer>(13);
            hisi_480p_index = new ConfigItem<Integer>(10);
            mediacodec_support_hardwared = new ConfigItem<Boolean>(Boolean.FALSE);
            enable_hls_cap_seek_inter = new ConfigItem<Integer>(1);
            hls_cap_seek_max_time = new ConfigItem<Integer>(1000);
            live_dolbyvision_enable = new ConfigItem<Boolean>(Boolean.FALSE);
            live_dolbyaudio_enable = new ConfigItem<Boolean>(Boolean.FALSE);
            enable_accurate_startpos = new ConfigItem<Boolean>(Boolean.FALSE);
            duration_of_accurate_startpos = new ConfigItem<Integer>(300000);
            enable_audio_resample_use_neon = new ConfigItem<Boolean>(Boolean.TRUE);
            audio_processing_enable_neon = new ConfigItem<Boolean>(Boolean.TRUE);
            subtitle_hwsub_offset_ratio = new ConfigItem<Float>(0.54F);
            max_subtitle_hwsub_size_ratio = new ConfigItem<Float>(6.0F);
            min_subtitle_hwsub_size_ratio = new ConfigItem<Float>(5.3F);
            subtitle_hwsub_size_double = new ConfigItem<Float>(1.1F);
            subtitle_bottom_offset_ratio = new ConfigItem<Float>(4.2F);
            subtitle_chn_size_ratio = new ConfigItem<Float>(4.8F);
            subtitle_thai_size_ratio = new ConfigItem<Float>(5.8F);
            subtitle_eng_size_ratio = new ConfigItem<Float>(5.8F);
            new_player_wrapper = new ConfigItem<Boolean>(Boolean.FALSE);
            set_surface_before_prepare = new ConfigItem<Boolean>(Boolean.TRUE);
            enable_monet_process = new ConfigItem<Boolean>(Boolean.FALSE);
            enable_logo_draw_hardware = new ConfigItem<Boolean>(Boolean.FALSE);
            hdcp_capability = new ConfigItem<Boolean>(Boolean.FALSE);
            enable_switch_decoder_seamlessly = new ConfigItem<Boolean>(Boolean.FALSE);
            video_jump_log_report_times = new ConfigItem<Integer>(5);
            audio_jump_log_report_times = new ConfigItem<Integer>(5);
            hdr_enable = new ConfigItem<Boolean>(Boolean.TRUE);
            hdr_decode_enable = new ConfigItem<Boolean>(Boolean.TRUE);
            selfplayer_hdr_decode_enable = new ConfigItem<Boolean>(Boolean.FALSE);
            hdr_enhance_decode_enable = new ConfigItem<Boolean>(Boolean.FALSE);
            hdr_video_decode_black_list = new ConfigItem<String>("vivo NEX A,BLA-AL00");
            hdr_video_decode_white_list = new ConfigItem<String>("");
            hdr_enhance_video_decode_black_list = new ConfigItem<String>("");
            hdr_enhance_video_decode_white_list = new ConfigItem<String>("");
            hdr_enhance_video_vid_black_list = new ConfigItem<String>("");
            hdr_enhance_video_parmas_gamma = new ConfigItem<String>("");
            hdr_enhance_video_parmas_curve = new ConfigItem<String>("");
            hdr_enhance_video_parmas_brightness = new ConfigItem<String>("");
            hdr_enhance_video_parmas_detail = new ConfigItem<String>("");
            enable_capture_use_libyuv = new ConfigItem<Boolean>(Boolean.TRUE);
            widevine_drm_enable = new ConfigItem<Boolean>(Boolean.TRUE);
            china_drm_enable = new ConfigItem<Boolean>(Boolean.TRUE);
            buffer_pool_drm = new ConfigItem<Integer>(300);
            provision_url = new ConfigItem<String>("https://www.googleapis.cn/certificateprovisioning/v1/devicecertificates/create?key=YOUR_API_KEY");
            mta_report_on = new ConfigItem<Boolean>(Boolean.TRUE);
            switch_audiotrack_timeout = new ConfigItem<Integer>(10000);
            is_subtitle_use_p2p = new ConfigItem<Boolean>(Boolean.FALSE);
            okhttp_over_volley_enable = new ConfigItem<Boolean>(Boolean.TRUE);
            system_player_enable = new ConfigItem<Boolean>(Boolean.TRUE);
            stop_timeout_enable = new ConfigItem<Boolean>(Boolean.FALSE);
            getvinfo_test_id_enable = new ConfigItem<Boolean>(Boolean.TRUE);
            mediaplayer_hook = new ConfigItem<Boolean>(Boolean.TRUE);
            mediaplayer_setdisplay = new ConfigItem<Boolean>(Boolean.TRUE);
            use_cgi_video_wh = new ConfigItem<Boolean>(Boolean.FALSE);
            system_player_set_surface_on_open = new ConfigItem<Boolean>(Boolean.TRUE);
            selfplayer_prepared_timeout_enable = new ConfigItem<Boolean>(Boolean.FALSE);
            secondbuffer_check_compact_enable = new ConfigItem<Boolean>(Boolean.FALSE);
            early_push_enable = new ConfigItem<Boolean>(Boolean.FALSE);
            // hevc用h264 codec id播放时只播sd
            hevc_to_h264_to_sd = new ConfigItem<Boolean>(Boolean.TRUE);
            // is_support_dolby_vision标记是否可以播放杜比视频
            is_support_dolby_vision = new ConfigItem<Boolean>(Boolean.TRUE);
            // dolby 播放器
            dolby_player = new ConfigItem<String>("self");
            // dolby直播播放器
            live_dolby_player = new ConfigItem<String>("self");
            // 是否开LOGO管理器
            enable_new_logo_mgr = new ConfigItem<Boolean>(Boolean.TRUE);
            enable_dynamiclogo_mgr_v3 = new ConfigItem<Boolean>(Boolean.TRUE);
            // 是否绕过https证书校验
            omit_https_verify = new ConfigItem<Boolean>(Boolean.FALSE);
            // 丢帧检测
            drop_frame_detect_enable = new ConfigItem<Boolean>(Boolean.FALSE);
            drop_frame_count = new ConfigItem<Integer>(50);
            drop_frame_inteval = new ConfigItem<Integer>(5000);
            // 是否在独立线程初始化耳机状态
            headset_value_init_on_thread = new ConfigItem<Boolean>(Boolean.FALSE);
            is_enable_upload_api_21 = new ConfigItem<Boolean>(Boolean.TRUE);
            // 是否支持多音轨
            is_support_mutli_audiotrack = new ConfigItem<Boolean>(Boolean.TRUE);
        }
    }

    /**
     * Called from the outer class's static block, which runs once. Each assignment makes a
     * PlayerConfig field refer to the same ConfigItem object that PlayerConfigHolder holds, so the
     * two names share one instance and any state inside it. The first write to a PlayerConfig
     * field forces PlayerConfig's static block to run beforehand, so its defaults cannot overwrite
     * these later. Fields not listed here keep their static-block items.
     */
    private static void initPlayerConfig() {
        LogUtil.i("tvconfig", "init.");
        // For example, before this line vod_fmt holds the static-block item "auto"; afterwards it
        // is the holder's item "hls".
        PlayerConfig.vod_fmt = PlayerConfigHolder.vodFmt;
        PlayerConfig.live_player = PlayerConfigHolder.livePlayer;
        PlayerConfig.vod_player = PlayerConfigHolder.vodPlayer;
        PlayerConfig.hevc_player = PlayerConfigHolder.hevcPlayer;
        PlayerConfig.live_hevc_player = PlayerConfigHolder.liveHevcPlayer;
        PlayerConfig.encrypt_ver = PlayerConfigHolder.encryptVer;
        PlayerConfig.is_allow_preload_video = PlayerConfigHolder.isAllowPreloadVideo;
        PlayerConfig.is_allow_preload_postrollad = PlayerConfigHolder.isAllowPreloadPostrollad;
        PlayerConfig.is_allow_decreases_definition = PlayerConfigHolder.isAllowDecreasesDefinition;
        PlayerConfig.is_use_cgi_cache_for_vod = PlayerConfigHolder.isUseCgiCacheForVod;
        PlayerConfig.is_allow_switch_2_soft_in_ffmpeg = PlayerConfigHolder.isAllowSwitch2SoftInFfmpeg;
        PlayerConfig.is_allow_switch_2_soft_in_mgr = PlayerConfigHolder.isAllowSwitch2SoftInMgr;
        PlayerConfig.is_use_hevc = PlayerConfigHolder.isUseHevc;
        // buffer_timeout_1080 goes from 0 to 50000 and buffer_timeout_1080_below from 18000 to
        // 35000.
        PlayerConfig.buffer_timeout_1080 = PlayerConfigHolder.buffertimeout1080;
        PlayerConfig.buffer_timeout_1080_below = PlayerConfigHolder.buffertimeout1080Below;
        PlayerConfig.use_proxy = PlayerConfigHolder.useProxy;
        PlayerConfig.live_use_proxy = PlayerConfigHolder.liveUseProxy;
        PlayerConfig.mediacodec_inputbuffer_timeout = PlayerConfigHolder.mediacodecInputbufferTimeout;
        PlayerConfig.mediacodec_outputbuffer_timeout = PlayerConfigHolder.mediacodecOutputbufferTimeout;
        // is_use_new_def_switch and is_only_audio_support were given items at declaration.
        // Replacing them here swaps the object, while both values stay false.
        PlayerConfig.is_use_new_def_switch = PlayerConfigHolder.isUseNewDefSwitch;
        PlayerConfig.reset_decoder_on_def_switch = PlayerConfigHolder.resetDecoderOnDefSwitch;
        PlayerConfig.is_use_logo = PlayerConfigHolder.isUseLogo;
        PlayerConfig.is_only_audio_support = PlayerConfigHolder.isOnlyAudioSupport;
        PlayerConfig.set_display_mul_times_surfaceCreate = PlayerConfigHolder.setDisplayMulTimesSurfaceCreate;
        PlayerConfig.set_display_mul_times_surfacechange = PlayerConfigHolder.setDisplayMulTimesSurfacechange;
        PlayerConfig.reset_del_view = PlayerConfigHolder.resetDelView;
        PlayerConfig.cgi_in_uithread = PlayerConfigHolder.cgiInUithread;
        PlayerConfig.dolby_track_player = PlayerConfigHolder.dolbyTrackPlayer;
        PlayerConfig.selfplayer_prepared_timeout_enable = PlayerConfigHolder.selfplayerPreparedTimeoutEnable;
        PlayerConfig.secondbuffer_check_compact_enable = PlayerConfigHolder.secondbufferCheckCompactEnable;
        PlayerConfig.early_push_enable = PlayerConfigHolder.earlyPushEnable;
        PlayerConfig.buffer_report_compact_enable = PlayerConfigHolder.bufferReportCompactEnable;
        PlayerConfig.secondbuffer_check_network_enable = PlayerConfigHolder.secondbufferCheckNetworkEnable;
        PlayerConfig.hevc_to_h264_to_sd = PlayerConfigHolder.hevcToH264ToSd;
        PlayerConfig.dolby_player = PlayerConfigHolder.dolbyPlayer;
        PlayerConfig.live_dolby_player = PlayerConfigHolder.liveDolbyPlayer;
        PlayerConfig.enable_new_logo_mgr = PlayerConfigHolder.enableNewLogoMgr;
        PlayerConfig.omit_https_verify = PlayerConfigHolder.omitHttpsVerify;
        PlayerConfig.drop_frame_detect_enable = PlayerConfigHolder.dropFrameDetectEnable;
        PlayerConfig.drop_frame_count = PlayerConfigHolder.dropFrameCount;
        PlayerConfig.drop_frame_inteval = PlayerConfigHolder.dropFrameInteval;
        PlayerConfig.is19_480p_below_force_soft = PlayerConfigHolder.is19480pBelowForceSoft;
        PlayerConfig.headset_value_init_on_thread = PlayerConfigHolder.headsetValueInitOnThread;
        PlayerConfig.is_enable_upload_api_21 = PlayerConfigHolder.isEnableUploadApi21;


        // 广告
        TVKMediaPlayerConfig.AdConfigHolder.adConfig.pre_ad_player = AdPlayerDefaults.preAdPlayer;
        // The message is built right after the assignment above, so both halves print the same
        // value. That value is "system" unless AdPlayerDefaults.preAdPlayer was changed before the
        // outer class initialized.
        LogUtil.i("tvconfig", "global:" + AdConfigHolder.adConfig.pre_ad_player + ", tv:" + AdPlayerDefaults.preAdPlayer);
        // These writes, together with the one before the log call, target the global AdConfig that
        // AdConfigHolder creates when it initializes. Its player strings start as "self" and
        // become "soft_self" for mid, "system" for postroll and "system" for mid single, and
        // show_outputmute goes from true to false. AdConfig objects created elsewhere with new
        // keep the field defaults.
        TVKMediaPlayerConfig.AdConfigHolder.adConfig.mid_ad_player = AdPlayerDefaults.midAdPlayer;
        TVKMediaPlayerConfig.AdConfigHolder.adConfig.postroll_ad_player = AdPlayerDefaults.postrollAdPlayer;
        TVKMediaPlayerConfig.AdConfigHolder.adConfig.mid_ad_single_player = AdPlayerDefaults.midAdSinglePlayer;
        TVKMediaPlayerConfig.AdConfigHolder.adConfig.show_outputmute = AdPlayerDefaults.showOutputmute;
    }

    // 广告配置，可按cid区分
    public static class AdConfig {


        /**
         * Instance fields with per-object defaults, so unlike PlayerConfig each AdConfig carries
         * its own values. cid has no initializer, so it is null on a new object, including the
         * global instance, unless assigned.
         */
        public String cid;

        /**
         * use_ad, pre_ad_on, offline_video_use_ad, postroll_use_ad and mid_ad_on start true;
         * loop_ad_on alone starts false.
         */
        public boolean use_ad = true;

        public boolean pre_ad_on = true;

        public boolean offline_video_use_ad = true;

        public boolean loop_ad_on = false;

        public boolean postroll_use_ad = true;

        public boolean mid_ad_on = true;

        /**
         * Ad fetch timeout defaults to 4, and the offline variant on the next line to 2.
         */
        public int get_ad_timeout = 4;

        public int offline_get_ad_timeout = 2;

        // 每个视频播放广告的个数
        public int num_of_ad_for_one_video = -1;

        // 每天播放广告的次数
        public int ad_times_one_day = -1;

        // 每个广告播放的时间间隔
        public int min_interval_ad = 0;

        // 相同广告播放的时间间隔
        public int min_interval_thesame_ad = 0;

        // 允许显示跳过广告按钮的最小视频文件大小
        public int min_videosize_for_show_skip_button = 36 * 1000;

        // 是否显示广告详细信息，默认显示
        public boolean is_show_ad_detail = true;

        // 显示广告详细信息的时间
        public int show_ad_detail_time = 0;

        // 展示广告的模式
        public int show_ad_mode = 1;

        // 播放广告的最小视频大小
        public int min_videosize_for_play_ad = 0;

        /**
         * Defaults to 0, like min_videosize_for_play_ad above. The skip-button threshold above is
         * written as 36 * 1000, the constant 36000.
         */
        public int min_videosize_for_can_skip_video = 0;

        // 全屏是否能点击广告,默认可以点击
        public boolean full_screen_can_click = true;

        // 是否使用mma上报
        public boolean is_use_mma = true;

        // 跳过提示的特殊处理
        public boolean isSpecielDealForSkipWarner = true;

        // 播放超时
        public int max_adplay_timeout = 3;

        // 加载超时
        public int max_adloading_timeout = 5;

        // 最大重试次数
        public int max_adretry_times = 1;

        // 是否使用下载功能
        public boolean is_use_download = true;

        // 获取片尾广告的时间
        public int get_postroll_ad_time = 4;

        // 提前预加载下一个广告的时间
        public int preload_nextad_beforetimes = 120;

        // 获取中插广告的时间
        public int get_mid_ad_active_time = 15;

        // 播放中插广告显示倒计时时间
        public int play_mid_ad_countdown_time = 10;

        // 获取互动广告的时间
        public int get_ivb_ad_active_time = 10;

        /**
         * 跳过文案
         */
        public String skip_ad_text = "";

        /**
         * 返回按钮
         */
        public boolean show_return = true;

        /**
         * 广告倒计时
         */
        public boolean show_countdown = true;

        /**
         * 跳过按钮
         */
        public boolean show_skip = true;

        /**
         * 视频静音按钮
         */
        public boolean show_outputmute = true;
        /**
         * 广告详情
         */
        public boolean show_detail = true;
        /**
         * 全屏播放
         */
        public boolean show_fullscreen = true;

        /**
         * 全屏时是否使用广告详情按钮点击
         */
        public boolean use_fullscreen_click_detail = false;

        // url_list的类型
        public int url_list_type = 0;

        // url列表
        public List<String> url_list = new ArrayList<String>();

        //前贴广告播放器
        public String pre_ad_player = "self";

        //后贴广告播放器
        public String postroll_ad_player = "self";

        //内插广告播放器
        public String mid_ad_player = "self";

        //内插广告单独播放器
        public String mid_ad_single_player = "self";

        // 广告播放器
        public String ad_player = "self";

        ///是否开启联合播放
        public boolean use_joint_play = true;
    }

    /**
     * Holds the global ad configuration. adConfig is created when this class initializes, either
     * on its first use elsewhere or inside initPlayerConfig. In both cases initPlayerConfig then
     * overwrites its player fields.
     */
    public static class AdConfigHolder {

        //全局变量
        public static AdConfig adConfig = new AdConfig();

        /**
         * Declared without an initializer, so it stays null until assigned; code that iterates it
         * must handle null.
         */
        public static List<AdConfig> adConfigList;
    }

    /**
     * Values copied into the global AdConfig by initPlayerConfig. The copy happens once, so
     * changing these fields after the outer class has initialized does not affect
     * AdConfigHolder.adConfig.
     */
    public static class AdPlayerDefaults {
        public static String preAdPlayer = "system";
        public static String midAdPlayer = "soft_self";
        public static String postrollAdPlayer = "system";
        public static String midAdSinglePlayer = "system";

        //是否显示静音按钮
        public static boolean showOutputmute = false;
    }

    /**
     * Source items that initPlayerConfig shares with PlayerConfig. Several differ from the
     * static-block defaults, for example vodFmt "hls" against "auto" and isAllowPreloadVideo false
     * against TRUE. The effective value therefore depends on whether the outer class has
     * initialized. Assigning a new item to one of these fields afterwards does not change
     * PlayerConfig, because the reference was copied only once.
     */
    public static class PlayerConfigHolder {
        public static ConfigItem<String> vodFmt = new ConfigItem<>("hls");
        public static ConfigItem<String> livePlayer = new ConfigItem<>("system");
        public static ConfigItem<String> vodPlayer = new ConfigItem<>("system");

        public static ConfigItem<String> hevcPlayer = new ConfigItem<>("system");
        public static ConfigItem<String> liveHevcPlayer = new ConfigItem<>("system");

        public static ConfigItem<Integer> encryptVer = new ConfigItem<Integer>(66);
        public static ConfigItem<Boolean> isAllowPreloadVideo = new ConfigItem<Boolean>(false);
        public static ConfigItem<Boolean> isAllowPreloadPostrollad = new ConfigItem<Boolean>(false);
        public static ConfigItem<Boolean> isAllowDecreasesDefinition = new ConfigItem<>(true);
        public static ConfigItem<Boolean> isUseCgiCacheForVod = new ConfigItem<Boolean>(false);
        public static ConfigItem<Boolean> isAllowSwitch2SoftInFfmpeg = new ConfigItem<Boolean>(false);
        public static ConfigItem<Boolean> isAllowSwitch2SoftInMgr = new ConfigItem<Boolean>(true);
        public static ConfigItem<Boolean> isUseHevc = new ConfigItem<Boolean>(true);
        public static ConfigItem<Integer> retryCount = new ConfigItem<>(2);
        public static ConfigItem<Integer> buffertimeout1080 = new ConfigItem<>(50000);
        public static ConfigItem<Integer> buffertimeout1080Below = new ConfigItem<>(35000);
        public static ConfigItem<Boolean> useProxy = new ConfigItem<>(true);
        public static ConfigItem<Boolean> liveUseProxy = new ConfigItem<>(true);
        public static ConfigItem<Integer> mediacodecInputbufferTimeout = new ConfigItem<>(20);
        public static ConfigItem<Integer> mediacodecOutputbufferTimeout = new ConfigItem<>(20);
        public static ConfigItem<Boolean> isUseNewDefSwitch = new ConfigItem<>(false);
        public static ConfigItem<Boolean> resetDecoderOnDefSwitch = new ConfigItem<>(true);
        public static ConfigItem<Boolean> isUseLogo = new ConfigItem<>(true);
        public static ConfigItem<Boolean> isOnlyAudioSupport = new ConfigItem<>(false);
        public static ConfigItem<Boolean> setDisplayMulTimesSurfaceCreate = new ConfigItem<>(false);
        public static ConfigItem<Boolean> setDisplayMulTimesSurfacechange = new ConfigItem<>(false);
        public static ConfigItem<Boolean> resetDelView = new ConfigItem<>(true);
        public static ConfigItem<Boolean> cgiInUithread = new ConfigItem<>(true);
        public static ConfigItem<String> dolbyTrackPlayer = new ConfigItem<String>("system");
        public static ConfigItem<Boolean> selfplayerPreparedTimeoutEnable = new ConfigItem<Boolean>(true);
        public static ConfigItem<Boolean> secondbufferCheckCompactEnable = new ConfigItem<Boolean>(true);
        public static ConfigItem<Boolean> earlyPushEnable = new ConfigItem<Boolean>(true);
        public static ConfigItem<Boolean> bufferReportCompactEnable = new ConfigItem<Boolean>(true);
        public static ConfigItem<Boolean> secondbufferCheckNetworkEnable = new ConfigItem<Boolean>(false);
        public static ConfigItem<Boolean> hevcToH264ToSd = new ConfigItem<Boolean>(false);
        public static ConfigItem<String> dolbyPlayer = new ConfigItem<>("system");
        /**
         * liveDolbyPlayer holds "self", matching the static-block default, while dolbyPlayer above
         * holds "system".
         */
        public static ConfigItem<String> liveDolbyPlayer = new ConfigItem<>("self");
        public static ConfigItem<Boolean> enableNewLogoMgr = new ConfigItem<>(false);
        public static ConfigItem<Boolean> omitHttpsVerify = new ConfigItem<>(false);
        public static ConfigItem<Boolean> dropFrameDetectEnable = new ConfigItem<>(true);
        public static ConfigItem<Integer> dropFrameCount = new ConfigItem<>(50);
        public static ConfigItem<Integer> dropFrameInteval = new ConfigItem<>(5000);
        public static ConfigItem<Boolean> is19480pBelowForceSoft = new ConfigItem<>(false);
        public static ConfigItem<Boolean> headsetValueInitOnThread = new ConfigItem<>(true);
        public static ConfigItem<Boolean> isEnableUploadApi21 = new ConfigItem<>(false);

    }

    /**
     * Three static fields with no initializer: reservedString starts null and the two longs start
     * at 0.
     */
    public static class ReservedConfig {
        public static String reservedString;
        public static long reservedLongOne;
        public static long reservedLongTwo;
    }

    // 调用以触发类的静态初始化
    public static void doNothing() {

    }

    static {
        // Runs initPlayerConfig when the outer class first initializes. Calling the empty
        // doNothing method, or any other static method of this class, triggers it. Accessing only
        // a nested class such as PlayerConfig does not, because Java initializes nested classes
        // separately.
        initPlayerConfig();
    }

}
