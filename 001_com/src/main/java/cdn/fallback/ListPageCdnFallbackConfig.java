/*
 * Turns a list page request URL into its fallback URL. It reads site, index_id, filter and sortby
 * from the URL's query. When index_id is missing, it derives an index id and a sort value from
 * filter. It then fills the template with pt, site, index id and sort.
 */
package cdn.fallback;

import android.text.TextUtils;

import androidx.core.util.Pair;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.DeviceHelper;
import com.tencent.qqlivetv.utils.CommonUtils2;

import java.util.Arrays;
import java.util.Map;

import cgi.urls.CgiUrls;

public class ListPageCdnFallbackConfig {

    private final CdnFallbackConfig config;

    private final static CdnFallbackConfig defaultConfig =
            new CdnFallbackConfig(true, CgiUrls.LIST_RESULT_CACHE_URL);

    private ListPageCdnFallbackConfig(final CdnFallbackConfig config) {
        this.config = config;
    }

    public static ListPageCdnFallbackConfig from(final String json) {
        return new ListPageCdnFallbackConfig(CdnFallbackConfig.parse(json, defaultConfig));
    }

    /**
     * The index id fills {{filter}}, matching the value order pt, site, indexId, sort in buildUrl.
     */
    private static final String[] placeholders = {
            "{{pt}}",
            "{{site}}",
            "{{filter}}",
            "{{sort}}",
    };

    /**
     * Sorting the k=v items first gives the same key for the same filters in any order; for
     * example, "sort=2&itype=-1&area=1&year=2020" sorts to area=1, itype=-1, sort=2, year=2020 and
     * yields ("area-1~year-2020", "2").
     */
    static Pair<String, String> parseFilter(final String filter) {
        if (TextUtils.isEmpty(filter)) {
            return null;
        }
        String[] items = filter.split("&");
        Arrays.sort(items);
        StringBuilder sb = new StringBuilder();
        String sort = "";
        for (String item : items) {
            // Any item starting with "sort" becomes the sort value, not part of the key; "sort="
            // splits into one part and leaves sort as "".
            if (item.startsWith("sort")) {
                String[] sortItem = item.split("=");
                if (sortItem.length == 2) {
                    sort = sortItem[1];
                }
            } else {
                // Items whose value is -1 are dropped from the key.
                if (!item.endsWith("=-1")) {
                    if (sb.length() > 0) {
                        sb.append("~");
                    }
                    // replace swaps every "=", so "a=b=c" becomes "a-b-c".
                    sb.append(item.replace("=", "-")); // k=v -> k-v
                }
            }
        }
        return new Pair<>(sb.toString(), sort);
    }

    public String buildUrl(final String cdnUrl) {
        if (!config.isSupportCdnFallback()) {
            return "";
        }
        if (TextUtils.isEmpty(cdnUrl)) {
            return "";
        }
        final Map<String, String> params = CommonUtils2.parseQueryParams(cdnUrl);
        final String site = params.get("site");
        String indexId = params.get("index_id");
        final String filter = params.get("filter");
        String sort = params.get("sortby");
        // An explicit index_id wins over filter; a missing sortby only logs, and its null becomes
        // "" in the URL.
        if (!TextUtils.isEmpty(indexId)) {
            if (TextUtils.isEmpty(sort)) {
                TVCommonLog.w("ListIndexCdnFallbackConfig",
                        "cdnFallbackUrl: index_id exists, but sortby is empty");
            }
        } else {
            if (TextUtils.isEmpty(filter)) {
                TVCommonLog.e("ListIndexCdnFallbackConfig",
                        "cdnFallbackUrl: index_id not exists, but filter is empty");
                return "";
            } else {
                final Pair<String, String> pair = parseFilter(filter);
                if (pair == null) {
                    TVCommonLog.e("ListIndexCdnFallbackConfig",
                            "cdnFallbackUrl: invalid filter.");
                    return "";
                }
                indexId = pair.first;
                sort = pair.second;
            }
        }
        final String pt = DeviceHelper.getPt();
        // A missing site also becomes "", because replacePatterns maps null values to empty.
        final String cdnFallbackUrl = config.replacePatterns(placeholders, pt, site, indexId, sort);
        TVCommonLog.i("ListIndexCdnFallbackConfig", "cdnFallbackUrl: " + cdnFallbackUrl);
        return cdnFallbackUrl;
    }

    public boolean isSupported() {
        return config.isSupportCdnFallback();
    }
}
