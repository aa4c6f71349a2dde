/*
 * Builds a live fallback URL by filling {{pid}} with the caller's pid, starting from the live CDN
 * URL as the enabled default.
 */
package cdn.fallback;

import android.text.TextUtils;

import cgi.urls.CgiUrls;

public class PidCdnFallbackConfig {

    private final CdnFallbackConfig config;

    private final static CdnFallbackConfig defaultConfig =
            new CdnFallbackConfig(true,
                    CgiUrls.LIVE_CDN_URL);

    private PidCdnFallbackConfig(CdnFallbackConfig config) {
        this.config = config;
    }

    public static PidCdnFallbackConfig from(String json) {
        return new PidCdnFallbackConfig(CdnFallbackConfig.parse(json, defaultConfig));
    }

    private static final String[] placeholders = {
            "{{pid}}",
    };

    /**
     * An empty pid or disabled fallback returns "" before substitution; otherwise the full-fill
     * and at-least-one-match checks of replacePatterns apply.
     */
    public String buildUrl(final String pid) {
        if (TextUtils.isEmpty(pid)) {
            return "";
        }
        if (!config.isSupportCdnFallback()) {
            return "";
        }
        return config.replacePatterns(placeholders, pid);
    }

    public boolean isSupported() {
        return config.isSupportCdnFallback();
    }
}
