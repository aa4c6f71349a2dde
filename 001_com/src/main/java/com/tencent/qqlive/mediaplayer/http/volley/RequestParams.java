package com.tencent.qqlive.mediaplayer.http.volley;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parameters of a CGI request, kept in the order they were put. A value is stored as its
 * string form; a null value is left out. toString gives the URL-encoded form "k1=v1&k2=v2".
 */
public class RequestParams {
    private final Map<String, String> mParams = new LinkedHashMap<>();

    public RequestParams() {
    }

    /** Starts from a copy of the given map (null starts empty). */
    public RequestParams(Map<String, String> params) {
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                put(entry.getKey(), entry.getValue());
            }
        }
    }

    public void put(String key, Object value) {
        if (key == null || value == null) {
            return;
        }
        mParams.put(key, String.valueOf(value));
    }

    public Map<String, String> getParams() {
        return mParams;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : mParams.entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        return builder.toString();
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }
}
