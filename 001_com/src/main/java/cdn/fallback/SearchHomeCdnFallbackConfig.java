/*
 * Supplies the search home fallback URL, which takes no caller values, from config or from the
 * search homepage cache default.
 */
package cdn.fallback;

import com.lanvenex.utils.log.TVCommonLog;

import cgi.urls.CgiUrls;

public class SearchHomeCdnFallbackConfig {

    private final CdnFallbackConfig config;

    private final static CdnFallbackConfig defaultConfig =
            new CdnFallbackConfig(true,
                    CgiUrls.SEARCH_HOMEPAGE_CACHE_URL);

    private SearchHomeCdnFallbackConfig(CdnFallbackConfig config) {
        this.config = config;
    }

    public static SearchHomeCdnFallbackConfig from(String json) {
        return new SearchHomeCdnFallbackConfig(CdnFallbackConfig.parse(json, defaultConfig));
    }

    /**
     * Returns the stored template unchanged and skips the leftover-placeholder check and the
     * HttpHelper.replaceHttpScheme pass that the other builders get; it returns "" only when
     * fallback is off.
     */
    public String buildUrl() {
        if (!config.isSupportCdnFallback()) {
            return "";
        }
        final String cdnFallbackUrl = config.getCdnFallbackUrl();
        TVCommonLog.i("SearchSmartBoxCdnFallbackConfig", "cdnFallbackUrl: " + cdnFallbackUrl);
        return cdnFallbackUrl;
    }

    public boolean isSupported() {
        return config.isSupportCdnFallback();
    }
}
