/*
 * Wraps a fallback template whose {{cid}} placeholder is filled with a content id; the default is
 * the full snapshot URL with fallback enabled.
 */
package cdn.fallback;

import cgi.urls.CgiUrls;

public class ContentIdCdnFallbackConfig {

    private final CdnFallbackConfig config;

    private final static CdnFallbackConfig defaultConfig =
            new CdnFallbackConfig(true,
                    CgiUrls.FULL_SNAPSHOT_URL);

    private ContentIdCdnFallbackConfig(CdnFallbackConfig config) {
        this.config = config;
    }

    public static ContentIdCdnFallbackConfig from(String json) {
        return new ContentIdCdnFallbackConfig(CdnFallbackConfig.parse(json, defaultConfig));
    }

    /**
     * Uses the single-pattern path, so an empty cid or a template lacking {{cid}} yields "".
     */
    public String buildUrl(final String cid) {
        return config.replacePattern("{{cid}}", cid);
    }

    public boolean isSupported() {
        return config.isSupportCdnFallback();
    }
}
