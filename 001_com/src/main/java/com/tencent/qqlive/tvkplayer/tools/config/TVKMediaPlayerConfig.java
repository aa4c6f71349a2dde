/*
 * Holds the player's tunable settings: most are public static TVKConfigField holders grouped in
 * PlayerConfig, and TimingConfig has three bare static fields. Each PlayerConfig holder is built
 * in textual order with a constructor default. After the last holder exists, the class's static
 * block calls applyDefaultConfig and then initReserved. applyDefaultConfig passes replacement
 * values to setValue for seventeen selected holders. Because this runs inside class
 * initialization, the first use of any PlayerConfig member runs the whole sequence once, before
 * code outside that initialization can read these holders.
 */
package com.tencent.qqlive.tvkplayer.tools.config;

/**
 * Outer holder only. Loading it does not initialize PlayerConfig, which is initialized separately
 * on first use of one of its own members.
 */
public class TVKMediaPlayerConfig {
    /**
     * All members are public, and all but one are non-final, so callers can either call setValue
     * on a holder or replace the holder reference outright. The JVM runs the field initializers
     * and then the static block once, under its class-initialization lock, before other threads
     * see these fields.
     */
    public static class PlayerConfig {

        
        /**
         * Boolean.TRUE and the plain true used by later holders box to the same cached Boolean, so
         * the two styles are interchangeable.
         */
        public static TVKConfigField<Boolean> use_proxy = new TVKConfigField<>(Boolean.TRUE);

        public static TVKConfigField<Boolean> live_use_proxy = new TVKConfigField<>(Boolean.TRUE);

        public static TVKConfigField<Integer> post_seek_tolerance_before = new TVKConfigField<>(0);

        public static TVKConfigField<Integer> post_seek_tolerance_after = new TVKConfigField<>(0);

        public static TVKConfigField<Boolean> is_api19_480p_below_force_soft = new TVKConfigField<>(true);

        public static TVKConfigField<Integer> self_player_crash_count_to_switch = new TVKConfigField<>(2);

        public static TVKConfigField<Boolean> is_use_mediacodec = new TVKConfigField<>(true);

        public static TVKConfigField<String> dolby_device_list = new TVKConfigField<>("");

        public static TVKConfigField<Boolean> enable_dolby_preview = new TVKConfigField<>(false);

        public static TVKConfigField<Boolean>
                enable_audio_track_preview =
                new TVKConfigField<>(true);

        /**
         * The string live_fmt starts with, "hls", is also what applyDefaultConfig passes to
         * setValue for vod_fmt below, so both holders end initialization with the same format
         * string.
         */
        public static TVKConfigField<String> live_fmt = new TVKConfigField<>("hls");

        /**
         * The "auto" given here is only the constructor default; applyDefaultConfig later calls
         * setValue with "hls" on this holder.
         */
        public static TVKConfigField<String> vod_fmt = new TVKConfigField<>("auto");

        /**
         * applyDefaultConfig passes "system" for seven player selectors: live_player, vod_player,
         * hevc_player, live_hevc_player, dolby_track_player, dolby_player and live_dolby_player.
         * loop_player already starts as "system" and is not touched.
         */
        public static TVKConfigField<String> live_player = new TVKConfigField<>("self");

        public static TVKConfigField<String> vod_player = new TVKConfigField<>("auto");

        public static TVKConfigField<String> loop_player = new TVKConfigField<>("system");

        public static TVKConfigField<String> hevc_player = new TVKConfigField<>("self");

        public static TVKConfigField<String> live_hevc_player = new TVKConfigField<>("self");

        /**
         * Already "system" here, so the matching setValue call in applyDefaultConfig passes the
         * same value again.
         */
        public static TVKConfigField<String> dolby_track_player = new TVKConfigField<>("system");

        public static TVKConfigField<String> dolby_player = new TVKConfigField<>("self");

        public static TVKConfigField<String> live_dolby_player = new TVKConfigField<>("self");

        /**
         * uhd_player, suhd_player and vod_8k_player are not named in applyDefaultConfig, so their
         * empty-string constructor defaults are what initialization leaves in place.
         */
        public static TVKConfigField<String> uhd_player = new TVKConfigField<>("");

        public static TVKConfigField<String> suhd_player = new TVKConfigField<>("");

        public static TVKConfigField<String> vod_8k_player = new TVKConfigField<>("");

        public static TVKConfigField<Integer> ha_crash_retry_interval = new TVKConfigField<>(30);

        public static TVKConfigField<Integer> ha_crash_retry_count = new TVKConfigField<>(2);

        public static TVKConfigField<Integer> ha_crash_reset_interval = new TVKConfigField<>(100);

        public static TVKConfigField<Boolean> is_support_mutli_audiotrack = new TVKConfigField<>(true);

        public static TVKConfigField<Boolean> is_use_ip_v6 = new TVKConfigField<>(true);

        public static TVKConfigField<Boolean> check_buffer_by_position = new TVKConfigField<>(true);

        public static TVKConfigField<Boolean> widevine_drm_enable = new TVKConfigField<>(true);

        public static TVKConfigField<String>
                provision_url =
                new TVKConfigField<>("https://www.googleapis" +
                        ".cn/certificateprovisioning/v1/devicecertificates/create?key=" +
                        "YOUR_API_KEY");

        public static TVKConfigField<Boolean> live_chacha20_enable = new TVKConfigField<>(true);

        public static TVKConfigField<Boolean> is_use_hevc = new TVKConfigField<>(true);

        public static TVKConfigField<Boolean> first_use_hevclv_all = new TVKConfigField<>(true);

        public static TVKConfigField<Boolean> enable_logo_draw_hardware = new TVKConfigField<>(false);

        public static TVKConfigField<String> logo_hardware_accelerate_chip_list = new TVKConfigField<>("");

        public static TVKConfigField<Integer> offline_get_ad_timeout = new TVKConfigField<>(2);

        public static TVKConfigField<Integer> ad_request_timeout = new TVKConfigField<>(4);

        public static TVKConfigField<Integer> ad_prepare_timeout = new TVKConfigField<>(5);

        public static TVKConfigField<Integer> ad_buffer_timeout = new TVKConfigField<>(3);

        public static TVKConfigField<Boolean> ad_is_allow_error_retry = new TVKConfigField<>(false);

        /**
         * The only holder built with the two-argument constructor; the extra 1 goes to
         * TVKConfigField as is. The explicit Boolean type argument here and on later holders is
         * equivalent to the diamond form used above.
         */
        public static TVKConfigField<Boolean>  is_ad_on = new TVKConfigField<Boolean>(true, 1);


        public static TVKConfigField<Boolean> is_pre_ad_load_async = new TVKConfigField<>(true);


        public static TVKConfigField<Boolean> ad_vip_preload_surface_enable = new TVKConfigField<>(true);


        public static TVKConfigField<Boolean> ad_logic_async_enable = new TVKConfigField<>(false);


        public static TVKConfigField<Boolean> ad_delay_load_enable = new TVKConfigField<>(false);

        // ms
        public static TVKConfigField<Integer> report_second_buffer_min_interval_ms = new TVKConfigField<>(1200);


        public static TVKConfigField<Boolean>  beacon_report_on = new TVKConfigField<Boolean>(true);


        public static TVKConfigField<Integer>  check_buffing_time = new TVKConfigField<Integer>(400);


        public static TVKConfigField<Integer>  update_position_log_print_frequence = new TVKConfigField<Integer>(200);


        public static TVKConfigField<Integer>  progress_log_print_frequence = new TVKConfigField<Integer>(50);


        public static TVKConfigField<Integer>  video_jump_log_report_times = new TVKConfigField<Integer>(5);


        public static TVKConfigField<Integer>  audio_jump_log_report_times = new TVKConfigField<Integer>(5);

        public static TVKConfigField<Boolean>  report_log_enable = new TVKConfigField<Boolean>(false);


        /**
         * Declared as Double, so the plain 0.0 literal boxes directly; the Float holders further
         * down need an f suffix or a float cast instead.
         */
        public static TVKConfigField<Double>  report_log_sample = new TVKConfigField<Double>(0.0);


        public static TVKConfigField<Boolean>  upload_log_in_sets = new TVKConfigField<Boolean>(true);


        public static TVKConfigField<String>  upload_log_errcode = new TVKConfigField<String>("");


        /**
         * Long holders take literals with an l or L suffix because an int literal such as 10000
         * cannot box to Long and would not compile as a constructor argument here.
         */
        public static TVKConfigField<Long>  report_log_first_buffer_threshold = new TVKConfigField<Long>(10000l);


        public static TVKConfigField<Long>  report_log_second_buffer_time_threshold = new TVKConfigField<Long>(10000l);


        public static TVKConfigField<Integer>  report_log_second_buffer_times_threshold = new TVKConfigField<Integer>(3);


        public static TVKConfigField<Integer>  report_log_seek_buffer_times_threshold = new TVKConfigField<Integer>(3);


        public static TVKConfigField<Boolean>  report_log_by_guid_enable = new TVKConfigField<Boolean>(false);


        public static TVKConfigField<Long>  report_log_by_guid_interval = new TVKConfigField<Long>(60000l);


        public static TVKConfigField<String>  upload_log_guid_sets = new TVKConfigField<String>("");


        public static TVKConfigField<Boolean>  is_def_list_empty = new TVKConfigField<Boolean>(false);


        /**
         * The f suffix is required: 0.54 alone is a double literal, which does not box to Float.
         */
        public static TVKConfigField<Float>  subtitle_hwsub_offset_ratio = new TVKConfigField<Float>(0.54f);


        public static TVKConfigField<Float>  subtitle_hwsub_size_double = new TVKConfigField<Float>(1.1f);


        /**
         * Each max default is above its min partner: 6.4 over 5.0 for the fullscreen pair and 9.5
         * over 7.0 for the portrait pair.
         */
        public static TVKConfigField<Float>  max_subtitle_hwsub_size_ratio_for_fullscreen = new TVKConfigField<Float>(6.4f);


        public static TVKConfigField<Float>  min_subtitle_hwsub_size_ratio_for_fullscreen = new TVKConfigField<Float>(5.0f);


        public static TVKConfigField<Float>  max_subtitle_hwsub_size_ratio_for_portrait = new TVKConfigField<Float>(9.5f);


        public static TVKConfigField<Float>  min_subtitle_hwsub_size_ratio_for_portrait = new TVKConfigField<Float>(7.0f);


        public static TVKConfigField<Float>  subtitle_bottom_offset_ratio_for_fullscreen = new TVKConfigField<Float>(4.2f);


        public static TVKConfigField<Float>  subtitle_bottom_offset_ratio_for_portrait = new TVKConfigField<Float>(5.5f);


        public static TVKConfigField<Float>  subtitle_size_ratio_for_fullscreen = new TVKConfigField<Float>(4.8f);


        public static TVKConfigField<Float>  subtitle_size_ratio_for_portrait = new TVKConfigField<Float>(5.8f);


        public static TVKConfigField<Integer> no_buffering_interval_to_end = new TVKConfigField<>(5000);


        public static TVKConfigField<Boolean>  buffer_report_compact_enable = new TVKConfigField<Boolean>(false);


        public static TVKConfigField<Boolean>  live_complete = new TVKConfigField<Boolean>(false);


        public static TVKConfigField<Boolean>  mediacodec_support_hardwared = new TVKConfigField<Boolean>(true);


        public static TVKConfigField<Boolean>  is_allow_decreases_definition = new TVKConfigField<Boolean>(false);


        /**
         * The live variant on the next line starts with the same "msd" string, and the two
         * least_level holders below both start at 33. Neither pair is touched by
         * applyDefaultConfig.
         */
        public static TVKConfigField<String>  self_soft_hevc_definition = new TVKConfigField<String>("msd");
        public static TVKConfigField<String>  live_self_soft_hevc_definition = new TVKConfigField<String>("msd");


        public static TVKConfigField<Integer>  self_soft_hevc_least_level = new TVKConfigField<Integer>(33);
        public static TVKConfigField<Integer> live_self_soft_hevc_least_level = new TVKConfigField<>(33);


        public static TVKConfigField<Boolean>  live_dolbyvision_enable = new TVKConfigField<Boolean>(false);


        public static TVKConfigField<Boolean>  live_dolbyaudio_enable = new TVKConfigField<Boolean>(false);


        /**
         * The L suffix is what lets this box to Long; 250000000 itself would fit in an int.
         */
        public static TVKConfigField<Long> buffer_timeout_framerate_threshold = new TVKConfigField<>(250000000L);


        /**
         * applyDefaultConfig passes 50 * 1000 = 50000 here in place of 0, and 35 * 1000 = 35000 to
         * buffer_timeout_1080_below in place of 18000. After initialization the 1080 value is
         * therefore the larger of the pair.
         */
        public static TVKConfigField<Integer> buffer_timeout_1080 = new TVKConfigField<>(0);


        public static TVKConfigField<Integer> buffer_timeout_1080_below = new TVKConfigField<>(18000);


        public static TVKConfigField<Boolean>  set_display_mul_times_surfacechange = new TVKConfigField<Boolean>(false);


        public static TVKConfigField<Boolean>  dynamic_logo_v2 = new TVKConfigField<Boolean>(false);


        public static TVKConfigField<Long> drop_frame_statistics_time = new TVKConfigField<>(1000L);


        /**
         * The cast narrows the double literal to float so it can box to Float; the other float
         * holders in this group use the same form.
         */
        public static TVKConfigField<Float> drop_frame_rate_threshold = new TVKConfigField<>((float) 0.4);


        public static TVKConfigField<Float> low_frame_rate_threshold = new TVKConfigField<>((float) 15.0);


        public static TVKConfigField<Float> drop_frame_rate_threshold_high_fps = new TVKConfigField<>((float) 0.15);


        public static TVKConfigField<Float> low_frame_rate_threshold_high_fps = new TVKConfigField<>((float) 40.0);


        public static TVKConfigField<Boolean> adaptive_frame_rate = new TVKConfigField<>(true);


        public static TVKConfigField<Integer> player_forbidden_type = new TVKConfigField<>(0);


        public static TVKConfigField<Boolean> is_allow_switch_2_soft_in_mgr = new TVKConfigField<>(true);


        public static TVKConfigField<Long> seek_complete_delay = new TVKConfigField<>(5000L);


        public static TVKConfigField<Boolean> is_use_new_def_switch = new TVKConfigField<>(false);


        public static TVKConfigField<Boolean> use_cgi_video_wh = new TVKConfigField<>(false);


        /**
         * Each hig default is twice its avg partner: 12000 = 2 × 6000 here, and 30000 = 2 × 15000
         * for the self_adaption pair.
         */
        public static TVKConfigField<Integer> buffer_pool_avgSize = new TVKConfigField<>(6000);


        public static TVKConfigField<Integer> buffer_pool_higSize = new TVKConfigField<>(12000);


        public static TVKConfigField<Integer> buffer_pool_avgSize_self_adaption = new TVKConfigField<>(15000);


        public static TVKConfigField<Integer> buffer_pool_higSize_self_adaption = new TVKConfigField<>(30000);


        public static TVKConfigField<Integer> buffer_pool_liveStreaming = new TVKConfigField<>(10000);


        public static TVKConfigField<Integer> buffer_pool_ad = new TVKConfigField<>(24000);


        public static TVKConfigField<Integer> buffer_pool_min_size = new TVKConfigField<>(4000);


        public static TVKConfigField<Integer> buffer_pool_livestreaming_dati = new TVKConfigField<>(40);


        public static TVKConfigField<Integer> preload_buffer_size_vod = new TVKConfigField<>(200);


        public static TVKConfigField<Integer>preload_buffer_size_livestreaming = new TVKConfigField<>(800);


        public static TVKConfigField<Boolean> enable_accurate_startpos = new TVKConfigField<>(false);


        public static TVKConfigField<Integer> duration_of_accurate_startpos = new TVKConfigField<>(300000);


        public static TVKConfigField<Boolean>  reset_decoder_on_def_switch = new TVKConfigField<Boolean>(false);


        public static TVKConfigField<Boolean> enable_avsync_latency_compensation = new TVKConfigField<>(true);


        public static TVKConfigField<Boolean> enable_audio_volume_by_postprocess = new TVKConfigField<>(false);


        /**
         * The only final holder in PlayerConfig. Its reference cannot be reassigned, but calling
         * setValue on it is still possible. It starts at -1L, the one negative Long default here.
         */
        public static final TVKConfigField<Long> audio_non_bluetooth_latency_limit = new TVKConfigField<>(-1L);


        public static TVKConfigField<Boolean>  is_use_subtitle = new TVKConfigField<Boolean>(true);


        public static TVKConfigField<String>  force_definition = new TVKConfigField<String>("");


        public static TVKConfigField<Integer>  log_print_release_level = new TVKConfigField<Integer>(40);


        public static TVKConfigField<Integer>  log_print_debug_level = new TVKConfigField<Integer>(50);


        public static TVKConfigField<Boolean>  is_cache_video_fenpian = new TVKConfigField<Boolean>(true);


        /**
         * 20739 is only the constructor default. applyDefaultConfig passes the hex literal 0x42 to
         * setValue for this holder during class initialization.
         */
        public static TVKConfigField<Integer>  encrypt_ver = new TVKConfigField<Integer>(20739);


        /**
         * applyDefaultConfig passes true to this holder again, the same value as its constructor
         * default.
         */
        public static TVKConfigField<Boolean>  is_allow_preload_video = new TVKConfigField<Boolean>(true);


        public static TVKConfigField<Boolean>  is_use_jce = new TVKConfigField<Boolean>(false);


        public static TVKConfigField<Boolean>  is_support_dolby_vision = new TVKConfigField<Boolean>(true);


        /**
         * Already true here, so the setValue(true) under the cgi cache comment in
         * applyDefaultConfig repeats the default.
         */
        public static TVKConfigField<Boolean>  is_use_cgi_cache_for_vod = new TVKConfigField<Boolean>(true);


        public static TVKConfigField<Integer>  cgi_cache_save_time_for_vod = new TVKConfigField<Integer>(7200);


        public static TVKConfigField<Boolean>  is_use_logo = new TVKConfigField<Boolean>(true);


        /**
         * The pieces join with no separator, so "BKL" and "-AL2" form the single entry BKL-AL2.
         * The result is one comma-separated string of eight entries.
         */
        public static TVKConfigField<String> crop_black_list = new TVKConfigField<>("DUK,EML-AL00,ALP-AL0,BKL" +
                "-AL2,CLT-AL00," +
                "LYA,VOG,STF-AL10");


        public static TVKConfigField<Boolean>  rearrange_cdn_url = new TVKConfigField<Boolean>(false);


        /**
         * Another l-suffixed literal, which is needed for the value to box to Long.
         */
        public static TVKConfigField<Long>  cdn_url_expire_threshold = new TVKConfigField<Long>(5000l);


        public static TVKConfigField<Integer> surface_destroy_opt_strategy = new TVKConfigField<>(0);


        public static TVKConfigField<Boolean>  rich_media_enable = new TVKConfigField<Boolean>(true);


        public static TVKConfigField<Boolean> ai_speed_enable = new TVKConfigField<>(true);


        public static TVKConfigField<Boolean>  get_cpu_arch_from_vm = new TVKConfigField<Boolean>(true);


        public static TVKConfigField<Boolean>  enable_audio_pass_through = new TVKConfigField<Boolean>(true);


        public static TVKConfigField<Long>  play_open_timeout = new TVKConfigField<Long>(20000L);


        public static TVKConfigField<Boolean>  is_allow_error_retry = new TVKConfigField<Boolean>(true);


        public static TVKConfigField<Boolean>  is_allow_error_retry_player = new TVKConfigField<Boolean>(true);


        public static TVKConfigField<Boolean>  is_use_legacy_zb_info = new TVKConfigField<Boolean>(false);


        public static TVKConfigField<Boolean>  is_release_output_buffer_with_timestamp = new TVKConfigField<Boolean>(false);


        public static TVKConfigField<Integer>  audio_track_get_latency_strategy = new TVKConfigField<Integer>(2);


        public static TVKConfigField<Integer>  tvk_player_thread_priority = new TVKConfigField<Integer>(-4);


        public static TVKConfigField<Integer>  tvk_ad_player_thread_priority = new TVKConfigField<Integer>(-4);


        public static TVKConfigField<Boolean> throw_exception_when_threadpool_reject_execution = new TVKConfigField<>(false);


        public static TVKConfigField<Boolean> forbid_url_play_quality_report = new TVKConfigField<>(true);
        public static TVKConfigField<Boolean> ignore_quick_play_vinfo_err = new TVKConfigField<>(true);


        public static TVKConfigField<Integer> thread_block_retry_max_times = new TVKConfigField<>(0);


        public static TVKConfigField<Boolean> prepare_wait_surface_create = new TVKConfigField<>(true);


        public static TVKConfigField<Boolean> enable_system_player_preload_first_ts = new TVKConfigField<>(true);


        public static TVKConfigField<Boolean> use_legacy_open_qq_vinfo_host = new TVKConfigField<>(false);


        public static TVKConfigField<Boolean> enable_traffic_spike_decrease_def = new TVKConfigField<>(true);


        public static TVKConfigField<Boolean> is_mediacodec_instance_cnt_limit = new TVKConfigField<>(false);


        /**
         * The one plain int member of PlayerConfig. It has no setValue, so callers change it by
         * direct assignment. Because it is not final, reading or writing it still triggers
         * PlayerConfig's static initialization if that has not run yet.
         */
        public static int fetch_remote_config_timeout_ms = 20000;


        public static TVKConfigField<Integer> vod_proxy_authentication_strategy = new TVKConfigField<>(1);


        public static TVKConfigField<Integer>  vod_cgi_ea_set = new TVKConfigField<>(3);


        public static TVKConfigField<Boolean>  is_adaptive_limit_bitrate = new TVKConfigField<>(false);


        public static TVKConfigField<Boolean>  enable_polling_report = new TVKConfigField<>(true);


        public static TVKConfigField<Integer>  default_polling_report_interval_sec = new TVKConfigField<>(300);


        public static TVKConfigField<Boolean>  is_allow_remove_track_retry = new TVKConfigField<>(true);


        public static TVKConfigField<Integer>  audio_render_max_error_count = new TVKConfigField<>(5);


        public static TVKConfigField<Boolean>  is_use_new_retry_strategy = new TVKConfigField<>(false);


        public static TVKConfigField<Boolean>  is_use_new_retry_strategy_v2 = new TVKConfigField<>(false);


        public static TVKConfigField<Boolean>  enable_audio_track_write_stuck_fallback = new TVKConfigField<>(true);


        public static TVKConfigField<Boolean>  is_keep_mediacodec_pts = new TVKConfigField<>(true);


        public static TVKConfigField<Boolean> video_render_large_enable = new TVKConfigField<>(false);


        public static TVKConfigField<Integer> video_render_large_check_time = new TVKConfigField<>(5000);


        public static TVKConfigField<Integer> video_render_large_max_times = new TVKConfigField<>(3);


        public static TVKConfigField<Integer> video_render_large_interval_threshold = new TVKConfigField<>(200);


        public static TVKConfigField<Integer> av_sync_strategy = new TVKConfigField<>(1);


        public static TVKConfigField<Boolean> support_pay_ticket_check = new TVKConfigField<>(true);


        public static TVKConfigField<Boolean> audio_track_m3u8_directly = new TVKConfigField<>(false);


        public static TVKConfigField<Integer> audio_render_type = new TVKConfigField<>(0);


        public static TVKConfigField<String> ott_sdk_version = new TVKConfigField<>("");
        public static TVKConfigField<Boolean> enable_anti_screen_shot_check = new TVKConfigField<>(true);


        public static TVKConfigField<Boolean> support_realtime_debug_info = new TVKConfigField<>(false);


        public static TVKConfigField<Boolean> use_cgi_cache_mobile_network = new TVKConfigField<>(false);


        public static TVKConfigField<Boolean> use_cgi_cache_audio_track = new TVKConfigField<>(false);


        public static TVKConfigField<Boolean> enable_network_certification = new TVKConfigField<>(true);


        public static TVKConfigField<String> zhen_cai_cert_passed_scenes = new TVKConfigField<>("");
        public static TVKConfigField<Boolean> enable_create_buffering_observer_when_start = new TVKConfigField<>(true);


        public static TVKConfigField<Boolean> is_clear_screen_before_mid_ad = new TVKConfigField<>(false);


        public static TVKConfigField<String> def_name_cfg_tvk = new TVKConfigField<>("");

        public static TVKConfigField<Boolean>  tvk_open_speed_report_config = new TVKConfigField<Boolean>(false);


        public static TVKConfigField<Boolean> enable_audio_track_new_audio_latency_switch = new TVKConfigField<>(false);


        public static TVKConfigField<Boolean>  highlight_ad_enable = new TVKConfigField<Boolean>(true);

        public static TVKConfigField<Boolean> enable_strict_buffering_strategy = new TVKConfigField<>(true);


        public static TVKConfigField<Boolean> enable_first_flush_external_track_when_seeking = new TVKConfigField<>(true);

        // Overrides applied once all defaults above are set
        static {
            // The block must stay below every holder. Static initializers run top to bottom, so
            // moving this call above a holder would call setValue on a still-null reference. That
            // throws NullPointerException and fails class initialization, and later uses of
            // PlayerConfig then get NoClassDefFoundError.
            TVKMediaPlayerConfig.applyDefaultConfig();
            // Runs after applyDefaultConfig, so a setValue here on a holder also touched there
            // would be the later of the two calls.
            TVKMediaPlayerConfig.initReserved();
        }
    }


    /**
     * Unlike PlayerConfig, holds bare static values with no initializer, so they start as 0, 0 and
     * null. Nothing in this class assigns them, and touching them does not run applyDefaultConfig.
     */
    public static class TimingConfig {
        public static long delayMs;
        public static long intervalMs;
        public static String label;
    }


    /**
     * Normally reached from PlayerConfig's static block. If called from elsewhere first, its read
     * of PlayerConfig.encrypt_ver starts that initialization, and the static block calls this
     * method again inside it. The outer call then repeats every setValue with the same constant
     * arguments.
     */
    public static void applyDefaultConfig() {
        // Each of the seventeen calls names a different holder, so no call here overwrites a value
        // set by an earlier one in this method.
        PlayerConfig.encrypt_ver.setValue(0x42);
        PlayerConfig.vod_fmt.setValue("hls");
        PlayerConfig.live_player.setValue("system");
        PlayerConfig.vod_player.setValue("system");
        PlayerConfig.hevc_player.setValue("system");
        PlayerConfig.live_hevc_player.setValue("system");
        PlayerConfig.dolby_track_player.setValue("system");
        PlayerConfig.dolby_player.setValue("system");
        PlayerConfig.live_dolby_player.setValue("system");
        PlayerConfig.is_allow_preload_video.setValue(true);
        // The false constructor default becomes true here.
        PlayerConfig.is_allow_decreases_definition.setValue(true);
        // Both timeouts are written as products with 1000, 50 here and 35 next, against
        // constructor defaults of 0 and 18000.
        PlayerConfig.buffer_timeout_1080.setValue(50 * 1000);
        PlayerConfig.buffer_timeout_1080_below.setValue(35 * 1000);
        // This call and the next two pass true to holders whose constructor defaults are false:
        // buffer_report_compact_enable, dynamic_logo_v2 and enable_dolby_preview.
        PlayerConfig.buffer_report_compact_enable.setValue(true);
        PlayerConfig.dynamic_logo_v2.setValue(true);
        PlayerConfig.enable_dolby_preview.setValue(true);

        // for cgi cache
        PlayerConfig.is_use_cgi_cache_for_vod.setValue(true);
    }


    /**
     * Runs right after applyDefaultConfig in PlayerConfig's static block, so a setValue placed
     * here would come after both the constructor defaults and applyDefaultConfig's calls.
     */
    public static void initReserved() {
    }


}
