package com.lanvenex.video.util;

import android.net.Uri;
import android.text.TextUtils;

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

    public static boolean isEmpty(CharSequence s) {
        return TextUtils.isEmpty(s);
    }

    /** {@code s} without {@code prefix} at its start; {@code s} itself when it does not start so. */
    public static String delStartStr(String s, String prefix) {
        if (s == null || prefix == null || !s.startsWith(prefix)) {
            return s;
        }
        return s.substring(prefix.length());
    }

    /** Whether two URL-encoded strings say the same once decoded; two nulls are equal. */
    public static boolean equalsUrl(String a, String b) {
        if (a == null || b == null) {
            return a == b;
        }
        return TextUtils.equals(Uri.decode(a), Uri.decode(b));
    }
}
