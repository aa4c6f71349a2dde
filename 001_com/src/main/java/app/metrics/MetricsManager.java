/*
 * Holds one ConfigCenter built by ConfigCenterFactory and exposes its values. getSetting reads one
 * key, and fetchInfo hands the full map to a callback. The singleton is created and initialised
 * the first time getInstance touches the holder class, so both readers see the delegate from then
 * on.
 */
package app.metrics;

import com.lanvenex.utils.log.TVCommonLog;

import java.util.Map;

import config.provider.ConfigCenter;
import config.provider.ConfigCenterFactory;

public class MetricsManager {
    private ConfigCenter delegate;

    private boolean initialized = false;

    private MetricsManager() {

    }

    private static class InstanceHolder {
        public static final MetricsManager instance = new MetricsManager();

        static {
            instance.init();
        }
    }

    public static MetricsManager getInstance() {
        return InstanceHolder.instance;
    }

    public String getSetting(String key) {
        return delegate == null ? "" : delegate.getValue(key);
    }

    public void init() {
        if (initialized) {
            return;
        }
        initialized = true;

        delegate = ConfigCenterFactory.create();

    }

    public void fetchInfo(MapCallback callback) {
        if (callback == null || delegate == null)
            return;

        TVCommonLog.isDebug();
        Map<String, String> result = delegate.getAll();
        // The callback runs synchronously on the caller's thread, before fetchInfo returns.
        callback.onResult(result);

        TVCommonLog.isDebug();
    }
}
