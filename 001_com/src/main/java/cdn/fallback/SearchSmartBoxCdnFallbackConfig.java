/*
 * Builds a smart box fallback URL by placing the typed keyword into {{keyword}}, defaulting to the
 * smart box cache URL with fallback enabled.
 */
package cdn.fallback;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;

import cgi.urls.CgiUrls;

public class SearchSmartBoxCdnFallbackConfig {

    private final CdnFallbackConfig config;

    private final static CdnFallbackConfig defaultConfig =
            new CdnFallbackConfig(true,
                    CgiUrls.SMARTBOX_CACHE_URL);

    private SearchSmartBoxCdnFallbackConfig(CdnFallbackConfig config) {
        this.config = config;
    }

    public static SearchSmartBoxCdnFallbackConfig from(String json) {
        return new SearchSmartBoxCdnFallbackConfig(CdnFallbackConfig.parse(json, defaultConfig));
    }

    private static final String[] placeholders = {
            "{{keyword}}",
    };

    /**
     * Unlike the search result builder, the keyword goes in without encoding, so its characters
     * appear in the URL as given. The result is logged even when it is "".
     */
    public String buildUrl(final String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return "";
        }
        if (!config.isSupportCdnFallback()) {
            return "";
        }
        String cdnFallbackUrl = config.replacePatterns(placeholders, keyword);
        TVCommonLog.i("SearchSmartBoxCdnFallbackConfig", "cdnFallbackUrl: " + cdnFallbackUrl);
        return cdnFallbackUrl;
    }

    public boolean isSupported() {
        return config.isSupportCdnFallback();
    }
}
