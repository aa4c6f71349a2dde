package tools;

import java.util.LinkedHashMap;
import java.util.Map;

import utils.UrlParamBuilder;

/**
 * Builds a request url: the base url set by setBaseUrl, then "?" and the parameters added with
 * addParam in the order they were added (url-encoded by UrlParamBuilder). With no parameters the
 * base url is returned as it is.
 */
public class RankGroupInfo {
    private String baseUrl = "";
    private final Map<String, String> params = new LinkedHashMap<>();

    public RankGroupInfo setBaseUrl(String url) {
        baseUrl = url == null ? "" : url;
        return this;
    }

    /** A key added twice keeps its first place and takes the new value. */
    public RankGroupInfo addParam(String key, String value) {
        params.put(key, value);
        return this;
    }

    public String build() {
        String query = new UrlParamBuilder().putAll(params).build();
        if (query.isEmpty()) {
            return baseUrl;
        }
        return baseUrl + (baseUrl.contains("?") ? "&" : "?") + query;
    }
}
