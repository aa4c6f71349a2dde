package app.frequency2;

import android.text.TextUtils;

import com.lanvenex.video.util.MmkvUtils;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

/**
 * Stored frequencies: the hit times recorded under each key, kept in MMKV so they survive a
 * restart. Each key also keeps the scope its hits belong to (a session or an app version); hits
 * of another scope do not count.
 */
public class FrequencyStore {
    private static final String SCOPE_SUFFIX = ".scope";
    private static final String TIMES_SUFFIX = ".times";

    private volatile static MMKV cache;

    static MMKV getCache() {
        if (cache == null) {
            synchronized (FrequencyStore.class) {
                if (cache == null) {
                    cache = MmkvUtils.getSingleMmkv("frequency_store");
                }
            }
        }
        return cache;
    }

    /**
     * The hit times recorded under the key in the given scope, oldest first; empty when the stored
     * hits belong to another scope.
     */
    public static synchronized List<Long> getTimes(String key, String scope) {
        List<Long> times = new ArrayList<>();
        MMKV store = getCache();
        if (!TextUtils.equals(store.decodeString(key + SCOPE_SUFFIX, ""), scope)) {
            return times;
        }
        String stored = store.decodeString(key + TIMES_SUFFIX, "");
        if (TextUtils.isEmpty(stored)) {
            return times;
        }
        for (String part : stored.split(",")) {
            try {
                times.add(Long.parseLong(part));
            } catch (NumberFormatException e) {
                // a damaged entry counts as no hit
            }
        }
        return times;
    }

    /**
     * Records one hit at the given time. Hits of another scope are replaced, hits at or before
     * keepAfter are dropped, since no window reaches them any more, and only the newest keepCount
     * hits (at least one) are kept.
     */
    public static synchronized void addTime(String key, String scope, long time, long keepAfter, int keepCount) {
        List<Long> kept = new ArrayList<>();
        for (Long t : getTimes(key, scope)) {
            if (t > keepAfter) {
                kept.add(t);
            }
        }
        kept.add(time);
        int from = Math.max(0, kept.size() - Math.max(1, keepCount));
        StringBuilder sb = new StringBuilder();
        for (int i = from; i < kept.size(); i++) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(kept.get(i));
        }
        MMKV store = getCache();
        store.encode(key + SCOPE_SUFFIX, scope);
        store.encode(key + TIMES_SUFFIX, sb.toString());
    }

    public static void clear() {
        getCache().clearAll();
    }
}
