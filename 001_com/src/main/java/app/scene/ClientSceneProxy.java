/*
 * Static facade over feature switches for the scene layer. Most boolean getters go through
 * getBooleanConfig or getIntConfig, which pass ClientSceneEasterEggs the key together with a
 * supplier that asks SceneOperateManager for the scene value. The typed config getters hand
 * SceneOperateManager a class and a constructor reference. A few switches are memoized in volatile
 * static fields using double-checked locking on the class object, and resetCache and
 * clearLocalFlags null those fields so the next call reads them again. The remaining getters read
 * ConfigManager or MMKV directly.
 */
package app.scene;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;

import app.home.HomeLoadFlag;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.activity.onepage.base.HomeOnePageBaseActivity;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.AppUtils;
import com.lanvenex.video.util.MmkvUtils;
import com.tencent.qqlivetv.start.AppStartModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Static entry point for scene-based configuration switches.
 */
public class ClientSceneProxy {
    /**
     * Each cache starts null, meaning "not read yet". Writers fill it while holding the
     * ClientSceneProxy.class lock, but readers first check it without the lock, so volatile is
     * what lets other threads see the filled value.
     */
    private static volatile Boolean liveAsyncRefreshCache = null;
    private static volatile Boolean leftNavHomeTabCache = null;
    private static volatile AtomicBoolean oneRefreshOptCache = null;
    private static volatile Boolean localFlagCache = null;
    private static volatile Boolean localSwitchCache = null;
    private static volatile Boolean sceneFlagCache = null;

    /**
     * Passes both the class and a constructor reference to the manager. The class identifies the
     * service, and the constructor reference is how the manager can build it. Every typed getter
     * below follows the same pattern.
     */
    public static AsyncUiOptConfig getAsyncUiOptConfig() {
        return SceneOperateManager.getInstance().getOrCreateService(AsyncUiOptConfig.class, AsyncUiOptConfig::new);
    }

    /**
     * The async UI switches read by the detail and list pages.
     */
    public static AsyncUiOptConfig getDetailSceneHelper() {
        // Returns exactly what getAsyncUiOptConfig returns, so both names give callers the same
        // object.
        return getAsyncUiOptConfig();
    }

    public static ImageView2Config getImageView2Config() {
        return SceneOperateManager.getInstance().getOrCreateService(ImageView2Config.class, ImageView2Config::new);
    }

    public static ChannelListToHomeConfig getChannelListToHomeConfig() {
        return SceneOperateManager.getInstance().getOrCreateService(ChannelListToHomeConfig.class, ChannelListToHomeConfig::new);
    }

    public static SearchNewLayoutConfig getSearchNewLayoutConfig() {
        return SceneOperateManager.getInstance().getOrCreateService(SearchNewLayoutConfig.class, SearchNewLayoutConfig::new);
    }

    public static ResumeAdConfig getResumeAdConfig() {
        return SceneOperateManager.getInstance().getOrCreateService(ResumeAdConfig.class, ResumeAdConfig::new);
    }

    public static PlayOptimizeConfig getPlayOptimizeConfig() {
        return SceneOperateManager.getInstance().getOrCreateService(PlayOptimizeConfig.class, PlayOptimizeConfig::new);
    }

    public static HomeLiteConfig getHomeLiteConfig() {
        return SceneOperateManager.getInstance().getOrCreateService(HomeLiteConfig.class, HomeLiteConfig::new);
    }

    public static MemorySpongeConfig getMemorySpongeConfig() {
        return SceneOperateManager.getInstance().getOrCreateService(MemorySpongeConfig.class, MemorySpongeConfig::new);
    }

    public static FpsOptConfig getFpsOptConfig() {
        return SceneOperateManager.getInstance().getOrCreateService(FpsOptConfig.class, FpsOptConfig::new);
    }

    /**
     * Returns the raw string value of "httpdns_support_v2", or an empty string when it is unset.
     * FpsOptConfig has a boolean method with the same name that reads a different key.
     */
    public static String getHttpDnsSupportConfig() {
        return ConfigManager.getInstance().getConfig("httpdns_support_v2", "");
    }

    /**
     * An empty start mode always passes. Otherwise the mode must appear as a substring of the
     * configured list, and an empty list lets everything through. For example, mode "def" passes
     * against the default value "default" because contains matches substrings, and mode "abc"
     * passes against "abc,xyz".
     */
    private static boolean isAppStartModeAllowed() {
        String appStartMode = AppUtils.getAppStartMode();
        if (TextUtils.isEmpty(appStartMode)) {
            return true;
        }
        String config = ConfigManager.getInstance().getConfig("detail_full_support_app_start_mode", "default");
        return !TextUtils.isEmpty(config) ? config.contains(appStartMode) : true;
    }

    /**
     * The scene lookup behind the supplier uses 0 as its default. The local override layer in
     * ClientSceneEasterEggs decides the final answer.
     */
    public static boolean getBooleanConfig(final String key) {
        return ClientSceneEasterEggs.isCfgEnableWithSupplier(key, () -> fetchBoolean(key));
    }

    private static Boolean fetchBoolean(String key) {
        return SceneOperateManager.getInstance().isCfgEnableWithDefault(key, 0);
    }

    /**
     * Despite its name, this returns a boolean. defaultVal only becomes the scene lookup's
     * default, so isStandardDetailPageUseVmt passes 1 and is on unless the scene says otherwise.
     */
    public static boolean getIntConfig(final String key, final int defaultVal) {
        return ClientSceneEasterEggs.isCfgEnableWithSupplier(key, () -> fetchBooleanWithDefault(key, defaultVal));
    }

    public static boolean isVmtReady() {
        return SceneOperateManager.getInstance().isSceneValid();
    }

    public static boolean isStandardDetailPageUseVmt() {
        return getIntConfig("standard_detail_page_use_vmt", 1);
    }

    private static Boolean fetchBooleanWithDefault(String key, int defaultVal) {
        return SceneOperateManager.getInstance().isCfgEnableWithDefault(key, defaultVal);
    }

    /**
     * Whether VMTX supports auto unbind.
     */
    public static boolean isVmtxSupportAutoUnbind() {
        return getVmtxFlag("vmtx_function_cfg", "vmtx_support_auto_unbind", 0);
    }

    /**
     * Whether VMTX supports module reuse.
     */
    public static boolean isVmtxSupportReuseModule() {
        return getVmtxFlag("vmtx_function_cfg", "vmtx_support_reuse_module", 0);
    }

    /**
     * Whether VMTX supports lazy components.
     */
    public static boolean isVmtxSupportLazyComponent() {
        return getVmtxFlag("vmtx_function_cfg", "vmtx_support_lazy_component", 0);
    }

    /**
     * Whether VMTX supports view reuse.
     */
    public static boolean isVmtxSupportReuseView() {
        return getVmtxFlag("vmtx_function_cfg", "vmtx_support_reuse_view", 0);
    }

    /**
     * Reads a flag; a local override of 0 or 1 wins over the config value.
     *
     * @param cfgKey The cfg key to check.
     * @param flagName The flag name to check.
     * @param defaultVal The default value passed to the config lookup.
     * @return The result of the flag check.
     */
    private static boolean getVmtxFlag(String cfgKey, String flagName, int defaultVal) {
        // getRawIntCfg returns the local override written from EasterEggsDialog, where 1 means
        // open, 0 means closed and -1 means reset. Only the values 0 and 1 short-circuit. For
        // example, -1 falls through to the remote flag, which must equal exactly 1 to count as
        // enabled.
        int val = ClientSceneEasterEggs.getRawIntCfg(flagName);
        switch (val) {
            case 0:
                return false;
            case 1:
                return true;
            default:
                return ConfigManager.getInstance().getConfigWithFlag(cfgKey, flagName, defaultVal) == 1;
        }
    }

    /**
     * Whether the full detail cover is enabled for the current app start mode.
     */
    public static boolean isDetailCoverFullEnabled() {
        // Because && short-circuits, the app start mode check runs only when the switch itself is
        // on.
        return getBooleanConfig("enable_detail_cover_full") && isAppStartModeAllowed();
    }

    public static boolean isDetailCoverUseCidCache() {
        return getBooleanConfig("detail_cover_use_cid_cache");
    }

    /**
     * Whether the full detail cover shows its menu automatically on ads.
     */
    public static boolean isDetailCoverFullAutoShowMenuOnAd() {
        return getBooleanConfig("detail_cover_full_auto_show_menu_on_ad");
    }

    public static boolean isDetailRefreshOptEnabled() {
        return getBooleanConfig("enable_detail_refresh_opt");
    }

    public static boolean isLiveAsyncRefresh() {

        // Reading the volatile field once into a local avoids a second volatile read on the fast
        // path. The re-check inside the lock ensures only one thread computes the value, and the
        // result is stored boxed and unboxed on return.
        Boolean cache = liveAsyncRefreshCache;
        if (cache == null) {
            synchronized (ClientSceneProxy.class) {
                cache = liveAsyncRefreshCache;
                if (cache == null) {
                    cache = getIntConfig("live_async_refresh_config", 0);
                    liveAsyncRefreshCache = cache;
                }
            }
        }
        com.lanvenex.utils.log.TVCommonLog.isDebug();
        return cache;
    }

    /**
     * Nulls every memoized switch, so the next getter call re-reads its config. clearLocalFlags
     * also resets HomeLoadFlag and marks HomeOnePageBaseActivity for a class update.
     * oneRefreshOptCache and sceneFlagCache are cleared only here.
     */
    public static void resetCache() {
        TVCommonLog.i("ClientSceneProxy", "resetCache() called");
        clearLocalFlags();
        liveAsyncRefreshCache = null;
        leftNavHomeTabCache = null;
        oneRefreshOptCache = null;
        sceneFlagCache = null;
    }

    public static boolean isForceShortVideoRequestEmpty() {
        // The value is enabled only when the integer config is exactly 1. Both an unset key, which
        // reads as -1, and any other number leave it off unless a local override says otherwise.
        return ClientSceneEasterEggs.isCfgEnableWithSupplier("force_short_video_request_empty", () -> fetchForceShortVideoRequestEmpty());
    }

    private static Boolean fetchForceShortVideoRequestEmpty() {
        return ConfigManager.getInstance().getConfigIntValue("force_short_video_request_empty", -1) == 1;
    }

    /**
     * Uses the same double-checked locking as isLiveAsyncRefresh, but stores the result in an
     * AtomicBoolean. On a debug build the value is logged once, when it is first computed.
     */
    public static boolean isOneRefreshOpt() {
        boolean one;
        AtomicBoolean cache = oneRefreshOptCache;
        if (cache == null) {
            synchronized (ClientSceneProxy.class) {
                cache = oneRefreshOptCache;
                if (cache == null) {
                    one = getBooleanConfig("is_one_refresh_opt");
                    if (TVCommonLog.isDebug()) {
                        TVCommonLog.i("ClientSceneProxy", "isOneRefreshOpt:" + one);
                    }

                    cache = new AtomicBoolean(one);
                    oneRefreshOptCache = cache;
                }
            }
        }
        return cache.get();
    }

    public static boolean isStatusBarLoadOptEnabled() {
        // The quick home start forces this on without consulting config.
        if (AppStartModel.isQuickHomeInApp()) {
            return true;
        }
        return getBooleanConfig("enable_status_bar_load_opt");
    }

    public static boolean isHomeKeyDownClick() {
        return getBooleanConfig("home_key_down_click");
    }

    public static boolean isSearchWithSogou() {
        return getBooleanConfig("search_with_sogou");
    }

    /**
     * The value is memoized until either resetCache or clearLocalFlags nulls it.
     */
    public static boolean isLeftNavHomeTabSwitch() {
        Boolean cache = leftNavHomeTabCache;
        if (cache == null) {
            synchronized (ClientSceneProxy.class) {
                cache = leftNavHomeTabCache;
                if (cache == null) {
                    cache = getBooleanConfig("left_nav_home_tab_switch_cfg");
                    leftNavHomeTabCache = cache;
                }
            }
        }
        return cache;
    }

    public static boolean isDetailPageFocusBgBlue() {
        boolean result = getBooleanConfig("detail_page_focus_bg_blue");
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i("ClientSceneProxy", "isDetailPageFocusBgBlue: " + result);
        }
        return result;
    }

    public static boolean isPlayerEventBusPostAtFrontDisabled() {
        return getBooleanConfig("disable_player_event_bus_post_at_front");
    }

    public static boolean isOpenNetworkLog() {
        // Follows the same rule as isForceShortVideoRequestEmpty: the integer config must equal 1,
        // and -1 is the fallback when the key is unset.
        return ClientSceneEasterEggs.isCfgEnableWithSupplier("open_network_log", () -> fetchOpenNetworkLog());
    }

    private static Boolean fetchOpenNetworkLog() {
        return ConfigManager.getInstance().getConfigIntValue("open_network_log", -1) == 1;
    }

    public static boolean isPrefetchSnapshotOnEveryExpose() {
        return getBooleanConfig("cfg_prefetch_snapshot_on_every_expose");
    }

    public static boolean isEvvivoBundleDownloadOrUnzipErrorCfg() {
        return getBooleanConfig("EVVIVO_BUNDLE_DOWNLOAD_OR_UNZIP_ERROR_CFG");
    }

    public static boolean isEvvivoPluginDownloadErrorCfg() {
        return getBooleanConfig("EVVIVO_PLUGIN_DOWNLOAD_ERROR_CFG");
    }

    public static boolean isEvvivoEngineFailCfg() {
        return getBooleanConfig("EVVIVO_ENGINE_FAIL_CFG");
    }


    public static boolean isSkipPreAdOnGaldaZo() {
        return getBooleanConfig("skip_pre_ad_on_open_jump");
    }

    /**
     * Reads the value that DetailToHomeConfig.parseHomeSupport writes to MMKV. It therefore
     * reflects the last successfully parsed scene even after a restart, and it is false until the
     * first parse.
     */
    public static boolean isDetailToHome() {
        return MmkvUtils.getBool("detail_to_home", false);
    }


    public static boolean isUpgradeDialogShowBackToFore() {
        return getBooleanConfig("upgrade_dialog_show_back_to_fore");
    }

    public static boolean isHotStartRequestExitData() {
        return getBooleanConfig("hot_start_request_exit_data");
    }

    /**
     * Each of the three stub getters returns false regardless of config.
     */
    public static boolean isStubFlagEnabled() {
        return false;
    }

    public static boolean isStubSwitchEnabled() {
        return false;
    }

    public static boolean isStubOptionEnabled() {
        return false;
    }

    /**
     * Clears only the local flag fields, the live async and left nav caches, and the home load
     * state. oneRefreshOptCache and sceneFlagCache keep their values.
     */
    public static void clearLocalFlags() {
        localFlagCache = null;
        localSwitchCache = null;
        liveAsyncRefreshCache = null;
        leftNavHomeTabCache = null;
        HomeLoadFlag.reset();
        HomeOnePageBaseActivity.setNeedUpdateClass(true);
    }

    public static void resetSceneRequests() {
        SceneOperateManager.getInstance().invalidateCache();
    }

    public static boolean isChannelListToHomeEnabled() {
        return getChannelListToHomeConfig().isChannelListToHomeEnabled();
    }

    public static LiveData<ArrayList<String>> getSceneLiveData() {
        return SceneOperateManager.getInstance().getReportInfoLiveData();
    }

    public static void registerListener(DataChangedListener sceneRequestListener) {
        SceneOperateManager.getInstance().registerListener(sceneRequestListener);
    }


    public static List<String> getCachedSceneKeys() {
        return SceneOperateManager.getInstance().getReportInfos();
    }


    public static void clearCache() {
        SceneOperateManager.getInstance().resetScene();
    }

    /**
     * The manager that processes the scene operate data (the app releases it on exit).
     */
    public static SceneOperateManager getSceneProcess() {
        return SceneOperateManager.getInstance();
    }

    public static void initScene() {
        // Only fetches the singleton, so its effect is whatever the manager does when it is first
        // created.
        SceneOperateManager.getInstance();
    }

    public static void refreshScene() {
        SceneOperateManager.getInstance().reloadScene();
    }

    public static List<String> getSceneKeys() {
        return SceneOperateManager.getInstance().getCachedReportInfos();
    }
}
