package com.tencent.qqlivetv.detail.utils;

/**
 * Cover, live and video ids as the ad and report code passes them on.
 */
public class CoverIdUtils {

    /** The id without surrounding blanks; "" for a missing id. */
    public static String normalizeId(String id) {
        return id == null ? "" : id.trim();
    }
}
