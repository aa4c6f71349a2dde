package com.lanvenex.video.h5;

import com.lanvenex.utils.log.TVCommonLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Collects key/value pairs to append to the next built query string.
 */
public class TransportQueryHelper {
    static final ConcurrentHashMap<String, String> queries = new ConcurrentHashMap<>();

    public static void addQuery(String key, String value) {
        // Once ten distinct keys are pending, further adds are dropped with an error log; an
        // existing key still counts, so it cannot be overwritten at the cap either.
        if (queries.size() >= 10) {
            TVCommonLog.e("TransportQuery", "addQuery too much");
            return;
        }
        TVCommonLog.i("TransportQuery", "addQuery " + key + "=" + value);
        queries.put(key, value);
    }

    /**
     * 拼接所有已添加的参数并清空
     */
    public static String buildQueryString() {
        if (queries.size() == 0) {
            return "";
        }

        StringBuilder stringBuilder = new StringBuilder();
        // Every pair is prefixed with "&", so the result can be appended to a URL that already has
        // a query, e.g. "&a=1&b=2". Iteration order is whatever the map yields.
        for (Map.Entry<String, String> entry : queries.entrySet()) {
            if (queries.remove(entry.getKey(), entry.getValue())) {
                stringBuilder.append("&").append(entry.getKey()).append("=").append(entry.getValue());
            }
        }
        // Removing each pair as it is appended makes each added pair go out once; adds racing with
        // this loop stay pending for the next build.

        String queryString = stringBuilder.toString();
        TVCommonLog.i("TransportQuery", "TransportQuery:" + queryString);
        return queryString;
    }
}
