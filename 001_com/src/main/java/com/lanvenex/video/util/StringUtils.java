package com.lanvenex.video.util;

/**
 * Null-safe strings.
 */
public class StringUtils {

    public static String toNotNull(String s) {
        return s == null ? "" : s;
    }

    public static String toNotNullStr(CharSequence s) {
        return s == null ? "" : s.toString();
    }
}
