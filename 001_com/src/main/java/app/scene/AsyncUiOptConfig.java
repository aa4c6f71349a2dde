/*
 * Reads the async UI optimisation switches. The main switch is read once from local storage and
 * then kept for the life of the process. refreshConfig stores the server's current value in that
 * storage. When that value differs from the one in use, it asks the app to kill its process on
 * exit, so the new value applies on the next start. Sub-switches need both the main switch and
 * their own key, and refreshConfig also pushes four scheduler delays from the global config.
 */
package app.scene;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.shell.AppEnvironment;
import com.lanvenex.video.util.DrawableGetter;
import com.lanvenex.video.util.MmkvUtils;
import com.tencent.qqlivetv.arch.util.batchasync.AsyncUiScheduler;

import java.util.concurrent.atomic.AtomicBoolean;

public class AsyncUiOptConfig extends SceneConfig {

    /**
     * Main switch for this process; only initCache writes it, so later refreshConfig calls never
     * change it in memory.
     */
    private static AtomicBoolean cacheEnabled = new AtomicBoolean(false);
    private static boolean configLoaded;

    public AsyncUiOptConfig(SceneOperateHost sceneHost) {
        super(sceneHost, "all", "all", "async_ui_opt_cfg");
        // Calls isCacheEnabled, so building this object loads the stored switch before the Lottie
        // option is set.
        DrawableGetter.setIsOpenLottieOpt(isCacheEnabled());
    }

    private void initCache() {
        // 开关值只从本地缓存读取一次
        if (!configLoaded) {
            // Defaults to true when no value has been stored yet.
            cacheEnabled.set(MmkvUtils.getBool("ASYNC_UI_CONFIG_CACHE", true));
            TVCommonLog.isDebug();
            configLoaded = true;
        }
    }

    public static int getBrowseSamplingInterval() {
        return ConfigManager.getInstance().getConfigWithFlag("async_ui_opt_cfg",
                "browse_sampling_interval", 3000);
    }

    public static int getLandingSamplingInterval() {
        return ConfigManager.getInstance().getConfigWithFlag("async_ui_opt_cfg",
                "landing_sampling_interval", 5000);
    }

    public boolean isLottieReuseEnabled() {
        // Both must hold: with the main switch off, lottie_reuse is ignored.
        return isCacheEnabled() && getBoolean("lottie_reuse", false);
    }

    public boolean isCacheEnabled() {
        initCache();
        return cacheEnabled.get();
    }

    // The names the detail scene callers use for the switches above.

    public boolean isEnabled() {
        return isCacheEnabled();
    }

    public boolean isModelCacheEnabled() {
        return isCacheEnabled();
    }

    public boolean isLottieCacheEnabled() {
        return isLottieReuseEnabled();
    }

    public boolean isAsyncInflateEnabled() {
        return isCacheEnabled() && getBoolean("async_inflate", false);
    }

    public boolean isDorroViaEnabled() {
        return isAsyncInflateEnabled();
    }

    public boolean isSlowScroll() {
        return getBoolean("slow_scroll", false);
    }

    public void updateAsyncUiOptConfig() {
        refreshConfig();
    }

    public void refreshConfig() {
        boolean configValue = ConfigManager.getInstance().getConfigWithFlag("async_ui_opt_cfg",
                "enable", true);
        initCache();
        // Compared with the in-memory value, not the stored one. For example, running with true
        // and a server value of false gives true here, stores false and kills on exit, so the next
        // process reads false.
        boolean killProcess = configValue != cacheEnabled.get();
        MmkvUtils.setBoolean("ASYNC_UI_CONFIG_CACHE", configValue);
        if (killProcess) {
            AppEnvironment.killProcessOnExit();
        }

        // Each delay defaults to -1 when its key is missing from the global config.
        AsyncUiScheduler.setDelays(
                ConfigManager.getInstance().getConfigWithFlag("async_ui_opt_cfg",
                        "fix_rate_delay", -1),
                ConfigManager.getInstance().getConfigWithFlag("async_ui_opt_cfg",
                        "normal_delay", -1),
                ConfigManager.getInstance().getConfigWithFlag("async_ui_opt_cfg",
                        "long_scroll_delay", -1),
                ConfigManager.getInstance().getConfigWithFlag("async_ui_opt_cfg",
                        "on_key_delay", -1)
        );
    }
}
