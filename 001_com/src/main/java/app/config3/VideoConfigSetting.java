/*
 * Registers a long list of configuration keys and turns each loaded value into an effect elsewhere
 * in the app. init declares the keys to the base class: most by name only, some with a parser and
 * verifier class pair, some with a per-key method reference. loadConfigEnding is then called once
 * per key with its raw string. It first tries the handler map filled by the constructor and
 * otherwise falls through a key-by-key chain. That chain parses the value as JSON, digits, a comma
 * pair or a plain flag, and forwards it to player SDK settings, helper singletons or key-value
 * storage. Several branches compare the new value with a cached copy and schedule a process kill
 * on exit when it differs.
 */
package app.config3;

import app.account.AccountStatusHelper;

import app.ad.AdExposureUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import ad.AppAdManager;

import beacon.BeaconHelper;

import app.cache.RecentViewChecker;

import cdn.fallback.CdnFallbackRegistry;

import com.LanmeVan.LanmeVan;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.activity.self.ScreenSaverSetting;
import com.lanvenex.video.flashstorage.SdcardStorageCleaner;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.helper.HighPerformanceHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.config.BaseConfigSetting;
import com.lanvenex.video.logic.config.parser.JsonConfigParser;
import com.lanvenex.video.logic.config.verify.JsonConfigVerify;
import com.lanvenex.video.projection.ProjectionHelper;
import com.lanvenex.video.shell.AppEnvironment;
import com.lanvenex.video.upgrade.self.strategy.UpgradeDialogStrategy;
import com.lanvenex.video.util.ClipUtils;
import com.lanvenex.video.util.MmkvUtils;
import com.lanvenex.video.util.ProcessStrategy;
import com.lanvenex.video.util.ProcessUtils;
import com.lanvenex.video.util.TvProcessUtils;
import com.lanvenex.video.util.UIConfigUtils;
import com.lanvenex.video.util.value.ValueCastUtil;
import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;
import com.tencent.qqlive.utils.log.DailyLogUploadHelper;
import com.tencent.qqlive.utils.tvdevid.TvDevIdManager;
import com.tencent.qqlivetv.arch.glide.GlideModule;
import com.tencent.qqlivetv.arch.util.batchasync.AsyncUiScheduler;
import com.tencent.qqlivetv.datong.TvDTReport;
import com.tencent.qqlivetv.model.jce.RequestConfig;
import com.tencent.qqlivetv.model.record.utils.HistoryDisplayConfig;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.model.videoplayer.PlayerUtil;
import com.tencent.qqlivetv.plugincenter.plugins.tvpartner.upgrade.TvPartnerUpgradeGlobalConfig;
import com.tencent.qqlivetv.start.task.TaskDtReport;
import com.tencent.qqlivetv.start.task.TaskLoadCoverLiteData;
import com.tencent.qqlivetv.utils.GreyManager;
import com.tencent.qqlivetv.utils.HttpDnsUtil;
import com.tencent.qqlivetv.utils.MemReleaseUtil;
import com.tencent.qqlivetv.utils.PlayDefinitionUtils;
import com.tencent.qqlivetv.detail.vm.BaseDetailListViewModel;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.seekbar.SeekConfig;
import com.tencent.tads.main.AdToggle;

import app.config5.CommonCfgUtils;

import app.cyrarex.StylePolicyManager;

import app.cache2.CacheUtils;

import app.config2.DetailBootOptHelper;

import devtype.proxy.DeviceFunctionManager;

import app.glide.GlidePictureConfig;
import app.glide.GlideUtils;
import app.glide.ProfileReporter;

import app.guid.GuidManager;

import java.util.HashMap;
import java.util.Iterator;

import app.looper.CpuLoadThreshold;

import app.galdazo.OpenPermissionCheck;

import operation.monitor.OperationMonitor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pay.panel.PreAdPayPanelRecord;

import app.perf2.AnrTracerHelper;
import app.perf2.MainThreadIoOptHelper;

import app.player2.EvmeDorBridgeImpl;
import app.player2.PreloadConfig;
import app.player2.VideoReuseConfig;

import player.loading.PlayLoadingConfig;

import app.player.options.PlayerLoadManager;

import app.provider2.ProviderSwitch;

import app.push.BigSmallScene;

import app.recovery.RecoveryManager;

import app.scene.ClientSceneProxy;

import app.util.ErrorBtnConfig;
import app.util.ErrorTipConfig;
import app.util.GameSettings;

import storage.SharedPrefsPool;

import app.util.TimeUtils2;

import ad2.DefinitionTips;
import ad2.TrafficSpikeUtils;

import tvnet.config.TvNetConfigImpl;

/**
 * A loaded key takes one of two routes: the handlers map, filled once in the constructor, or the
 * if-else chain in loadConfigEnding. A key present in the map never reaches the chain. Moving a
 * key from one route to the other therefore changes which code runs for it, and can leave a branch
 * that no longer fires. The map is an instance field, so each instance holds its own copy of the
 * same registrations.
 */
public class VideoConfigSetting extends BaseConfigSetting {
    public static String defaultRatio = "0.5";
    // Defaults of the memory-optimisation switch and its Glide size ("support_optimize_memory"),
    // used until the server config sets them: off, no size.
    public static final boolean B_IS_SUPPORT_OPTIMIZE_MEMORY = false;
    public static final String C_OPTIMIZE_MEMORY_GLIDE_SIZE = "";
    public static boolean enabled;
    /**
     * Maps a config key to the handler that takes over its processing. It is filled only in
     * registerHandlers during construction and read only by dispatchConfig. Each key holds a
     * single handler, so a second put for the same key replaces the first one.
     */
    private final HashMap<String, ConfigHandler> handlers = new HashMap<>();

    /**
     * Registration happens here rather than in init, so the map is full before any instance method
     * can run. The field initializer for handlers runs before this constructor body, so the map
     * already exists when registerHandlers fills it.
     */
    public VideoConfigSetting() {
        registerHandlers();
    }

    /**
     * The static update methods from here on are targets of the handlers map and all have the
     * ConfigHandler shape of key plus raw string, even when they use neither. Several only tell a
     * component to reload: refresh, reloadThreshold, loadConfig and clearCache take no string. For
     * those keys the value is not handed over here. This method passes the raw string with true as
     * the second argument and ignores the key.
     */
    private static void updateHistoryDisplay(String key, String config) {
        HistoryDisplayConfig.getInstance().parseConfig(config, true);
    }

    private static void updateGlideReport(String key, String config) {
        ProfileReporter.getInstance().parseConfig(config);
    }

    private static void updateDynamicAdPoster(String key, String config) {
        AdExposureUtils.syncDynamicAdPosterConfig();
    }

    private static void updateUpgradeStrategy(String key, String config) {
        UpgradeDialogStrategy.getInstance().updateRemoteStrategy();
    }

    private static void updateCoverSnapshotStyle(String key, String config) {
        StylePolicyManager.getInstance().refresh();
    }

    private static void updateCoverLiteDataPreload(String key, String config) {
        TaskLoadCoverLiteData.startCoverLitePreload();
    }

    private static void updateCoverLiteRecentViewThreshold(String key, String config) {
        RecentViewChecker.reloadThreshold();
    }

    private static void updatePreAdPayPanel(String key, String config) {
        PreAdPayPanelRecord.getInstance().loadConfig();
    }

    private static void updateGlidePictureDecodeFormat(String key, String config) {
        GlidePictureConfig.getInstance().loadConfig(config);
    }

    private static void updateGlideDebugStateVerifier(String key, String config) {
        GlideModule.setDebugStateVerifier(config);
    }

    private static void updateFeedsPosterChaseTips(String key, String config) {
        ChaseTipsConfigUtils.parseConfig(config);
    }

    /**
     * Stores the raw pair under whatever key it is called with, so the body is not tied to one
     * key. Here it is registered only for auth_refresh_configuration.
     */
    private static void updateAuthRefreshConfig(String key, String config) {
        UserAccountInfoServer.getInstance().getUserInfo().saveAccountPair(key, config);
    }

    /**
     * Performs the same account-pair storage as updateAuthRefreshConfig. The extend_cookie lambda
     * runs this before setExtendCookie, so the raw pair is saved even when the JSON inside it
     * later fails to parse.
     */
    private static void updateExtendCookie(String key, String config) {
        UserAccountInfoServer.getInstance().getUserInfo().saveAccountPair(key, config);
    }

    private static void updateHttpDnsNoDowngradeErrorCodes(String key, String config) {
        HttpDnsUtil.setDowngradeErrorCodes(config);
    }

    /**
     * Unlike most handlers in this class, passes both the key and the string on unchanged.
     */
    private static void updateTvSkeyConfig(String key, String config) {
        LanmeVan.updateConfig(key, config);
    }

    private static void updateTestGlobalGreyMode(String key, String config) {
        GreyManager.updateDemoConfig(config);
    }

    private static void updateTlsConfig(String key, String config) {
        DeviceHelper.updateEnableTLSv11AndTLSv12PreLollipop(config);
    }

    /**
     * The string is not used. Any update of reuse_tvk_surface_view only clears VideoReuseConfig's
     * cache.
     */
    private static void updateReuseTvkSurfaceView(String key, String config) {
        VideoReuseConfig.getInstance().clearCache();
    }

    /**
     * Forwards the switch_picture_format string unchanged to the Glide service, with no parsing or
     * validation here.
     */
    private void setPictureFormat2(String value) {
        TVCommonLog.isDebug();
        GlideServiceHelper.getGlideService().setPictureFormat(value);
    }

    /**
     * Expects a flat JSON object and writes each top-level entry through the asynchronous string
     * setter under the entry's own name. For example, {"a":"x","b":"y"} becomes two writes, a=x
     * and b=y. Invalid JSON throws from the constructor before any write; the catch logs it and
     * nothing is stored.
     */
    private void setVoicePromptConfig(String config) {
        try {
            JSONObject json = new JSONObject(config);
            for (Iterator<String> iterator = json.keys(); iterator.hasNext(); ) {
                String key = iterator.next();
                TvBaseHelper.setStringForKeyAsync(key, json.getString(key));
            }
        } catch (Exception e) {
            TVCommonLog.e("VideoConfigSetting", "setVoicePromptConfig exception : " + e.getMessage());
        }
    }

    /**
     * Logs the value, then stores the raw string unparsed through the asynchronous setter under
     * water_mask_config.
     */
    private void setWaterMaskConfig(String config) {
        TVCommonLog.i("VideoConfigSetting", "setWaterMaskConfig：" + config);
        TvBaseHelper.setStringForKeyAsync("water_mask_config", config);
    }

    /**
     * is_open is read with getInt, so a missing or non-integer is_open throws before
     * setFpsControlOpen runs. In that case the catch leaves every FPS setting as it was. is_open 0
     * switches control off and does not touch the four numbers. Any is_open value other than 1
     * counts as off.
     */
    private void setFpsControl(String config) {
        try {
            JSONObject json = new JSONObject(config);
            TVCommonLog.i("VideoConfigSetting", "fps_control save " + config);
            boolean isOpen = json.getInt("is_open") == 1;
            GameSettings.setFpsControlOpen(isOpen);
            if (isOpen) {
                // Each missing field falls back to the value GameSettings currently holds. For
                // example, {"is_open":1,"max_fps":30} changes only the maximum and re-applies the
                // other three as they were. The doubles are narrowed to float.
                float maxFps = (float) json.optDouble("max_fps", GameSettings.getFpsMaxFps());
                float minFps = (float) json.optDouble("min_fps", GameSettings.getFpsMinFps());
                float beginTime = (float) json.optDouble("begin_time", GameSettings.getFpsBeginTime());
                float endTime = (float) json.optDouble("end_time", GameSettings.getFpsEndTime());
                GameSettings.setFpsControl(maxFps, minFps, beginTime, endTime);
                TVCommonLog.i("VideoConfigSetting", "fps_control parsed max_fps:" + maxFps + ", min_fps:" + minFps + ", begin_time:" + beginTime + ", end_time:" + endTime);
            }
        } catch (Exception e) {
            TVCommonLog.e("VideoConfigSetting", "setFpsControl exception : " + e.getMessage());
        }
    }

    /**
     * Long.valueOf throws NumberFormatException for null, empty or non-numeric text such as "10s".
     * The catch only logs it, so the interval set earlier stays in force. Negative and zero values
     * parse and are passed on as they are.
     */
    private void setDevidCheckInterval(String value) {
        try {
            TvDevIdManager.getInstance().setCheckInterval(Long.valueOf(value));
        } catch (NumberFormatException e) {
            TVCommonLog.e("VideoConfigSetting", "wrong value for tvdevid min check interval: " + value + ", exception: " + e.getMessage());
        }
    }

    /**
     * Uses the same parsing and failure handling as setDevidCheckInterval, applied to
     * TvDevIdManager's app-start check interval.
     */
    private void setDevidAppStartCheckInterval(String value) {
        try {
            TvDevIdManager.getInstance().setStartCheckInterval(Long.valueOf(value));
        } catch (NumberFormatException e) {
            TVCommonLog.e("VideoConfigSetting", "wrong value for tvdevid appstart min check interval: " + value + ", exception: " + e.getMessage());
        }
    }

    /**
     * Uses the same parsing and failure handling as setDevidCheckInterval, applied to
     * GuidManager's regular check interval.
     */
    private void setGuidCheckInterval(String value) {
        try {
            GuidManager.getInstance().setCheckInterval(Long.valueOf(value));
        } catch (NumberFormatException e) {
            TVCommonLog.e("VideoConfigSetting", "wrong value for guid min check interval: " + value + ", exception: " + e.getMessage());
        }
    }

    /**
     * Uses the same parsing and failure handling as setDevidCheckInterval, applied to
     * GuidManager's app-start check interval.
     */
    private void setGuidAppStartCheckInterval(String value) {
        try {
            GuidManager.getInstance().setStartCheckInterval(Long.valueOf(value));
        } catch (NumberFormatException e) {
            TVCommonLog.e("VideoConfigSetting", "wrong value for guid appstart min check interval: " + value + ", exception: " + e.getMessage());
        }
    }

    /**
     * Logs the value, then stores the raw string under letv_auth without parsing.
     */
    private void setLetvAuth(String value) {
        TVCommonLog.i("VideoConfigSetting", "LETV_AUTH：" + value);
        TvBaseHelper.setStringForKeyAsync("letv_auth", value);
    }

    /**
     * Empty or null config keeps the starting value 1. Otherwise only the exact text "1" gives 1,
     * and anything else gives 0, for example "0", "true" or " 1" with a space. A missing value
     * therefore enables logcat upload, and any present value other than "1" disables it.
     */
    private void setLogcatConfig(String config) {
        TVCommonLog.isDebug();
        int targetEnableValue = 1;
        if (!TextUtils.isEmpty(config)) {
            targetEnableValue = TextUtils.equals(config, "1") ? 1 : 0;
        }
        DailyLogUploadHelper.setsLogcatConfigEnable(targetEnableValue);
    }

    /**
     * Passes the preload_kernel_config string straight to BaseDetailListViewModel.applyConfig.
     */
    private void setPreloadKernelConfig(String config) {
        BaseDetailListViewModel.applyConfig(config);
    }

    /**
     * Missing fields fall back to maxTime 5, durationSec 3 and frequencyOpen off. Only
     * frequencyOpen equal to 1 turns it on. The three values are written with the synchronous
     * setters. Invalid JSON is caught before any write, so the earlier values stay stored.
     */
    private void setShortVideoCheckGuide(String config) {
        try {
            JSONObject json = new JSONObject(config);
            int times = json.optInt("maxTime", 5);
            int duration = json.optInt("durationSec", 3);
            boolean frequencyOpen = json.optInt("frequencyOpen", 0) == 1;
            TvBaseHelper.setIntegerForKey("short_video_check_guide_times", times);
            TvBaseHelper.setIntegerForKey("short_video_check_guide_duration", duration);
            TvBaseHelper.setBoolForKey("short_video_check_guide_frequency_open", frequencyOpen);
            TVCommonLog.e("VideoConfigSetting", "setShortVideoCheckGuide  " + config + ", times=" + times + ", duration=" + duration);
        } catch (JSONException e) {
            TVCommonLog.e("VideoConfigSetting", "setShortVideoCheckGuide error: " + config, e);
        }
    }

    /**
     * Reached through the key short_video_positive_guide. Defaults are position 3 and durationSecs
     * 3. For example, {"position":1} stores position 1 and duration 3. A parse failure is logged
     * and stores nothing.
     */
    private void setShortVideoPositiveGuidePosition(String config) {
        try {
            JSONObject json = new JSONObject(config);
            int position = json.optInt("position", 3);
            int duration = json.optInt("durationSecs", 3);
            TvBaseHelper.setIntegerForKey("short_video_positive_guide_position", position);
            TvBaseHelper.setIntegerForKey("short_video_positive_guide_duration", duration);
            TVCommonLog.e("VideoConfigSetting", "setShortVideoPositiveGuidePosition  " + config + ", position=" + position + ", duration=" + duration);
        } catch (JSONException e) {
            TVCommonLog.e("VideoConfigSetting", "setShortVideoPositiveGuidePosition error: " + config, e);
        }
    }

    /**
     * Public and static, so it can be called without an instance. Empty or null config is skipped
     * entirely. Missing fields default to async and global logging on, stash off and queue count
     * 0. A parse error aborts before the write, so no field is updated.
     */
    public static void updateLogAsyncConfig(String config) {
        if (!TextUtils.isEmpty(config)) {
            TVCommonLog.i("VideoConfigSetting", "updateConfig " + config);
            try {
                JSONObject json = new JSONObject(config);
                Context context = ApplicationConfig.getAppContext();
                boolean asyncLogEnable = json.optBoolean("async_log_enable", true);
                boolean globalLogEnable = json.optBoolean("global_log_enable", true);
                int asyncLogQueueCount = json.optInt("async_log_queue_count");
                boolean stashLogEnable = json.optBoolean("stash_log_enable", false);
                // The stash size default, Integer.MAX_VALUE, is used when stash_log_size is
                // absent.
                int stashLogSize = json.optInt("stash_log_size", Integer.MAX_VALUE);
                // Writes to the preferences file named after the package plus "_preferences",
                // which is the platform's default-named file, with mode 0 (private). All five
                // values go in one editor and are committed with apply, which writes to disk in
                // the background.
                getPreferences(context, context.getPackageName() + "_preferences", 0).edit().putBoolean("async_log_enable", asyncLogEnable).putBoolean("global_log_enable", globalLogEnable).putBoolean("stash_log_enable", stashLogEnable).putInt("async_log_queue_count", asyncLogQueueCount).putInt("stash_log_size", stashLogSize).apply();
            } catch (Exception e) {
                TVCommonLog.e("VideoConfigSetting", "updateLogAsyncConfig error", e);
            }
        }
    }

    /**
     * Logs the value, then hands the raw string to OpenPermissionCheck for parsing.
     */
    private void setSupportSyncData(String config) {
        TVCommonLog.i("VideoConfigSetting", "SUPPROT_SYNC_DATA value: " + config);
        OpenPermissionCheck.getInstance().parseExternalConfig(config);
    }

    /**
     * Converts the text with ValueCastUtil.parseInt and stores the result with the synchronous
     * integer setter.
     */
    private void setTrialEndToastFrequency(String value) {
        TVCommonLog.i("VideoConfigSetting", "setTrialEndToastFrequency value=" + value);
        TvBaseHelper.setIntegerForKey("trial_end_toast_frequency", ValueCastUtil.parseInt(value));
    }

    /**
     * Receives the key as well as the value, so one handler can serve several keys.
     * CdnFallbackRegistry::updateConfig relies on this, since it is registered for every key in
     * configKeys.
     */
    public interface ConfigHandler {
        void handle(String key, String config);
    }

    /**
     * Calls super.init first, then appends each key in one fluent chain. Most keys use the
     * name-only form. tv_authentication, p2p_max_memory and privacy_config also pass
     * JsonConfigParser and JsonConfigVerify. Some keys pass two nulls plus a method reference
     * instead, for example contentprovider_protect with ProviderSwitch::updateConfig, cache_config
     * with CacheUtils::updateConfigAsync, and glide_perf_cfg with a reference bound to the
     * ProfileReporter instance at the time init runs.
     */
    @Override
    public void init() {
        super.init();
        appendConfig("tv_authentication", JsonConfigParser.class, JsonConfigVerify.class)
                .appendConfig("privacy_agreement_data")
                .appendConfig("is_app_version").appendConfig("evvivo_preload_config").appendConfig("home_feeds_local_time_out")
                .appendConfig("push_tips_show_max_times").appendConfig("login_record_config").appendConfig("login_expired_config")
                .appendConfig("paypage_login_from").appendConfig("switch_picture_format").appendConfig("p2p_max_memory", JsonConfigParser.class, JsonConfigVerify.class)
                .appendConfig("extend_cookie").appendConfig("p2p_use_service").appendConfig("auth_icntv_error_code")
                .appendConfig("h5_close_process_interval").appendConfig("cgi_preload_config").appendConfig("performance_testing_videos")
                .appendConfig("plugin_support").appendConfig("plugin_list").appendConfig("vip_config")
                .appendConfig("uninstall_browser_config").appendConfig("projection_connect_config").appendConfig("timer_config")
                .appendConfig("detail_cover_model_mem_cache_number").appendConfig("detail_cover_jce_disk_cache_bytes").appendConfig("detail_cover_lite_data_request_batch_size")
                .appendConfig("httpdns_support").appendConfig("force_httpdns").appendConfig("httpdns_ip_failed_time_interval")
                .appendConfig("httpdns_cache_storage").appendConfig("vip_pay_config").appendConfig("h5_test_url")
                .appendConfig("feedback_qq_group").appendConfig("splash_ad_logo").appendConfig("pay_flow_control")
                .appendConfig("history_configuration").appendConfig("is_support_pay_panel").appendConfig("pre_play_arg_blacklist")
                .appendConfig("statusbar_configuration").appendConfig("statusbar_svip_refresh_interval").appendConfig("loading_pics")
                .appendConfig("evvivo_module_config").appendConfig("support_self_player_preload").appendConfig("player_sdk_config")
                .appendConfig("letv_auth").appendConfig("transfer_dialog_tips").appendConfig("direct_transfer_switch")
                .appendConfig("auth_refresh_configuration").appendConfig("PT").appendConfig("PR")
                .appendConfig("APPKEY").appendConfig("TVKPlatform").appendConfig("CRASH_HOST")
                .appendConfig("CRASH_HOST_DEFAULT").appendConfig("VIDEO_DOMAIN").appendConfig("VIDEO_DOMAIN_DEFAULT")
                .appendConfig("LICENSE_TAG").appendConfig("GUID_REQUEST_STRATEGY_TAG").appendConfig("UPGRADE_STRATEGY_TAG")
                .appendConfig("MESSAGE_STRATEGY_TAG").appendConfig("SPLASH_CONFIG").appendConfig("LICENSE_TYPE")
                .appendConfig("EXIT_TAG").appendConfig("LOGREPORT_URL").appendConfig("LOGREPORT_URL_DEFAULT")
                .appendConfig("VOICE_CONTROL_TAG").appendConfig("PROJECTION_LONGPOLL").appendConfig("PROJECTION_CGI")
                .appendConfig("CGI_PRELOAD_TAG").appendConfig("WAKEUP_SPLASH").appendConfig("ECONOMIC_MEMORY_POLICY")
                .appendConfig("USE_OLD_FEEDBACK").appendConfig("HTTPS_VERIFY_MODE").appendConfig("home_key_kill_self")
                .appendConfig("ktcp_aop_config").appendConfig("def4K_tips_cfg").appendConfig("def4K_blacklist_cfg")
                .appendConfig("error_tips_path").appendConfig("error_config_path_v2").appendConfig("log_upload_config")
                .appendConfig("play_auth_cfg").appendConfig("process_restart_control").appendConfig("svip_skip_ad_tip")
                .appendConfig("midelia_cfg").appendConfig("androidtv_publish_interval").appendConfig("is_open_show_report")
                .appendConfig("def_control_cfg").appendConfig("play_common_config").appendConfig("childonly_pay_cfg")
                .appendConfig("is_external_pull_play_jump_detail").appendConfig("external_pull_play_back_page").appendConfig("need_refresh_mediaplayer")
                .appendConfig("time_align").appendConfig("support_adblib").appendConfig("fps_control")
                .appendConfig("detector_4k_config").appendConfig("push_crash_maximum_time").appendConfig("support_skip_pre_ad_mode")
                .appendConfig("hide_screen_saver").appendConfig("is_player_support_screen_saver").appendConfig("is_open_playspeed")
                .appendConfig("play_speed_list").appendConfig("water_mask_config").appendConfig("buffer_tips_config")
                .appendConfig("feedback_setting").appendConfig("jump_to_feedback_path").appendConfig("app_takecare_surface")
                .appendConfig("p2p_common_config").appendConfig("third_account_auth").appendConfig("is_dailylog_upload_logcat")
                .appendConfig("ignore_history_flag").appendConfig("upgrade_dialog_info").appendConfig("is_killself_when_screenoff")
                .appendConfig("is_support_media_control").appendConfig("is_open_fiddler_proxy").appendConfig("default_screen_saver_config")
                .appendConfig("tianqi_support").appendConfig("detail_page_delay_config").appendConfig("third_app_package")
                .appendConfig("child_history_entry").appendConfig("video_search_config").appendConfig("vip_activity")
                .appendConfig("web_ver_key").appendConfig("def_preload_config").appendConfig("vip_intro_login_button_config")
                .appendConfig("vip_intro_unlogin_button_config").appendConfig("search_phone_scan").appendConfig("hevc_support")
                .appendConfig("price_config").appendConfig("vod_finish_threshold").appendConfig("child_ui_config")
                .appendConfig("h5_recommend_page_support").appendConfig("personal_invalid_menu_tips").appendConfig("about_app_description")
                .appendConfig("home_wonderful_activities_config").appendConfig("detail_ad_component").appendConfig("vip_loop_play_interval")
                .appendConfig("keyboard_tip").appendConfig("outside_video_control").appendConfig("localhistory_postion")
                .appendConfig("screen_save_config").appendConfig("screen_save_default_config").appendConfig("support_raldador")
                .appendConfig("sdk_log_report_config").appendConfig("statusbar_hp_btn_cfg").appendConfig("devid_check_interval")
                .appendConfig("devid_app_start_check_interval").appendConfig("guid_check_interval").appendConfig("guid_app_start_check_interval")
                .appendConfig("support_glide_multiplier").appendConfig("support_native_inline_hook").appendConfig("native_hook_cfg")
                .appendConfig("max_detect_times_4k").appendConfig("bitmap_decoder_use_in_bitmap").appendConfig("bitmap_decoder_random_size")
                .appendConfig("bitmap_encoder_jpeg_compress").appendConfig("bitmap_decoder_prefer_resize").appendConfig("bitmap_diskcache_enable")
                .appendConfig("support_skia_choose_shader").appendConfig("support_hook_pthread").appendConfig("support_hook_art_lock")
                .appendConfig("hook_mp_notify").appendConfig("hook_surface_control").appendConfig("hook_mmap")
                .appendConfig("hook_mediacodec_message").appendConfig("support_hook_connectivity").appendConfig("support_hook_finalize")
                .appendConfig("contentprovider_protect", null, null, ProviderSwitch::updateConfig).appendConfig("anr_tracer", null, null, AnrTracerHelper::updateConfig).appendConfig("jit_restrict")
                .appendConfig("thread_stack_cut").appendConfig("cursor_window_size").appendConfig("BIG_IMG_CONFIG")
                .appendConfig("history_external_sync").appendConfig("force_request_guid").appendConfig("hdcp_tip")
                .appendConfig("personalaccount_unlogintitle_config").appendConfig("login_small_bar_title").appendConfig("app_start_selfsave_cfg")
                .appendConfig("start_active_gap_cfg").appendConfig("mem_gpu_cache_cfg").appendConfig("process_merge_config")
                .appendConfig("new_pay_status").appendConfig("support_optimize_memory").appendConfig("is_show_personal_account_login_anim")
                .appendConfig("is_open_login_smallbar").appendConfig("is_open_gohome_smallbar").appendConfig("is_need_fix_badtoken")
                .appendConfig("def_top_right_tag_vip_url").appendConfig("def_top_right_tag_login_url").appendConfig("upgrade_notify_max_times")
                .appendConfig("upgrade_check_upgrade_dialog").appendConfig("is_plugin_failed_upload_log").appendConfig("external_app")
                .appendConfig("monkey_config").appendConfig("bitmap_native_decoder").appendConfig("sound_off_blacklist")
                .appendConfig("clip_api_error").appendConfig("player_preload_config").appendConfig("player_preload_feedback_config")
                .appendConfig("hook_recycled_bitmap").appendConfig("is_catch_anf").appendConfig("show_locked_account")
                .appendConfig("is_need_fix_bad_alloc").appendConfig("is_need_fix_input_channel_error").appendConfig("dalvik_qqla")
                .appendConfig("channel_open_defn").appendConfig("fast_video_update_config").appendConfig("style_config")
                .appendConfig("is_report_sign").appendConfig("auth_backdoor_code").appendConfig("def_risk_cfg")
                .appendConfig("float_ad_config").appendConfig("is_pre_play_enable").appendConfig("is_play_model_preload_enable")
                .appendConfig("is_preload_media_enable").appendConfig("app_ad_config").appendConfig("detail_page_refresh_threshold")
                .appendConfig("auto_def_toast_config").appendConfig("support_sync_data").appendConfig("play_trace_config")
                .appendConfig("play_trace_enable").appendConfig("play_trace_log_level").appendConfig("privacy_config", JsonConfigParser.class, JsonConfigVerify.class)
                .appendConfig("is_support_alpha_skin_anim")
                .appendConfig("is_allow_sshot").appendConfig("search_ret_screen_max_rows").appendConfig("use_new_dev_function")
                .appendConfig("allow_history_jump_to_login").appendConfig("is_support_sp").appendConfig("parent_que_bank_url")
                .appendConfig("home_channel_refresh_list").appendConfig("def_prompt_control").appendConfig("de_filter_config")
                .appendConfig("support_play_btn_animation").appendConfig("showing_seconds_config").appendConfig("home_msg_button_text_config")
                .appendConfig("webview_domain_white_list").appendConfig("cgi_report_cfg").appendConfig("is_forbid_h5")
                .appendConfig("xlog_max_files_config").appendConfig("is_open_default_project").appendConfig("http_host_ip_stack_type")
                .appendConfig("domain_map_cfg").appendConfig("play_feedback_config").appendConfig("use_new_media_view_group")
                .appendConfig("enable_shiver_media_view").appendConfig("cancel_account_content_cfg").appendConfig("preload_kernel_config")
                .appendConfig("cos_config").appendConfig("on_pause_sensitive").appendConfig("dual_poster_play_support_no_delay")
                .appendConfig("history_filter_time").appendConfig("immerse_clear_screen_timer").appendConfig("feeds_clear_screen_timer")
                .appendConfig("BACKGROUND_QUIT_TYPE").appendConfig("immerse_switch_guide_limit").appendConfig("is_support_fps_monitor")
                .appendConfig("config_report_sampling_pagerender").appendConfig("is_support_pmonitor").appendConfig("is_support_pic_entry_in_immersive_menu")
                .appendConfig("ui_cfg", null, null, UIConfigUtils::updateConfig).appendConfig("no_error_play_experience_guide_config").appendConfig("flash_storage_custom_path")
                .appendConfig("trial_end_toast_frequency").appendConfig("cache_config", null, null, CacheUtils::updateConfigAsync).appendConfig("is_support_async_view")
                .appendConfig("short_video_positive_guide").appendConfig("short_video_positive_guide_duration").appendConfig("short_video_positive_guide_position")
                .appendConfig("flash_storage_upgrade_config").appendConfig("short_video_check_guide").appendConfig("pre_ad_title_config")
                .appendConfig("feeds_player_preload_config").appendConfig("login_expired_privilege_pic").appendConfig("agreement_config")
                .appendConfig("follow_subscribe_config").appendConfig("upgrade_config").appendConfig("is_need_transfer_vip")
                .appendConfig("is_transform_sp_to_mmkv").appendConfig("is_support_hook_sp").appendConfig("sp_anr_config").appendConfig("support_hook_thread")
                .appendConfig("support_fix_orea_orientation").appendConfig("main_plugin_config").appendConfig("support_detail_page_follow_btn").appendConfig("tvk_open_speed_report_config")
                .appendConfig("pre_auth_cast").appendConfig("recommend_sort_config").appendConfig("detail_boot_opt").appendConfig("enable_detail_cover_full").appendConfig("enable_detail_refresh_opt")
                .appendConfig("standard_detail_cover_support_multi_tab_playlist_menu").appendConfig("detail_full_support_app_start_mode").appendConfig("detail_cover_full_auto_show_menu_on_ad")
                .appendConfig("standard_detail_page_use_vmt").appendConfig("standard_live_page_use_vmt").appendConfig("standard_match_page_use_vmt").appendConfig("detail_cover_use_cid_cache")
                .appendConfig("home_key_down_click").appendConfig("detail_play_after_visible").appendConfig("app_memory_optimize")
                .appendConfig("rmonitor_plugin_cfg").appendConfig("activity_thread_hacker_config").appendConfig("high_performance_config")
                .appendConfig("featured_header_component_config").appendConfig("H5_PROCESS_KILL_TIME").appendConfig("projection_finish_recommand_page_config")
                .appendConfig("projection_remote_qr_verify_scheme").appendConfig("is_tvk_auto_start").appendConfig("network_queue_type")
                .appendConfig("pre_ad_res_queue_config").appendConfig("ad_enable_m3u8_direct")
                .appendConfig("request_config").appendConfig("log_access_cdn_info")
                .appendConfig("use_linear_accelerate_seekbar").appendConfig("seek_step_config").appendConfig("traffic_spike_config")
                .appendConfig("limit_def_config").appendConfig("show_easter_eggs_cfg_entrance").appendConfig("reuse_tvk_video_view")
                .appendConfig("reuse_tvk_surface_view")
                .appendConfig("permission_not_remind").appendConfig("permission_activity_delay").appendConfig("poster_show_tag_on_focus")
                .appendConfig("match_auto_refresh_config").appendConfig("support_picture_decoder_switch").appendConfig("support_focus_webp_switch")
                .appendConfig("skip_pre_ad_on_open_jump").appendConfig("async_ui_opt_cfg").appendConfig("httpdns_ttl_config")
                .appendConfig("search_new_layout_config").appendConfig("resume_ad_config").appendConfig("httpdns_support_v2")
                .appendConfig("benefit_popup_anim_on_low_device").appendConfig("thread_block_retry_max_times").appendConfig("enable_system_player_preload_first_ts")
                .appendConfig("prepare_wait_surface_create").appendConfig("external_exit_app_cfg").appendConfig("show_ad_on_open_jump_back_home")
                .appendConfig("session_id_cfg").appendConfig("plugin_opt_config").appendConfig("auto_boot_switch_show_ploy")
                .appendConfig("detail_page_preload_strategy").appendConfig("ad_splash_interval").appendConfig("is_show_surround_lottie")
                .appendConfig("surround_lottie_config").appendConfig("def_auth_cast").appendConfig("beacon_config")
                .appendConfig("tvk_async_log_enable").appendConfig("async_log_config").appendConfig("filter_timeout_exception")
                .appendConfig("tvk_async_log_queue_max_len").appendConfig("projection_remote_qr_verify_tips").appendConfig("enable_dynamic_ad_poster")
                .appendConfig("recyclerview_layout_check_cfg").appendConfig("video_player_recommend_switch").appendConfig("def_top_right_tag_pay_url")
                .appendConfig("history_display_config").appendConfig("h5_back_direct").appendConfig("detail_play_after_fullscreen")
                .appendConfig("use_legacy_open_qq_vinfo_host").appendConfig("is_use_legacy_zb_info")
                .appendConfig("flash_storage_sdcard_config", null, null, SdcardStorageCleaner::updateConfigAsync).appendConfig("player_episode_ab_config")
                .appendConfig("advance_init_projection").appendConfig("pay_panel_dynamic_web_socket").appendConfig("ad_vip_preload_surface_enable")
                .appendConfig("zhen_cai_prompt_config").appendConfig("download_proxy_ab_config").appendConfig("glide_report_config")
                .appendConfig("enable_status_bar_load_opt").appendConfig("empty_page_max_retry_count").appendConfig("detail_empty_page_max_retry_count")
                .appendConfig("is_head_poster_continue_play").appendConfig("IS_HUAWEI_PAY")
                .appendConfig("model_quick_start_cfg").appendConfig("open_jump_start_opt_cfg")
                .appendConfig("plugin_clear_config").appendConfig("evvivo_data_preload_support").appendConfig("detail_growth_banner_show_limit")
                .appendConfig("cover_page_merge_report_info").appendConfig("play_poster_filter_enable").appendConfig("detail_head_sync_play")
                .appendConfig("is_close_play_focus_helper").appendConfig("baby_goose_strategy").appendConfig("rich_status_bar_config")
                .appendConfig("recycler_extra_space_cfg").appendConfig("detail_page_back_show_recommend_max_count_one_day").appendConfig("dlna_announce_hevc")
                .appendConfig("is_open_detail_opt").appendConfig("ad_logic_async_enable").appendConfig("operation_config")
                .appendConfig("hook_currenttimemills").appendConfig("popup_preload_config").appendConfig("login_page_tips_by_from")
                .appendConfig("search_with_sogou").appendConfig("search_sogou_or_tips").appendConfig("search_sogou_or_url")
                .appendConfig("free_video_show_pay_panel_config").appendConfig("popup_daily_limit").appendConfig("cast_pay_open")
                .appendConfig("cast_pay_open_ad").appendConfig("push_other_msg_tips").appendConfig("crash_config")
                .appendConfig("status_bar_anime_config").appendConfig("download_proxy_ab_test_id").appendConfig("pic_level_config")
                .appendConfig("tvk_report_use_app_beacon_config").appendConfig("tvk_ckey_init_async_config").appendConfig("home_new_focus_op")
                .appendConfig("enable_play_profiler").appendConfig("start_io_optimize").appendConfig("no_history_time_filter_in_me_channel")
                .appendConfig("cast_play_info").appendConfig("tv_net_config_rate_limit_switch").appendConfig("tv_net_config_retry_denial_switch")
                .appendConfig("db_query_lock").appendConfig("cdn_url_expire_threshold").appendConfig("dt_block_cfg")
                .appendConfig("memory_sponge_opt").appendConfig("no_tiny_page_default_focus_on_player").appendConfig("play_end_loading_opt")
                .appendConfig("use_home_lite_start").appendConfig("image_view_2_config").appendConfig("dt_impl_cfg", null, null, TaskDtReport::updateConfigAsync)
                .appendConfig("cfg_prefetch_snapshot_on_every_expose").appendConfig("disable_player_event_bus_post_at_front").appendConfig("home_menu_no_pic")
                .appendConfig("vod_proxy_authentication_strategy").appendConfig("vod_cgi_ea_set").appendConfig("glide_async_config")
                .appendConfig("async_delay_by_key").appendConfig("home_data_cache_invalid").appendConfig("async_ui_schedule_idle")
                .appendConfig("maximum_async_data_preload_tab_num").appendConfig("async_data_preload_tab_delay_millis").appendConfig("async_data_tab_switch_delay_millis")
                .appendConfig("enable_cover_lite_data_preload").appendConfig("cover_lite_data_preload_number").appendConfig("cover_lite_data_recent_view_threshold_days")
                .appendConfig("upgrade_strategy_config").appendConfig("ad_opt_start_video_tasks").appendConfig("trim_memory_opt", null, null, MemReleaseUtil::updateReleaseConfig)
                .appendConfig("kill_sys_opt").appendConfig("cover_snapshot_style_policy").appendConfig("evvivo_home_channel_preload_config")
                .appendConfig("seek_end_time_config").appendConfig("pre_ad_pay_panel_config").appendConfig("player_menu_vip_config")
                .appendConfig("home_hover_float_max_count").appendConfig("glide_avif_config").appendConfig("glide_picture_decode_format_config")
                .appendConfig("menu_open_half_screen").appendConfig("upgrade_boot_pic").appendConfig("tv_net_config_thread_count")
                .appendConfig("rank_list_collapse_delay").appendConfig("enable_polling_report").appendConfig("recycler_lite_change_config")
                .appendConfig("surface_destroy_opt_strategy").appendConfig("login_not_refresh_list").appendConfig("is_allow_remove_track_retry")
                .appendConfig("channel_focus_content").appendConfig("splash_ad_timeout_cfg").appendConfig("page_render_auto_report")
                .appendConfig("bg_bugly_delay").appendConfig("glide_debug_state_verifier").appendConfig("dbg_vm_exp")
                .appendConfig("feeds_poster_chase_tips_cfg").appendConfig("follow_subscribe_order").appendConfig("detail_page_player_support_highlight_tab")
                .appendConfig("disable_verify_cls").appendConfig("network_changed_delay_time").appendConfig("fps_landing_home_cfg")
                .appendConfig("ad_request_timeout").appendConfig("ad_prepare_timeout").appendConfig("ad_buffer_timeout")
                .appendConfig("ad_is_allow_error_retry").appendConfig("tv_net_config_log_switch").appendConfig("tv_net_lib_config_rate_limit_check_cache")
                .appendConfig("using_multi_business_splash").appendConfig("cast_def_pre_auth_svip_icon").appendConfig("child_duration_limit_cfg")
                .appendConfig("tv_net_config_okhttp_retry_on_connection_failure").appendConfig("tv_net_config_connection_pool_strategy").appendConfig("exit_recommend_frequency_config")
                .appendConfig("alsara_init_block_help_config").appendConfig("keep_off_home_screens_cfg").appendConfig("player_fullscreen_config")
                .appendConfig("live_delay_config")
                .appendConfig("child_history_enable").appendConfig("is_use_new_retry_strategy").appendConfig("is_use_new_retry_strategy_v2")
                .appendConfig("is_keep_mediacodec_pts").appendConfig("looper_monitor_cfg", null, null, CpuLoadThreshold::updateConfig).appendConfig("splash_ad_opt_cfg")
                .appendConfig("native_pay_page_cache_config").appendConfig("accessibility_switch_cfg").appendConfig("av_sync_strategy")
                .appendConfig("dns_use_cache_fallback").appendConfig("http_dns_no_downgrade_error_codes").appendConfig("video_large_render_config")
                .appendConfig("video_ad_total_timeout").appendConfig("home_page_show_back_to_top_on_error").appendConfig("home_page_request_error_counter_config")
                .appendConfig("def_show_cfg").appendConfig("audio_render_max_error_count").appendConfig("enable_audio_track_write_stuck_fallback")
                .appendConfig("hook_draw_message_cfg").appendConfig("ui_thread_priority_cfg").appendConfig("gc_inflate_cfg")
                .appendConfig("tvskey_update_cfg").appendConfig("adaptive_frame_rate").appendConfig("detail_cover_cdn_fallback_config")
                .appendConfig("vmtx_function_cfg").appendConfig("third_party_account_cfg").appendConfig("splash_sync_state_machine")
                .appendConfig("recycler_pool_cfg").appendConfig("popup_frequency_cfg").appendConfig("show_network_error_toast")
                .appendConfig("video_play_layer_config").appendConfig("audio_render_type").appendConfig("home_cdn_fallback_config")
                .appendConfig("is_use_new_zhencai").appendConfig("live_hdr_vivid").appendConfig("live_hdr_level")
                .appendConfig("high_defn_speed_tips").appendConfig("start_fps_monitor_cfg").appendConfig("need_cache_business_types")
                .appendConfig("test_global_grey_mode").appendConfig("ktcp_crypto_config").appendConfig("ui_task_clear_queue_cfg")
                .appendConfig("update_ui_with_preload_cfg").appendConfig("home_fallback_cdn_timediff_threshold").appendConfig("cdn_url_update_interval")
                .appendConfig("left_nav_home_cfg").appendConfig("enable_anti_screen_shot_check").appendConfig("boost_schedule_cfg")
                .appendConfig("fallback_dns_channel_cfg").appendConfig("layout_async_inflate").appendConfig("set_cpu_affinity")
                .appendConfig("main_io_opt").appendConfig("omit_trim_mem").appendConfig("incentive_ad_entry_all_cfg")
                .appendConfig("play_speed_report_config").appendConfig("incentive_ad_player_toast_cfg").appendConfig("aliyun_dalvik_plugin")
                .appendConfig("live_page_cdn_fallback_config").appendConfig("glide_perf_cfg", null, null, ProfileReporter.getInstance()::updateCategoryPriorities).appendConfig("history_cloud_sync_cfg")
                .appendConfig("upgrade_dialog_show_back_to_fore").appendConfig("live_async_refresh_config").appendConfig("left_nav_home_guide_place_id")
                .appendConfig("left_nav_home_pull_guide_period").appendConfig("switch_def_need_view_update_list").appendConfig("fallback_pay_page_config")
                .appendConfig("login_qrcode_fallback_support").appendConfig("login_qrcode_minimum_required_arg_list").appendConfig("page_log_optimized")
                .appendConfig("video_metadata_config").appendConfig("enable_network_certification")
                .appendConfig("hot_start_request_exit_data").appendConfig("play_stability_config").appendConfig("left_nav_home_tab_switch_cfg")
                .appendConfig("support_def_auth_refresh_vip").appendConfig("background_clear_stack_type")
                .appendConfig("annotation_index_cfg").appendConfig("show_ad_jump_loading_cfg").appendConfig("tv_net_config_quic_use_request_timeout")
                .appendConfig("tv_net_config_quic_load_lib_cfg").appendConfig("tv_net_config_quic_downgrade_on_retry_count").appendConfig("ad_delay_load_enable")
                .appendConfig("child_lock_cfg").appendConfig("projection_remote_qr_guide").appendConfig("sensory_report_cfg")
                .appendConfig("suhd_definition_style").appendConfig("schedule_tab_switch_delay").appendConfig("svip_level_model_flash_switch")
                .appendConfig("svip_tips_with_button_anim_switch").appendConfig("enable_create_buffering_observer_when_start").appendConfig("is_clear_screen_before_mid_ad")
                .appendConfig("hide_tips_at_full").appendConfig("def_name_cfg").appendConfig("def_name_cfg_tvk")
                .appendConfig("svip_focus_panel").appendConfig("apk_file_cache_enable").appendConfig("child_common_bg_config")
                .appendConfig("short_video_channel_child_mode_switch").appendConfig("tv_net_enable_tlsv11_tlsv12_pre_lollipop").appendConfig("maxplus_top_right_tag_vip_url")
                .appendConfig("tvskey_use_network_library").appendConfig("home_channel_first_page_line_count").appendConfig("maxplus_mode_toast")
                .appendConfig("enable_audio_track_new_audio_latency_switch").appendConfig("history_tips_duration").appendConfig("async_ui_update_batch_cfg")
                .appendConfig("audio_track_get_latency_strategy").appendConfig("lite_data_prior_than_jce_cache").appendConfig("lite_data_disk_cache_bytes")
                .appendConfig("history_hide_finished_entry").appendConfig("history_hide_finished_movie")
                .appendConfig("drop_frame_rate_threshold_high_fps").appendConfig("low_frame_rate_threshold_high_fps").appendConfig("one_page_jump_config")
                .appendConfig("is_one_refresh_opt").appendConfig("search_result_cdn_fallback_config").appendConfig("search_smartbox_cdn_fallback_config")
                .appendConfig("search_home_cdn_fallback_config").appendConfig("hour_card_clear_vinfo_cache").appendConfig("player_pre_poster_mask_time_stamp")
                .appendConfig("list_page_cdn_fallback_config").appendConfig("list_index_cdn_fallback_config").appendConfig("non_consumable_keycodes")
                .appendConfig("history_remove_all_dialog_texts").appendConfig("hour_card_enable").appendConfig("hour_card_player_toast_cfg")
                .appendConfig("control_level_statusbar_button_config").appendConfig("highlight_ad_enable").appendConfig("popup_notification_support_config")
                .appendConfig("one_page_reuse_detail").appendConfig("player_incentive_ad_config").appendConfig("play_loading_config")
                .appendConfig("status_bar_incentive_ad_config").appendConfig("feeds_poster_play_canvas_hide_delay").appendConfig("page_render_time_config")
                .appendConfig("enable_child_detail_cover_full").appendConfig("daily_recommend_config").appendConfig("auto_login")
                .appendConfig("short_drama_full_play_config").appendConfig("parent_ident_dialog_time_out").appendConfig("dt_video_heart_beat_interval")
                .appendConfig("focus_loss_transient_duck_config").appendConfig("title_tags_view_type_white_list").appendConfig("tvk_player_error_952_config")
                .appendConfig("login_confirm_config").appendConfig("match_detail_cdn_fallback_config").appendConfig("support_notify_lifecycle_to_ad")
                .appendConfig("use_fps_opt").appendConfig("open_network_log").appendConfig("one_page_page_state_protect_cfg");
        // glide_ashmem is appended only on API level 19 (KitKat) and below, so newer devices do
        // not declare this key at all.
        if (Build.VERSION.SDK_INT <= 19) {
            appendConfig("glide_ashmem");
        }
    }

    /**
     * Runs the base class step first, then routes by key. The chain below matches with equals, so
     * matching is case-sensitive (HTTPS_VERIFY_MODE must be upper case) and the first matching
     * branch wins. Exceptions thrown in the chain, including NumberFormatException from
     * Integer.parseInt on an overlong digit string, are caught by the final catch and logged, so
     * the next key still loads. An exception thrown by a map handler happens before that try and
     * is not caught here.
     */
    @Override
    public void loadConfigEnding(String key, String config) {
        super.loadConfigEnding(key, config);
        // Keys with a registered handler are not dispatched below
        if (dispatchConfig(key, config)) {
            return;
        }
        try {
            // A key that matches no branch falls through every test and is ignored without a log.
            if (key.equals("switch_picture_format")) {
                setPictureFormat2(config);
            } else if (key.equals("def_control_cfg")) {
                // The string is not used: def_control_cfg triggers a refresh of definition control
                // state.
                refreshChannelState();
            } else if (key.equals("is_app_version")) {
                setIsAppVersion(config);
            } else if (key.equals("p2p_max_memory")) {
                setP2pMaxMemory(config);
            } else if (key.equals("extend_cookie")) {
                setExtendCookie(config);
            } else if (key.equals("error_tips_path")) {
                setEvaluateConfig(config);
            } else if (key.equals("error_config_path_v2")) {
                setFeedConfig(config);
            } else if (key.equals("app_ad_config")) {
                AppAdManager.setAppAdConfig(config);
            } else if (key.equals("screen_save_config")) {
                setScreenSaveConfig(config);
            } else if (key.equals("process_restart_control")) {
                // The string is not used here. OperationMonitor re-initialises its own config.
                applyRestartControl();
            } else if (key.equals("h5_close_process_interval")) {
                setH5CloseProcessInterval(config);
            } else if (key.equals("is_open_show_report")) {
                setIsOpenShowReport(config);
            } else if (key.equals("voice_prompt_config")) {
                setVoicePromptConfig(config);
            } else if (key.equals("fps_control")) {
                setFpsControl(config);
            } else if (key.equals("water_mask_config")) {
                setWaterMaskConfig(config);
            } else if (key.equals("letv_auth")) {
                setLetvAuth(config);
            } else if (key.equals("is_dailylog_upload_logcat")) {
                setLogcatConfig(config);
            } else if (key.equals("devid_check_interval")) {
                setDevidCheckInterval(config);
            } else if (key.equals("devid_app_start_check_interval")) {
                setDevidAppStartCheckInterval(config);
            } else if (key.equals("guid_check_interval")) {
                setGuidCheckInterval(config);
            } else if (key.equals("player_preload_config")) {
                PreloadConfig.setPlayerPreloadConfig(config);
            } else if (key.equals("player_preload_feedback_config")) {
                PlayerLoadManager.getInstance().updateConfig(config);
            } else if (key.equals("guid_app_start_check_interval")) {
                setGuidAppStartCheckInterval(config);
            } else if (key.equals("bitmap_decoder_use_in_bitmap")) {
                // These three bitmap decoder keys, like HTTPS_VERIFY_MODE further down, are only
                // logged in this chain.
                TVCommonLog.i("VideoConfigSetting", "bitmap_decoder_use_in_bitmap value " + config);
            } else if (key.equals("bitmap_decoder_random_size")) {
                TVCommonLog.i("VideoConfigSetting", "bitmap_decoder_random_size value " + config);
            } else if (key.equals("bitmap_decoder_prefer_resize")) {
                TVCommonLog.i("VideoConfigSetting", "bitmap_decoder_prefer_resize value " + config);
            } else if (key.equals("bitmap_diskcache_enable")) {
                setBitmapDiskCacheEnable(config);
            } else if (key.equals("support_sync_data")) {
                setSupportSyncData(config);
            } else if (key.equals("force_request_guid")) {
                setForceRequestGuid(config);
            } else if (key.equals("support_optimize_memory")) {
                // setOptMemory is called without the string.
                setOptMemory();
            } else if (key.equals("bitmap_native_decoder")) {
                // Native bitmap decoding is turned on only for the exact text "1". Anything else,
                // including empty or null, turns it off.
                GlideModule.setNativeBitmapOpen(TextUtils.equals(config, "1"));
            } else if (key.equals("clip_api_error")) {
                ClipUtils.updateSetting(config);
            } else if (key.equals("play_trace_config")) {
                EvmeDorBridgeImpl.getInstance().reloadSceneConfigUrls();
            } else if (key.equals("play_trace_enable")) {
                EvmeDorBridgeImpl.getInstance().resetEnableCache();
            } else if (key.equals("channel_open_defn")) {
                setChannelOpenDefn(config);
            } else if (key.equals("def_risk_cfg")) {
                // def_risk_cfg only resets DefinitionTips; the string is not passed.
                DefinitionTips.reset();
            } else if (key.equals("HTTPS_VERIFY_MODE")) {
                TVCommonLog.i("VideoConfigSetting", "### HTTPS_VERIFY_MODE:" + config);
            } else if (key.equals("process_merge_config")) {
                setProcessMerge(config);
            } else if (key.equals("is_support_sp")) {
                // Stores the raw is_support_sp text through MmkvUtils, unparsed.
                MmkvUtils.setString("is_support_sp", config);
            } else if (key.equals("http_host_ip_stack_type")) {
                setHttpHostIpStackType(config);
            } else if (key.equals("httpdns_support_v2")) {
                setHttpDnsSupport(config);
            } else if (key.equals("httpdns_ttl_config")) {
                HttpDnsUtil.updateTtlConfig();
            } else if (key.equals("domain_map_cfg")) {
                setDomainMapCfg(config);
            } else if (key.equals("preload_kernel_config")) {
                setPreloadKernelConfig(config);
            } else if (key.equals("trial_end_toast_frequency")) {
                setTrialEndToastFrequency(config);
            } else if (key.equals("short_video_positive_guide")) {
                setShortVideoPositiveGuidePosition(config);
            } else if (key.equals("short_video_check_guide")) {
                setShortVideoCheckGuide(config);
            } else if (key.equals("high_performance_config")) {
                HighPerformanceHelper.updateConfig(config);
            } else if (key.equals("request_config")) {
                RequestConfig.updateConfig(config);
            } else if (key.equals("privacy_agreement_data")) {
                setPrivacyAgreementData(config);
            } else if (key.equals("seek_step_config")) {
                setSeekStepConfig(config);
            } else if (key.equals("traffic_spike_config")) {
                TrafficSpikeUtils.resetEnabled();
            } else if (key.equals("limit_def_config")) {
                TrafficSpikeUtils.resetSmallWindowDef();
            } else if (key.equals("thread_block_retry_max_times")) {
                // The emptiness check comes first because TextUtils.isDigitsOnly returns true for
                // "". isDigitsOnly rejects a sign or a decimal point, so "-1" and "2.5" are
                // skipped silently. A digit string beyond int range, such as "99999999999", passes
                // the filter but makes parseInt throw, which ends in the outer catch.
                if (!TextUtils.isEmpty(config) && TextUtils.isDigitsOnly(config)) {
                    TVKSDKMgr.setPlayConfig("thread_block_retry_max_times", Integer.parseInt(config));
                }
            } else if (key.equals("enable_system_player_preload_first_ts") || key.equals("prepare_wait_surface_create") || key.equals("use_legacy_open_qq_vinfo_host") || key.equals("is_use_legacy_zb_info") || key.equals("ad_vip_preload_surface_enable") || key.equals("ad_logic_async_enable") || key.equals("enable_play_profiler") || key.equals("enable_polling_report") || key.equals("is_allow_remove_track_retry") || key.equals("ad_is_allow_error_retry") || key.equals("is_use_new_retry_strategy") || key.equals("is_use_new_retry_strategy_v2") || key.equals("is_keep_mediacodec_pts") || key.equals("enable_audio_track_write_stuck_fallback") || key.equals("adaptive_frame_rate") || key.equals("enable_anti_screen_shot_check") || key.equals("enable_network_certification") || key.equals("ad_delay_load_enable") || key.equals("enable_create_buffering_observer_when_start") || key.equals("is_clear_screen_before_mid_ad") || key.equals("enable_audio_track_new_audio_latency_switch") || key.equals("highlight_ad_enable")) {
                // Each of these keys is forwarded to TVKSDKMgr under its own name as a boolean.
                // "1" gives true, any other digit string such as "0" or "2" gives false, and
                // non-digit text is skipped.
                if (!TextUtils.isEmpty(config) && TextUtils.isDigitsOnly(config)) {
                    TVKSDKMgr.setPlayConfig(key, Integer.parseInt(config) == 1);
                }
            } else if (key.equals("ad_request_timeout") || key.equals("ad_prepare_timeout") || key.equals("ad_buffer_timeout") || key.equals("av_sync_strategy") || key.equals("audio_render_max_error_count") || key.equals("audio_render_type") || key.equals("audio_track_get_latency_strategy") || key.equals("vod_cgi_ea_set") || key.equals("vod_proxy_authentication_strategy") || key.equals("surface_destroy_opt_strategy")) {
                // These keys are forwarded under their own names as int values behind the same
                // digit-only filter, so a negative number cannot be set through this path.
                if (!TextUtils.isEmpty(config) && TextUtils.isDigitsOnly(config)) {
                    TVKSDKMgr.setPlayConfig(key, Integer.parseInt(config));
                }
            } else if (key.equals("drop_frame_rate_threshold_high_fps") || key.equals("low_frame_rate_threshold_high_fps")) {
                // Float parsing accepts decimals such as "0.8" and signs such as "-1". A failure
                // is logged as a warning and nothing is set.
                if (!TextUtils.isEmpty(config)) {
                    try {
                        TVKSDKMgr.setPlayConfig(key, Float.parseFloat(config));
                    } catch (NumberFormatException e) {
                        TVCommonLog.w("VideoConfigSetting", "parseFloat before setPlayConfig exception: " + e.toString());
                    }
                }
            } else if (key.equals("cdn_url_expire_threshold")) {
                // Parsed as long, so values beyond int range are accepted. A malformed number is
                // caught and skipped without a log entry.
                if (!TextUtils.isEmpty(config)) {
                    try {
                        TVKSDKMgr.setPlayConfig("cdn_url_expire_threshold", Long.parseLong(config));
                    } catch (NumberFormatException e2) {
                    }
                }
            } else if (key.equals("video_large_render_config")) {
                PlayerUtil.applyPlayerConfigJson(config);
            } else if (key.equals("def_name_cfg_tvk")) {
                if (!TextUtils.isEmpty(config)) {
                    // The definition-name config is forwarded as a raw string, and only when it is
                    // non-empty.
                    TVKSDKMgr.setPlayConfig(key, config);
                }
            } else if (key.equals("detail_page_preload_strategy")) {
                setDetailPagePreloadStrategy(config);
            } else if (key.equals("beacon_config")) {
                BeaconHelper.checkBeaconConfigChange(config);
            } else if (key.equals("async_ui_opt_cfg")) {
                // The string is not used. The detail scene helper updates its async UI option
                // config on its own.
                ClientSceneProxy.getDetailSceneHelper().updateAsyncUiOptConfig();
            } else if (key.equals("recyclerview_layout_check_cfg")) {
                setCheckLayout(config);
            } else if (key.equals("advance_init_projection")) {
                ProjectionHelper.setAdvanceInitProjection(config);
            } else if (key.equals("async_log_config")) {
                updateLogAsyncConfig(config);
            } else if (key.equals("main_io_opt")) {
                MainThreadIoOptHelper.updateConfig(config);
            } else if (key.equals("detail_boot_opt")) {
                DetailBootOptHelper.updateConfig(config);
            } else if (key.equals("tv_partner_upgrade_config")) {
                TvPartnerUpgradeGlobalConfig.getInstance().onConfigChanged(config);
            } else if (key.equals("push_other_msg_tips")) {
                BigSmallScene.saveTips(config);
            } else if (key.equals("start_io_optimize")) {
                CommonCfgUtils.applyFile2JavaConfig(config);
            } else if (key.equals("memory_sponge_opt")) {
                ClientSceneProxy.getMemorySpongeConfig().refreshConfig();
            } else if (key.equals("dt_block_cfg")) {
                TvDTReport.saveBlockConfig(config);
            } else if (key.equals("use_home_lite_start")) {
                ClientSceneProxy.getHomeLiteConfig().onLoadConfigFinish(key);
            } else if (key.equals("async_delay_by_key")) {
                TVCommonLog.i("VideoConfigSetting", "async_delay_by_key = " + config);
                // Logs the raw value but applies CommonCfgUtils.isAsyncDelayByKey() rather than
                // the string itself.
                AsyncUiScheduler.setOpenDelayOnKey(CommonCfgUtils.isAsyncDelayByKey());
            } else if (key.equals("glide_async_config")) {
                TVCommonLog.i("VideoConfigSetting", "glide_async_config = " + config);
                // Compares GlideUtils.isEnabled() with CommonCfgUtils.isGlideAsyncConfig(). On a
                // mismatch it only marks the process to be killed on exit and changes nothing in
                // the running process here. Equal values do nothing.
                if (GlideUtils.isEnabled() != CommonCfgUtils.isGlideAsyncConfig()) {
                    AppEnvironment.killProcessOnExit();
                    TVCommonLog.i("VideoConfigSetting", "glide_async_config changed, killProcessOnExit");
                }
            } else if (key.equals("home_data_cache_invalid")) {
                MmkvUtils.setString("home_data_cache_invalid", config);
            } else if (key.equals("ad_opt_start_video_tasks")) {
                if (!TextUtils.isEmpty(config) && TextUtils.isDigitsOnly(config)) {
                    // Uses the same digit filter as above. "1" enables the option and any other
                    // digits disable it; the value is passed along with the application context.
                    AdToggle.getInstance().setOptStartVideoTasks(ApplicationConfig.getAppContext(), Integer.parseInt(config) == 1);
                }
            } else if (key.equals("async_ui_schedule_idle")) {
                // Follows the glide_async_config pattern: if the configured idle setting differs
                // from AsyncUiScheduler's current handler type, the process is marked to be killed
                // on exit.
                if (CommonCfgUtils.getAsyncUiScheduleIdle() != AsyncUiScheduler.getHandlerType()) {
                    AppEnvironment.killProcessOnExit();
                    TVCommonLog.i("VideoConfigSetting", "async_ui_schedule_idle changed, killProcessOnExit");
                }
            } else if (key.equals("recycler_lite_change_config")) {
                CommonCfgUtils.applyItemChangedConfig(config);
            } else if (key.equals("bg_bugly_delay")) {
                CommonCfgUtils.setBgBuglyDelay(config);
            } else if (key.equals("network_changed_delay_time")) {
                CommonCfgUtils.applyNetworkChangedDelay(config);
            } else if (key.equals("accessibility_switch_cfg")) {
                CommonCfgUtils.applyAccessibilityConfig(config);
            } else if (key.equals("app_start_selfsave_cfg")) {
                RecoveryManager.getInstance().updateOnlineConfig(config);
            } else if (key.equals("xlog_max_files_config")) {
                setXlogMaxFilesConfig(config);
            }
        } catch (Exception e3) {
            TVCommonLog.e("VideoConfigSetting", "save JSONException:" + e3);
        }
    }

    /**
     * Returns true when a handler took the key, which makes loadConfigEnding return early. Lookup
     * is by exact key. A key absent from the map returns false and the caller continues to its
     * chain. The handler runs synchronously on the caller's thread before this returns.
     */
    private boolean dispatchConfig(String key, String config) {
        ConfigHandler handler = handlers.get(key);
        if (handler == null) {
            return false;
        }
        handler.handle(key, config);
        return true;
    }

    /**
     * Logs the call and asks CommonCfgUtils to apply the memory optimisation config. No config
     * string reaches this method.
     */
    private void setOptMemory() {
        TVCommonLog.i("VideoConfigSetting", "setOptMemory");
        CommonCfgUtils.applyOptMemoryConfig();
    }

    /**
     * Called once, from the constructor. Most entries are static methods of this class.
     * tv_net_config_log_switch points straight at TvNetConfigImpl::onConfigUpdate, and
     * extend_cookie uses a lambda with two steps. The CDN fallback keys are put last, so if one of
     * them equalled an earlier key, HashMap.put would keep the CDN handler.
     */
    private void registerHandlers() {
        handlers.put("history_display_config", VideoConfigSetting::updateHistoryDisplay);
        handlers.put("glide_report_config", VideoConfigSetting::updateGlideReport);
        handlers.put("enable_dynamic_ad_poster", VideoConfigSetting::updateDynamicAdPoster);
        handlers.put("upgrade_strategy_config", VideoConfigSetting::updateUpgradeStrategy);
        handlers.put("cover_snapshot_style_policy", VideoConfigSetting::updateCoverSnapshotStyle);
        handlers.put("enable_cover_lite_data_preload", VideoConfigSetting::updateCoverLiteDataPreload);
        handlers.put("cover_lite_data_recent_view_threshold_days", VideoConfigSetting::updateCoverLiteRecentViewThreshold);
        handlers.put("pre_ad_pay_panel_config", VideoConfigSetting::updatePreAdPayPanel);
        handlers.put("glide_picture_decode_format_config", VideoConfigSetting::updateGlidePictureDecodeFormat);
        handlers.put("glide_debug_state_verifier", VideoConfigSetting::updateGlideDebugStateVerifier);
        handlers.put("feeds_poster_chase_tips_cfg", VideoConfigSetting::updateFeedsPosterChaseTips);
        handlers.put("tv_net_config_log_switch", TvNetConfigImpl::onConfigUpdate);
        handlers.put("auth_refresh_configuration", VideoConfigSetting::updateAuthRefreshConfig);
        // Saves the raw pair first, then parses the cookie out of it. setExtendCookie is an
        // instance method, so this entry is a lambda capturing this rather than a static method
        // reference.
        handlers.put("extend_cookie", (key, config) -> {
            updateExtendCookie(key, config);
            setExtendCookie(config);
        });
        handlers.put("http_dns_no_downgrade_error_codes", VideoConfigSetting::updateHttpDnsNoDowngradeErrorCodes);
        handlers.put("tvskey_update_cfg", VideoConfigSetting::updateTvSkeyConfig);
        handlers.put("test_global_grey_mode", VideoConfigSetting::updateTestGlobalGreyMode);
        handlers.put("tv_net_enable_tlsv11_tlsv12_pre_lollipop", VideoConfigSetting::updateTlsConfig);
        handlers.put("reuse_tvk_surface_view", VideoConfigSetting::updateReuseTvkSurfaceView);
        handlers.put("play_loading_config", VideoConfigSetting::updatePlayLoadingConfig);
        handlers.put("login_confirm_config", VideoConfigSetting::updateLoginConfirmConfig);
        // The same method reference serves every key in configKeys; it tells them apart by the key
        // argument.
        for (String key : CdnFallbackRegistry.configKeys) {
            handlers.put(key, CdnFallbackRegistry::updateConfig);
        }
    }

    private static void updatePlayLoadingConfig(String key, String config) {
        PlayLoadingConfig.getInstance().readServerConfig();
    }

    private static void updateLoginConfirmConfig(String key, String config) {
        AccountStatusHelper.setLoginConfirmConfigCache(config);
    }

    /**
     * Asks SharedPrefsPool first, passing the negation of CommonCfgUtils.isSupportHookSp() as its
     * last argument and the application context. When the pool returns null, the call falls back
     * to Context.getSharedPreferences with the same name and mode, so the result is not null on
     * either path.
     */
    public static SharedPreferences getPreferences(Context context, String name, int mode) {
        boolean isHookSp = CommonCfgUtils.isSupportHookSp();
        SharedPreferences obtainPreferences = SharedPrefsPool.getInstance().obtainPreferences(name, mode, context.getApplicationContext(), !isHookSp);
        if (obtainPreferences == null) {
            return context.getSharedPreferences(name, mode);
        }
        return obtainPreferences;
    }

    /**
     * Layout checking is on only when is_open is exactly 1. A missing is_open reads as 0 through
     * optInt and turns checking off. Empty config is ignored, and invalid JSON is logged; both
     * leave the earlier setting in place.
     */
    private void setCheckLayout(String config) {
        TVCommonLog.i("VideoConfigSetting", "setCheckLayout value " + config);
        if (!TextUtils.isEmpty(config)) {
            try {
                RecyclerView.setCheckLayout(new JSONObject(config).optInt("is_open") == 1);
            } catch (JSONException e) {
                TVCommonLog.e("VideoConfigSetting", "setCheckLayout JSONException: " + e.getMessage());
            }
        }
    }

    /**
     * Only the exact text "1" acts, by storing the current GUID under force_request_guid. Any
     * other value leaves a GUID stored earlier untouched.
     */
    private void setForceRequestGuid(String config) {
        if (TextUtils.equals(config, "1")) {
            TvBaseHelper.setStringForKeyAsync("force_request_guid", DeviceHelper.getGUID());
        }
    }

    /**
     * A missing extend_cookie field reads as "" through optString. Invalid JSON is logged and
     * changes nothing, although the extend_cookie handler has already saved the raw pair by then.
     */
    private void setExtendCookie(String config) {
        try {
            String extendCookie = new JSONObject(config).optString("extend_cookie");
            // Compares with the stored copy first. Only a changed cookie is stored and triggers a
            // user info refresh, so reloading an identical config does not refresh each time. An
            // empty cookie after a stored non-empty one counts as a change.
            if (!TextUtils.equals(extendCookie, DeviceHelper.getStringForKey("extend_cookie", ""))) {
                TvBaseHelper.setStringForKeyAsync("extend_cookie", extendCookie);
                UserAccountInfoServer.getInstance().getUserInfo().refreshUserInfo();
            }
        } catch (JSONException e) {
            TVCommonLog.e("VideoConfigSetting", "setExtendCookie exception: " + e.getMessage());
        }
    }

    /**
     * Stores the raw strategy string through DeviceHelper.setValueForKey, without parsing.
     */
    private void setDetailPagePreloadStrategy(String config) {
        DeviceHelper.setValueForKey("detail_page_preload_strategy", config);
    }

    /**
     * Reached for the key error_tips_path; it updates ErrorBtnConfig. The key error_config_path_v2
     * goes to ErrorTipConfig through setFeedConfig below.
     */
    private void setEvaluateConfig(String config) {
        ErrorBtnConfig.getInstance().updateConfig(config);
    }

    private void setFeedConfig(String config) {
        ErrorTipConfig.getInstance().updateConfig(config);
    }

    /**
     * Expects two integers separated by a comma, with spaces allowed. Both are passed with the
     * device GUID to StatUtil.setOpenShowReport. Empty config is ignored.
     */
    private void setIsOpenShowReport(String config) {
        if (!TextUtils.isEmpty(config)) {
            // Example traces: "1, 2" loses its spaces, splits to ["1","2"] and gives type 1, value
            // 2. "1,2,3" has length 3 and is ignored. "1," splits to ["1"] because String.split
            // drops trailing empty parts, so it is ignored. "a,2" fails parseInt and is only
            // logged.
            String[] data = config.replace(" ", "").split(",");
            if (data.length == 2 && !TextUtils.isEmpty(data[0]) && !TextUtils.isEmpty(data[1])) {
                try {
                    int type = Integer.parseInt(data[0]);
                    int value = Integer.parseInt(data[1]);
                    StatUtil.setOpenShowReport(DeviceHelper.getGUID(), type, value);
                } catch (NumberFormatException e) {
                    TVCommonLog.e("VideoConfigSetting", "setIsOpenShowReport exception : " + e.getMessage());
                }
            }
        }
    }

    /**
     * Compares with the cached copy case-insensitively, so "ON" after "on" does nothing. On a real
     * change it first marks the process to be killed on exit, then stores the new value
     * asynchronously. Empty input neither kills nor stores, so the cached value survives an empty
     * config.
     */
    private void setHttpDnsSupport(String value) {
        String cacheHttpDnsSupport = DeviceHelper.getStringForKey("httpdns_support_v2", "");
        if (!TextUtils.isEmpty(value) && !value.equalsIgnoreCase(cacheHttpDnsSupport)) {
            TVCommonLog.i("VideoConfigSetting", "### setHttpDnsSupport trigger kill process last: " + cacheHttpDnsSupport + ", current: " + value);
            AppEnvironment.killProcessOnExit();
            TvBaseHelper.setStringForKeyAsync("httpdns_support_v2", value);
        }
    }

    /**
     * Follows the same compare, kill-on-exit and store sequence as setHttpDnsSupport, for
     * http_host_ip_stack_type, including the case-insensitive comparison.
     */
    private void setHttpHostIpStackType(String value) {
        String cacheValue = DeviceHelper.getStringForKey("http_host_ip_stack_type", "");
        if (!TextUtils.isEmpty(value) && !value.equalsIgnoreCase(cacheValue)) {
            TVCommonLog.i("VideoConfigSetting", "### setHttpHostIpStackType trigger kill process last: " + cacheValue + ", current: " + value);
            AppEnvironment.killProcessOnExit();
            TvBaseHelper.setStringForKeyAsync("http_host_ip_stack_type", value);
        }
    }

    /**
     * Follows the same sequence but compares with case-sensitive equals, so a change in letter
     * case alone does trigger the kill on exit and the new store.
     */
    private void setDomainMapCfg(String value) {
        String cacheValue = DeviceHelper.getStringForKey("domain_map_cfg", "");
        if (!TextUtils.isEmpty(value) && !value.equals(cacheValue)) {
            TVCommonLog.i("VideoConfigSetting", "### setDomainMapCfg trigger kill process");
            AppEnvironment.killProcessOnExit();
            TVCommonLog.isDebug();
            TvBaseHelper.setStringForKeyAsync("domain_map_cfg", value);
        }
    }

    /**
     * Stores the string with the synchronous setter before handing it to PlayDefinitionUtils for
     * parsing.
     */
    private void setChannelOpenDefn(String config) {
        TvBaseHelper.setStringForKey("channel_open_defn", config);
        PlayDefinitionUtils.parseOpenDefinition(config);
    }

    /**
     * Logs the value, then asks ScreenSaverSetting to validate its duration; the string is not
     * passed.
     */
    private void setScreenSaveConfig(String config) {
        TVCommonLog.i("VideoConfigSetting", "hsjkey save screen_save_config=" + config);
        ScreenSaverSetting.validateDuration();
    }

    /**
     * The stored value defaults to 0 when absent. A JSON parse failure is logged and leaves the
     * config value at 0. That 0 is then compared and stored like any other value, so a parse
     * failure after a non-zero cache counts as a change.
     */
    private void setIsAppVersion(String config) {
        int configIsAppVersiongValue = 0;
        int cacheIsAppVersiongValue = DeviceHelper.getIntegerForKey("is_app_version_value", 0);
        try {
            configIsAppVersiongValue = new JSONObject(config).optInt("is_app_version_value");
        } catch (JSONException ex) {
            TVCommonLog.e("VideoConfigSetting", "### setIsAppVersion JSON Exception:" + ex.toString());
        }
        TVCommonLog.i("VideoConfigSetting", "### get config IsAppVersionValue before:" + cacheIsAppVersiongValue + ", now:" + configIsAppVersiongValue);
        // For example, cache 2 and config 3 differ, so a reload of device functions is scheduled.
        // Cache 3 and config 3 skip the reload but are still stored below.
        if (configIsAppVersiongValue != cacheIsAppVersiongValue) {
            TVCommonLog.i("VideoConfigSetting", "### IsAppVersionValue change " + cacheIsAppVersiongValue + ", to " + configIsAppVersiongValue + ", getDeviceFunction");
            try {
                // The reload is posted to the main looper, so it runs later on the main thread
                // rather than inside this call. A failure to create the handler or post is logged.
                new Handler(TvBaseHelper.getContext().getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        DeviceFunctionManager.getInstance().loadRemoteConfig();
                    }
                });
            } catch (Exception ex2) {
                TVCommonLog.e("VideoConfigSetting", "### getDeviceFunction Exception:" + ex2.toString());
            }
        }
        // Runs on every call, whether or not the value changed, so the cache always ends up
        // holding the latest config value.
        TvBaseHelper.setIntegerForKeyAsync("is_app_version_value", configIsAppVersiongValue);
    }

    /**
     * Converts seconds to milliseconds before storing. {"second_value":30} stores 30000, and a
     * missing field stores 0. Invalid JSON is logged and stores nothing.
     */
    private void setH5CloseProcessInterval(String config) {
        try {
            TvBaseHelper.setIntegerForKey("h5_close_process_interval", new JSONObject(config).optInt("second_value") * 1000);
            TVCommonLog.isDebug();
        } catch (Exception e) {
            TVCommonLog.e("VideoConfigSetting", "setH5CloseProcessInterval exception: " + e.getMessage());
        }
    }

    /**
     * The string is not used; OperationMonitor re-reads its own configuration.
     */
    private void applyRestartControl() {
        OperationMonitor.getInstance().initConfig();
    }

    /**
     * ProcessStrategy.saveConfig decides whether anything changed. Only a true result marks the
     * process to be killed on exit.
     */
    private void setProcessMerge(String config) {
        if (ProcessStrategy.saveConfig(config)) {
            AppEnvironment.killProcessOnExit();
        }
    }

    /**
     * Picks one limit by total memory tier and stores it asynchronously under p2p_max_memory. A
     * tier whose key is absent stores -1. A present but non-integer value makes getInt throw, and
     * the catch then stores nothing.
     */
    private void setP2pMaxMemory(String config) {
        try {
            JSONObject jsonObject = new JSONObject(config);
            int maxMem = -1;
            int i = -1;
            int totalMemory = TvProcessUtils.getTotalMemory();
            // Comparisons use <, so a total of exactly 512000 falls in the device_768M tier and
            // exactly 1048576 goes to the above-1G branch.
            if (totalMemory < 512000) {
                if (jsonObject.has("device_512M")) {
                    maxMem = jsonObject.getInt("device_512M");
                }
            } else if (totalMemory < 716800) {
                if (jsonObject.has("device_768M")) {
                    maxMem = jsonObject.getInt("device_768M");
                }
            } else if (totalMemory < 1048576) {
                if (jsonObject.has("device_1G")) {
                    maxMem = jsonObject.getInt("device_1G");
                }
            } else {
                // Above 1G the tier value only counts when it exceeds the 1G baseline
                int currentMaxMem = -1;
                if (jsonObject.has("device_above_1G")) {
                    currentMaxMem = jsonObject.getInt("device_above_1G");
                }
                // Between 1048576 and 2097152 the tier key is device_above_1G itself, so i equals
                // the baseline and the test below leaves the baseline unchanged.
                if (totalMemory < 2097152) {
                    if (jsonObject.has("device_above_1G")) {
                        i = jsonObject.getInt("device_above_1G");
                    }
                } else if (totalMemory < 3145728) {
                    if (jsonObject.has("device_above_2G")) {
                        i = jsonObject.getInt("device_above_2G");
                    }
                } else if (totalMemory < 4194304) {
                    if (jsonObject.has("device_above_3G")) {
                        i = jsonObject.getInt("device_above_3G");
                    }
                } else if (totalMemory < 6291456) {
                    if (jsonObject.has("device_above_4G")) {
                        i = jsonObject.getInt("device_above_4G");
                    }
                } else if (totalMemory < 8388608) {
                    if (jsonObject.has("device_above_6G")) {
                        i = jsonObject.getInt("device_above_6G");
                    }
                } else if (jsonObject.has("device_above_8G")) {
                    i = jsonObject.getInt("device_above_8G");
                }
                // Example with {"device_above_1G":100,"device_above_2G":150} on a total of
                // 3000000: the baseline is 100, the tier value is 150, and 150 is stored. With
                // device_above_2G at 80, 100 is kept. With device_above_1G absent and
                // device_above_4G 200 on a 5000000 device, 200 beats -1 and is stored. Zero or
                // negative tier values never replace the baseline.
                if (i > 0 && i > currentMaxMem) {
                    currentMaxMem = i;
                }
                maxMem = currentMaxMem;
            }
            // Reached on every successful parse, so a device whose tier has no key overwrites any
            // earlier limit with -1.
            TvBaseHelper.setIntegerForKeyAsync("p2p_max_memory", maxMem);
        } catch (JSONException e) {
            TVCommonLog.e("VideoConfigSetting", "setP2pMaxMemory exception: " + e.getMessage());
        }
    }

    private void setSeekStepConfig(String config) {
        SeekConfig.getInstance().parseConfig(config);
    }

    /**
     * Reads the agreed version from MMKV, treating empty as "-1", and finds the version listed for
     * this device's license tag. If the listed version is greater, the process is marked to be
     * killed on exit. This method does not write privacy_agreement_agree.
     */
    private void setPrivacyAgreementData(String config) {
        String agreementVersion;
        String oldAgreementVersion = MmkvUtils.getString("privacy_agreement_agree", "-1");
        if (TextUtils.isEmpty(oldAgreementVersion)) {
            oldAgreementVersion = "-1";
        }
        String newAgreementVersion = "-1";
        try {
            JSONArray dataJsonArray = new JSONObject(config).getJSONArray("data");
            String licenseTag = DeviceHelper.getLicenseTag();
            agreementVersion = "-1";
            for (int i = 0; i < dataJsonArray.length(); i++) {
                JSONObject dataContent = dataJsonArray.getJSONObject(i);
                // A later matching entry overwrites an earlier one, so the last entry for the
                // license tag wins. With no match, or on a JSON error, the version stays "-1".
                if (dataContent.optString("license").equals(licenseTag)) {
                    agreementVersion = dataContent.optString("version");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            agreementVersion = "-1";
        }
        // An empty version string leaves newAgreementVersion at "-1".
        if (!TextUtils.isEmpty(agreementVersion)) {
            newAgreementVersion = agreementVersion;
        }
        TVCommonLog.i("VideoConfigSetting", "oldAgreementVersion: " + oldAgreementVersion + " newAgreementVersion: " + newAgreementVersion);
        // Both strings go through TimeUtils2.parseVersion with -1 passed as the second argument.
        // Only a strictly greater new version schedules the kill on exit, so equal versions do
        // nothing.
        if (TimeUtils2.parseVersion(oldAgreementVersion, -1) < TimeUtils2.parseVersion(newAgreementVersion, -1)) {
            AppEnvironment.killProcessOnExit();
        }
    }

    /**
     * Logs the value and hands it to CommonCfgUtils to apply.
     */
    private void setBitmapDiskCacheEnable(String config) {
        TVCommonLog.i("VideoConfigSetting", "bitmap_diskcache_enable value " + config);
        CommonCfgUtils.applyBitmapDiskCacheConfig(config);
    }

    /**
     * Refreshes definition control first and then adjusts the definition with false.
     */
    private void refreshChannelState() {
        PlayDefinitionUtils.refreshDefinitionControl();
        PlayDefinitionUtils.adjustDefinitionForControl(false);
    }

    /**
     * Reads the new and the cached limits for the current process type: the main process uses the
     * _for_main keys, and other processes use max_file_counts and max_size_for_other_progress.
     * Empty config skips everything, including the store.
     */
    private static void setXlogMaxFilesConfig(String config) {
        if (!TextUtils.isEmpty(config)) {
            int configMaxFileCount = 0;
            int configMaxFileSize = 0;
            int configMaxFileCount2 = 0;
            int configMaxFileSize2 = 0;
            // Because the key names depend on this flag, each process compares and applies only
            // its own pair of limits from the same stored JSON.
            boolean isMainProcess = ProcessUtils.isInMainProcess();
            try {
                JSONObject configJson = new JSONObject(config);
                configMaxFileCount = configJson.optInt(isMainProcess ? "max_file_counts_for_main" : "max_file_counts");
                configMaxFileSize = configJson.optInt(isMainProcess ? "max_size_for_main_progress" : "max_size_for_other_progress");
                // The cached config is only read when the new one parses
                String cacheConfig = DeviceHelper.getStringForKey("xlog_max_files_config", "");
                if (!TextUtils.isEmpty(cacheConfig)) {
                    JSONObject configJson2 = new JSONObject(cacheConfig);
                    configMaxFileCount2 = configJson2.optInt(isMainProcess ? "max_file_counts_for_main" : "max_file_counts");
                    configMaxFileSize2 = configJson2.optInt(isMainProcess ? "max_size_for_main_progress" : "max_size_for_other_progress");
                }
            } catch (JSONException e) {
                TVCommonLog.e("VideoConfigSetting", "checkXLogFileConfig ex:" + e.toString());
            }
            // A change counts only when the new value is positive and differs from the cached one.
            // Example: cached count 5 and new count 10 trigger the kill on exit, while a new count
            // of 0 or a missing field never does. If the new JSON fails to parse, both new values
            // stay 0 and nothing triggers. If only the cached JSON fails, its values stay 0, so
            // any positive new value triggers.
            if ((configMaxFileCount > 0 && configMaxFileCount != configMaxFileCount2) || (configMaxFileSize > 0 && configMaxFileSize != configMaxFileSize2)) {
                TVCommonLog.i("VideoConfigSetting", "log file config change, fileCount:" + configMaxFileCount2 + " to " + configMaxFileCount + ", fileSize:" + configMaxFileSize2 + " to " + configMaxFileSize + ", isMainProcess:" + isMainProcess);
                AppEnvironment.killProcessOnExit();
            }
            // Runs whenever config is non-empty, even when parsing failed, so the next comparison
            // uses this string as the cached copy.
            TvBaseHelper.setStringForKeyAsync("xlog_max_files_config", config);
        }
    }
}
