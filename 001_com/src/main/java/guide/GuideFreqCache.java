/*
 * Reads guide show counts from one MMKV store named "guide_freq_cache". The store is opened on
 * first use under double-checked locking, with volatile ensuring other threads see the finished
 * instance. Counts sit under "show_count." plus the id, so "g1" reads "show_count.g1", with 0 when
 * absent.
 */
package guide;

import com.lanvenex.video.util.MmkvUtils;
import com.tencent.mmkv.MMKV;

@Deprecated
public class GuideFreqCache {

    private volatile static MMKV cache;

    static MMKV getCache() {
        if (cache == null) {
            synchronized (GuideFreqCache.class) {
                if (cache == null) {
                    cache = MmkvUtils.getSingleMmkv("guide_freq_cache");
                }
            }
        }
        return cache;
    }

    public static int getShowCount(String guideId) {
        String k = "show_count." + guideId;
        return getCache().getInt(k, 0);
    }

    public static void clear() {
        getCache().clearAll();
    }
}
