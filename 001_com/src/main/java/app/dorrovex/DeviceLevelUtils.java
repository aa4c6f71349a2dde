/*
 * Sets up the video player SDK once per process and configures its P2P data transport from remote
 * config and stored device values. initPlayer runs the setup a single time under double-checked
 * locking on sInitialized: it installs the DNS adapter and the P2P host config, then initPlayerSdk
 * passes device identity, logging and HTTP hooks to the SDK, calls initSdkWithGuid, and ends with
 * initP2pConfig and setPlayConfigs. Integer switches read from ConfigManager count as on only when
 * they equal 1. Static helpers outside that path tune P2P memory and upload, post start and stop
 * events, and preload the detail player once.
 */
package app.dorrovex;

import app.scene.ClientSceneProxy;

import android.app.Application;
import android.text.TextUtils;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.helper.DomainHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.GlobalCompileConfig;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.logic.stat.StatHelper;
import com.lanvenex.video.shell.AppEnvironment;
import com.lanvenex.video.util.TvProcessUtils;
import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.tvkplayer.trace.PlayNodeConstants;
import com.tencent.qqlivetv.AppHttpDns;
import com.tencent.qqlivetv.DnsResolverRegistry;
import com.tencent.qqlivetv.model.advertisement.ADProxy;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.model.videoplayer.PlayerUtil;
import com.tencent.qqlivetv.model.videoplayer.sdkimpl.TvkSdkAsyncLogImpl;
import com.tencent.qqlivetv.model.videoplayer.sdkimpl.TvkSdkMgrOnLogImpl;
import com.tencent.qqlivetv.model.videoplayer.sdkimpl.TvkSdkMgrOnLogReportImpl;
import com.tencent.qqlivetv.model.videoplayer.sdkimpl.asynclog.TVKLogAsyncConfig;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.CoroutinePreloadHelper;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.ViewReusePool;
import com.tencent.tads.main.AppAdConfig;
import com.tencent.thumbplayer.core.datatransport.api.TPDataTransportMgr;

import app.util.DomainChooseUtils;

import app.player.config.PremiumPlayerModules;

import app.player3.PlayerKeys;
import app.player3.PlayerStorage;
import app.perf2.MainThreadIoOptHelper;
import app.session.ModulePresenterFactory;
import beacon.BeaconHelper;
import debug.trace.PlayNodeTracer;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class DeviceLevelUtils {
    /**
     * compareAndSet in preloadDetailPlayer flips this from false to true once, so the preload runs
     * at most once per process, even when threads race.
     */
    private static final AtomicBoolean detailPlayerPreloaded = new AtomicBoolean(false);
    /**
     * Volatile so that the unlocked first check in initPlayer sees a true written by another
     * thread inside the lock.
     */
    private static volatile boolean sInitialized;
    /**
     * Only initPlayerP2PDomain sets this, and only when the domain flag is 2. While it is false,
     * each init path calls initPlayerP2PDomain again.
     */
    public static boolean isP2PDomainInitialized = false;
    /** Last value passed to setMaxUseMemory; -1 until the first call. */
    private static volatile int sP2pMemSize = -1;

    /**
     * True when the logged-in user's session has expired.
     */
    private static boolean isAccountInvalid() {
        return !UserAccountInfoServer.getInstance().getUserInfo().isLoginNotExpired();
    }

    private static void reportEvent(String key, Map map) {
        StatHelper.dtReportEvent(key, map);
    }

    private static void setAccountValidListener() {
        // The SDK's account listener gets the result of isAccountInvalid, so it answers true for
        // an expired login.
        TVKSDKMgr.setAppAccountValidListener(() -> isAccountInvalid());
    }

    private static void setSpeedReportListener() {
        // The SDK's reports are forwarded to StatHelper only when this value is exactly 1. The
        // default 0 installs no listener.
        if (ConfigManager.getInstance().getConfigIntValue("tvk_open_speed_report_config", 0) == 1) {
            TVKSDKMgr.setAppReportListener((str, map) -> reportEvent(str, map));
        }
    }

    public static void setMaxUseMemory(int i) {
        // getP2pMemSize returns this value, so a call here takes the place of the configured
        // maximum from then on.
        sP2pMemSize = i;
        TPDataTransportMgr.setGlobalOptionalConfigParam("max_use_memory", String.valueOf(i));
        TVCommonLog.i("MediaPlayerLoadHelper", "set p2p USER_MAX_USE_MEMORY_MB:" + i);
    }

    public static void setP2pUploadEnabled() {
        // The stored acceleration switch defaults to on, which sends "1". Off sends "0".
        TPDataTransportMgr.setGlobalOptionalConfigParam("enable_p2p_upload", String.valueOf(DeviceHelper.getBoolForKey("video_acceleration_open_key", true) ? 1 : 0));
    }

    private static void initP2pConfig() {
        TVKSDKMgr.setOnLogReportListener(new TvkSdkMgrOnLogReportImpl());
        // The memory limit goes to the transport first, then the AB and live delay proxy settings,
        // in that order.
        setMaxUseMemory(getP2pMaxMemory());
        setAbTestConfig();
        setLiveDelayProxyConfig();
        postStopEvent();
        int configWithFlag = ConfigManager.getInstance().getConfigWithFlag("p2p_common_config", "system_reserve_memory", 0);
        // A reserve of 0 or below, which includes the default for an absent key, leaves the
        // transport's own value untouched.
        if (configWithFlag > 0) {
            TPDataTransportMgr.setGlobalOptionalConfigParam("system_reserve_memory", String.valueOf(configWithFlag));
            TVCommonLog.i("MediaPlayerLoadHelper", "set p2p USER_SYSTEM_RESERVE_MEMORY_MB:" + configWithFlag);
        }
        setP2pUploadEnabled();
    }

    private static void setAbTestConfig() {
        String config = ConfigManager.getInstance().getConfig("download_proxy_ab_config");
        String config2 = ConfigManager.getInstance().getConfig("download_proxy_ab_test_id");
        // Both keys are written when either value is non-empty, so an empty partner value is
        // passed along as it is.
        if (!TextUtils.isEmpty(config) || !TextUtils.isEmpty(config2)) {
            TPDataTransportMgr.setGlobalOptionalConfigParam("proxy_config", config);
            TPDataTransportMgr.setGlobalOptionalConfigParam("app_test_id", config2);
            TVCommonLog.i("MediaPlayerLoadHelper", "setP2pABTest: abTestConfig = " + config + " ; abTestId = " + config2);
        }
    }

    /**
     * This runs after setAbTestConfig in initP2pConfig and writes the same "proxy_config" key, so
     * a non-empty live delay config replaces the AB config value.
     */
    private static void setLiveDelayProxyConfig() {
        String config = ConfigManager.getInstance().getConfig("live_delay_config");
        if (!TextUtils.isEmpty(config)) {
            TPDataTransportMgr.setGlobalOptionalConfigParam("proxy_config", config);
        }
    }

    private static void setDnsResolver() {
        TVKSDKMgr.setDnsResolverListener(new DnsResolverAdapter(DnsResolverRegistry.get()));
    }

    private static void setPlayConfigs() {
        boolean z = false;
        // Numeric keys go through as numbers. Boolean keys are true only when the stored value is
        // 1. So "ad_vip_preload_surface_enable" (default 1) starts on, and "enable_play_profiler"
        // (default 0) starts off.
        TVKSDKMgr.setPlayConfig("thread_block_retry_max_times", ConfigManager.getInstance().getConfigIntValue("thread_block_retry_max_times", 0));
        TVKSDKMgr.setPlayConfig("enable_system_player_preload_first_ts", ConfigManager.getInstance().getConfigIntValue("enable_system_player_preload_first_ts", 0) == 1);
        TVKSDKMgr.setPlayConfig("prepare_wait_surface_create", ConfigManager.getInstance().getConfigIntValue("prepare_wait_surface_create", 0) == 1);
        TVKSDKMgr.setPlayConfig("use_legacy_open_qq_vinfo_host", ConfigManager.getInstance().getConfigIntValue("use_legacy_open_qq_vinfo_host", 0) == 1);
        TVKSDKMgr.setPlayConfig("is_use_legacy_zb_info", ConfigManager.getInstance().getConfigIntValue("is_use_legacy_zb_info", 0) == 1);
        TVKSDKMgr.setPlayConfig("ad_vip_preload_surface_enable", ConfigManager.getInstance().getConfigIntValue("ad_vip_preload_surface_enable", 1) == 1);
        TVKSDKMgr.setPlayConfig("ad_logic_async_enable", ConfigManager.getInstance().getConfigIntValue("ad_logic_async_enable", 0) == 1);
        TVKSDKMgr.setPlayConfig("enable_play_profiler", ConfigManager.getInstance().getConfigIntValue("enable_play_profiler", 0) == 1);
        TVKSDKMgr.setPlayConfig("vod_proxy_authentication_strategy", ConfigManager.getInstance().getConfigIntValue("vod_proxy_authentication_strategy", 1));
        int configIntValue = ConfigManager.getInstance().getConfigIntValue("vod_cgi_ea_set", 3);
        TVCommonLog.i("MediaPlayerLoadHelper", "vodCgiEaSet: " + configIntValue);
        TVKSDKMgr.setPlayConfig("vod_cgi_ea_set", configIntValue);
        TVKSDKMgr.setPlayConfig("enable_polling_report", ConfigManager.getInstance().getConfigIntValue("enable_polling_report", 1) == 1);
        TVKSDKMgr.setPlayConfig("surface_destroy_opt_strategy", ConfigManager.getInstance().getConfigIntValue("surface_destroy_opt_strategy", 0));
        TVKSDKMgr.setPlayConfig("is_allow_remove_track_retry", ConfigManager.getInstance().getConfigIntValue("is_allow_remove_track_retry", 1) == 1);
        TVKSDKMgr.setPlayConfig("av_sync_strategy", ConfigManager.getInstance().getConfigIntValue("av_sync_strategy", 1));
        TVKSDKMgr.setPlayConfig("is_use_new_retry_strategy", ConfigManager.getInstance().getConfigIntValue("is_use_new_retry_strategy", 0) == 1);
        TVKSDKMgr.setPlayConfig("is_use_new_retry_strategy_v2", ConfigManager.getInstance().getConfigIntValue("is_use_new_retry_strategy_v2", 0) == 1);
        TVKSDKMgr.setPlayConfig("is_keep_mediacodec_pts", ConfigManager.getInstance().getConfigIntValue("is_keep_mediacodec_pts", 1) == 1);
        PlayerUtil.applyPlayerConfigJson(ConfigManager.getInstance().getConfig("video_large_render_config"));
        // With no config entry, the SDK's own default for this key is passed back to it unchanged.
        TVKSDKMgr.setPlayConfig("audio_render_max_error_count", ConfigManager.getInstance().getConfigIntValue("audio_render_max_error_count", TVKMediaPlayerConfig.PlayerConfig.audio_render_max_error_count.getValue().intValue()));
        TVKSDKMgr.setPlayConfig("enable_audio_track_write_stuck_fallback", ConfigManager.getInstance().getConfigIntValue("enable_audio_track_write_stuck_fallback", 1) == 1);
        TVKSDKMgr.setPlayConfig("adaptive_frame_rate", ConfigManager.getInstance().getConfigIntValue("adaptive_frame_rate", 1) == 1);
        TVKSDKMgr.setPlayConfig("audio_render_type", ConfigManager.getInstance().getConfigIntValue("audio_render_type", 0));
        TVKSDKMgr.setPlayConfig("enable_anti_screen_shot_check", ConfigManager.getInstance().getConfigIntValue("enable_anti_screen_shot_check", 1) == 1);
        TVKSDKMgr.setPlayConfig("enable_network_certification", ConfigManager.getInstance().getConfigIntValue("enable_network_certification", 1) == 1);
        TVKSDKMgr.setPlayConfig("ad_delay_load_enable", ConfigManager.getInstance().getConfigIntValue("ad_delay_load_enable", 0) == 1);
        TVKSDKMgr.setPlayConfig("enable_create_buffering_observer_when_start", ConfigManager.getInstance().getConfigIntValue("enable_create_buffering_observer_when_start", 1) == 1);
        // The ternary gives true exactly when the value is 1, the same as the other boolean keys.
        TVKSDKMgr.setPlayConfig("is_clear_screen_before_mid_ad", ConfigManager.getInstance().getConfigIntValue("is_clear_screen_before_mid_ad", 1) == 1 ? true : z);
        TVKSDKMgr.setPlayConfig("def_name_cfg_tvk", ConfigManager.getInstance().getConfig("def_name_cfg_tvk", ""));
        // Ad timeouts (defaults 4, 5 and 3) and the account listener are applied last.
        setAdPlayConfig();
        setAccountValidListener();
    }

    private static void setAdPlayConfig() {
        TVKSDKMgr.setPlayConfig("ad_request_timeout", ConfigManager.getInstance().getConfigIntValue("ad_request_timeout", 4));
        TVKSDKMgr.setPlayConfig("ad_prepare_timeout", ConfigManager.getInstance().getConfigIntValue("ad_prepare_timeout", 5));
        TVKSDKMgr.setPlayConfig("ad_buffer_timeout", ConfigManager.getInstance().getConfigIntValue("ad_buffer_timeout", 3));
        TVKSDKMgr.setPlayConfig("ad_is_allow_error_retry", ConfigManager.getInstance().getConfigIntValue("ad_is_allow_error_retry", 0) == 1);
    }

    private static void setBeforeInitConfigs() {
        // Each optional before-init setting is turned on only when its config value is 1. The app
        // key and identifier are always passed.
        if (ConfigManager.getInstance().getConfigIntValue("tvk_report_use_app_beacon_config", 0) == 1) {
            TVKSDKMgr.setBeaconDataReporterBeforeInit(new CardBase());
        }
        TVKSDKMgr.setALSARAAppKeyBeforeInit(TvBaseHelper.getBeaconAppKey(), BeaconHelper.getSnowflakeUrl());
        TVKSDKMgr.setALSARA36(DeviceHelper.getTvALSARA36());
        if (ConfigManager.getInstance().getConfigIntValue("tvk_ckey_init_async_config", 0) == 1) {
            TVKSDKMgr.setIsCKeyInitAsyncBeforeInit(true);
        }
        if (ConfigManager.getInstance().getConfigIntValue("video_metadata_config", 0) == 1) {
            TVKSDKMgr.setEnableVideoMetadataCallbackBeforeInit(true);
        }
    }

    private static String replaceDomain(String url) {
        return DomainHelper.replaceServerUrlDomain(url);
    }

    /**
     * Runs in three phases. First, settings whose setters carry a BeforeInit name, plus device
     * identity and hooks. Then initSdkWithGuid. Then the stored play parameters, the P2P config
     * and the play configs.
     */
    private static void initPlayerSdk(Application application) {
        String encodedModel;
        TVCommonLog.i("MediaPlayerLoadHelper", "initPlayerSdk start, mIsInitPlayerP2PDomain: " + isP2PDomainInitialized);
        // If the call from initP2PIfNeeded already set the flag, this step is skipped. Otherwise
        // it runs the domain check again.
        if (!isP2PDomainInitialized) {
            initPlayerP2PDomain();
        }
        AppAdConfig.getInstance().setShowAdLog(true);
        AppAdConfig.getInstance().setIsLowDevLevel(ADProxy.isLowDevLevel());
        // The URL converter is installed only for dual-stack domains. In that case each player URL
        // passes through DomainHelper before use.
        if (DomainHelper.isUseDualStackDomain()) {
            TVCommonLog.i("MediaPlayerLoadHelper", "### initPlayerSdk setPlayerUrlConverter");
            TVKSDKMgr.setPlayerUrlConverter(url -> replaceDomain(url));
        }
        TVKSDKMgr.setDebugEnable(GlobalCompileConfig.isDebugLogEnable());
        // The asynchronous log implementation is chosen only when its config says so.
        TVKSDKMgr.setOnLogListener(TVKLogAsyncConfig.isEnable() ? new TvkSdkAsyncLogImpl() : new TvkSdkMgrOnLogImpl());
        TVKSDKMgr.setHttpProcessor(new TvHttpProcessor());
        // For example, model "A B", device "x" and board "y" give "A B_x_y". URL encoding turns
        // this into "A+B_x_y".
        String model = DeviceHelper.getModel() + "_" + DeviceHelper.getDevice() + "_" + DeviceHelper.getBoard();
        try {
            encodedModel = URLEncoder.encode(model, "utf-8");
        } catch (UnsupportedEncodingException e) {
            TVCommonLog.e("MediaPlayerLoadHelper", "encodeUrlParam UnsupportedEncodingException-->" + e);
            // If encoding fails, the SDK gets an empty sub model instead of the raw string.
            encodedModel = "";
        }
        TVKSDKMgr.setSubModel(encodedModel);
        TVKSDKMgr.setChannelId(DeviceHelper.getChannelID());
        TVKSDKMgr.setQUA(DeviceHelper.getTvAppQua(true));
        // These settings and the speed report listener are applied ahead of initSdkWithGuid.
        setBeforeInitConfigs();
        setSpeedReportListener();
        TVKSDKMgr.initSdkWithGuid(application, TvBaseHelper.getAppKey(), "", DeviceHelper.getGUID());
        // The OTT flag is set after init, and is 2 when nothing is stored.
        TVKSDKMgr.setOttFlag(DeviceHelper.getIntegerForKey("ott_flag", 2));
        // Stored control parameters and scene settings are applied only when they are non-empty.
        String string = PlayerStorage.getString(PlayerKeys.PLAY_CONTROL_PARAM_KEY, "");
        if (!TextUtils.isEmpty(string)) {
            TVKSDKMgr.initSdkConfig(string);
        }
        String string2 = PlayerStorage.getString(PlayerKeys.ZHEN_CAI_SCENES_KEY, "");
        if (!TextUtils.isEmpty(string2)) {
            TVKSDKMgr.setPlayConfig(PlayerKeys.ZHEN_CAI_SCENES_KEY, string2);
        }
        TVCommonLog.isDebug();
        TVCommonLog.i("MediaPlayerLoadHelper", "initPlayerSdk end");
        // The P2P and play configs need the SDK already initialised, so they come last.
        initP2pConfig();
        setPlayConfigs();
    }

    public static void initPlayerP2PDomain() {
        try {
            int currentDomainFlag = DeviceHelper.getCurrentDomainFlag();
            TVCommonLog.i("MediaPlayerLoadHelper", "### initPlayerP2PDomain currentDomainFlag: " + currentDomainFlag);
            // Only domain flag 2 passes the host config and module delay to the SDK. Any other
            // flag logs and leaves isP2PDomainInitialized false.
            if (2 == currentDomainFlag) {
                String sdkHostConfig = DomainChooseUtils.getSdkHostConfig();
                TVCommonLog.i("MediaPlayerLoadHelper", "### initPlayerP2PDomain:" + sdkHostConfig);
                TVKSDKMgr.setHostConfigBeforeInitSDK(sdkHostConfig);
                TVKSDKMgr.setDelayDurationUpdateModuleBeforeInitSDK(MainThreadIoOptHelper.getDelayTvkTime());
                isP2PDomainInitialized = true;
            }
        } catch (Exception e) {
            // Any exception is logged and swallowed. The flag stays false, so a later call tries
            // again.
            TVCommonLog.i("MediaPlayerLoadHelper", "### initPlayerP2PDomain exception:" + e.toString());
        }
    }

    private static void initP2PIfNeeded() {
        TVCommonLog.i("MediaPlayerLoadHelper", "initP2P start, mIsInitPlayerP2PDomain: " + isP2PDomainInitialized);
        if (!isP2PDomainInitialized) {
            initPlayerP2PDomain();
        }
    }

    /**
     * sInitialized turns true only after initPlayerSdk returns. If any step throws, the next call
     * repeats the whole sequence.
     */
    public static void initPlayer() {
        if (!sInitialized) {
            synchronized (DeviceLevelUtils.class) {
                if (!sInitialized) {
                    PlayNodeTracer.addEvent(PlayNodeConstants.GaldaZoPlay.initialize_player_sdk);
                    setDnsResolver();
                    initP2PIfNeeded();
                    TVKSDKMgr.setServices(AppEnvironment::killProcessOnExit);
                    initPlayerSdk(ApplicationConfig.getApplication());
                    sInitialized = true;
                }
            }
        }
    }

    /**
     * Connects the SDK's DNS hook to AppHttpDns, built around the resolver held in
     * DnsResolverRegistry.
     */
    private static class DnsResolverAdapter implements TVKSDKMgr.DnsResolver {
        private AppHttpDns appHttpDns;

        private DnsResolverAdapter(com.tencent.qqlivetv.DnsResolver dnsResolver) {
            this.appHttpDns = new AppHttpDns(dnsResolver);
        }

        @Override // com.tencent.qqlive.tvkplayer.api.TVKSDKMgr.DnsResolver
        public List<InetAddress> lookup(String hostname) {
            try {
                return this.appHttpDns.lookup(hostname);
            } catch (UnknownHostException e) {
                // An unknown host is logged and answered with null rather than an exception. Other
                // exceptions from lookup are not caught here.
                TVCommonLog.w("MediaPlayerLoadHelper", "lookup failed with exception:" + e);
                return null;
            }
        }
    }

    /**
     * The P2P memory size (MB) last handed to the transport by setMaxUseMemory; before any call,
     * the configured maximum.
     */
    public static int getP2pMemSize() {
        // For example, after setMaxUseMemory(20) this returns 20. Before any call, or after a
        // negative value was set, it returns getP2pMaxMemory().
        return sP2pMemSize >= 0 ? sP2pMemSize : getP2pMaxMemory();
    }

    public static int getP2pMaxMemory() {
        // A missing key reads as -1.
        int integerForKey = DeviceHelper.getIntegerForKey("p2p_max_memory", -1);
        if (integerForKey < 0) {
            // Any negative stored value yields 10 whatever the total memory is. A stored 0 is
            // returned as 0.
            return TvProcessUtils.getTotalMemory() >= 512000 ? 10 : 10;
        }
        return integerForKey;
    }

    public static String getPlatform() {
        try {
            // Any Throwable, including linkage errors, gives an empty string.
            return TVKSDKMgr.getPlatform();
        } catch (Throwable unused) {
            return "";
        }
    }

    public static void postStartEvent() {
        // Posts the event code with zero arguments and no object. postStopEvent differs only in
        // its code.
        TVKSDKMgr.postEvent(100001, 0, 0, null);
    }

    public static void postStopEvent() {
        TVKSDKMgr.postEvent(100002, 0, 0, null);
    }

    public static void preloadDetailPlayer() {
        // The flag stays set even if the preload below throws, so the preload is not retried.
        if (detailPlayerPreloaded.compareAndSet(false, true)) {
            // The full-cover scene preloads coroutines, reusable views and presenters for
            // detail_full.
            if (ClientSceneProxy.isDetailCoverFullEnabled()) {
                new CoroutinePreloadHelper().preload();
                ViewReusePool.preloadForPlayer(PlayerType.detail_full);
                ModulePresenterFactory.getInstance().preloadPresenters(PlayerType.detail_full);
            } else {
                PlayerType playerType = PlayerType.detail;
                // Otherwise PremiumPlayerModules is set as the layout of the shared detail type
                // before its presenters are preloaded.
                playerType.setLayout(PremiumPlayerModules.class);
                ModulePresenterFactory.getInstance().preloadPresenters(playerType);
            }
        }
    }

    /**
     * The user leaves the app: the player SDK gets the same stop event as when the app goes to
     * the background.
     */
    public static void onAppExit() {
        postStopEvent();
    }

    public static void reset() {
    }
}
