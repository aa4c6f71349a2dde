/*
 * Names HTTP stacks by a fixed type string, and get maps a string back to its constant.
 */
package com.tencent.qqlivetv.tvnetwork.protocol;

public enum HttpStackType {
    UNKNOWN("unknown"),
    LEGACY_OKHTTP("okhttp-legacy"),
    OKHTTP("okhttp"),
    TQUIC("tquic");
    
    private final String type;

    private HttpStackType(String typeName) {
        this.type = typeName;
    }

    /**
     * Matching is exact and case-sensitive; any other name, null and "unknown" included, falls
     * back to LEGACY_OKHTTP, so get never returns UNKNOWN.
     */
    public static HttpStackType get(String typeName) {
        HttpStackType httpStackType = LEGACY_OKHTTP;
        if (httpStackType.type.equals(typeName)) {
            return httpStackType;
        }
        HttpStackType httpStackType2 = OKHTTP;
        if (httpStackType2.type.equals(typeName)) {
            return httpStackType2;
        }
        HttpStackType httpStackType3 = TQUIC;
        return httpStackType3.type.equals(typeName) ? httpStackType3 : httpStackType;
    }

    public String type() {
        return this.type;
    }
}
