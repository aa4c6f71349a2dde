package app.scene;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.shell.AppEnvironment;
import com.lanvenex.video.util.MmkvUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class FpsOptConfig extends SceneConfig {
    private static final AtomicBoolean blockNetworkRequest = new AtomicBoolean(false);
    private static final AtomicBoolean taskOpt = new AtomicBoolean(false);
    private static boolean cacheLoaded = false;

    public FpsOptConfig(SceneOperateHost sceneHost) {
        super(sceneHost, "all", "all", "use_fps_opt");
    }

    /**
     * Reads the persisted values only once per process, so they show the values in force at
     * startup.
     */
    private void loadCache() {
        if (!cacheLoaded) {
            blockNetworkRequest.set(MmkvUtils.getBool("cache_block_network_request", false));
            taskOpt.set(MmkvUtils.getBool("cache_task_opt", false));
            TVCommonLog.isDebug();
            cacheLoaded = true;
        }
    }

    @Override
    protected void onConfigApplied() {
        super.onConfigApplied();
        // The cache must load before the new values are saved, or the comparison below would see
        // the new values as the old.
        loadCache();
        boolean blockNetwork = getBoolean("block_network_request", false);
        boolean taskOptValue = getBoolean("task_opt", false);
        MmkvUtils.setBoolean("cache_block_network_request", blockNetwork);
        MmkvUtils.setBoolean("cache_task_opt", taskOptValue);
        // A changed value only takes effect after the process restarts
        if (blockNetwork != blockNetworkRequest.get() || taskOptValue != taskOpt.get()) {
            TVCommonLog.i("FpsOptConfig", "notifyInfoChanged killProcessOnExit");
            AppEnvironment.killProcessOnExit();
        }
        TVCommonLog.isDebug();
    }

    /**
     * Returns the values loaded at startup, not newly applied ones.
     */
    public boolean isBlockNetworkRequest() {
        loadCache();
        return blockNetworkRequest.get();
    }

    public boolean isTaskOpt() {
        loadCache();
        return taskOpt.get();
    }

    /**
     * Whether the HTTP DNS support switch of this scene is on; on unless the scene config turns it
     * off.
     */
    public boolean getHttpDnsSupportConfig() {
        return getBoolean("httpdns_support", true);
    }
}
