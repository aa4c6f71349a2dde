/*
 * Reads per-page-type retry limits for empty detail pages once from the
 * "detail_empty_page_max_retry_count" config and caches them. getRetryCount triggers the load,
 * then looks up the type name, then "default", and finally falls back to the value from
 * app.pagedata.EmptyPageRetryConfig.
 */
package app.detail2;

import android.text.TextUtils;

import com.lanvenex.video.logic.config.ConfigManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 详情页空页面配置.
 *
 */
public class EmptyPageRetryConfig {
    // 用来缓存的配置
    private static volatile Map<String, Integer> retryCountCache = null;

    /**
     * 读取配置.
     */
    private static void loadConfig() {
        // The map is built fully before it is assigned to the volatile field, so a reader never
        // sees it half filled; two early callers may both build it.
        if (retryCountCache != null) {
            return;
        }
        Map<String, Integer> configMap = new HashMap<>();
        String configValue = ConfigManager.getInstance().getConfig("detail_empty_page_max_retry_count");
        int defaultRetryCount = getDefaultRetryCount();
        if (TextUtils.isEmpty(configValue)) {
            configMap.put("default", defaultRetryCount); // 默认所有情况都用这个值
        } else {
            try {
                // 尝试读取JSON配置
                JSONObject obj = new JSONObject(configValue);
                // Example: the config {"default":2,"live":5} gives live 5 and every other type 2.
                // A missing "default" key falls back to the pagedata retry count.
                configMap.put("default", obj.optInt("default", defaultRetryCount));
                if (obj.has("cover")) {
                    configMap.put("cover", obj.optInt("cover", defaultRetryCount));
                }
                if (obj.has("live")) {
                    configMap.put("live", obj.optInt("live", defaultRetryCount));
                }
                if (obj.has("match")) {
                    configMap.put("match", obj.optInt("match", defaultRetryCount));
                }
            } catch (Throwable ex) {
                // 出错啦，只保留默认配置
                configMap.clear();
                configMap.put("default", defaultRetryCount);
            }
        }

        retryCountCache = configMap;
    }

    private static int getDefaultRetryCount() {
        return app.pagedata.EmptyPageRetryConfig.refreshRetryCount();
    }

    public static int getRetryCount(String typeName) {
        loadConfig();

        Map<String, Integer> countMap = retryCountCache;
        if (countMap != null) {
            // A type with no entry of its own, such as one absent from the JSON, falls through to
            // "default".
            Integer value = countMap.get(typeName);
            if (value != null) {
                return value;
            }

            Integer value2 = countMap.get("default");
            if (value2 != null) {
                return value2;
            }
        }

        return getDefaultRetryCount();
    }
}
