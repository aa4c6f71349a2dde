package detail;

import com.lanvenex.utils.log.TVCommonLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts the outcomes of the detail page loads, kept apart for loads run in cache mode and for
 * real loads. An outcome is a short name: where the data came from (see buildStatus), or "empty"
 * and "error" for failed loads.
 */
public class LoadStats {
    private static final String TAG = "LoadStats";

    private final Map<String, Integer> cacheModeCounts = new HashMap<>();
    private final Map<String, Integer> loadCounts = new HashMap<>();

    /**
     * The outcome name of a successful load. A snapshot wins over the lite disk cache, which wins
     * over the plain cache; data from none of them came from the server.
     */
    public static String buildStatus(boolean fromCache, boolean fromDiskLiteCache, boolean fromSnapshot) {
        final String source;
        if (fromSnapshot) {
            source = "snapshot";
        } else if (fromDiskLiteCache) {
            source = "disk_lite_cache";
        } else if (fromCache) {
            source = "cache";
        } else {
            source = "server";
        }
        return "success_" + source;
    }

    /**
     * Records one load outcome, under cache mode or real loads.
     */
    public synchronized void record(boolean cacheMode, String status) {
        final Map<String, Integer> counts = cacheMode ? cacheModeCounts : loadCounts;
        final Integer last = counts.get(status);
        final int count = last == null ? 1 : last + 1;
        counts.put(status, count);
        TVCommonLog.i(TAG, "record: cacheMode=" + cacheMode + ", status=" + status + ", count=" + count);
    }
}
