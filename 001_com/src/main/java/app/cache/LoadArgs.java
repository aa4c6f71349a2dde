/*
 * Holds the named arguments of one LoadRequest and doubles as its builder: setters store values in
 * a ParamMap, or set the tag and load-mode flags on the request, and return this for chaining.
 * Once build, disable or onLoadStart has run, every setter is silently ignored, so the arguments a
 * load sees cannot change under it. Getters read the map back, and boolean getters give false for
 * a missing value.
 */
package app.cache;

import collection.ParamMap;

import com.tencent.qqlivetv.utils.CommonUtils2;

public class LoadArgs {
    /**
     * sameAs compares this whole map, so any extra key makes two requests differ.
     */
    private final ParamMap<String, Object> args = new ParamMap<>();
    private final LoadRequest request;
    /**
     * Cleared by disable and never set again; put, setTag and setFlag check it.
     */
    private boolean enabled = true;

    public LoadArgs(LoadRequest request) {
        this.request = request;
    }

    public LoadArgs setDoubleRowStyle(boolean doubleRowStyle) {
        return put("arg.double_row_style", doubleRowStyle);
    }

    public LoadArgs setFallbackDataProvided(boolean fallbackDataProvided) {
        return put("arg.fallback_data_provided", fallbackDataProvided);
    }

    public LoadArgs setIconModeWhite(boolean iconModeWhite) {
        return put("arg.icon_mode_white", iconModeWhite);
    }

    public LoadArgs setSupportTinyPlay(boolean b) {
        return put("arg.support_tiny_play", b);
    }

    /**
     * Once frozen, the value is dropped without an error and this builder is still returned, so a
     * late chain call looks as if it worked.
     */
    public LoadArgs put(String key, Object value) {
        if (enabled) {
            args.put(key, value);
        }
        return this;
    }

    /**
     * Freezes before returning the request, so later calls on this LoadArgs have no effect.
     */
    public LoadRequest build() {
        disable();
        return request;
    }

    public LoadArgs setCommonCacheKey(String key) {
        return put("arg.common_cache_key", key);
    }

    public LoadArgs setFallbackCdnUrl(String url) {
        return put("arg.fallback_cdn_url", url);
    }

    public LoadArgs setCoverId(String coverId) {
        return put("arg.cover_id", coverId);
    }

    public LoadArgs setJceRequestUrl(String url) {
        return put("arg.detail_cover.jce.request_url", url);
    }

    public LoadArgs setStrictMode(boolean strictMode) {
        return put("arg.detail_cover.lite_data.strict_mode", strictMode);
    }

    public LoadArgs setSnapshotRequestUrl(String url) {
        return put("arg.detail_cover.snapshot.request_url", url);
    }

    public LoadArgs setSnapshotVersion(String version) {
        return put("arg.detail_cover.snapshot.version", version);
    }

    /**
     * Marks a request made ahead of need (preloaded cover data); it takes part in sameAs.
     */
    public LoadArgs setPreload(boolean preload) {
        return put("arg.preload", preload);
    }

    /**
     * The key the data is loaded under: the cover id of a detail cover load.
     */
    public LoadArgs setKey(String key) {
        return setCoverId(key);
    }

    public LoadArgs setTag(String tag) {
        if (enabled) {
            request.setTag(tag);
        }
        return this;
    }

    /**
     * The flag values are the ones LoadRequest tests: 16 no cache, 8 no disk, 4 no network, 32
     * fallback.
     */
    public LoadArgs setNoCache(boolean noCache) {
        return setFlag(16, noCache);
    }

    public LoadArgs setNoDisk(boolean noDisk) {
        return setFlag(8, noDisk);
    }

    public LoadArgs setNoNetwork(boolean noNetwork) {
        return setFlag(4, noNetwork);
    }

    public LoadArgs setFallback(boolean fallback) {
        return setFlag(32, fallback);
    }

    /**
     * Load-mode flags change only while the arguments are open, like the named arguments.
     */
    private LoadArgs setFlag(int flag, boolean on) {
        if (enabled) {
            request.setFlag(flag, on);
        }
        return this;
    }

    /**
     * The last call of a chain: the arguments are frozen and the task loading from the source is
     * made.
     */
    public <T> Loader<T> setSource(DataSource2<T> source) {
        return createTask(source);
    }

    public <T> T get(String key, Class<T> type) {
        return getOrDefault(key, type, null);
    }

    /**
     * The default is used only when the key is absent; a key that is present goes through
     * CommonUtils2.castIfInstance instead of falling back.
     */
    public <T> T getOrDefault(String key, Class<T> type, T defValue) {
        if (!args.containsKey(key)) {
            return defValue;
        }
        Object value = args.get(key);
        return CommonUtils2.castIfInstance(value, type);
    }

    public String getCommonCacheKey() {
        return get("arg.common_cache_key", String.class);
    }

    public String getFallbackCdnUrl() {
        return get("arg.fallback_cdn_url", String.class);
    }

    public String getCoverId() {
        return get("arg.cover_id", String.class);
    }

    public String getVid() {
        return get("arg.vid", String.class);
    }

    public String getJceRequestUrl() {
        return get("arg.detail_cover.jce.request_url", String.class);
    }

    public String getSnapshotRequestUrl() {
        return get("arg.detail_cover.snapshot.request_url", String.class);
    }

    public String getSnapshotVersion() {
        return get("arg.detail_cover.snapshot.version", String.class);
    }

    /**
     * Only the maps are compared, not the load mode or tag, which is why sameLoadRequest also
     * checks the load mode.
     */
    public boolean sameAs(LoadArgs other) {
        return args.equals(other.args);
    }

    /**
     * Example: after setDoubleRowStyle(true) this gives true; when the key was never set it gives
     * false.
     */
    public boolean isDoubleRowStyle() {
        Boolean v = get("arg.double_row_style", Boolean.class);
        return v != null && v;
    }

    public boolean isFallbackDataProvided() {
        Boolean v = get("arg.fallback_data_provided", Boolean.class);
        return v != null && v;
    }

    public boolean isIconModeWhite() {
        Boolean v = get("arg.icon_mode_white", Boolean.class);
        return v != null && v;
    }

    public boolean isStrictMode() {
        Boolean v = get("arg.detail_cover.lite_data.strict_mode", Boolean.class);
        return v != null && v;
    }

    public boolean isSupportTinyPlay() {
        Boolean v = get("arg.support_tiny_play", Boolean.class);
        return v != null && v;
    }

    /**
     * Freezes the arguments, then the request asks the source for a loader through source.newCall.
     */
    public <T> Loader<T> createTask(DataSource2<T> source) {
        return build().toTask(source);
    }

    /**
     * Appends "key=value" pairs in index order separated by ", ", e.g. "arg.cover_id=c1,
     * arg.preload=true"; the separator test compares with the starting length, so text already in
     * sb is not counted.
     */
    public void appendArgs(StringBuilder sb) {
        int prefixLength = sb.length();
        for (int i = 0, size = args.size(); i < size; ++i) {
            if (sb.length() > prefixLength) {
                sb.append(", ");
            }
            sb.append(args.keyAt(i));
            sb.append("=");
            sb.append(args.valueAt(i));
        }
    }

    public void disable() {
        enabled = false;
    }

    /**
     * A load has started from these arguments: they are frozen from now on.
     */
    public void onLoadStart() {
        disable();
    }

    /**
     * Whether expired cached data must be refused; false unless the flag was set.
     */
    public boolean needValidCache() {
        Boolean v = get("arg.need_valid_cache", Boolean.class);
        return v != null && v;
    }
}
