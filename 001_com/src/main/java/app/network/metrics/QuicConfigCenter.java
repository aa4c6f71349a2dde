/*
 * Process-wide singleton that loads the tquic native library until one load succeeds, limiting
 * failed retries by a configured attempt count and interval. loadTquic asks shouldRetryLoad first.
 * It then records the result, the attempt count and the load time, which shouldRetryLoad reads on
 * its next call. Both methods are synchronized on the instance.
 */
package app.network.metrics;

import android.os.SystemClock;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.qqlivetv.tvnetwork.internals.config.TvNetConfig;
import com.tencent.qqlivetv.tvnetwork.internals.logger.TvNetworkLog;
import com.tencent.qqlivetv.tvnetwork.internals.soloader.LibLoader;

public class QuicConfigCenter {
    private static final String TAG = "NetWork.TQuicLibManager";

    public interface OnLoadCallback {
        void onLoadResult(boolean success);
    }

    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built instance.
     */
    private static volatile QuicConfigCenter instance;
    private volatile boolean loaded = false;
    private volatile boolean loading = false;
    private volatile boolean tquicLoaded = false;
    private volatile long lastLoadTimeMs = 0;
    private volatile int loadAttempts = 0;

    private QuicConfigCenter() {}

    /**
     * Load times use this synced clock, whereas the logged cost uses elapsedRealtime.
     */
    public static long getAlignedTimeMs() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    public static QuicConfigCenter getInstance() {
        if(instance == null){
            synchronized(QuicConfigCenter.class){
                if(instance == null){
                    instance = new QuicConfigCenter();
                }
            }
        }
        return instance;
    }

    public boolean isLoaded(){
        return loaded;
    }

    public boolean isTquicLoaded(){
        return tquicLoaded;
    }

    /**
     * 尝试加载 TQUIC 库，并回调结果（是否加载成功）
     */
    public synchronized void loadTquic(OnLoadCallback callback) {
        // A skipped load returns without calling the callback, so callers must not wait on it.
        if (!shouldRetryLoad()) {
            return;
        }

        final long start = SystemClock.elapsedRealtime();
        loading = true;
        tquicLoaded = LibLoader.loadLibrary("tquic");
        final boolean success = tquicLoaded;
        lastLoadTimeMs = getAlignedTimeMs();
        loadAttempts++;
        // loaded becomes true after the first attempt whatever the result; tquicLoaded holds the
        // outcome.
        loaded = true;
        loading = false;

        long costTs = SystemClock.elapsedRealtime() - start;
        TvNetworkLog.i(TAG, "load tquic library " + success + " cost: " + costTs);

        if (callback != null) {
            callback.onLoadResult(tquicLoaded);
        }
    }

    public synchronized boolean shouldRetryLoad() {
        if (loading) {
            // 正在加载中，防止重复
            return false;
        }

        if (!loaded) {
            // 首次未加载过
            return true;
        }

        if (tquicLoaded) {
            // 已加载过
            return false;
        }

        final int maxAttempts = TvNetConfig.getQuicLoadLibMaxRetry();
        // A negative limit means unlimited retries; it is checked before the interval, so those
        // retries are not throttled either.
        if (maxAttempts < 0) {
            // 总是重试，不做控制
            return true;
        }

        // Example: a limit of 3 stops after the third failed attempt; a limit of 0 stops after the
        // first, since loadAttempts is then 1.
        if (loadAttempts > 0 && loadAttempts >= maxAttempts) {
            // 非首次，且尝试次数大于允许次数，直接忽略
            return false;
        }
        final long now = getAlignedTimeMs();
        final long retryIntervalMs = TvNetConfig.getQuicRetryLoadLibIntervalMs();
        // Example: with an interval of 60000 ms, a last load at 100000 and now at 130000, the gap
        // is 30000, so no retry yet; a non-positive last time allows a retry.
        return lastLoadTimeMs <= 0 || (now - lastLoadTimeMs) >= retryIntervalMs;
    }
}
