package com.tencent.adcore.tad.core.network;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Where one request goes: a full url, or a protocol and host; plus a raw query string and query
 * parameters, which buildUrl appends (the parameters URL-encoded).
 */
public class NetworkRequest2 {

    public String url;

    public String host;

    public String protocol;

    public String queryString;

    public Map<String, String> params = new HashMap<>();

    public String buildUrl() {
        String base = !TextUtils.isEmpty(url) ? url
                : (TextUtils.isEmpty(protocol) ? "http" : protocol) + "://" + host;
        StringBuilder query = new StringBuilder();
        if (!TextUtils.isEmpty(queryString)) {
            query.append(queryString);
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(Uri.encode(entry.getKey())).append('=')
                    .append(Uri.encode(entry.getValue() == null ? "" : entry.getValue()));
        }
        if (query.length() == 0) {
            return base;
        }
        return base + (base.contains("?") ? "&" : "?") + query;
    }
}
