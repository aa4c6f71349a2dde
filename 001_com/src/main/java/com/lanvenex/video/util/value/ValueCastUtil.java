/*
 * Converts strings to float, int and long without throwing. Null or empty input returns the
 * default, and text the JDK parser rejects is logged as a warning and also returns the default.
 * The forms without a default argument use zero.
 */
package com.lanvenex.video.util.value;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;

public class ValueCastUtil {

    public static float parseFloat(String value) {
        return parseFloat(value, 0.0f);
    }

    public static int parseInt(String value) {
        return parseInt(value, 0);
    }

    public static long parseLong(String value) {
        return parseLong(value, 0L);
    }

    public static float parseFloat(String value, float def) {
        if (TextUtils.isEmpty(value)) {
            return def;
        }
        try {
            // Unlike the integer parsers, Float.parseFloat accepts leading and trailing
            // whitespace.
            return Float.parseFloat(value);
        } catch (NumberFormatException e) {
            TVCommonLog.w("ValueCastUtil", "parseFloat NumberFormatException value: " + value);
            return def;
        }
    }

    /**
     * Out-of-range text such as "3000000000" makes Integer.parseInt throw, so it returns def, as
     * do "12.5" and " 1".
     */
    public static int parseInt(String value, int def) {
        if (TextUtils.isEmpty(value)) {
            return def;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            TVCommonLog.w("ValueCastUtil", "parseInt NumberFormatException value: " + value);
            return def;
        }
    }

    public static long parseLong(String value, long def) {
        if (TextUtils.isEmpty(value)) {
            return def;
        }
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            TVCommonLog.w("ValueCastUtil", "parseLong NumberFormatException value: " + value);
            return def;
        }
    }

    /**
     * The overloads differ by argument type: parseLong("ff", 16) binds here and returns 255, while
     * parseLong("ff", 16L) binds to the default form, fails to parse and returns 16.
     */
    public static long parseLong(String value, int radix) {
        return parseLong(value, radix, 0L);
    }

    public static long parseLong(String value, int radix, long def) {
        if (TextUtils.isEmpty(value)) {
            return def;
        }
        try {
            return Long.parseLong(value, radix);
        } catch (NumberFormatException e) {
            TVCommonLog.w("ValueCastUtil", "parseLong NumberFormatException value: " + value
                    + "; radix: " + radix);
            return def;
        }
    }


}
