/*
 * Holds the media player's tunable settings and the ad settings as static defaults, and overwrites
 * them with JSON from local storage, a remote fetch or the host app. The two async entry points
 * each schedule at most one run per 8 seconds on a shared thread pool. On that thread the sync
 * methods first apply any stored copy, then fetch, store and apply the remote reply. Player
 * settings are matched to JSON keys by reflection over PlayerConfig's field names, and each write
 * is gated by a per-field privilege mask and priority level. Ad settings are split into one global
 * AdConfig and a list of per-cid AdConfig objects that getAdConfig searches. On TV builds the
 * class initializer swaps several defaults for TV-specific objects, and it always runs before any
 * static method of this class.
 */
package com.tencent.qqlive.mediaplayer.config;

import android.text.TextUtils;

import com.tencent.httpproxy.apiinner.DownloadProxyConfig;
import com.tencent.moduleupdate.UpdateLibHelper;
import com.tencent.qqlive.mediaplayer.logic.PlayerStrategy;
import com.tencent.qqlive.mediaplayer.logic.PlayerStrategyHelper;
import com.tencent.qqlive.mediaplayer.report.HttpReporter;
import com.tencent.qqlive.mediaplayer.utils.QLogUtil;
import com.tencent.qqlive.mediaplayer.utils.ThreadUtil;
import com.tencent.qqlive.mediaplayer.utils.VcSystemInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaPlayerConfigBak {

    private static final String FILE_NAME = "MediaPlayerConfigBak.java";
    private static final String TAG = "MediaPlayerMgr";
    /**
     * Minimum gap in milliseconds between two scheduled ad config fetches in asynGetAdConfig: 8 *
     * 1000 gives 8000.
     */
    private static final long internal = 8 * 1000;

    static {
        // Runs once, when this outer class is initialized. Initializing only the nested
        // PlayerConfig class does not trigger it, so code that reads PlayerConfig without ever
        // loading this class still sees the non-TV defaults.
        init();
    }

    /**
     * When PlayerStrategy.IS_TV is set, points PlayerConfig's fields at the TvPlayerSpecialParams
     * objects instead of copying their values. Both names then share one ConfigField each, so a
     * later parse through PlayerConfig also changes what TvPlayerSpecialParams holds, and the
     * PlayerConfig default objects for those fields are dropped. The ad player names are plain
     * strings copied into the global AdConfig, so they only set its starting values; any later
     * ad_config or gController key with the same name overwrites them.
     */
    private static void init() {
        if (PlayerStrategy.IS_TV) {
            PlayerConfig.vod_fmt = TvPlayerSpecialParams.vod_fmt;
            PlayerConfig.live_player = TvPlayerSpecialParams.live_player;
            PlayerConfig.vod_player = TvPlayerSpecialParams.vod_player;
            PlayerConfig.hevc_player = TvPlayerSpecialParams.hevc_player;
            PlayerConfig.live_hevc_player = TvPlayerSpecialParams.live_hevc_player;
            PlayerConfig.encrypt_ver = TvPlayerSpecialParams.encrypt_ver;
            PlayerConfig.mediacodec_inputbuffer_timeout = TvPlayerSpecialParams.mediacodec_inputbuffer_timeout;
            PlayerConfig.mediacodec_outputbuffer_timeout = TvPlayerSpecialParams.mediacodec_outputbuffer_timeout;
            PlayerConfig.is_allow_preload_video = TvPlayerSpecialParams.is_allow_preload_video;
            PlayerConfig.is_allow_preload_postrollad = TvPlayerSpecialParams.is_allow_preload_postrollad;
            PlayerConfig.is_use_codec_config = TvPlayerSpecialParams.is_use_codec_config;
            PlayerConfig.is_allow_decreases_definition = TvPlayerSpecialParams.is_allow_decreases_definition;
            PlayerConfig.is_allow_load_local_strategy = TvPlayerSpecialParams.is_allow_load_local_strategy;
            PlayerConfig.is_use_cgi_cache_for_vod = TvPlayerSpecialParams.is_use_cgi_cache_for_vod;
            PlayerConfig.is_allow_switch_2_soft_in_ffmpeg = TvPlayerSpecialParams.is_allow_switch_2_soft_in_ffmpeg;
            PlayerConfig.is_allow_switch_2_soft_in_mgr = TvPlayerSpecialParams.is_allow_switch_2_soft_in_mgr;
            PlayerConfig.is_use_hevc = TvPlayerSpecialParams.is_use_hevc;
            PlayerConfig.captureMode = TvPlayerSpecialParams.captureMode;
            PlayerConfig.buffer_timeout_1080 = TvPlayerSpecialParams.buffer_timeout_1080;
            PlayerConfig.buffer_timeout_1080_below = TvPlayerSpecialParams.buffer_timeout_1080_below;
            PlayerConfig.use_beautifyface = TvPlayerSpecialParams.use_beautifyface;
            PlayerConfig.use_proxy = TvPlayerSpecialParams.use_proxy;
            PlayerConfig.live_use_proxy = TvPlayerSpecialParams.live_use_proxy;
            PlayerConfig.set_display_mul_times_surfaceCreate = TvPlayerSpecialParams.set_display_mul_times_surfaceCreate;
            PlayerConfig.reset_del_view = TvPlayerSpecialParams.reset_del_view;
            PlayerConfig.is_use_new_def_switch = TvPlayerSpecialParams.is_use_new_def_switch;
            PlayerConfig.is_use_logo = TvPlayerSpecialParams.is_use_logo;
            PlayerConfig.is_only_audio_support = TvPlayerSpecialParams.is_only_audio_support;
            PlayerConfig.is_allow_reset_logo = TvPlayerSpecialParams.is_allow_reset_logo;
            PlayerConfig.dolby_player = TvPlayerSpecialParams.dolby_player;
            PlayerConfig.dolby_track_player = TvPlayerSpecialParams.dolby_track_player;
            PlayerConfig.live_dolby_player = TvPlayerSpecialParams.live_dolby_player;

            AdPlayerConfig.globalConfig.pre_ad_player = TvAdSpecialParams.pre_ad_player;
            AdPlayerConfig.globalConfig.mid_ad_player = TvAdSpecialParams.mid_ad_player;
            AdPlayerConfig.globalConfig.postroll_ad_player = TvAdSpecialParams.postroll_ad_player;
            AdPlayerConfig.globalConfig.mid_ad_single_player = TvAdSpecialParams.mid_ad_single_player;
        }
    }

    /**
     * parsePlayerConfig looks up every public static field here, using the field's name as the key
     * inside the player_config object, so renaming a field changes the JSON key it answers to. The
     * type argument of ConfigField chooses the reader: Long, Integer, Boolean, String or Double. A
     * field with any other type argument is logged and keeps its default.
     */
    public static class PlayerConfig {

        public static ConfigField<String> live_fmt = new ConfigField<String>("hls");
        /**
         * For each field that init swaps on TV builds, such as this one, the default written here
         * never applies there; the TvPlayerSpecialParams default applies instead.
         */
        public static ConfigField<String> vod_fmt = new ConfigField<String>("auto");
        public static ConfigField<String> live_player = new ConfigField<String>("self");
        public static ConfigField<String> vod_player = new ConfigField<String>("auto");
        public static ConfigField<String> loop_player = new ConfigField<String>("system");
        public static ConfigField<String> hevc_player = new ConfigField<String>("self");
        public static ConfigField<String> live_hevc_player = new ConfigField<String>("self");
        public static ConfigField<String> dolby_track_player = new ConfigField<String>("system");
        public static ConfigField<String> dolby_player = new ConfigField<String>("self");
        public static ConfigField<String> live_dolby_player = new ConfigField<String>("self");

        public static ConfigField<Boolean> is_ad_on = new ConfigField<Boolean>(true, 1);
        //在是否能播放19+视频的cgi进行降级时(此时只有试音版),通知播放器切换至C++版本
        public static ConfigField<Boolean> player_use_C_Version = new ConfigField<>(false);
        public static ConfigField<Integer> vod_device_level = new ConfigField<>(0);//==1代表最高只放720p,==0代表没有限制
        public static ConfigField<Integer> buffer_pool_avgSize = new ConfigField<Integer>(150);
        public static ConfigField<Integer> buffer_pool_higSize = new ConfigField<Integer>(300);
        public static ConfigField<Integer> buffer_pool_liveStreaming = new ConfigField<Integer>(250);
        public static ConfigField<Integer> buffer_pool_ad = new ConfigField<Integer>(600);
        public static ConfigField<Integer> preload_buffer_size_vod = new ConfigField<Integer>(5);
        public static ConfigField<Integer> preload_buffer_size_livestreaming = new ConfigField<Integer>(20);
        public static ConfigField<Integer> post_seek_search_range = new ConfigField<Integer>(12);
        public static ConfigField<Integer> ad_post_seek_search_range = new ConfigField<Integer>(100);
        public static ConfigField<Integer> max_retry_times = new ConfigField<Integer>(5);
        public static ConfigField<Integer> max_play_timeout = new ConfigField<Integer>(5);
        public static ConfigField<Boolean> is_force_ha = new ConfigField<Boolean>(false);
        public static ConfigField<String> ha_test_list = new ConfigField<String>("ha_auto");
        public static ConfigField<String> ha_omx_blacklist = new ConfigField<String>("");
        public static ConfigField<String> ha_stagefright_blacklist = new ConfigField<String>("");
        public static ConfigField<String> ha_mediacodec_blacklist = new ConfigField<String>("");
        public static ConfigField<Integer> ha_crash_retry_interval = new ConfigField<Integer>(30);
        public static ConfigField<Integer> ha_crash_retry_count = new ConfigField<Integer>(2);
        public static ConfigField<Integer> ha_crash_reset_interval = new ConfigField<Integer>(100);
        public static ConfigField<Boolean> is_ad_use_ha = new ConfigField<Boolean>(true);
        public static ConfigField<Boolean> is_mid_ad_use_ha = new ConfigField<Boolean>(true);
        public static ConfigField<Integer> min_buffering_time = new ConfigField<Integer>(1000);
        public static ConfigField<Integer> max_buffering_time = new ConfigField<Integer>(8000);
        public static ConfigField<Integer> encrypt_ver = new ConfigField<Integer>(20739);
        public static ConfigField<Integer> mediacodec_inputbuffer_timeout = new ConfigField<Integer>(20);
        public static ConfigField<Integer> mediacodec_outputbuffer_timeout = new ConfigField<Integer>(20);
        public static ConfigField<Integer> ha_max_err = new ConfigField<Integer>(30);
        public static ConfigField<Integer> primary_url_retry_times = new ConfigField<Integer>(1);//first try: url priority.
        public static ConfigField<Integer> bak_url_retry_times = new ConfigField<Integer>(1);//bak backup url retrys, backup next exception.
        public static ConfigField<Integer> max_retry_times_once = new ConfigField<Integer>(2);//each exception set. --> min(retry_times, max_retry_times_once)
        public static ConfigField<Integer> ad_primary_url_retry_times = new ConfigField<Integer>(0);//first try: url priority.
        public static ConfigField<Integer> ad_bak_url_retry_times = new ConfigField<Integer>(0);//bak backup url retrys, backup next exception.
        public static ConfigField<Integer> ad_max_retry_times_once = new ConfigField<Integer>(0);//backup next exception.
        public static ConfigField<Boolean> is_allow_preload_video = new ConfigField<Boolean>(true);
        public static ConfigField<Boolean> is_allow_preload_postrollad = new ConfigField<Boolean>(true);
        public static ConfigField<Boolean> is_allow_system_2_self = new ConfigField<Boolean>(true);//是否允许systemplayer-->selfplayer
        public static ConfigField<Boolean> is_allow_self_2_system = new ConfigField<Boolean>(false);
        public static ConfigField<Integer> live_process_report_sample = new ConfigField<Integer>(100);//vcs
        public static ConfigField<Integer> log_auto_upload_sample = new ConfigField<Integer>(0);
        public static ConfigField<Integer> log_auto_update_error_code = new ConfigField<Integer>(0);
        public static ConfigField<Integer> download_type = new ConfigField<Integer>(3);//1->httpdownloader(only for 0), 2->proxy download, 3->all
        public static ConfigField<Boolean> is_dolby_on = new ConfigField<Boolean>(true);//dolby!
        public static ConfigField<Integer> least_buffer_size_for_seeking = new ConfigField<Integer>(0);//如果不为0,最小是1M
        public static ConfigField<Boolean> is_use_aac_ha = new ConfigField<Boolean>(false);
        public static ConfigField<Boolean> is_use_dolby_ha = new ConfigField<Boolean>(true);
        public static ConfigField<Boolean> use_proxy = new ConfigField<Boolean>(true);
        public static ConfigField<Boolean> live_use_proxy = new ConfigField<Boolean>(true);
        public static ConfigField<Integer> start_delay_time = new ConfigField<Integer>(0);
        public static ConfigField<Integer> captureMode = new ConfigField<Integer>(3);// 1: assets截图 2: view截图 3:screencapture截图
        public static ConfigField<Integer> on_completion_threshold = new ConfigField<Integer>(60000);//有些视频上报CGI的长度比获取到的长度长，造成播放不完整
        public static ConfigField<String> crash_upload_log_keys = new ConfigField<String>("PlayerCore,TxCodec,MediaCodec,stagefright,HWDec,qqlive.mediaplayer");
        public static ConfigField<Boolean> check_buffer_by_position = new ConfigField<Boolean>(true);
        public static ConfigField<Boolean> is_use_neonso_for_arch64 = new ConfigField<Boolean>(true);//是否arch64使用neon.so and powerpack.so
        public static ConfigField<Integer> java_cgi_fenpian_size = new ConfigField<Integer>(10);//java层如果需要分片，预加载最大可分片
        public static ConfigField<Boolean> sys_player_asyn_stop = new ConfigField<Boolean>(true);//系统播放器播放完后是否异步stop
        public static ConfigField<Boolean> is_use_hevc = new ConfigField<Boolean>(true);
        public static ConfigField<Integer> hevclv = new ConfigField<Integer>(0);//hevc总开关，0表示本地定义，1表示云端定义
        public static ConfigField<Integer> download_hevclv = new ConfigField<Integer>(0);//应用于hevc下载
        public static ConfigField<Integer> mediacodec_retry_times = new ConfigField<Integer>(0);
        public static ConfigField<Integer> use_self_max_retry = new ConfigField<Integer>(2);//用于控制上次播放error后，试时间间隔内继续用core播放
        public static ConfigField<Boolean> is_need_update_crash_log = new ConfigField<Boolean>(true);
        public static ConfigField<String> update_log_endtime = new ConfigField<String>("1546721986");//会在服务器更新
        public static ConfigField<String> update_log_duration = new ConfigField<String>("");//单位：秒(s)，会在服务器更新
        public static ConfigField<String> update_log_starttime = new ConfigField<String>("0");//单位：秒(s)，会在服务器更新
        public static ConfigField<Integer> audio_render_queue_size = new ConfigField<Integer>(10);
        public static ConfigField<Integer> audio_render_type = new ConfigField<Integer>(0);
        public static ConfigField<Boolean> is_allow_switch_2_soft_in_ffmpeg = new ConfigField<Boolean>(true);//收费视频掉用vload,code为-19003出现soft
        public static ConfigField<Boolean> is_allow_switch_2_soft_in_mgr = new ConfigField<Boolean>(false);//是否允许在mgr中切换到软解
        public static ConfigField<Boolean> set_display_mul_times_surfaceCreate = new ConfigField<Boolean>(false);//surfaceCreate多次回调时不会导致硬解初始化
        public static ConfigField<Boolean> set_display_mul_times_surfacechange = new ConfigField<Boolean>(false);//surfacechange多次回调时不会导致硬解初始化
        public static ConfigField<Boolean> system_player_set_surface_on_open = new ConfigField<Boolean>(true);//系统播放器是否在open的时候设置surface
        public static ConfigField<Boolean> hls_keep_alive = new ConfigField<Boolean>(false);//hls是否是n个ts文件放到multiurl中
        public static ConfigField<Boolean> is_calculate_sample_diff = new ConfigField<Boolean>(true);
        public static ConfigField<Boolean> reset_del_view = new ConfigField<Boolean>(true);//1->reset+release, 0->only reset
        public static ConfigField<Boolean> is_deal_eof = new ConfigField<Boolean>(true);//1->core处理EOF, 0->调用processserver
        public static ConfigField<Boolean> is_not_stop_on_early_stage = new ConfigField<Boolean>(false);//在补发之前的系统播放器未AddView没有Surface, 需要设置为false
        //增加一个cgi是否使用cache，和多久过期的开关
        public static ConfigField<Boolean> is_use_cgi_cache_for_vod = new ConfigField<Boolean>(true);//是否启用点播首频CGI使用程序内缓存
        public static ConfigField<Integer> cgi_cache_save_time_for_vod = new ConfigField<Integer>(7200);//点播首频缓存CGI的最大时间，缓存首频CGI的最大时间，默认 2 小时
        public static ConfigField<Boolean> is_use_cgi_cache_for_live = new ConfigField<Boolean>(false);//是否启用直播CGI使用程序内缓存
        public static ConfigField<Integer> cgi_cache_save_time_for_live = new ConfigField<Integer>(600);//直播CGI缓存的最大时间，缓存直播CGI的最大时间，默认10分钟
        public static ConfigField<Boolean> is_use_new_def_switch = new ConfigField<Boolean>(false); //切换清晰度时使用关闭重新开花的切换方式， false 使用老方式
        public static ConfigField<Boolean> enable_ffmpeg_cache = new ConfigField<Boolean>(false);//是否使用FFmpeg底层的Cache机制
        public static ConfigField<Integer> max_cache_size_byte = new ConfigField<Integer>(20 * 1024 * 1024);//FFmpeg底层Cache机制，缓存预读数据最大的地方，单位字节。默认 20M
        public static ConfigField<Integer> duration_error_ignore_ratio = new ConfigField<Integer>(15);//时长误差比例， 单位百分数，用于判断 CGI某次请求的返回时长与实际时长的误差，若超出该值，则认为屏蔽结果。
        public static ConfigField<Integer> report_log = new ConfigField<Integer>(0);//config中此值为0，表示不上报。 值为1时，只上报播放器状态信息。 值为2是上报播放器状态信息和chunk信息。
        public static ConfigField<Integer> report_log_first_loading_time_max = new ConfigField<Integer>(30000);//上报一次性日志统计短时间内多次buffering次数，单位毫秒，默认30秒
        public static ConfigField<Integer> report_log_second_buffering_times_max = new ConfigField<Integer>(1);//上报一次性日志统计短时间内多次buffering次数，缓冲次数
        public static ConfigField<Integer> need_take_sample = new ConfigField<Integer>(0);//SDK从配置拷贝时同步的字段，表明是否需要ff进行采样上报
        public static ConfigField<Boolean> mediacodec_set_input_buffer_size = new ConfigField<Boolean>(false);// 设置mata信息，解决mediacodec出现eof错误问题
        public static ConfigField<Boolean> is_mediacodec_use_opengl = new ConfigField<Boolean>(false);// 是否opengl渲染mediacodec视频数据
        public static ConfigField<Boolean> ha_stop_call_flush = new ConfigField<Boolean>(false);//配置打开硬解 stop的时候不调用flush
        public static ConfigField<Boolean> enable_multi_decode_thread = new ConfigField<Boolean>(true);//硬件解码是否开启多帧解码加速
        /**
         * 1000 * 3 evaluates to 3000.
         */
        public static ConfigField<Integer> fetch_loop_vinfo_delay_time = new ConfigField<Integer>(1000 * 3);//循环播放取下一集的时间
        public static ConfigField<Integer> system_max_retry = new ConfigField<Integer>(2);
        public static ConfigField<Integer> system_max_retry_hevc = new ConfigField<Integer>(2);
        public static ConfigField<Integer> buffer_timeout_1080 = new ConfigField<Integer>(0);//0表示不切换，不为0，表明首次缓存超这么久就大于18000的时间上报切换
        public static ConfigField<Integer> buffer_timeout_1080_below = new ConfigField<Integer>(18000);//只有当前播放器为1080的时候缓存超过此时间进行切换,首次缓存也使用
        /**
         * Declared as Long, so parsePlayerConfig reads it with optLong. A plain integer in the
         * JSON is accepted, and a value that cannot be converted keeps the current value.
         */
        public static ConfigField<Long> start_auto_seek_delay_time = new ConfigField<Long>(2000L);//seek到缓存未加载时自动seek的时间
        public static ConfigField<Integer> time_interval_checkpreparing = new ConfigField<Integer>(1000 * 25);//OnPrepared 25秒检查1.重设surface 2.切换硬解失败(ifdef)上报corebug
        public static ConfigField<Boolean> hls_v3_2_v2 = new ConfigField<Boolean>(false);//非deinterlace使用hls_v2实现
        public static ConfigField<Integer> proxy_check_exception_player_retry_times = new ConfigField<Integer>(1);
        public static ConfigField<Boolean> is_allow_proxy_check_exception = new ConfigField<Boolean>(true);//是否允许检验proxy的playerretry_exception_error
        public static ConfigField<String> force_definition = new ConfigField<String>("");//强制切清晰度所有的都走cgi
        public static ConfigField<Boolean> is_allow_decreases_definition = new ConfigField<Boolean>(false);//ts本地切片时最后切片播放完后是否允许切到低清晰度的视频
        public static ConfigField<Boolean> is_allow_load_local_strategy = new ConfigField<Boolean>(false);//是否允许是否本地strategy
        public static ConfigField<String> self_soft_hevc_definition = new ConfigField<String>("msd");//online hevc非收费点播的软解最高清晰度
        public static ConfigField<String> live_self_soft_hevc_definition = new ConfigField<String>("msd");//online hevc非收费直播的软解最高清晰度
        public static ConfigField<Integer> self_soft_hevc_least_level = new ConfigField<Integer>(33);//online hevc非收费点播之硬发时最低level
        public static ConfigField<Integer> live_self_soft_hevc_least_level = new ConfigField<Integer>(33);//online hevc非收费直播播之硬发时最低level
        public static ConfigField<String> preload_download_folder = new ConfigField<String>("tencent_sdk_download");//预加载文件存储根目录
        public static ConfigField<Integer> log_print_level = new ConfigField<Integer>(40);//播放器日志打印等级
        public static ConfigField<Integer> player_buffer_min_size = new ConfigField<Integer>(100);// 整个播放器缓存的最小值，单位ms
        public static ConfigField<Integer> cache_default_service_type = new ConfigField<Integer>(20160511);// FFMpeg Cache模块缓存时所使用的service_type
        public static ConfigField<String> preload_default_url = new ConfigField<String>("http://test:test/test.mp4");//预加载时默认的url地址
        public static ConfigField<Integer> preload_default_time = new ConfigField<Integer>(10);//预加载的时长，seconds
        public static ConfigField<Boolean> is_shouq = new ConfigField<Boolean>(false);//接入方是否是手Q
        public static ConfigField<String> first_try_back_player = new ConfigField<String>("");//应急指令
        public static ConfigField<Boolean> is_split_h264_bitstream = new ConfigField<Boolean>(false);//core是否将h264 bitstream切分
        public static ConfigField<Boolean> is_use_codec_config = new ConfigField<Boolean>(false);// 播放器为适应TV临时加入的假的开关
        public static ConfigField<Integer> socket_timeout = new ConfigField<Integer>(10000);//方案 Socket Timeout
        public static ConfigField<Integer> http_retry_times = new ConfigField<Integer>(3);//HTTP 请求重试次数
        public static ConfigField<Integer> play_info_error_retry_times = new ConfigField<Integer>(2);//HTTP response 为6xx 的重试次数
        public static ConfigField<Boolean> is_cache_video_fenpian = new ConfigField<Boolean>(true);//是否缓存视频分片信息
        public static ConfigField<Boolean> remove_drm_request = new ConfigField<Boolean>(false);//是否由播放器保证DRM Key的获取
        public static ConfigField<Integer> hd_hevc_least_mem = new ConfigField<Integer>(1024);//设备总内存 < 该值，高清决策不放硬解
        public static ConfigField<Integer> hd_hevc_least_cores = new ConfigField<Integer>(4);// 如果核数 < 该值，高清决策不放硬解
        public static ConfigField<Integer> shd_hevc_qualcomm_index = new ConfigField<Integer>(32);//cpu 为高通时，在已有的白名单之外 (已有白名单固定为超流畅) Index <= 该值，决策超清
        public static ConfigField<Integer> hd_hevc_qualcomm_index = new ConfigField<Integer>(20);//cpu 为高通时，在已有的白名单之外 (已有白名单固定为高清) Index <= 该值，决策高清
        public static ConfigField<Integer> shd_hevc_mtk_index = new ConfigField<Integer>(12);//cpu 为联发科时，在已有的白名单之上 Index <= 该值，决策超清
        public static ConfigField<Integer> hd_hevc_mtk_index = new ConfigField<Integer>(8);//cpu 为联发科时，在已有的白名单之上 Index <= 该值，决策高清
        public static ConfigField<Integer> shd_hevc_hisi_index = new ConfigField<Integer>(8);//cpu 为海思时，在已有的白名单之上  Index <= 该值，决策超清
        public static ConfigField<Integer> hd_hevc_hisi_index = new ConfigField<Integer>(3);//cpu 为海思时，在已有的白名单之上 Index <= 该值，决策高清
        public static ConfigField<Integer> shd_hevc_sumsing_index = new ConfigField<Integer>(8);//cpu 为三星时，在已有的白名单之上 Index <= 该值，决策超清
        public static ConfigField<Integer> hd_hevc_sumsing_index = new ConfigField<Integer>(5);//cpu 为三星时，在已有的白名单之上 Index <= 该值，决策高清
        public static ConfigField<Integer> self_player_crash_count_to_switch = new ConfigField<Integer>(2);//自主播放器进程错误后连续崩溃次数超过此值，跳转到系统播放器
        public static ConfigField<Boolean> use_ratio = new ConfigField<Boolean>(true);//是否使用安全缓存系数来调节安全缓存阈值
        public static ConfigField<Boolean> is_use_cache_hwlevel = new ConfigField<Boolean>(true);//是否使用上次决策的硬解等级，默认使用
        public static ConfigField<Integer> buffer_report_interval = new ConfigField<Integer>(0);//应急命令控制 0则关闭 不上报Buffer日志， 1上报
        public static ConfigField<String> force_player_list = new ConfigField<String>("");//播放器降级 到系统停播
        public static ConfigField<Boolean> is_use_logo = new ConfigField<Boolean>(true);//是否采用logo进行准确性验证
        public static ConfigField<Integer> equal_max_times = new ConfigField<Integer>(3);//播放静止(确定播放卡死)的最大次数
        public static ConfigField<Integer> check_buffing_time = new ConfigField<Integer>(400);// 检测是否继续buffing的间隔时间 单位ms
        public static ConfigField<Boolean> is_only_audio_support = new ConfigField<Boolean>(true);//是否系统播放器只播放audio
        public static ConfigField<Boolean> is_allow_reset_logo = new ConfigField<Boolean>(false);//是否在illegal_format的时候reset_logo
        public static ConfigField<Integer> no_buffering_interval_to_end = new ConfigField<Integer>(5000);//多久没发起过Buffering才进行播放完成逻辑
        public static ConfigField<Boolean> is_use_native_decoder = new ConfigField<Boolean>(false);//是否使用native层的解码器进行解码
        public static ConfigField<String> player_audio_render_type = new ConfigField<String>("native_audiotrack");//soundtouch时修正audiooutput为native_audiotrack
        public static ConfigField<String> player_audio_decode_mode = new ConfigField<String>("software");//用于配置音频是硬解还是软解
        public static ConfigField<Boolean> is_use_soft_decode_mode_old = new ConfigField<Boolean>(false);//是否用oldsoft mode
        public static ConfigField<Boolean> live_complete = new ConfigField<Boolean>(false);//是否直播结束
        public static ConfigField<Boolean> seek_complete_pause = new ConfigField<Boolean>(false);//直播拖动到末尾，如果直播回调完成，是否依旧pause
        public static ConfigField<Boolean> is_need_update_java_crash_log = new ConfigField<Boolean>(false);// 是否上传app资源和系统信息
        public static ConfigField<String> upload_java_crash_keys = new ConfigField<String>("");// 要上传的app资源或系统信息的异常栈关键字
        public static ConfigField<Integer> update_java_crash_log_sample = new ConfigField<Integer>(10);// 上传app资源或系统信息异常栈的采样率
        public static ConfigField<Boolean> is_need_update_secondbuffer_log = new ConfigField<Boolean>(false);// 是否上传二次缓冲的key业务日志
        public static ConfigField<Integer> update_secondbuffer_log_sample = new ConfigField<Integer>(10);// 上传二次缓冲的key业务日志的采样率
        public static ConfigField<Boolean> need_update_so_when_load = new ConfigField<Boolean>(false);//是否load so之前更新so
        public static ConfigField<Boolean> is_use_native_opengl = new ConfigField<Boolean>(true);//是否启用原生的opengl进行图像渲染
        public static ConfigField<Boolean> use_postprocessing_model = new ConfigField<Boolean>(true); //是否使用postprocessing模式：目的在于mediacodec option，true: 外置美颜滤镜模式，MediaCodec 解码出来的纹理在 C++ 层回调渲染，渲染可能不满足性能要求 false: 不使用 postprocessing 模式，默认模式
        public static ConfigField<Boolean> use_beautifyface = new ConfigField<Boolean>(false);//是否使用美颜滤镜功能
        public static ConfigField<Boolean> is_private_data_report = new ConfigField<>(true);//是否私有化部署cgi上报数据
        public static ConfigField<Integer> skip_max_frame = new ConfigField<>(50);
        /**
         * 1000 * 5 evaluates to 5000, the same figure used by seek_complete_delay and
         * secondbuffer_endtime_interval below.
         */
        public static ConfigField<Integer> skip_internal_time = new ConfigField<>(1000 * 5);//skipdroppedframe定时器
        public static ConfigField<Boolean> is_use_jce = new ConfigField<Boolean>(true);//收费组件可以用false;
        public static ConfigField<Boolean> report_log_enable = new ConfigField<Boolean>(false); //通知 core 是否需要上报超短时间日志， core 需在播放成功之后上报, 灰度开启
        public static ConfigField<Integer> report_log_sample = new ConfigField<Integer>(0);// 上报日志采样率
        public static ConfigField<Boolean> upload_log_in_sets = new ConfigField<Boolean>(true);// 日志上报方式是否为sets方式
        public static ConfigField<String> upload_log_errcode = new ConfigField<String>("");// 日志上报的错误码
        public static ConfigField<Boolean> is_use_handler_pool = new ConfigField<Boolean>(true);// 消息队列开关是否打开，避免无形中因为特性积累导致的性能劣化
        public static ConfigField<Boolean> omit_https_verify = new ConfigField<Boolean>(false, 2);//需要忽略https证书检查则为true
        public static ConfigField<Boolean> cgi_keep_alive = new ConfigField<Boolean>(false);//应用在多min的cgi时候是否keepalive同一fd
        public static ConfigField<Boolean> hevc_hd_force_software = new ConfigField<Boolean>(false);// 如果之前是硬解要求这次出现高清或者超清以HD或者SHD表现时就软解
        public static ConfigField<Integer> seek_complete_delay = new ConfigField<Integer>(1000 * 5); //拖动到末尾留出5S的空间
        public static ConfigField<Integer> secondbuffer_endtime_interval = new ConfigField<Integer>(1000 * 5); // 二次缓冲留出5S的空间
        // add core h264 soft decoder
        public static ConfigField<String> self_soft_avc_definition = new ConfigField<String>("hd");// 填入最高允许的软解定义
        public static ConfigField<Integer> self_soft_avc_least_level = new ConfigField<Integer>(16);// 填入允许的最小等级，值不小于16
        public static ConfigField<Boolean> avc_hd_force_software = new ConfigField<Boolean>(false);// 如果之前是硬解要求这次出现高清或者超清以HD或者SHD表现时就软解
        public static ConfigField<Integer> mta_report_strategy = new ConfigField<Integer>(1);//0:上报所有数据，都不压缩 1：优先使用QQGZIP压缩
        //切换清晰度策略是否优化
        public static ConfigField<Boolean> switch_def_strategy_optimize = new ConfigField<Boolean>(false);//true:切换清晰度SDK内部切换， fasle：使用接入方切换方式
        public static ConfigField<Boolean> secondbuffer_check_network_enable = new ConfigField<Boolean>(true);//如果二次缓冲 缓存大小小于 secondbuffer_time_duration 秒 同时也没有达到 secondbuffer_time_percent ，就退出二次缓冲
        public static ConfigField<Integer> secondbuffer_time_percent = new ConfigField<Integer>(50);//缓存时长相对于 总时长的r比率，在这个比率的时刻就退出二次缓冲状态
        public static ConfigField<Integer> secondbuffer_time_duration = new ConfigField<Integer>(60);// 最少缓存时长，达到这个时长也退出二次缓冲状态
        public static ConfigField<Boolean> vinfo_duration_enable = new ConfigField<Boolean>(false);
        public static ConfigField<Integer> selfplayer_onprepared_timeout_1080p = new ConfigField<Integer>(50000);//只有当前播放器为自播1080的时候首唤醒缓存超过此时间进行切换
        public static ConfigField<Integer> selfplayer_onprepared_timeout_1080p_below = new ConfigField<Integer>(35000);//只有当前播放器为自播1080的时候首唤醒缓存超过此时间进行切换
        public static ConfigField<Boolean> hevc_to_h264_to_sd = new ConfigField<Boolean>(false);//最终畅听降sd 1080p->h264拉流，标清cdn + sd + h264 -->首先会走hevc cdn，然后走h264拉流的时候走系统

        public static ConfigField<Boolean> is_use_subtitle = new ConfigField<Boolean>(true);//字幕是否使用subtitle
        public static ConfigField<Boolean> is_support_dolby_vision = new ConfigField<Boolean>(true);// 是否支持dolby vision
        public static ConfigField<Boolean> cgi_in_uithread = new ConfigField<Boolean>(true);//cgi请求是否在UI线程
        public static ConfigField<Boolean> is_use_new_vod_report = new ConfigField<Boolean>(false);
        public static ConfigField<Boolean> is_need_fullversion_core = new ConfigField<Boolean>(false);// 是否需要fullversion的qqplayercore，true的话不读取qqplayercore配置而是读取QQPlayerCore配置
        public static ConfigField<Integer> max_retry_times_dati = new ConfigField<Integer>(5);
        public static ConfigField<Integer> max_play_timeout_dati = new ConfigField<Integer>(2);
        public static ConfigField<Boolean> is_print_log = new ConfigField<Boolean>(true);//是否打印日志到logcat
        public static ConfigField<Integer> buffer_pool_livestreaming_dati = new ConfigField<Integer>(40);
        public static ConfigField<Integer> primary_url_retry_times_dati = new ConfigField<Integer>(5);
        public static ConfigField<Integer> bak_url_retry_times_dati = new ConfigField<Integer>(1);
        public static ConfigField<Integer> max_retry_times_once_dati = new ConfigField<Integer>(6);

        public static ConfigField<Boolean> is_support_mutli_audiotrack = new ConfigField<Boolean>(true);
        public static ConfigField<Boolean> mediacodec_reset_enable = new ConfigField<Boolean>(true);//中断硬解解码器的使用
        public static ConfigField<Boolean> mediacodec_support_hardwared = new ConfigField<Boolean>(false);//声音是否采用硬件解码
        public static ConfigField<Boolean> player_pos_check = new ConfigField<Boolean>(true);//是否打开位置较验
        public static ConfigField<Boolean> player_seek_pause = new ConfigField<Boolean>(false);//开关用于，开启seek后进行缓存时，是否需要将播放器暂停，默认false是不暂停

        public static ConfigField<Boolean> live_dolbyvision_enable = new ConfigField<>(false);  // 是否支持直播dolbyvision
        public static ConfigField<Boolean> okhttp_over_volley_enable = new ConfigField<>(true);  // 是否启用okhttp替换volley


    }

    /**
     * Public fields are copied from JSON by reflection in three places: ad_config in
     * parsePlayerConfig, and gController in addAdGlobalConfig and addAdSingleConfig. Each field's
     * name is its key. Only long, int, boolean, String and double fields are read there; url_list
     * and url_list_type are filled only from gDL. A new instance starts from these defaults, so a
     * per-cid config inherits nothing from the global one.
     */
    public static class AdConfig {

        /**
         * Although static, it is still returned by getFields, so a use_joint_play key in ad_config
         * or gController rewrites it for every instance. The instance argument passed to
         * Field.getBoolean and setBoolean is ignored for static fields.
         */
        public static boolean use_joint_play = true;//是否使用先贴播放器后验播放器，只在立即播放的时候使用

        /**
         * Set from the entry's cid for per-cid configs and compared case-insensitively by
         * getAdConfig. On the global config it stays null unless a gController object carries a
         * cid key, which the reflection loop would also copy.
         */
        public String cid; //本地使用，标记是哪个cid的配置
        public boolean use_ad = true; //当不为TRUE时，就代表该用户是VIP或者会员用户
        public boolean pre_ad_on = true; //if this is true, get an ad first
        public boolean offline_video_use_ad = true;
        public boolean pause_use_ad = true;
        public boolean ivb_use_ad = true;//互动广告 外部可以从外面直接显示和隐藏
        public boolean super_ivb_use_ad = true;//跟以前的mid_ad一致
        public boolean loop_ad_on = false;//是否循环开关。这个开关控制 点播的视频是否广告都使用循环广告
        public boolean postroll_use_ad = true;//是否需要播放后贴广告
        public boolean mid_ad_on = true;//input mid ad switch

        public int get_ad_timeout = 4;
        public int offline_get_ad_timeout = 2; //应对无网状态的广告时长请求
        public int num_of_ad_for_one_video = -1;//每个视频，每一次播放时刻最多放几条广告, < 0表示没有限制
        public int ad_times_one_day = -1;//每个视频，每个用户（vip、非vip），每天一共放几条广告。 < 0表示没有限制
        public int min_interval_ad = 0;//anyone ad position, milisecond
        public int min_interval_thesame_ad = 0;//the same ad position, milisecond
        /**
         * 60 * 10 * 60 evaluates to 36000.
         */
        public int min_videosize_for_show_skip_button = 60 * 10 * 60;//60:skip时间最低为60s 10:最多直接全屏点击10次 60：秒钟转换为毫秒
        public boolean is_show_ad_detail = true;//是否显示广告详情
        public int show_ad_detail_time = 0;//显示广告详情的时间，单位秒 当该值=0表示永久显示，当<0表示当showAdDetail的时候才显示
        public int show_ad_mode = 1;
        public int min_videosize_for_play_ad = 0;
        public int min_videosize_for_can_skip_video = 0;
        public boolean full_screen_can_click = true;
        public boolean is_use_mma = true;//默认使用mma
        public boolean isSpecielDealForSkipWarner = true;//对于PreWarner广告中的ClickUrl请求失败的时候使用什么什么策略.true是如果有忽略ClickUrl,无的忽略
        public int max_adplay_timeout = 3;
        public int max_adloading_timeout = 5;
        public int max_adretry_times = 1;
        public boolean is_use_download = true;
        public int get_postroll_ad_time = 4;//单位为s 到播放倒数4s的时候预告广告拉后贴广告
        /**
         * 4 * 30 evaluates to 120.
         */
        public int preload_nextad_beforetimes = 4 * 30;
        public int get_mid_ad_active_time = 15;
        public int play_mid_ad_countdown_time = 10;
        public int get_ivb_ad_active_time = 10;

        public String skip_ad_text = ""; //tencent: "腾讯视频专享"

        public boolean show_return = true;
        public boolean show_countdown = true;
        public boolean show_skip = true;
        public boolean show_outputmute = false;
        public boolean show_detail = true;
        public boolean show_fullscreen = true;
        public boolean use_fullscreen_click_detail = false;

        public int pause_ad_captureimage_timeout = 3;//内容暂停时,广告图片显示的结束时间 单位:秒

        public int url_list_type = 0;
        /**
         * Filled only from gDL.regexList. The global list is cleared before each refill, while a
         * per-cid config appends to its own fresh list.
         */
        public List<String> url_list = new ArrayList<String>();
        public String pre_ad_player = "self";
        public String postroll_ad_player = "self";
        public String mid_ad_player = "self";
        public String mid_ad_single_player = "self"; // 用于处理中插存在加载时间间隔的问题

    }

    /**
     * Plain strings that init copies into AdPlayerConfig.globalConfig, and only on TV builds.
     * Because they are copied, changing these afterwards does not reach the global config.
     */
    public static class TvAdSpecialParams {
        public static String pre_ad_player = "system";
        public static String mid_ad_player = "soft_self";
        public static String mid_ad_single_player = "system";
        public static String postroll_ad_player = "system";
    }

    /**
     * globalConfig is one shared instance whose fields the parsers overwrite in place, so a caller
     * that got it from getAdConfig sees later updates. singleConfigs stays null until the first
     * per-cid entry is added. After that, each parseAdConfig run clears it instead of nulling it.
     */
    public static class AdPlayerConfig {
        public static AdConfig globalConfig = new AdConfig();
        public static List<AdConfig> singleConfigs;
    }

    public static class PreFetchedParams {
        public static long sServerTime;
        public static long sElapsedRealTime;
        public static String sRandKey;
    }


    /**
     * Time of the last scheduled ad fetch, from System.currentTimeMillis. It is set before the
     * task runs, so a fetch that fails still blocks the next one for the throttle interval.
     */
    private static long lastGetRemoteConfigTime = 0;


    /**
     * Makes the stored ad config load only once. It is set only when a context was available, so a
     * call made without a context tries the stored copy again next time.
     */
    private static boolean isAdConfigInit = false;


    /**
     * Copies matching keys from data's player_config object into PlayerConfig under the priority
     * gate, then copies matching keys from data's ad_config object into the global AdConfig with
     * no gate. Each part has its own catch, so a failure in the player part does not stop the ad
     * part. Callers pass 1 for server or stored configs and 2 for configs supplied by the host
     * app.
     */
    private static void parsePlayerConfig(JSONObject data, int priority) {
        QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "ParsePlayerConfig.");
        // A missing or non-object player_config leaves every PlayerConfig field as it was, and the
        // method moves on to ad_config.
        if (data.has("player_config")) {
            JSONObject object = data.optJSONObject("player_config");
            if (object != null) {
                try {
                    // Looked up by its binary name, with $ before the nested class. Renaming the
                    // class or package makes this throw ClassNotFoundException, which the catch
                    // below only logs, so no player field would update.
                    Class<?> playerConfigClass = Class.forName("com.tencent.qqlive.mediaplayer.config.MediaPlayerConfigBak$PlayerConfig");
                    // getFields returns only public fields. Every field declared in PlayerConfig
                    // is public static, so each one is a candidate.
                    Field[] fields = playerConfigClass.getFields();
                    if (fields != null && fields.length > 0) {
                        for (int i = 0; i < fields.length; i++) {

                            Type playerFieldType = fields[i].getGenericType();
                            String type = fields[i].getName();
                            fields[i].setAccessible(true);
                            // A field is written only when the JSON has its exact name as a key,
                            // the field is static and its declared type carries a type argument.
                            // Raw or non-generic fields are passed over without a log.
                            if (object.has(type) && Modifier.isStatic(fields[i].getModifiers()) && playerFieldType instanceof ParameterizedType) {
                                Type[] actualType = ((ParameterizedType) playerFieldType).getActualTypeArguments();
                                // The first type argument chooses the opt reader, and the field's
                                // current value is the fallback, so a key whose value cannot be
                                // converted keeps the old value. For example, max_retry_times set
                                // to "7" becomes 7 through optInt, while "abc" leaves it at 5.
                                if (actualType[0].equals(Long.class)) {
                                    ConfigField<Long> configField = (ConfigField<Long>) fields[i].get(null);
                                    // Two checks guard each write. The field's privilege mask must
                                    // have the bit for this priority: priority 1 tests mask 1 and
                                    // priority 2 tests mask 2. The priority must also be at least
                                    // the level stored by an earlier write. Example: a field at
                                    // level 0 with mask 3 takes a server value at priority 1 and
                                    // moves to level 1, then takes an app value at priority 2 and
                                    // moves to level 2; a later server value at priority 1 is then
                                    // skipped.
                                    if ((configField.getConfigPrivilege() & (1 << (priority - 1))) != 0 && priority >= configField.getConfigLevel()) {
                                        // The level is raised before the value is read, so even a
                                        // fallback to the old value counts as a write at this
                                        // priority and blocks lower priorities afterwards.
                                        configField.setConfigLevel(priority);
                                        configField.setValue(object.optLong(type, configField.getValue()));
                                    }
                                } else if (actualType[0].equals(Integer.class)) {
                                    ConfigField<Integer> configField = (ConfigField<Integer>) fields[i].get(null);
                                    if ((configField.getConfigPrivilege() & (1 << (priority - 1))) != 0 && priority >= configField.getConfigLevel()) {
                                        configField.setConfigLevel(priority);
                                        configField.setValue(object.optInt(type, configField.getValue()));
                                    }
                                } else if (actualType[0].equals(Boolean.class)) {
                                    ConfigField<Boolean> configField = (ConfigField<Boolean>) fields[i].get(null);
                                    if ((configField.getConfigPrivilege() & (1 << (priority - 1))) != 0 && priority >= configField.getConfigLevel()) {
                                        configField.setConfigLevel(priority);
                                        configField.setValue(object.optBoolean(type, configField.getValue()));
                                    }
                                } else if (actualType[0].equals(String.class)) {
                                    ConfigField<String> configField = (ConfigField<String>) fields[i].get(null);
                                    if ((configField.getConfigPrivilege() & (1 << (priority - 1))) != 0 && priority >= configField.getConfigLevel()) {
                                        configField.setConfigLevel(priority);
                                        configField.setValue(object.optString(type, configField.getValue()));
                                    }
                                } else if (actualType[0].equals(Double.class)) {
                                    ConfigField<Double> configField = (ConfigField<Double>) fields[i].get(null);
                                    if ((configField.getConfigPrivilege() & (1 << (priority - 1))) != 0 && priority >= configField.getConfigLevel()) {
                                        configField.setConfigLevel(priority);
                                        configField.setValue(object.optDouble(type, configField.getValue()));
                                    }
                                } else {
                                    QLogUtil.printTag(FILE_NAME, 0, 50, TAG, "ParsePlayerConfig this type is not parsed:" + playerFieldType);
                                }

                            }
                        }
                    }
                } catch (Exception e) {
                    // One exception ends the whole loop, so fields handled before it keep their
                    // new values and the rest keep their old ones. Class.getFields returns fields
                    // in no fixed order, so which fields were reached cannot be predicted.
                    QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "parsePlayerConfig()" + e.toString());
                }

            }
        }
        // Unlike the player part, the ad_config object writes straight into the global AdConfig
        // with no privilege or level check, so for each key the most recent caller wins.
        if (data.has("ad_config")) {
            QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "ParseAdConfig:" + data.toString());
            JSONObject object = data.optJSONObject("ad_config");
            if (object != null) {
                try {
                    Class<?> playerConfigClass = Class.forName("com.tencent.qqlive.mediaplayer.config.MediaPlayerConfigBak$AdConfig");
                    Field[] fields = playerConfigClass.getFields();
                    if (fields != null && fields.length > 0) {
                        for (int i = 0; i < fields.length; i++) {

                            // Uses getType rather than getGenericType, since AdConfig holds
                            // primitives and String. url_list is a List, so it falls to the
                            // logging branch even when its key is present.
                            Class<?> type = fields[i].getType();
                            String typeStr = fields[i].getName();
                            fields[i].setAccessible(true);
                            if (object.has(typeStr)) {
                                if (type.equals(long.class)) {
                                    // For instance fields this reads and writes the shared global
                                    // config in place; for the static use_joint_play the instance
                                    // argument is ignored.
                                    long value = fields[i].getLong(MediaPlayerConfigBak.AdPlayerConfig.globalConfig);
                                    fields[i].setLong(MediaPlayerConfigBak.AdPlayerConfig.globalConfig, object.optLong(typeStr, value));
                                } else if (type.equals(int.class)) {
                                    int value = fields[i].getInt(MediaPlayerConfigBak.AdPlayerConfig.globalConfig);
                                    fields[i].setInt(MediaPlayerConfigBak.AdPlayerConfig.globalConfig, object.optInt(typeStr, value));
                                } else if (type.equals(boolean.class)) {
                                    boolean value = fields[i].getBoolean(MediaPlayerConfigBak.AdPlayerConfig.globalConfig);
                                    fields[i].setBoolean(MediaPlayerConfigBak.AdPlayerConfig.globalConfig, object.optBoolean(typeStr, value));
                                } else if (type.equals(String.class)) {
                                    String value = (String) fields[i].get(MediaPlayerConfigBak.AdPlayerConfig.globalConfig);
                                    fields[i].set(MediaPlayerConfigBak.AdPlayerConfig.globalConfig, object.optString(typeStr, value));
                                } else if (type.equals(double.class)) {
                                    double value = fields[i].getDouble(MediaPlayerConfigBak.AdPlayerConfig.globalConfig);
                                    fields[i].setDouble(MediaPlayerConfigBak.AdPlayerConfig.globalConfig, object.optDouble(typeStr, value));
                                } else {
                                    QLogUtil.printTag(FILE_NAME, 0, 50, TAG, "ParseAdConfig this type is not parsed:" + type);
                                }

                            }
                        }
                    }
                } catch (Exception e) {
                    // As in the player part, one failure stops the remaining ad_config fields and
                    // leaves the ones already written changed.
                    QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "parsePlayerConfig()" + e.toString());
                }
            }

        }
    }

    /**
     * Rebuilds the ad settings from one reply: entries with an empty cid update the global config,
     * and entries with any other cid become per-cid configs. It is synchronized on the class, like
     * setPlayerConfig and getAdConfig, so a lookup by cid never runs while the per-cid list is
     * being rebuilt.
     */
    private synchronized static void parseAdConfig(String adJson) {
        QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "ParseAdConfig : " + adJson);
        try {
            // The stored copy read in synGetADConfig reaches here without any earlier check, so
            // validity is tested again here.
            if (!isValidJsonData(adJson)) {
                QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "ParseAdConfig not valid: ");
                return;
            }
            // A reply may be wrapped as an assignment with this fixed prefix, and removing it
            // leaves the bare JSON object. replace removes every occurrence, not only the leading
            // one.
            if (adJson.startsWith("QZOutputJson=")) {
                adJson = adJson.replace("QZOutputJson=", "");
            }
            JSONObject data = new JSONObject(adJson);
            // The per-cid list is cleared before adver_list is checked, so a valid reply without
            // adver_list drops every per-cid config, while the global config keeps its fields.
            if (AdPlayerConfig.singleConfigs != null) {
                AdPlayerConfig.singleConfigs.clear();
            }
            if (!data.has("adver_list")) {
                QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "ParseAdConfig not adver list ");
                return;
            }
            JSONArray array = data.getJSONArray("adver_list");
            for (int i = 0; i < array.length(); i++) {
                // The cast throws ClassCastException when an element is not an object. That is not
                // a JSONException, so it escapes this method and is caught by the Throwable
                // handler in synGetADConfig, leaving any entries after it unparsed.
                JSONObject json = (JSONObject) array.opt(i);
                if (json == null) {
                    continue;
                }
                // Entries without a cid key are ignored. Several empty-cid entries apply in order,
                // with later ones overwriting earlier values in the global config. Any other cid
                // adds a new per-cid config, even if that cid is already in the list.
                if (json.has("cid")) {
                    if (TextUtils.isEmpty(json.getString("cid"))) {
                        addAdGlobalConfig(json);
                    } else {
                        addAdSingleConfig(json);
                    }
                }
            }
        } catch (JSONException e) {
            QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "ParseAdConfig exception: " + e.toString());
        }
    }

    /**
     * Time of the last scheduled player config fetch. It is kept apart from the ad timestamp so
     * that the two throttles do not block each other.
     */
    private static long lastGetPlayerConfigTime = 0;
    /**
     * 8 * 1000 gives 8000 ms, the same span as internal but used only for player config.
     */
    private static final long playerConfigUpdateInterval = 8 * 1000;


    /**
     * Runs on the pool thread. On its first call with a context it parses the stored ad config; it
     * then fetches the remote one, and only a non-empty reply that passes isValidJsonData is
     * stored and parsed. Parsing the stored copy first means the ad settings are in place even if
     * the fetch fails.
     */
    private static void synGetADConfig() {
        if (!isAdConfigInit && TencentVideo.getApplicationContext() != null) {
            String localAdConfig = ConfigStorage.getAdConfig(TencentVideo.getApplicationContext());
            QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "[getAdConfig]localAdConfig = " + localAdConfig);
            if (!TextUtils.isEmpty(localAdConfig)) {
                Throwable t = null;
                try {
                    parseAdConfig(localAdConfig);
                } catch (Throwable localThrowable) {
                    t = localThrowable;
                    QLogUtil.e(TAG, t);
                }
            }
            // Set even when parsing the stored copy threw, so a bad stored copy is not parsed
            // again on later runs.
            isAdConfigInit = true;
        }

        // The URL is built and the fetch attempted on every run, whether or not the stored copy
        // was parsed.
        String adConfigUrl = TencentVideo.UrlBuilder.makeGetAdConfigUrl();
        QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "adConfigUrl = " + adConfigUrl);

        try {
            String json = HttpApi.fetchTextFromUrl(309, adConfigUrl);
            QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "adConfigUrl result= " + json);
            // The raw response is saved before parsing, but only when it passes the validity
            // check, so a rejected reply does not replace the stored copy.
            if (!TextUtils.isEmpty(json) && TencentVideo.getApplicationContext() != null && isValidJsonData(json)) {
                ConfigStorage.setAdConfig(TencentVideo.getApplicationContext(), json);
                parseAdConfig(json);
            }
        } catch (Throwable t) {
            // Only a JSONException is reported; any other throwable is just logged. In both cases
            // the previous ad settings stay in place.
            if (t instanceof JSONException) {
                HttpReporter.reportException(310, adConfigUrl, t, true,1);
            }
            QLogUtil.printTag(FILE_NAME, 0, 20, TAG, "throw exception while update ad config. adConfigUrl = " + adConfigUrl);
        }


    }

    /**
     * Schedules synGetADConfig on the shared pool at most once per internal span of 8000 ms.
     * Example: for calls at 0 s, 5 s and 9 s after the first, the first and third schedule a fetch
     * and the 5 s call returns without work. The first call always passes, since the timestamp
     * starts at 0.
     */
    public static void asynGetAdConfig() {
        try {
            long currentTimeMillis = System.currentTimeMillis();
            if (currentTimeMillis - lastGetRemoteConfigTime > internal) {
                // Stamped before the task is queued, so a rejected or failing task still counts as
                // the run for this span.
                lastGetRemoteConfigTime = currentTimeMillis;
                ThreadUtil.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        synGetADConfig();
                    }
                });
            }
        } catch (Throwable t) {
            QLogUtil.printTag(FILE_NAME, 0, 20, TAG, "throw exception while asyn update ad config, " + t.toString());
        }
    }

    /**
     * Uses the same throttle as asynGetAdConfig but keeps its own timestamp, so a recent ad fetch
     * does not hold back a player config fetch.
     */
    public static void asynGetPlayerConfig() {
        try {
            long currentTimeMillis = System.currentTimeMillis();
            if (currentTimeMillis - lastGetPlayerConfigTime > playerConfigUpdateInterval) {
                lastGetPlayerConfigTime = currentTimeMillis;
                ThreadUtil.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        synGetPlayerConfig();
                    }
                });
            }
        } catch (Throwable t) {
            QLogUtil.printTag(FILE_NAME, 0, 20, TAG, "throw exception while asyn update player config, " + t.toString());
        }
    }

    /**
     * Applies the stored player config first, then fetches the remote one and, if it parses as a
     * JSON object, stores it and applies it. Both are applied at priority 1, so neither can
     * override a field the host app has already set at priority 2 where the privilege allows it.
     * Unlike the ad path, the remote reply gets no ret check.
     */
    private static void synGetPlayerConfig() {
        try {
            String localPlayerConfig = ConfigStorage.getPlayerConfig(TencentVideo.getApplicationContext());
            QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "[PlayerConfig]localPlayerConfig = " + localPlayerConfig);
            // is_allow_load_local_strategy is read from the stored copy before the full parse, so
            // the strategy decision below uses the stored value. setValue here skips the privilege
            // and level checks that parsePlayerConfig applies.
            try {
                if (!TextUtils.isEmpty(localPlayerConfig)) {
                    // A stored string that is not a JSON object throws here. The catch below logs
                    // it, and the strategy step still runs with the flag's current value.
                    JSONObject json = new JSONObject(localPlayerConfig);
                    if (json.has("player_config")) {
                        JSONObject player_config = json.optJSONObject("player_config");
                        if (player_config != null && player_config.has("is_allow_load_local_strategy")) {
                            boolean is_allow_load_local_strategy = player_config.optBoolean("is_allow_load_local_strategy", false);
                            PlayerConfig.is_allow_load_local_strategy.setValue(is_allow_load_local_strategy);
                        }
                    }

                }
            } catch (Exception e) {
                QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "is_allow_load_local_strategy, " + e.toString());
            }
            // When the flag is on, the local strategy file is parsed before the stored config is
            // applied. A failure there is logged and does not stop the config steps.
            if (PlayerConfig.is_allow_load_local_strategy.getValue().booleanValue()) {
                try {
                    QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "is_allow_load_local_strategy ");
                    PlayerStrategyHelper.parseStrategys(VcSystemInfo.readPlayerStrategy(TencentVideo.getApplicationContext()));
                } catch (Throwable e) {
                    QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "parseStrategys(), " + e.toString());
                }
            }

            // The stored copy is applied before the network fetch, so the last saved settings are
            // in effect even when the fetch fails. A JSONException thrown by setPlayerConfig lands
            // in the outer catch.
            if (!TextUtils.isEmpty(localPlayerConfig)) {
                setPlayerConfig(localPlayerConfig, 1);
            }
        } catch (Throwable t) {
            QLogUtil.printTag(FILE_NAME, 0, 20, TAG, "throw exception while update player config,  " + t);
        }
        // Reached even if the stored-copy steps threw, since those steps have their own catch.
        String playerConfigUrl = TencentVideo.UrlBuilder.makeGetPlayerConfigUrl();
        QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "playerConfigUrl = " + playerConfigUrl);

        try {
            String data = HttpApi.fetchTextFromUrl(243, playerConfigUrl);
            QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "playerConfigUrl result= " + data);
            if (!TextUtils.isEmpty(data)) {
                JSONObject playerConfig = null;
                try {
                    // Parsed here only to check that the reply is a JSON object; setPlayerConfig
                    // parses it again.
                    playerConfig = new JSONObject(data);
                } catch (Exception e) {
                    QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "playerConfigUrl result is not a legal json object, " + e.toString());
                }
                if (playerConfig != null) {
                    if (TencentVideo.getApplicationContext() != null) {
                        // Saved before it is applied, so a reply that fails inside
                        // setPlayerConfig, for example one with a non-integer player_confid, is
                        // still kept and is tried again from storage on the next run.
                        ConfigStorage.setPlayerConfig(TencentVideo.getApplicationContext(), data);
                    }
                    setPlayerConfig(data, 1);
                }
            }
        } catch (Exception t) {
            // Only a JSONException is reported. setPlayerConfig can throw one after the reply has
            // already been stored.
            if (t instanceof JSONException) {
                HttpReporter.reportException(244, playerConfigUrl, t, true,1);
            }
            QLogUtil.printTag(FILE_NAME, 0, 20, TAG, "throw exception while update player config. playerConfigUrl = " + playerConfigUrl);
        }

    }

    /**
     * Applies one config string in a fixed order: guid, player_confid, need_take_sample, the
     * PlayerConfig and ad_config fields, and finally the raw string handed to the library updater,
     * the download proxy and the host parser. It throws JSONException before changing anything
     * when data is not a JSON object. It is synchronized on the class, so a server apply and an
     * app apply do not interleave.
     */
    private synchronized static void setPlayerConfig(String data, int priority) throws JSONException {
        JSONObject playerConfig = new JSONObject(data);
        if (playerConfig.has("guid")) {
            String guid = playerConfig.getString("guid");
            // Only a changed guid is pushed to the shared holder and written to storage, so the
            // same guid arriving again causes no write.
            if (!guid.equals(TencentVideo.getStaGuid())) {
                TencentVideo.setStaGuid(guid, false);
                VcSystemInfo.writeGuidToStorage(TencentVideo.getApplicationContext(), guid);
                QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "[synGetPlayerConfig] guid = " + guid);
            }
        }
        if (playerConfig.has("player_confid")) {
            // getInt throws JSONException for a value that is not a number. That ends this call
            // before need_take_sample, the field parse and the downstream calls, while a guid
            // change made above stays.
            TencentVideo.setPlayerConfId(playerConfig.getInt("player_confid"));
        }

        //设置采样率
        if (playerConfig.has("need_take_sample")) {
            // Read from the top level of the reply, not from player_config, and set without the
            // privilege and level checks. optInt gives 0 for a non-numeric value. If player_config
            // also has need_take_sample, the parse below may overwrite this value when its gate
            // passes.
            int need_take_sample = playerConfig.optInt("need_take_sample");
            PlayerConfig.need_take_sample.setValue(need_take_sample);
        }
        parsePlayerConfig(playerConfig, priority);

        // The full raw string, not just player_config, is passed to each of the calls below.
        UpdateLibHelper.setServerConfig(data, TencentVideo.getApplicationContext());
        //下载器部分也需要SetServerConfig
        DownloadProxyConfig.getInstance().setUpdateServerConfig(data);
        DownloadProxyConfig.getInstance().setServerConfig(data);

        // Runs last, so it is skipped whenever any earlier step throws.
        ConfigUrl.parseHostConfig(data);

    }

    /**
     * Applies a config supplied by the host app at priority 2 on the pool thread, with no throttle
     * and no storage, so the values last only while the process does. Priority 2 overrides server
     * values at priority 1 wherever the field's privilege has the second bit set, and it then
     * blocks later server values for those fields.
     */
    public static void appSetSDKConfig(final String config) {
        ThreadUtil.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    setPlayerConfig(config, 2);
                } catch (JSONException e) {
                    // JSON errors are only logged; any steps completed before the failing one keep
                    // their effect.
                    QLogUtil.e(TAG, e);
                }
            }
        });
    }

    /**
     * Writes an empty-cid entry into the shared global AdConfig. gController keys overwrite
     * matching fields, with the current value as the fallback, and gDL then sets url_list_type and
     * replaces url_list. Fields missing from the entry keep whatever earlier parses or defaults
     * left.
     */
    private static void addAdGlobalConfig(JSONObject object) {
        QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "addAdGlobalConfig");
        if (object != null && object.has("gController")) {
            JSONObject gController = object.optJSONObject("gController");
            if (gController != null) {
                try {

                    Class<?> playerConfigClass = Class.forName("com.tencent.qqlive.mediaplayer.config.MediaPlayerConfigBak$AdConfig");
                    QLogUtil.printTag(FILE_NAME, 0, 20, TAG, "addAdGlobalConfig() (playerConfigClass == null):" + (playerConfigClass == null));
                    Field[] fields = playerConfigClass.getFields();
                    if (fields != null && fields.length > 0) {
                        for (int i = 0; i < fields.length; i++) {

                            Class<?> type = fields[i].getType();
                            String typeStr = fields[i].getName();
                            fields[i].setAccessible(true);
                            // Keys must match field names exactly. For example, a gController of
                            // {"get_ad_timeout":6} takes the int branch and sets 6, while a
                            // non-numeric value leaves the current value, 4 by default.
                            if (gController.has(typeStr)) {
                                if (type.equals(long.class)) {
                                    long value = fields[i].getLong(MediaPlayerConfigBak.AdPlayerConfig.globalConfig);
                                    fields[i].setLong(MediaPlayerConfigBak.AdPlayerConfig.globalConfig, gController.optLong(typeStr, value));
                                } else if (type.equals(int.class)) {
                                    int value = fields[i].getInt(MediaPlayerConfigBak.AdPlayerConfig.globalConfig);
                                    fields[i].setInt(MediaPlayerConfigBak.AdPlayerConfig.globalConfig, gController.optInt(typeStr, value));
                                } else if (type.equals(boolean.class)) {
                                    boolean value = fields[i].getBoolean(MediaPlayerConfigBak.AdPlayerConfig.globalConfig);
                                    fields[i].setBoolean(MediaPlayerConfigBak.AdPlayerConfig.globalConfig, gController.optBoolean(typeStr, value));
                                } else if (type.equals(String.class)) {
                                    String value = (String) fields[i].get(MediaPlayerConfigBak.AdPlayerConfig.globalConfig);
                                    fields[i].set(MediaPlayerConfigBak.AdPlayerConfig.globalConfig, gController.optString(typeStr, value));
                                } else if (type.equals(double.class)) {
                                    double value = fields[i].getDouble(MediaPlayerConfigBak.AdPlayerConfig.globalConfig);
                                    fields[i].setDouble(MediaPlayerConfigBak.AdPlayerConfig.globalConfig, gController.optDouble(typeStr, value));
                                } else {
                                    QLogUtil.printTag(FILE_NAME, 0, 20, TAG, "addAdGlobalConfig() this type is not parsed:" + type);
                                }

                            }
                        }
                    }
                } catch (Exception e) {
                    // A reflection failure stops the remaining gController fields but not the gDL
                    // step below.
                    QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "parsePlayerConfig()" + e.toString());
                }
            }
        }
        //再添加自定义的下载地址列表配置

        try {

            // getJSONObject throws when gDL is not an object, and getInt throws when type is not
            // numeric; both land in the catch below. If getString fails partway through regexList,
            // the list has already been cleared and keeps only the patterns added before the
            // failure.
            if (object != null && object.has("gDL")) {
                if (object.getJSONObject("gDL").has("type")) {
                    AdPlayerConfig.globalConfig.url_list_type = object.getJSONObject("gDL").getInt("type");
                }
                if (object.getJSONObject("gDL").has("regexList")) {
                    JSONArray arrayTemp = object.getJSONObject("gDL").getJSONArray("regexList");
                    AdPlayerConfig.globalConfig.url_list.clear();
                    for (int m = 0; m < arrayTemp.length(); m++) {
                        // The list is cleared first, so a regexList replaces the patterns that
                        // earlier parses added.
                        AdPlayerConfig.globalConfig.url_list.add(arrayTemp.getString(m));
                    }
                }
            }
        } catch (Exception e) {
            QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "addAdGlobalConfig exception: " + e.toString());
            QLogUtil.e(TAG, e);
        }

    }

    /**
     * Builds a fresh AdConfig from one entry with a non-empty cid and appends it to singleConfigs.
     * It starts from the AdConfig defaults, not from the global config, so any key the entry omits
     * takes the class default. The entry is added last, so an exception in the cid or gDL steps
     * drops the whole entry.
     */
    private static void addAdSingleConfig(JSONObject object) {
        QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "addAdSingleConfig");
        AdConfig single = null;
        try {
            single = new AdConfig();

            if (object.has("cid")) { //有cid的该单独写
                // getString is used only after has confirms the key, so this does not throw for a
                // missing cid.
                single.cid = object.getString("cid");
            }
            JSONObject controller = object.optJSONObject("gController");
            if (controller != null) {
                // This catch is separate from the outer one, so a reflection failure still lets
                // the entry be added with whatever fields were set before it.
                try {

                    Class<?> playerConfigClass = Class.forName("com.tencent.qqlive.mediaplayer.config.MediaPlayerConfigBak$AdConfig");
                    Field[] fields = playerConfigClass.getFields();
                    if (fields != null && fields.length > 0) {
                        for (int i = 0; i < fields.length; i++) {

                            Class<?> type = fields[i].getType();
                            String typeStr = fields[i].getName();
                            fields[i].setAccessible(true);
                            if (controller.has(typeStr)) {
                                if (type.equals(long.class)) {
                                    long value = fields[i].getLong(single);
                                    fields[i].setLong(single, controller.optLong(typeStr, value));
                                } else if (type.equals(int.class)) {
                                    int value = fields[i].getInt(single);
                                    fields[i].setInt(single, controller.optInt(typeStr, value));
                                } else if (type.equals(boolean.class)) {
                                    boolean value = fields[i].getBoolean(single);
                                    fields[i].setBoolean(single, controller.optBoolean(typeStr, value));
                                } else if (type.equals(String.class)) {
                                    String value = (String) fields[i].get(single);
                                    fields[i].set(single, controller.optString(typeStr, value));
                                } else if (type.equals(double.class)) {
                                    double value = fields[i].getDouble(single);
                                    fields[i].setDouble(single, controller.optDouble(typeStr, value));
                                } else {
                                    QLogUtil.printTag(FILE_NAME, 0, 20, TAG, "addAdSingleConfig() this type is not parsed:" + type);
                                }

                            }
                        }
                    }
                } catch (Exception e) {
                    QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "parsePlayerConfig()" + e.toString());
                }
            }

            if (object.has("gDL")) {
                if (object.getJSONObject("gDL").has("type")) {
                    single.url_list_type = object.getJSONObject("gDL").getInt("type");
                }
                // The patterns are appended to the new instance's empty list, so no clear is
                // needed.
                if (object.getJSONObject("gDL").has("regexList")) {
                    JSONArray arrayTemp = object.getJSONObject("gDL").getJSONArray("regexList");
                    for (int m = 0; m < arrayTemp.length(); m++) {
                        single.url_list.add(arrayTemp.getString(m));
                    }
                }
            }
            // Created on first use. Afterwards parseAdConfig clears the list instead of replacing
            // it, so the same list object lives on.
            if (AdPlayerConfig.singleConfigs == null) {
                AdPlayerConfig.singleConfigs = new ArrayList<MediaPlayerConfigBak.AdConfig>();
            }
            AdPlayerConfig.singleConfigs.add(single);
        } catch (Exception e) {
            QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "addAdSingleConfig exception: " + e.toString());
            QLogUtil.e(TAG, e);
        }

    }

    /**
     * Treats the text as valid when, after the prefix is removed, it parses as a JSON object whose
     * ret is missing or 0. Examples: {"ret":0} and {} pass, and {"ret":-1} fails. A non-numeric
     * ret makes getInt throw and fails. A null argument throws in startsWith, is caught and also
     * fails.
     */
    private static boolean isValidJsonData(String json) {
        boolean isValid = false;
        try {
            if (json.startsWith("QZOutputJson=")) {
                json = json.replace("QZOutputJson=", "");
            }
            JSONObject adJson = new JSONObject(json);
            // global ad config object
            if (adJson.has("ret") && adJson.getInt("ret") != 0) {
                return isValid;
            }
            isValid = true;
        } catch (Exception e) {
            QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "isValidJsonData json exception: " + e.toString());
            QLogUtil.e(TAG, e);
        }
        return isValid;
    }

    /**
     * Returns the per-cid AdConfig whose cid matches, ignoring case. It returns the global one
     * when cid is null or empty, when no per-cid list exists yet or when nothing matches. The
     * first match in list order wins, so of two entries for one cid the one parsed earlier is
     * returned. The result is the shared object itself, so later parses change it under the
     * caller.
     */
    public synchronized static AdConfig getAdConfig(String cid) {
        if (TextUtils.isEmpty(cid) || AdPlayerConfig.singleConfigs == null) {
            return MediaPlayerConfigBak.AdPlayerConfig.globalConfig;
        }
        AdConfig single = null;
        for (int i = 0; i < AdPlayerConfig.singleConfigs.size(); i++) {
            single = AdPlayerConfig.singleConfigs.get(i);
            // A per-cid config whose cid is null never matches, since equalsIgnoreCase returns
            // false for a null argument.
            if (cid.equalsIgnoreCase(single.cid)) {
                return single;
            }
        }
        return MediaPlayerConfigBak.AdPlayerConfig.globalConfig;
    }

    /**
     * init assigns every field here into PlayerConfig when PlayerStrategy.IS_TV is set, so both
     * names share the same ConfigField objects. The parser reaches these fields only through
     * PlayerConfig, and so only on TV builds.
     */
    public static class TvPlayerSpecialParams {
        public static ConfigField<String> vod_fmt = new ConfigField<String>("hls");
        public static ConfigField<String> live_player = new ConfigField<String>("system");
        public static ConfigField<String> vod_player = new ConfigField<String>("system");
        public static ConfigField<String> hevc_player = new ConfigField<String>("auto");
        public static ConfigField<String> live_hevc_player = new ConfigField<String>("auto");
        public static ConfigField<String> dolby_player = new ConfigField<String>("system");
        public static ConfigField<Integer> encrypt_ver = new ConfigField<Integer>(0x42);
        public static ConfigField<Integer> mediacodec_inputbuffer_timeout = new ConfigField<Integer>(20);
        public static ConfigField<Integer> mediacodec_outputbuffer_timeout = new ConfigField<Integer>(20);
        public static ConfigField<Boolean> is_allow_preload_video = new ConfigField<Boolean>(false);//是否允许后台预加载
        public static ConfigField<Boolean> is_allow_preload_postrollad = new ConfigField<Boolean>(false);//是否允许后台预加载后贴广告
        public static ConfigField<Boolean> is_use_codec_config = new ConfigField<Boolean>(true);//tv
        public static ConfigField<Boolean> is_allow_decreases_definition = new ConfigField<Boolean>(true);//TV阶段最后切片播放完后是否允许切到低清晰度的视频
        public static ConfigField<Boolean> is_allow_load_local_strategy = new ConfigField<Boolean>(true);//TV是否允许本地strategy
        public static ConfigField<Boolean> is_use_cgi_cache_for_vod = new ConfigField<Boolean>(false);//TV阶段是否使用缓存vod vinfo
        public static ConfigField<Boolean> is_allow_switch_2_soft_in_ffmpeg = new ConfigField<Boolean>(false);//TV收费视频掉用vload,code为-19003出现soft
        public static ConfigField<Boolean> is_allow_switch_2_soft_in_mgr = new ConfigField<Boolean>(true);//TV软解点播超清
        public static ConfigField<Boolean> is_use_hevc = new ConfigField<Boolean>(true);//TV阶段是否使用hevc
        public static ConfigField<Integer> captureMode = new ConfigField<Integer>(2);// TV阶段，使用 view 截图
        public static ConfigField<Integer> buffer_timeout_1080 = new ConfigField<Integer>(50000);// tv
        public static ConfigField<Integer> buffer_timeout_1080_below = new ConfigField<Integer>(35000); // tv
        public static ConfigField<Boolean> use_beautifyface = new ConfigField<>(false);//tv
        public static ConfigField<Boolean> use_proxy = new ConfigField<>(true);//tv 是否使用代理，proxy默认true,非proxy默认false 并且点播和直播都支持
        public static ConfigField<Boolean> live_use_proxy = new ConfigField<>(true);//tv 是否使用代理，直播用的proxy
        public static ConfigField<Boolean> set_display_mul_times_surfaceCreate = new ConfigField<>(false);//TV surfaceCreate多次回调时不会导致硬解初始化
        public static ConfigField<Boolean> reset_del_view = new ConfigField<Boolean>(true);//tv
        public static ConfigField<Boolean> is_use_new_def_switch = new ConfigField<Boolean>(false); //TV切换清晰度时使用外部切换方式
        public static ConfigField<Boolean> is_use_logo = new ConfigField<Boolean>(true);//TV支持logo
        public static ConfigField<Boolean> is_only_audio_support = new ConfigField<Boolean>(false);//是否系统播放器只播放audio
        public static ConfigField<Boolean> is_allow_reset_logo = new ConfigField<Boolean>(false);//TV不允许在illegal_format的时候reset_logo
        public static ConfigField<String> dolby_track_player = new ConfigField<String>("system");
        public static ConfigField<String> live_dolby_player = new ConfigField<String>("self");
    }

}
