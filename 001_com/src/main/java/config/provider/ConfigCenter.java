/*
 * Serves string values by key from a primary and a fallback source, both held by one lazily
 * created shared instance. getValue asks the primary first and uses the fallback when the result
 * is null or empty, while getAll merges both maps so that primary entries win. Both sources start
 * null and only answer once their setters have run; an unset source is skipped.
 */
package config.provider;

import android.text.TextUtils;

import app.caltavo.FallbackConfig;
import app.bigimage.BigImageConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 同名配置，优先使用主配置，取不到时使用备用配置
 */
public class ConfigCenter {

    /**
     * 主配置
     */
    private BigImageConfig primarySource;

    /**
     * 备用。
     */
    private FallbackConfig fallbackSource;

    public static ConfigCenter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * For example, if the primary returns "" for a key and the fallback returns "x", the result is
     * "x"; with neither source set, the result is null.
     */
    public String getValue(String key) {
        String value = primarySource != null
                ? primarySource.getUrl(key)
                : null;

        if (TextUtils.isEmpty(value)) {
            if (fallbackSource != null) {
                value = fallbackSource.getUrl(key);
            }
        }
        return value;
    }

    public Map<String, String> getAll() {
        Map<String, String> map = new HashMap<>();
        if (fallbackSource != null) {
            map.putAll(fallbackSource.getUrls());
        }
        // 主配置后放入，覆盖备用配置中的同名项
        if (primarySource != null) {
            map.putAll(primarySource.getUrls());
        }
        return map;
    }

    public void setFallbackSource(FallbackConfig fallbackSource) {
        this.fallbackSource = fallbackSource;
    }

    public void setPrimarySource(BigImageConfig primarySource) {
        this.primarySource = primarySource;
    }

    /**
     * The holder class delays creating the instance until getInstance first reads it.
     */
    private static class InstanceHolder {
        public static final ConfigCenter INSTANCE = new ConfigCenter();
    }

    private ConfigCenter() {
    }
}
