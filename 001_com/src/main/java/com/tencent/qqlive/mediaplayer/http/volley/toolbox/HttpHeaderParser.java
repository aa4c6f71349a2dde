package com.tencent.qqlive.mediaplayer.http.volley.toolbox;

import com.tencent.qqlive.mediaplayer.http.volley.Cache;
import com.tencent.qqlive.mediaplayer.http.volley.NetworkResponse;

import java.util.Map;

/**
 * Reads the charset and the cache entry of an answer from its headers.
 */
public class HttpHeaderParser {

    /** The charset named in Content-Type, else ISO-8859-1 as HTTP says. */
    public static String parseCharset(Map<String, String> headers) {
        String contentType = null;
        for (Map.Entry<String, String> header : headers.entrySet()) {
            if ("Content-Type".equalsIgnoreCase(header.getKey())) {
                contentType = header.getValue();
            }
        }
        if (contentType != null) {
            for (String param : contentType.split(";")) {
                String[] pair = param.trim().split("=");
                if (pair.length == 2 && pair[0].equalsIgnoreCase("charset")) {
                    return pair[1];
                }
            }
        }
        return "ISO-8859-1";
    }

    public static Cache.Entry parseCacheHeaders(NetworkResponse response) {
        Cache.Entry entry = new Cache.Entry();
        entry.data = response.data;
        entry.responseHeaders = response.headers;
        return entry;
    }
}
