/*
 * Static helpers that turn possibly null or empty strings into values with fallbacks, and that
 * merge lists and maps. The emptiness checks use Android's TextUtils.isEmpty, which treats null
 * and a zero-length string alike.
 */
package com.lanvenex.aiagent.base.data;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ValueCast {

    public static String emptyIfNull(String value) {
        return value == null ? "" : value;
    }

    public static String nullIfEmpty(String input) {
        return input == null || input.length() == 0 ? null : input;
    }

    public static String valueIfNotEmpty(String value, String defaultValue) {
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    public static String alterIfEmpty(String value, String alter) {
        return TextUtils.isEmpty(value) ? alter : value;
    }

    /**
     * Any parse failure, such as "12a" or a value past int range like "3000000000", yields
     * defaultNumber instead of an exception.
     */
    public static int parseInt(String value, int defaultNumber) {
        if (TextUtils.isEmpty(value)) return defaultNumber;
        try {
            return Integer.parseInt(value);
        } catch (Exception ignore) {
        }
        return defaultNumber;
    }

    public static long parseLong(String value, long defaultNumber) {
        if (TextUtils.isEmpty(value)) return defaultNumber;
        try {
            return Long.parseLong(value);
        } catch (Exception ignore) {
        }
        return defaultNumber;
    }

    /**
     * Float.parseFloat accepts surrounding whitespace and forms such as "NaN" or "1e3", so these
     * parse rather than fall back.
     */
    public static float parseFloat(String value, float defaultNumber) {
        if (TextUtils.isEmpty(value)) return defaultNumber;
        try {
            return Float.parseFloat(value);
        } catch (Exception ignore) {
        }
        return defaultNumber;
    }

    /**
     * Only "true" or "false" in any letter case are recognised; "1", "yes" or " true" give
     * defaultBool.
     */
    public static boolean parseBoolean(String value, boolean defaultBool) {
        if (TextUtils.isEmpty(value)) return defaultBool;
        if ("true".equalsIgnoreCase(value)) {
            return true;
        }
        if ("false".equalsIgnoreCase(value)) {
            return false;
        }
        return defaultBool;
    }

    /**
     * A non-null target is changed in place and returned; when only source exists a new copy of it
     * is returned, so source itself is never handed back.
     */
    public static <T> List<T> mergeList(List<T> target, List<T> source) {
        if (target == null) {
            return source == null ? null : new ArrayList<T>(source);
        } else if (source == null) {
            return target;
        }
        target.addAll(source);
        return target;
    }

    /**
     * A null list or item is ignored, and a String item is added only when it has characters.
     */
    public static <T> void addIfNotEmpty(List<T> target, T item) {
        if (target == null || item == null) return;
        if (item instanceof String) {
            if (!((String) item).isEmpty()) {
                target.add(item);
            }
        } else {
            target.add(item);
        }
    }

    /**
     * Like mergeList, target is updated in place, so on a key clash the value from source wins.
     */
    public static <K, V> Map<K, V> mergeMap(Map<K, V> target, Map<K, V> source) {
        if (target == null) {
            return source == null ? null : new HashMap<K, V>(source);
        } else if (source == null) {
            return target;
        }
        target.putAll(source);
        return target;
    }
}
