/*
 * Builds a match detail fallback URL from a competition id, a match id and the device pt,
 * defaulting to the match detail cache URL with fallback enabled.
 */
package cdn.fallback;

import android.text.TextUtils;

import com.lanvenex.video.helper.DeviceHelper;

import cgi.urls.CgiUrls;

public class MatchDetailCdnFallbackConfig {

    private final CdnFallbackConfig config;

    private final static CdnFallbackConfig defaultConfig =
            new CdnFallbackConfig(true, CgiUrls.MATCH_DETAIL_CACHE_URL);

    private MatchDetailCdnFallbackConfig(CdnFallbackConfig config) {
        this.config = config;
    }

    public static MatchDetailCdnFallbackConfig from(String json) {
        return new MatchDetailCdnFallbackConfig(CdnFallbackConfig.parse(json, defaultConfig));
    }

    private static final String[] placeholders = {
            "{{competition_id}}",
            "{{match_id}}",
            "{{pt}}",
    };

    /**
     * Only compId is required; a null or empty matchId fills {{match_id}} with "". Values follow
     * the placeholder order competition, match, pt.
     */
    public String buildUrl(final String compId, final String matchId) {
        if (TextUtils.isEmpty(compId)) {
            return "";
        }
        if (!config.isSupportCdnFallback()) {
            return "";
        }
        final String pt = DeviceHelper.getPt();
        return config.replacePatterns(placeholders, compId, matchId, pt);
    }

    public boolean isSupported() {
        return config.isSupportCdnFallback();
    }
}
