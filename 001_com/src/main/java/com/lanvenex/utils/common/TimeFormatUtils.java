package com.lanvenex.utils.common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time as text: the clock for the status bar, a moment for logs, and a length of time.
 */
public final class TimeFormatUtils {
    private TimeFormatUtils() {
    }

    /** The current time of day, e.g. "09:05". */
    public static String getCurrentTimeText() {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
    }

    /** A moment given in epoch milliseconds, e.g. "2024-05-01 09:05:30". */
    public static String formatMillis(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(millis));
    }

    /** A length of time given in milliseconds as hours, minutes and seconds, e.g. "01:02:03". */
    public static String formatTime(long millis) {
        long seconds = Math.max(millis, 0L) / 1000L;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
    }
}
