/*
 * Builds a list index fallback URL by filling the {{site}} placeholder with the caller's site,
 * using the list index cache URL as the enabled default.
 */
package cdn.fallback;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;

import cgi.urls.CgiUrls;

public class ListIndexCdnFallbackConfig {

    private final CdnFallbackConfig config;

    private final static CdnFallbackConfig defaultConfig =
            new CdnFallbackConfig(true,
                    CgiUrls.LIST_INDEX_CACHE_URL);

    private ListIndexCdnFallbackConfig(CdnFallbackConfig config) {
        this.config = config;
    }

    public static ListIndexCdnFallbackConfig from(String json) {
        return new ListIndexCdnFallbackConfig(CdnFallbackConfig.parse(json, defaultConfig));
    }

    private static final String[] placeholders = {
            "{{site}}",
    };

    /**
     * An empty site or disabled fallback returns "" before any substitution; otherwise the result,
     * empty or not, is logged on every call.
     */
    public String buildUrl(final String site) {
        if (TextUtils.isEmpty(site)) {
            return "";
        }
        if (!config.isSupportCdnFallback()) {
            return "";
        }
        String cdnFallbackUrl = config.replacePatterns(placeholders, site);
        TVCommonLog.i("ListIndexCdnFallbackConfig", "cdnFallbackUrl: " + cdnFallbackUrl);
        return cdnFallbackUrl;
    }

    public boolean isSupported() {
        return config.isSupportCdnFallback();
    }
}
