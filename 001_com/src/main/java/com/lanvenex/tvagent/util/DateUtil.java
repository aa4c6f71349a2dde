package com.lanvenex.tvagent.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date checks of the voice agent's configs.
 */
public class DateUtil {

    /**
     * Whether the validity date, written in the given pattern, is still to come: true while the
     * current time is before it; false when it is empty or cannot be parsed.
     */
    public static boolean isValidDate(String date, String format) {
        if (TextUtils.isEmpty(date) || TextUtils.isEmpty(format)) {
            return false;
        }
        try {
            Date end = new SimpleDateFormat(format, Locale.getDefault()).parse(date);
            return end != null && System.currentTimeMillis() < end.getTime();
        } catch (ParseException e) {
            return false;
        }
    }
}
