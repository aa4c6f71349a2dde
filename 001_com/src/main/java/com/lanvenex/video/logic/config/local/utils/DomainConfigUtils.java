/*
 * Resolves a license name to its top-level domain using a five-entry static table filled once at
 * class load. Names not in the table fall back to "ott.video.example".
 */
package com.lanvenex.video.logic.config.local.utils;

import java.util.HashMap;

public class DomainConfigUtils {

    // license name -> top-level domain
    private static final HashMap<String, String> sDomainTopMap = new HashMap<String, String>(5);
    static {
        sDomainTopMap.put("snm", "license-a.example");
        sDomainTopMap.put("cibntv", "license-b.example");
        sDomainTopMap.put("icntv", "license-c.example");
        sDomainTopMap.put("sarft", "ott.video.example");
        sDomainTopMap.put("cnr", "license-d.example");
    }

    /**
     * Example: "cibntv" gives "license-b.example". Null or "xyz" fail containsKey and get the
     * fallback.
     */
    public static String getLicenseTopDomain(String licenseName) {
        if (sDomainTopMap.containsKey(licenseName)) {
            return sDomainTopMap.get(licenseName);
        }
        return "ott.video.example";
    }

}
