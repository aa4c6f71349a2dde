/*
 * Turns three home-lite startup switches (lite_db_async, use_lite_db_only, task_opt) from scene or
 * remote config into MMKV-cached booleans that take effect only on the next launch. The static
 * flags are read from MMKV once per process and then kept, so they reflect the values this process
 * started with. When scene config is applied, or when onLoadConfigFinish runs, the new values are
 * written to MMKV and compared with the startup flags. Any difference marks the process to be
 * killed on exit.
 */
package app.scene;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.shell.AppEnvironment;
import com.lanvenex.video.util.MmkvUtils;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 配置更新-首页精简版启动优化
 */
public class HomeLiteConfig extends SceneConfig {
    private static final AtomicBoolean liteDbAsyncFlag = new AtomicBoolean(false);
    private static final AtomicBoolean useLiteDbOnlyFlag = new AtomicBoolean(false);
    private static final AtomicBoolean taskOptFlag = new AtomicBoolean(false);
    /**
     * Public, mutable delay in milliseconds; lowered from 300 to 50 when use_lite_db_only or
     * task_opt was cached as true at startup.
     */
    public static int taskDelayMs = 300;

    public HomeLiteConfig(SceneOperateHost sceneOperateHost) {
        super(sceneOperateHost, "all", "all", "use_home_lite_start");
    }

    /**
     * Static, so the MMKV read happens once per process however many instances exist; it is not
     * synchronized.
     */
    private static boolean flagsLoaded = false;

    private void loadCachedFlags() {
        if (flagsLoaded) {
            return;
        }
        liteDbAsyncFlag.set(MmkvUtils.getBool("cache_lite_db_async", false));
        useLiteDbOnlyFlag.set(MmkvUtils.getBool("cache_use_lite_db_only", false));
        taskOptFlag.set(MmkvUtils.getBool("cache_task_opt", false));
        // Example: cache_task_opt stored as true gives taskDelayMs 50 even when the other two
        // flags are false.
        if (useLiteDbOnlyFlag.get() || taskOptFlag.get()) {
            taskDelayMs = 50;
        }
        TVCommonLog.isDebug();
        flagsLoaded = true;
    }

    @Override
    protected void onConfigApplied() {
        super.onConfigApplied();
        loadCachedFlags();
        boolean liteDbAsync = getBoolean("lite_db_async", false);
        boolean useLiteDbOnly = getBoolean("use_lite_db_only", false);
        // The in-memory flags are not updated here, so the getters keep returning the startup
        // values.
        boolean optTask = getBoolean("task_opt", false);
        MmkvUtils.setBoolean("cache_lite_db_async", liteDbAsync);
        MmkvUtils.setBoolean("cache_use_lite_db_only", useLiteDbOnly);
        MmkvUtils.setBoolean("cache_task_opt", optTask);
        // Example: the process started with cache_lite_db_async false and the scene now sends
        // lite_db_async true, so needKill is true and the new value applies after a restart.
        boolean needKill = liteDbAsync != liteDbAsyncFlag.get()
                || useLiteDbOnly != useLiteDbOnlyFlag.get()
                || optTask != taskOptFlag.get();
        if (needKill) {
            TVCommonLog.i("HomeLiteUpdateConfig", "notifyInfoChanged killProcessOnExit");
            AppEnvironment.killProcessOnExit();
        }
        TVCommonLog.isDebug();
    }

    /**
     * Same check as onConfigApplied, but it reads the use_home_lite_start flags from ConfigManager
     * instead of the scene JSON. loadCachedFlags runs before the writes so the flags hold the
     * values stored before them.
     */
    public void onLoadConfigFinish(String from) {
        TVCommonLog.i("HomeLiteUpdateConfig", "onLoadConfigFinish: " + from);
        loadCachedFlags();
        boolean liteDbAsync = ConfigManager.getInstance().getConfigWithFlag("use_home_lite_start", "lite_db_async", false);
        MmkvUtils.setBoolean("cache_lite_db_async", liteDbAsync);
        boolean useLiteDbOnly = ConfigManager.getInstance().getConfigWithFlag("use_home_lite_start", "use_lite_db_only", false);
        MmkvUtils.setBoolean("cache_use_lite_db_only", useLiteDbOnly);
        boolean optTask = ConfigManager.getInstance().getConfigWithFlag("use_home_lite_start", "task_opt", false);
        MmkvUtils.setBoolean("cache_task_opt", optTask);
        boolean needKill = liteDbAsync != liteDbAsyncFlag.get()
                || useLiteDbOnly != useLiteDbOnlyFlag.get()
                || optTask != taskOptFlag.get();
        if (needKill) {
            AppEnvironment.killProcessOnExit();
            TVCommonLog.i("HomeLiteUpdateConfig", "onLoadConfigFinish killProcessOnExit");
        }
    }

    /**
     * The getters load lazily, so the first call fixes the value for the whole process.
     */
    public boolean isUseLiteDbOnly() {
        loadCachedFlags();
        return useLiteDbOnlyFlag.get();
    }

    public boolean isLiteDbAsync() {
        loadCachedFlags();
        return liteDbAsyncFlag.get();
    }

    public boolean isTaskOpt() {
        loadCachedFlags();
        return taskOptFlag.get();
    }
}
