/*
 * Holds one process-wide set of caches for the cover detail page. These are an in-memory map from
 * URL strings to page snapshots, a model cache that hands each model out once, a no-op cache, a
 * byte-limited cache of serialized page content, a lite-data cache and a page-snapshot cache.
 * Sizes, the put executor and the snapshot cache variant are read from config in the private
 * constructor, so they are fixed when the singleton is first built. Request-keyed caches turn a
 * LoadRequest into a string key through the static key builders below.
 */
package app.cache;

import app.config2.DetailBootOptHelper;
import app.detail.CoverPageCacheEntry;
import app.scene.ClientSceneProxy;

import com.lanvenex.video.data.jce.tvVideoComm.PageSnapshot;
import com.lanvenex.video.data.jce.tvVideoSuper.CoverDetailPageContent;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.AppUtils;
import com.tencent.qqlivetv.drama.model.cover.CoverDetailRootModel;

import java.util.Arrays;
import java.util.List;

public class CoverPageCaches {

    private final Cache2<String, PageSnapshot> snapshotUrlCache = new MemCache<>("COVER_PAGE_SNAPSHOT_URL", 20);
    /**
     * Capacity is an entry count from config, defaulting to 1, and each request is mapped to its
     * key by buildModelKey.
     */
    private final Cache2<LoadRequest, OneShotCache.OneShotValue<CoverDetailRootModel>> modelCache = new MainThreadLoader<CoverDetailRootModel>("COVER_PAGE_MODEL", getModelCacheNumber()).withKeyMapper(CoverPageCaches::buildModelKey);
    private final Cache2<LoadRequest, CoverDetailPageContent> noopCache = NullCache.getInstance();
    private final Cache2<LoadRequest, CoverDetailPageContent> jceCache;
    private final Cache2<LoadRequest, CoverPageCacheEntry> liteDataCache;
    private final Cache2<LoadRequest, String> pageSnapshotCache;

    private CoverPageCaches() {
        // Stored content goes through DetailCoverJceClipper before being written, and the boot
        // option picks which CacheManager executor handles puts. wrapWith(buildDataKey) makes
        // every key carry the app version.
        jceCache = new KeyValueCache<>("COVER_PAGE_JCE", getJceCacheBytes(),
                new JceSerializer<>(CoverDetailPageContent.class, new DetailCoverJceClipper()),
                DetailBootOptHelper.isUseDroppableExecutorOnPuttingJceCache() ? CacheManager.getCacheExecutor() : CacheManager.getSerialExecutor())
                .wrapWith(CoverPageCaches::buildDataKey);
        liteDataCache = new DetailCoverCache("COVER_PAGE_LITE_DATA", getLiteDataCacheBytes());
        // The snapshot cache class is chosen once from the prefetch-on-every-expose flag. Both
        // variants share the same byte budget as the content cache.
        pageSnapshotCache = ClientSceneProxy.isPrefetchSnapshotOnEveryExpose()
                ? new UrlKeyCache("COVER_PAGE_SNAPSHOT", getJceCacheBytes()) : new SnapshotDiskCache("COVER_PAGE_SNAPSHOT", getJceCacheBytes(), CoverPageCaches::extractPageId);
    }

    /**
     * Holder idiom: the instance is built on the first getInstance call, and JVM class
     * initialization runs the constructor exactly once.
     */
    private static final class SingletonHolder {
        public static final CoverPageCaches instance = new CoverPageCaches();
    }

    public static CoverPageCaches getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The default 5 * 1024 * 1024 is 5,242,880 bytes. The lite-data getter below uses the same
     * default under its own key.
     */
    private static int getJceCacheBytes() {
        return ConfigManager.getInstance().getConfigIntValue("detail_cover_jce_disk_cache_bytes", 5 * 1024 * 1024);
    }

    private static int getLiteDataCacheBytes() {
        return ConfigManager.getInstance().getConfigIntValue("lite_data_disk_cache_bytes", 5 * 1024 * 1024);
    }

    private static int getModelCacheNumber() {
        return ConfigManager.getInstance().getConfigIntValue("detail_cover_model_mem_cache_number", 1);
    }

    /**
     * Only a configured value of exactly 1 gives true. The default -1, or any other value, yields
     * false.
     */
    static boolean isLiteDataPriorToJce() {
        return ConfigManager.getInstance().getConfigIntValue("lite_data_prior_than_jce_cache", -1) == 1;
    }

    /**
     * The key includes the app version name and code, so entries written by a different build
     * never match. For example, version "1.2", code 120, key "c1", tiny play on and the other
     * flags off give "[1.2, 120, c1, true, false, false]". Both version strings are fetched on the
     * first call and reused from the static fields after that.
     */
    private static String buildDataKey(LoadRequest manager) {
        LoadArgs args = manager.getArguments();
        String jceKey = args.getCommonCacheKey();
        String version = versionCode;
        if (version == null) {
            version = String.valueOf(AppUtils.getAppVersionCode());
            versionCode = version;
        }
        String name = versionName;
        if (name == null) {
            name = AppUtils.getAppVersionName();
            versionName = name;
        }
        List<?> list = Arrays.asList(
                name, version, jceKey,
                args.isSupportTinyPlay(),
                args.isDoubleRowStyle(),
                args.isIconModeWhite()
        );
        return list.toString();
    }

    /**
     * Unlike buildDataKey, this key leaves out the version name and code. For example, key "c1"
     * with tiny play only gives "[c1, true, false, false]".
     */
    private static String buildModelKey(LoadRequest manager) {
        LoadArgs args = manager.getArguments();
        List<?> list = Arrays.asList(
                args.getCommonCacheKey(),
                args.isSupportTinyPlay(),
                args.isDoubleRowStyle(),
                args.isIconModeWhite()
        );
        return list.toString();
    }

    /**
     * The page id is the common cache key alone, so the snapshot disk cache shares one entry
     * across the tiny-play, row-style and icon-mode variants.
     */
    private static String extractPageId(LoadRequest manager) {
        LoadArgs args = manager.getArguments();
        return args.getCommonCacheKey();
    }

    /**
     * Filled lazily by buildDataKey. These fields are written without synchronization.
     */
    private static String versionCode;

    private static String versionName;

    /**
     * Clears the three caches built in the constructor. The in-memory model and URL snapshot
     * caches are left as they are.
     */
    public void clearDetailCaches() {
        jceCache.clear();
        pageSnapshotCache.clear();
        liteDataCache.clear();
    }

    /**
     * Counterpart of clearDetailCaches for the in-memory side: the model cache and the
     * URL-to-snapshot map.
     */
    public void clearMemoryCaches() {
        noopCache.clear();
        modelCache.clear();
        snapshotUrlCache.clear();
    }

    public Cache2<LoadRequest, CoverDetailPageContent> getJceCache() {
        return jceCache;
    }

    public Cache2<LoadRequest, CoverDetailPageContent> getEmptyCache() {
        return noopCache;
    }

    public Cache2<LoadRequest, CoverPageCacheEntry> getLiteDataCache() {
        return liteDataCache;
    }

    public Cache2<LoadRequest, OneShotCache.OneShotValue<CoverDetailRootModel>> getModelCache() {
        return modelCache;
    }

    public Cache2<LoadRequest, String> getSnapshotCache() {
        return pageSnapshotCache;
    }

    public Cache2<String, PageSnapshot> getSnapshotUrlCache() {
        return snapshotUrlCache;
    }
}
