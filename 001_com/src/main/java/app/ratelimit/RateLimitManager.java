/*
 * Throttles outgoing requests per URL path using limits the server sends back in response headers.
 * onResponseHeaders reads the Ott-Rate-Limit-Config JSON and its tag, and updateRateLimiter parses
 * them into a RateLimiterConfig and stores a RateLimitEntry under the request's path. Before a
 * request goes out, isRateLimited consults that entry's token bucket, and addRateLimitTag echoes
 * the stored tag as a request header. The path-to-entry map is the shared state: writes are
 * serialized on the map, and reads are plain lookups. Config lifetimes are measured on
 * SystemClock.elapsedRealtime, while the cache-age check compares currentTime() with the cache
 * entry's server date.
 */
package app.ratelimit;

import android.os.SystemClock;
import android.text.TextUtils;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.tencent.volley.Cache;
import com.lanvenex.tencent.volley.Request;
import com.tencent.qqlivetv.tvnetwork.internals.config.TvNetConfigManager;
import com.tencent.qqlivetv.tvnetwork.internals.logger.TvNetworkLog;

import http.Headers2;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class RateLimitManager {

    /**
     * Keyed by request URL path. Each path holds at most one entry, which is replaced only when
     * its current config allows an override.
     */
    private final ConcurrentHashMap<String, RateLimitEntry> limiters = new ConcurrentHashMap<>();

    /**
     * Volatile so that the double-checked read in getInstance sees a fully constructed instance.
     */
    private volatile static RateLimitManager instance;

    /**
     * This is the reference time compared with a cache entry's serverDate in hasExpiredCache, so
     * it has to be on the same clock as that value. Config lifetimes use elapsedRealtime instead.
     */
    public static long currentTimeMillis() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    static long currentTime() {
        return currentTimeMillis();
    }

    public static RateLimitManager getInstance() {
        if (instance == null) {
            synchronized (RateLimitManager.class) {
                if (instance == null) {
                    instance = new RateLimitManager();
                }
            }
        }
        return instance;
    }

    private RateLimitManager() {
    }

    /**
     * Returns true only when every guard passes: the check is enabled, the cache expiry is
     * positive, there is a cache entry with a positive server date, and its age exceeds the
     * expiry. Example: with an expiry of 60000 ms and a server date 100000 ms ago, 100000 > 60000
     * gives true, and isRateLimited lets the request through without touching the bucket.
     */
    private static boolean hasExpiredCache(Request<?> request, RateLimiterConfig config) {
        if (isCacheCheckDisabled()) {
            return false;
        }
        if (config.cacheExpireTimeMillis <= 0) {
            return false;
        }
        Cache.Entry entry = request.getCacheEntry();
        if (entry == null) {
            return false;
        }
        if (entry.serverDate <= 0) {
            return false;
        }
        return currentTime() - entry.serverDate > config.cacheExpireTimeMillis;
    }

    /**
     * The config default is true, so the check is disabled only when the key is explicitly false.
     */
    static boolean isCacheCheckDisabled() {
        return !TvNetConfigManager.getConfigBoolean("tv_net_lib_config_rate_limit_check_cache", true);
    }

    /**
     * Master switch, off unless the config key says true. While it is off, isRateLimited answers
     * false and addRateLimitTag adds nothing.
     */
    public static boolean isRateLimitEnabled() {
        return TvNetConfigManager.getConfigBoolean("tv_net_config_rate_limit_switch", false);
    }

    private void updateRateLimiter(Request<?> request, String limitConfig, String limitTag) {
        if (TvNetworkLog.detailLog()) {
            TvNetworkLog.i("NetWork",
                    "[RateLimit] " + request.toSequenceString() + " - updateRateLimiter - rate limit header: " + limitConfig
                    + ", tag is " + limitTag);
        }
        String path = request.getUrlPath();
        if (path == null) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        // Locking the map makes the get, override check, remove and put for a path one step
        // between concurrent responses. isRateLimited and addRateLimitTag read without this lock.
        synchronized (limiters) {
            RateLimitEntry currentLimitEntry = limiters.get(path);
            if (currentLimitEntry != null) {
                // Example: min_non_overridable_time_s of 30 becomes 30000 ms, so headers arriving
                // within 30 s of the current config's parse are ignored. With 0, any strictly
                // later header replaces it.
                if (!currentLimitEntry.config.canOverride(now)) {
                    TvNetworkLog.i("NetWork",
                            "[RateLimit] " + request.toSequenceString() + " - updateRateLimiter - config exists and can not override. ");
                    return;
                }
                // The old entry is removed before the new JSON is parsed, so a malformed config
                // leaves the path with no limiter rather than the previous one.
                limiters.remove(path);
            }
            RateLimiterConfig conf = RateLimiterConfig.parse(limitConfig);
            if (conf == null) {
                TvNetworkLog.i("NetWork",
                        "[RateLimit] " + request.toSequenceString() + ", req path: " + path
                        + " - updateRateLimiter - rate limit parse failed, ignore.");
                return;
            }
            // A new entry builds a new token bucket, so replacing a config also resets the token
            // count for that path.
            currentLimitEntry = new RateLimitEntry(conf, limitTag);
            limiters.put(path, currentLimitEntry);
            if (TvNetworkLog.detailLog()) {
                TvNetworkLog.i("NetWork",
                        "[RateLimit] " + request.toSequenceString() + ", req path: " + path
                        + " - updateRateLimiter - new config activated: " + conf);
            }
        }
    }

    /**
     * Returns true when the request should be held back. It answers false for each case before the
     * bucket: global switch off, no path, no entry, entry switch off, entry expired, or stale
     * cache.
     */
    public boolean isRateLimited(Request<?> request) {
        if (!isRateLimitEnabled()) {
            return false;
        }
        String path = request.getUrlPath();
        if (path == null) {
            return false;
        }
        RateLimitEntry currentLimitEntry = limiters.get(path);
        if (currentLimitEntry == null) {
            if (TvNetworkLog.detailLog()) {
                TvNetworkLog.i("NetWork",
                        "[RateLimit] " + request.toSequenceString() + " - no rate limiter activated for " + path);
            }
            return false;
        }
        long now = SystemClock.elapsedRealtime();
        final RateLimiterConfig config = currentLimitEntry.config;
        if (!config.isSwitchOn()) {
            if (TvNetworkLog.detailLog()) {
                TvNetworkLog.i("NetWork", "[RateLimit] " + request.toSequenceString() + " - rate limiter is switch off.");
            }
            // switch off
            return false;
        }
        // Expiry counts from when the config was parsed. With expire_time_s of 0, the config is
        // expired as soon as any time has passed.
        if (config.isExpired(now)) {
            if (TvNetworkLog.detailLog()) {
                TvNetworkLog.i("NetWork", "[RateLimit] " + request.toSequenceString() + " - rate limiter is expired.");
            }
            // expired
            return false;
        }
        if (hasExpiredCache(request, config)) {
            if (TvNetworkLog.detailLog()) {
                TvNetworkLog.i("NetWork", "[RateLimit] " + request.toSequenceString() + " - hasExpiredCache return true.");
            }
            return false;
        }

        // allowRequest returns true when the bucket had no token, so the result means limited. A
        // call that reaches this line spends a token whenever one is available.
        boolean limited = currentLimitEntry.allowRequest();
        if (TvNetworkLog.detailLog()) {
            TvNetworkLog.i("NetWork", "[RateLimit] " + request.toSequenceString() + " - rate limit result: " + limited);
        }
        // Only requests that reach the bucket get the config's cache expiry. The early returns
        // leave the request unchanged.
        request.setCacheExpireTimeMillis(config.cacheExpireTimeMillis);
        return limited;
    }

    public void addRateLimitTag(Request<?> request) {
        if (!isRateLimitEnabled()) {
            return;
        }
        String path = request.getUrlPath();
        if (path == null) {
            return;
        }
        RateLimitEntry currentLimitEntry = limiters.get(path);
        if (currentLimitEntry != null) {
            // The tag is an empty string when the response carried none, and the header is still
            // added in that case.
            request.addExtraHeader("Ott-Rate-Limit-Tag", currentLimitEntry.tag);
        }
    }

    public void onResponseHeaders(Request<?> request, Headers2 headers) {
        // Any header set that lacks a non-empty Ott-Rate-Limit-Config returns before
        // updateRateLimiter, leaving existing limiters untouched.
        if (headers == null || headers.isEmpty()) {
            TvNetworkLog.i("NetWork", "[RateLimit] " + request.toSequenceString() + " - Empty header no need to update.");
            return;
        }
        if (!headers.contains("Ott-Rate-Limit-Config")) {
            if (TvNetworkLog.detailLog()) {
                TvNetworkLog.i("NetWork", "[RateLimit] " + request.toSequenceString() + " - no rate limit header.");
            }
            // no rate limit header
            return;
        }
        String config = headers.getValue("Ott-Rate-Limit-Config");
        if (TextUtils.isEmpty(config)) {
            return;
        }
        String tag = headers.getValue("Ott-Rate-Limit-Tag");
        if (TextUtils.isEmpty(tag)) {
            TvNetworkLog.w("NetWork", "[RateLimit] " + request.toSequenceString() + " - empty Ott-Rate-Limit-Tag");
            // Normalizing to an empty string keeps the entry's tag non-null for addRateLimitTag.
            tag = "";
        }
        updateRateLimiter(request, config, tag);
    }

    /**
     * Parsed form of the header JSON. Fields given in seconds are converted to milliseconds, and
     * the lifetime checks measure from birthTimeMillis.
     */
    static class RateLimiterConfig {
        private final long birthTimeMillis;
        private long minNonOverridableTimeMillis;
        private long expireTimeMillis;
        public int bucketSize;
        public int initTokenNum;
        public long tokenIntervalMillis;
        public long cacheExpireTimeMillis;
        private boolean limitSwitch = false;

        private RateLimiterConfig() {
            // Stamped on elapsedRealtime, the same clock the callers pass as now.
            birthTimeMillis = SystemClock.elapsedRealtime();
        }

        /**
         * Returns null only when the string is not a JSON object. Missing keys default to 0 or
         * false. When limit_switch is false, only the override window is read, and the bucket,
         * expiry and cache fields stay zero. Example: expire_time_s 600 and cache_expire_time_s 30
         * become 600000 ms and 30000 ms, while token_interval_ms is taken as is.
         */
        public static RateLimiterConfig parse(String json) {
            try {
                JSONObject jo = new JSONObject(json);
                final RateLimiterConfig config = new RateLimiterConfig();
                config.limitSwitch = jo.optBoolean("limit_switch");
                config.minNonOverridableTimeMillis = jo.optLong("min_non_overridable_time_s", 0) * 1000L;
                if (config.limitSwitch) {
                    config.expireTimeMillis = jo.optLong("expire_time_s", 0) * 1000L;
                    config.bucketSize = jo.optInt("bucket_size");
                    config.initTokenNum = jo.optInt("init_token_num");
                    config.tokenIntervalMillis = jo.optLong("token_interval_ms");
                    config.cacheExpireTimeMillis = jo.optLong("cache_expire_time_s", 0) * 1000L;
                }
                return config;
            } catch (JSONException e) {
            }
            return null;
        }

        public boolean canOverride(long now) {
            // The comparison is strict, so with a zero window an override needs at least 1 ms to
            // have elapsed since birth.
            return (now - birthTimeMillis) > minNonOverridableTimeMillis;
        }

        public boolean isExpired(long now) {
            return (now - birthTimeMillis) > expireTimeMillis;
        }

        public boolean isSwitchOn() {
            return limitSwitch;
        }

        @Override
        public String toString() {
            return "RateLimiterConfig{" +
                    "mLimitSwitch=" + limitSwitch +
                    ", mMinNonOverridableTimeMillis=" + minNonOverridableTimeMillis +
                    ", mExpireTimeMillis=" + expireTimeMillis +
                    ", mBucketSize=" + bucketSize +
                    ", mInitTokenNum=" + initTokenNum +
                    ", mTokenIntervalMillis=" + tokenIntervalMillis +
                    ", mCacheExpireTimeMillis=" + cacheExpireTimeMillis +
                    ", mBirthTimeMillis=" + birthTimeMillis +
                    '}';
        }
    }

    /**
     * Pairs a config with its tag, and with a token bucket built from the config only when its
     * switch is on.
     */
    static class RateLimitEntry {
        public final RateLimiterConfig config;
        public final String tag;
        private final TokenBucket limiter;

        private RateLimitEntry(RateLimiterConfig config, String tag) {
            this.config = config;
            this.tag = tag;
            if (config.isSwitchOn()) {
                limiter = new TokenBucket(config.initTokenNum, config.bucketSize, config.tokenIntervalMillis);
            } else {
                limiter = null;
            }
        }

        /**
         * Returns true when no token was available, meaning the request is limited. Returns false
         * when there is no bucket.
         */
        public boolean allowRequest() {
            if (limiter != null && config.isSwitchOn()) {
                return !limiter.tryAcquire();
            }
            return false;
        }
    }
}
