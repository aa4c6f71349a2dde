/*
 * Builds a search result fallback URL by URL-encoding the query, turning each % into _, and
 * placing the result in {{query}}.
 */
package cdn.fallback;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.utils.CommonUtils2;

import cgi.urls.CgiUrls;

public class SearchResultCdnFallbackConfig {

    private final CdnFallbackConfig config;

    private final static CdnFallbackConfig defaultConfig =
            new CdnFallbackConfig(true,
                    CgiUrls.SEARCH_CACHE_URL);

    private SearchResultCdnFallbackConfig(CdnFallbackConfig config) {
        this.config = config;
    }

    public static SearchResultCdnFallbackConfig from(String json) {
        return new SearchResultCdnFallbackConfig(CdnFallbackConfig.parse(json, defaultConfig));
    }

    /**
     * Every %XX escape from the encoder becomes _XX, so "%2F" turns into "_2F".
     */
    private static String encodeQuery(final String query) {
        return CommonUtils2.encodeUrl(query, "").replace("%", "_");
    }

    private static final String[] placeholders = {
            "{{query}}",
    };

    public String buildUrl(final String query) {
        if (TextUtils.isEmpty(query)) {
            return "";
        }
        if (!config.isSupportCdnFallback()) {
            return "";
        }
        // An empty encoder result returns "" rather than a URL with an empty query.
        final String queryString = encodeQuery(query);
        if (TextUtils.isEmpty(queryString)) {
            return "";
        }
        String cdnFallbackUrl = config.replacePatterns(placeholders, queryString);
        TVCommonLog.i("SearchResultCdnFallbackConfig", "cdnFallbackUrl: " + cdnFallbackUrl);
        return cdnFallbackUrl;
    }

    public boolean isSupported() {
        return config.isSupportCdnFallback();
    }


}
