/*
 * Holds one CDN fallback URL template and an on/off flag, and fills the template's {{name}}
 * placeholders with values from callers. The template and flag come from JSON config or from a
 * built-in default. Wrapper classes build it through parse and then call replacePattern or
 * replacePatterns. Each path returns an empty string instead of a URL when fallback is off, input
 * is missing, or the template cannot be fully filled.
 */
package cdn.fallback;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.HttpHelper;
import com.lanvenex.video.util.JsonParser;

import java.util.Arrays;

public class CdnFallbackConfig {

    @SerializedName("supportCdnFallback")
    private boolean supportCdnFallback;
    @SerializedName("cdnFallbackUrl")
    private String cdnFallbackUrl;

    protected CdnFallbackConfig(boolean supportCdnFallback, String cdnFallbackUrl) {
        this.supportCdnFallback = supportCdnFallback;
        this.cdnFallbackUrl = cdnFallbackUrl;
    }

    /**
     * A parsed object replaces defaultConfig as a whole, so a key left out of the JSON is not
     * taken from the default.
     */
    public static CdnFallbackConfig parse(String json, CdnFallbackConfig defaultConfig) {
        if (TextUtils.isEmpty(json)) {
            return defaultConfig;
        }
        CdnFallbackConfig config = (CdnFallbackConfig) JsonParser.parseData(json, CdnFallbackConfig.class);
        return config != null ? config : defaultConfig;
    }

    /**
     * Replaces every occurrence of pattern, then passes the result through
     * HttpHelper.replaceHttpScheme; for example, template "a/{{cid}}/b" with value "x1" gives
     * "a/x1/b".
     */
    final String replacePattern(final String pattern, final String value) {
        if (!supportCdnFallback) {
            return "";
        }
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        if (TextUtils.isEmpty(cdnFallbackUrl) || !cdnFallbackUrl.contains(pattern)) {
            return "";
        }
        return HttpHelper.replaceHttpScheme(cdnFallbackUrl.replace(pattern, value));
    }

    final String replacePatterns(final String[] patterns, final String... values) {
        if (!supportCdnFallback) {
            return "";
        }
        if (patterns == null || patterns.length == 0 || values == null || values.length == 0) {
            return "";
        }
        if (TextUtils.isEmpty(cdnFallbackUrl)) {
            return "";
        }
        // patterns[i] pairs with values[i], so the two arrays must line up; a mismatch throws in
        // debug builds and yields "" otherwise.
        if (patterns.length != values.length) {
            TVCommonLog.w("CdnFallbackConfig", "getCdnFallbackUrl: mismatch length of patterns and values: " +
                            "patterns: " + Arrays.toString(patterns) + ", " +
                            "values: " + Arrays.toString(values));
            if (TVCommonLog.isDebug()) {
                throw new IllegalArgumentException();
            }
            return "";
        }
        boolean hasPlaceholder = false;
        // Works on a local copy so the stored template stays intact for later calls.
        String cdnFallbackUrl = this.cdnFallbackUrl;
        for (int i = 0; i < patterns.length; i++) {
            // A null value erases its placeholder rather than writing "null" into the URL.
            String value = values[i] != null ? values[i] : "";
            String pattern = patterns[i];
            if (cdnFallbackUrl.contains(pattern)) {
                hasPlaceholder = true;
                cdnFallbackUrl = cdnFallbackUrl.replace(pattern, value);
            }
        }
        // Patterns absent from the template are skipped, but at least one must match; for example,
        // template "p={{pt}}&c={{chid}}" with {{pt}}, {{chid}}, {{channel_id}} and values "A",
        // "1", "42" gives "p=A&c=1".
        if (!hasPlaceholder) {
            return "";
        }
        // Any "{{" still present means a placeholder got no value, so a half-filled URL is never
        // returned.
        if (cdnFallbackUrl.contains("{{")) {
            return "";
        }
        return HttpHelper.replaceHttpScheme(cdnFallbackUrl);
    }

    final String getCdnFallbackUrl() {
        return this.cdnFallbackUrl;
    }

    final boolean isSupportCdnFallback() {
        return supportCdnFallback;
    }
}
