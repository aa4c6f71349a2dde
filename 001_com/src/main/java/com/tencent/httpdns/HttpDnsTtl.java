package com.tencent.httpdns;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * TTLs set by config for some hosts, overriding what the DNS answer says. The config is a JSON
 * object of host names to seconds.
 */
public class HttpDnsTtl {

    private static volatile Map<String, Long> sTtls = Collections.emptyMap();

    /**
     * An empty config clears the overrides; a malformed one throws and leaves them as they were.
     */
    public static void updateConfig(String config) throws JSONException {
        if (TextUtils.isEmpty(config)) {
            sTtls = Collections.emptyMap();
            return;
        }
        JSONObject json = new JSONObject(config);
        Map<String, Long> ttls = new HashMap<>();
        for (Iterator<String> it = json.keys(); it.hasNext(); ) {
            String host = it.next();
            ttls.put(host, json.getLong(host));
        }
        sTtls = ttls;
    }

    /**
     * The configured TTL in seconds for the host, or null.
     */
    static Long get(String host) {
        return sTtls.get(host);
    }
}
