/*
 * Static entry point for two caches: a network cache at index 0 and a picture cache at index 1,
 * created lazily on first use. Server config JSON under "net" and "pic" replaces each cache's
 * CacheConfig, and trimming and clearing are forwarded to the caches. Hit and update counters are
 * saved as JSON to key-value storage, resaved every minute once the timer starts, and read back as
 * a flat map of prefixed longs for reporting.
 */
package app.cache2;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.MmkvUtils;
import com.lanvenex.video.util.ThreadPoolUtils;

import home.channel.AsyncDataWorker;

import app.perf2.MainThreadIoOptHelper;

import scheduler.TaskSchedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class CacheUtils {

    /**
     * Holds the two strategies and is assigned once, under the class lock.
     */
    static volatile CacheStrategy[] caches;

    public static void schedulePeriodicSave() {
        // Removing the pending task first keeps at most one save queued. The delay is 60,000 ms,
        // and saveReportInfo(true) posts the task again, which forms a one-minute loop.
        AsyncDataWorker.getHandler().removeCallbacks(periodicSaveTask);
        AsyncDataWorker.getHandler().postDelayed(periodicSaveTask, 1000 * 60);
    }

    private static final Runnable periodicSaveTask = () -> {
        saveReportOnTimer();
    };

    public static void updateConfigAsync(String config) {
        ThreadPoolUtils.execIo(() -> {
            applyConfig(config);
        });
    }

    public static void updateConfig(String config) {
        // A null string leaves the configs unchanged, and invalid JSON is logged and ignored.
        if (config == null) return;
        JSONObject json = null;
        JSONException excep = null;
        try {
            json = new JSONObject(config);
        } catch (JSONException e) {
            excep = e;
        }
        if (excep != null) {
            TVCommonLog.e("CacheUtils", "updateConfig error", excep);
            return;
        }

        JSONObject netJson = json.optJSONObject("net");
        JSONObject picJson = json.optJSONObject("pic");
        if (netJson != null) {
            // The new config is derived from the cache's current one, and setConfig also resets
            // the cache's maximum size.
            CacheConfig netConfig = new CacheConfig(getNetCache().getConfig(), netJson);
            getNetCache().setConfig(netConfig);
        }

        if (picJson != null) {
            CacheConfig picConfig = new CacheConfig(getPicCache().getConfig(), picJson);
            getPicCache().setConfig(picConfig);
        }
    }

    private static void putStats(Map<String, Long> ret, String name, CacheStats stats) {
        ret.put(reportKey(name, "get_count"), (long) stats.getCount);
        ret.put(reportKey(name, "hit_count"), (long) stats.hitCount);
        ret.put(reportKey(name, "hit_size"), stats.hitSize);
        ret.put(reportKey(name, "update_count"),(long) stats.updateCount);
        ret.put(reportKey(name, "update_size"),stats.updateSize);
    }

    private static void loadStats(Map<String, Long> ret, String name, JSONObject json) {
        CacheStats stats = new CacheStats(json);
        // Missing or empty stats report get_count as 1 and every other counter as 0; totalSize is
        // set as well, but putStats does not output it.
        if (stats.getCount <= 0 || stats.totalSize <= 0) {
            stats.totalSize = 1;
            stats.getCount = 1;
        }
        putStats(ret, name, stats);
    }

    public static void clearAll() {
        getPicCache().clear();
        getNetCache().clear();
    }

    public static void trimNetwork() {
        getNetCache().trimToMinimum();
    }

    public static void trimPicture() {
        getPicCache().trimToMinimum();
    }

    public static void clearNetwork() {
        getNetCache().clear();
    }


    /**
     * When main-thread IO optimisation is on, trimming waits 30,000 ms and then runs through
     * TaskSchedulers.postAsync; otherwise it runs at once on the calling thread.
     */
    public static void trimAllOrDefer() {
        if (MainThreadIoOptHelper.isMainIoOptEnabled()) {

            //延迟后在后台线程清理
            ThreadPoolUtils.excuteWithDelay(CacheUtils::postTrimAll, 30 * 1000, TimeUnit.MILLISECONDS);
        } else {
            getNetCache().trimToNormal();
            getPicCache().trimToNormal();
        }
    }

    public static void clearPicture() {
        getPicCache().clear();
    }

    private static CacheStrategy getNetCache() {
        ensureCachesInitialized();
        return caches[0];
    }

    private static CacheStrategy getPicCache() {
        ensureCachesInitialized();
        return caches[1];
    }

    private static final String KEY_CACHE_REPORT = "cache_report_info";

    public static Map<String, Long> getReportInfo() {
        Map<String, Long> ret = new HashMap<>();
        String saved = MmkvUtils.getString(KEY_CACHE_REPORT, null);
        return parseReportInfo(ret, saved);
    }

    /**
     * Example: a null or unparsable string gives network_get_count 1 and glide_get_count 1, with
     * every other count and size at 0.
     */
    static Map<String, Long> parseReportInfo(Map<String, Long> ret, String saved) {
        JSONObject json = null;
        if (saved != null) {
            try {
                json = new JSONObject(saved);
            } catch (JSONException e) {
                // 解析失败按无数据处理
                json = null;
            }
        }

        JSONObject netJson = null, picJson = null;

        if (json != null) {
            netJson = json.optJSONObject("net");
            picJson = json.optJSONObject("pic");
        }

        loadStats(ret, "network", netJson);
        loadStats(ret, "glide", picJson);
        return ret;
    }

    private static String reportKey(String name, String key) {
        // Keys take forms such as network_hit_size or glide_update_count.
        return name + "_" + key;
    }


    /**
     * Double-checked initialisation; caches is volatile, so a thread that sees the array also
     * sees its elements.
     */
    private static void ensureCachesInitialized() {
        if (caches == null) {
            synchronized (CacheUtils.class) {
                if (caches == null) {
                    caches = new CacheStrategy[]{new MemoryCache(), new GlideCache()};
                }
            }
        }
    }

    public static void initAsync() {
        ThreadPoolUtils.execIo(CacheUtils::loadConfigAndTrim);
    }

    private static void trimAllToNormal() {
        getNetCache().trimToNormal();
        getPicCache().trimToNormal();
    }

    private static void postTrimAll() {
        TaskSchedulers.postAsync(CacheUtils::trimAllToNormal);
    }

    private static void loadConfigAndTrim() {
        // The config is applied before trimming, so the trim uses the server's limits.
        updateConfig(ConfigManager.getInstance().getConfig("cache_config"));
        trimAllOrDefer();
    }

    private static void saveReportOnTimer() {
        saveReportInfo(true);
    }

    private static void applyConfig(String config) {
        updateConfig(config);
    }

    public static void saveReportInfo(boolean reporyRoutine) {
        JSONObject json = new JSONObject();
        // The keys "net" and "pic" match those that parseReportInfo reads.
        CacheStats stats = getNetCache().getStats();
        if (stats != null) {
            try {
                json.put("net", stats.toJson());
            } catch (JSONException e) {
                // ignore
            }
        }
        stats = getPicCache().getStats();
        if (stats != null) {
            try {
                json.put("pic", stats.toJson());
            } catch (JSONException e) {
                // ignore
            }
        }
        MmkvUtils.setString(KEY_CACHE_REPORT, json.toString());

        // Only true posts the one-minute timer again; false saves once.
        if (reporyRoutine) {
            schedulePeriodicSave();
        }
    }
}
