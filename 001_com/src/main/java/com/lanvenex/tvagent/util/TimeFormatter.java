package com.lanvenex.tvagent.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time texts of the voice agent's alarms and count-downs.
 */
public class TimeFormatter {

    /**
     * A point in time (seconds, as AlarmInfo holds it) in the given pattern, e.g. "HH:mm".
     */
    public static String formatTime(long timeSeconds, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeSeconds * 1000L));
    }

    /**
     * A duration in seconds as "HH:mm:ss", the form the count-down ends on ("00:00:00").
     */
    public static String formatTime(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
    }

    /**
     * Whole seconds from now until the point in time (seconds); negative once it has passed.
     */
    public static long remainingSeconds(long timeSeconds) {
        return timeSeconds - System.currentTimeMillis() / 1000;
    }
}
