/*
 * Sends one cache_list_load_quality stat event through StatHelper describing a bundle load; the
 * type argument is reported under the key url.
 */
package app.cachelist;

import com.lanvenex.video.logic.stat.NullableProperties;
import com.lanvenex.video.logic.stat.StatHelper;

import java.util.Properties;

public class EvvivoLoadReporter {

    /**
     * hippy库加载质量
     */
    public static void reportLoadQuality(String type, boolean fromCache, boolean success,
                                         int bundleVersion, int retCode, String extJson) {

        Properties properties = new NullableProperties();
        properties.put("url", type);
        // Both flags are written inverted: cache is 1 when the load did not come from cache, and
        // success is 1 when it failed. error_code is added only on failure.
        properties.put("cache", !fromCache ? 1 : 0);
        properties.put("success", !success ? 1 : 0);
        properties.put("bundle_version", bundleVersion);
        if (!success) {
            properties.put("error_code", retCode);
        }

        // A null extJson is sent as an empty string.
        if (extJson == null) {
            extJson = "";
        }
        properties.put("evvivo_query", extJson);

        StatHelper.dtReportEvvivoTechEvent("cache_list_load_quality", properties);
    }
}
