/*
 * Keeps two memory-sponge switches, intercept OOM and retrofit alloc, each as a pair of MMKV
 * booleans: an exp value written from the scene config and a cfg value written from ConfigManager.
 * Each value is read from MMKV once per process into a static AtomicBoolean and is not refreshed,
 * so the getters report what the process started with. Writing a new value that differs from the
 * startup one marks the process to be killed on exit, so the change takes effect on the next
 * launch.
 */
package app.scene;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.shell.AppEnvironment;
import com.lanvenex.video.util.MmkvUtils;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 优化内存海绵
 */
public class MemorySpongeConfig extends SceneConfig {

    public MemorySpongeConfig(SceneOperateHost sceneOperateHost) {
        super(sceneOperateHost, "all", "all", "memory_sponge_opt");
    }

    /**
     * Static lazy-load pairs: each Loaded boolean records whether its AtomicBoolean has been
     * filled from MMKV. They are plain statics without locking.
     */
    private static final AtomicBoolean interceptOomExp = new AtomicBoolean(false);
    private static final AtomicBoolean interceptOomCache = new AtomicBoolean(false);
    private static boolean interceptOomExpLoaded = false;
    private static boolean interceptOomCacheLoaded = false;

    private static final AtomicBoolean retrofitAllocExp = new AtomicBoolean(false);
    private static final AtomicBoolean retrofitAllocCache = new AtomicBoolean(false);
    private static boolean retrofitAllocExpLoaded = false;
    private static boolean retrofitAllocCacheLoaded = false;

    private static boolean allLoaded = false;

    private void loadInterceptOomCache() {
        if (interceptOomCacheLoaded) {
            return;
        }
        interceptOomCache.set(MmkvUtils.getBool("intercept_oom_cache_cfg", false));
        TVCommonLog.isDebug();
        interceptOomCacheLoaded = true;
    }

    private void loadRetrofitAllocCache() {
        if (retrofitAllocCacheLoaded) {
            return;
        }
        retrofitAllocCache.set(MmkvUtils.getBool("retrofit_alloc_cfg", false));
        TVCommonLog.isDebug();
        retrofitAllocCacheLoaded = true;
    }

    @Override
    protected void onConfigApplied() {
        super.onConfigApplied();
        // Loads the startup exp values before the writes below, so the comparison is against what
        // this process started with.
        loadAll();
        boolean intercept = getBoolean("key_intercept_oom_exp", false);
        MmkvUtils.setBoolean("key_intercept_oom_exp", intercept);
        boolean retrofitAlloc = getBoolean("retrofit_alloc_exp", false);
        MmkvUtils.setBoolean("retrofit_alloc_exp", retrofitAlloc);
        // Example: the process started with key_intercept_oom_exp false and the scene now sends
        // true, so the process is killed on exit while getInterceptOomExp keeps returning false
        // until the restart.
        if (intercept != interceptOomExp.get() || retrofitAlloc != retrofitAllocExp.get()) {
            AppEnvironment.killProcessOnExit();
        }
        TVCommonLog.isDebug();
    }

    /**
     * Loads both exp values. A cfg value is loaded here only when its exp value is false, because
     * the ternaries stop at a true exp value.
     */
    public void loadAll() {
        if (allLoaded) {
            return;
        }
        isInterceptOomEnabled();
        isRetrofitAllocEnabled();
        allLoaded = true;
    }

    /**
     * The memory sponge is opened when either of its functions (intercepting OOM, retrofitting
     * allocations) is on.
     */
    public boolean isMemSpongeEnabled() {
        return isInterceptOomEnabled() || isRetrofitAllocEnabled();
    }

    public boolean isInterceptOomEnabled() {
        // Equivalent to exp OR cfg: a true exp value wins, otherwise the cfg value decides. For
        // example, exp false and cfg true gives true.
        return getInterceptOomExp() ? getInterceptOomExp() : getInterceptOomCache();
    }

    public boolean getInterceptOomCache() {
        loadInterceptOomCache();
        return interceptOomCache.get();
    }

    public boolean getInterceptOomExp() {
        if (!interceptOomExpLoaded) {
            interceptOomExp.set(MmkvUtils.getBool("key_intercept_oom_exp", false));
            TVCommonLog.isDebug();
            interceptOomExpLoaded = true;
        }
        return interceptOomExp.get();
    }

    public boolean isRetrofitAllocEnabled() {
        return getRetrofitAllocExp() ? getRetrofitAllocExp() : getRetrofitAllocCache();
    }

    public boolean getRetrofitAllocCache() {
        loadRetrofitAllocCache();
        return retrofitAllocCache.get();
    }

    public boolean getRetrofitAllocExp() {
        if (!retrofitAllocExpLoaded) {
            retrofitAllocExp.set(MmkvUtils.getBool("retrofit_alloc_exp", false));
            TVCommonLog.isDebug();
            retrofitAllocExpLoaded = true;
        }
        return retrofitAllocExp.get();
    }

    /**
     * Each cfg value is loaded before its MMKV write so the static flag keeps the pre-write value
     * used in the comparison below.
     */
    public void refreshConfig() {
        boolean intercept = ConfigManager.getInstance().getConfigWithFlag("memory_sponge_opt", "intercept_oom", false);
        loadInterceptOomCache();
        MmkvUtils.setBoolean("intercept_oom_cache_cfg", intercept);

        boolean retrofitAlloc = ConfigManager.getInstance().getConfigWithFlag("memory_sponge_opt", "retrofit_alloc", false);
        loadRetrofitAllocCache();
        MmkvUtils.setBoolean("retrofit_alloc_cfg", retrofitAlloc);

        // Only the cfg values are compared here; exp changes are checked in onConfigApplied.
        if (intercept != interceptOomCache.get() || retrofitAlloc != retrofitAllocCache.get()) {
            AppEnvironment.killProcessOnExit();
        }
    }
}
