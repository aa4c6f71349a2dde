package com.tencent.qqlivetv.model.open.synchronize;

import android.text.TextUtils;

import com.lanvenex.video.util.CommonUtils;

/**
 * Number and text helpers of the history / follow broadcasts sent to other apps.
 */
public class UtilsSynchronize {
    /** The number in the text, or 0 when it is empty or not a whole number. */
    public static int parseInt(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Whether the text is made of digits only. */
    public static boolean isNumeric(String text) {
        return !TextUtils.isEmpty(text) && TextUtils.isDigitsOnly(text);
    }

    /** The digits of the text, in order; "第4集" gives "4". */
    public static String filterDigit(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= '0' && c <= '9') {
                digits.append(c);
            }
        }
        return digits.toString();
    }

    /** Seconds as "HH:mm:ss", or "mm:ss" under an hour. */
    public static String timeFormate(int seconds) {
        return CommonUtils.timeFormate(seconds, null);
    }
}
