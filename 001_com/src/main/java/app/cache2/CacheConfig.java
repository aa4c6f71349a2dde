/*
 * Holds one cache's tunable limits and turns them into effective values: ages in days are clamped
 * to a time range, and sizes in MB are the smallest of the default, a share of free storage and a
 * share of total storage, then clamped to a size range. Storage figures are read from the
 * SizeProvider on each call, so the results follow the current free space. The JSON constructor
 * derives a new config from an existing one, keeping its ranges and provider while overriding
 * defaults, percents and optional narrower ranges.
 */
package app.cache2;

import org.json.JSONObject;

/**
 * 各类缓存的通用配置
 *
 * 其他类型缓存方提供itemSizeGetter，和超时设置范围
 *
 * 最终生效值：
 * 按百分比由空闲容量和总容量得到的值与默认值取小，再限制在SizeRange范围内。
 */
class CacheConfig {

    long minInterval = 30; //缓存超时时间（天）
    long normalInterval = 90; //正常缓存超时时间（天）
    long minSize = 30; //缓存最大值（MB）
    long normalSize = 100; //缓存正常值（MB）

    float minFreeCachePercent = 0.3f;
    float normalFreeCachePercent = 1.0f;

    float minCachePercent = 0.15f;
    float normalCachePercent = 0.30f;

    /**
     * 缓存大小配置
     */
    private final LongRange sizeRange;

    /**
     * 迭代时间配置
     */
    private final LongRange timeRange;

    /**
     * 缓存大小计算接口
     */
    private final SizeProvider sizeGetter;

    /**
     * 自定义的sizeRange和timeRange
     */
    private LongRange customTimeRange;
    private LongRange customSizeRange;

    public CacheConfig(LongRange sizeRange, LongRange timeRange, SizeProvider itemGetter) {
        if (sizeRange == null || timeRange == null || itemGetter == null) {
            throw new NullPointerException();
        }
        this.sizeRange = sizeRange;
        this.timeRange = timeRange;
        this.sizeGetter = itemGetter;
    }

    /**
     * @param freeCacheRatio 空闲缓存比例
     * @param cacheRatio 总缓存比例
     * @param defaultSize 该档次的默认缓存值（单位：MB）
     * @return 该档次的缓存大小
     */
    private long computeSizeLimit(float freeCacheRatio, float cacheRatio, long defaultSize) {
        long sizeFinal = defaultSize;
        // Provider sizes are in bytes, and dividing by 1024*1024 gives MB. Example: 2 GiB free at
        // 0.3 gives 614 MB and 8 GiB total at 0.15 gives 1228 MB; with a default of 30, the result
        // is 30 before clamping.
        long maxSize = (long)(sizeGetter.getFreeSize() * freeCacheRatio / (1024 * 1024f));
        long percentSize = (long)(sizeGetter.getTotalSize() * cacheRatio / (1024 * 1024f));
        sizeFinal = Math.min(maxSize, sizeFinal);
        sizeFinal = Math.min(percentSize, sizeFinal);
        // A custom range set from JSON replaces the base range here.
        return applySizeRange(sizeFinal);
    }

    public LongRange getSizeRange() {
        return sizeRange;
    }

    public LongRange getTimeRange() {
        return timeRange;
    }

    /**
     *
     * @return 最小缓存时间，单位：天
     */
    public long getMinAge() {
        return applyTimeRange(minInterval);
    }

    /**
     *
     * @return 最小缓存值，单位：M
     */
    public long getMinSize() {
        return computeSizeLimit(minFreeCachePercent, minCachePercent, minSize);
    }

    /**
     *
     * @return 正常缓存时间，单位：天
     */
    public long getNormalAge() {
        return applyTimeRange(normalInterval);
    }

    /**
     *
     * @return 正常缓存值，单位：M
     */
    public long getNormalSize() {
        return computeSizeLimit(normalFreeCachePercent, normalCachePercent, normalSize);
    }

    private static float clampPercent(float percent) {
        // Keeps a share between 0.05 and 1, while clampFreePercent allows up to 2.
        return Math.min(Math.max(0.05f, percent), 1f);
    }

    private static float clampFreePercent(float percent) {
        return Math.min(Math.max(0.05f, percent), 2f);
    }

    public SizeProvider getSizeGetter() {
        return sizeGetter;
    }

    long applySizeRange(long sizeFinal) {
        LongRange range = customSizeRange;
        if (range == null) {
            range = sizeRange;
        }
        return range.clamp(sizeFinal);
    }

    long applyTimeRange(long timeFinal) {
        LongRange range = customTimeRange;
        if (range == null) {
            range = timeRange;
        }
        return range.clamp(timeFinal);
    }

    public CacheConfig(CacheConfig origin, JSONObject json) {
        // Only the ranges and the size provider come from origin. The other fields start from
        // their initializers, so a key missing from json falls back to the class defaults and not
        // to origin's values, and origin's custom ranges are not carried over.
        this.sizeRange = origin.getSizeRange();
        this.timeRange = origin.getTimeRange();
        this.sizeGetter = origin.getSizeGetter();


        this.minInterval = json.optLong("minInterval", minInterval);
        this.normalInterval = json.optLong("normalInterval", normalInterval);
        this.minSize = json.optLong("minSize", minSize);
        this.normalSize = json.optLong("normalSize", normalSize);

        JSONObject timeValidator = json.optJSONObject("timeValidator");
        if (timeValidator != null) {
            // Custom bounds are clamped into the base range, so JSON can only narrow it. Example:
            // base (360, 1) with max 500 and min 7 gives (360, 7).
            long max = timeRange.clamp(timeValidator.optLong("max", timeRange.max));
            long min = timeRange.clamp(timeValidator.optLong("min", timeRange.min));
            customTimeRange = new LongRange(max, min);
        }

        JSONObject sizeValidator = json.optJSONObject("sizeValidator");
        if (sizeValidator != null) {
            long max = sizeRange.clamp(sizeValidator.optLong("max", sizeRange.max));
            long min = sizeRange.clamp(sizeValidator.optLong("min", sizeRange.min));
            customSizeRange = new LongRange(max, min);
        }

        // JSON percents are clamped: for example, 3.0 becomes 2 for a free share and 1 for a total
        // share.
        this.minFreeCachePercent = clampFreePercent((float)json.optDouble("minFreeCachePercent",minFreeCachePercent));
        this.normalFreeCachePercent = clampFreePercent((float)json.optDouble("normalFreeCachePercent",normalFreeCachePercent));
        this.minCachePercent = clampPercent((float)json.optDouble("minCachePercent",minCachePercent));
        this.normalCachePercent = clampPercent((float) json.optDouble("normalCachePercent", normalCachePercent));
    }
}
