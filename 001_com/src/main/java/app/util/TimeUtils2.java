package app.util;

/**
 * Parses the numbers that the data gives as text (times in seconds, types, episodes, versions).
 * Empty, null or malformed text gives the default, 0 where none is named; surrounding spaces are
 * ignored.
 */
public class TimeUtils2 {

    public static long parseLong(String value, long defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static long parseLong(String value) {
        return parseLong(value, 0L);
    }

    public static int parseInt(String value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static int parseInt(String value) {
        return parseInt(value, 0);
    }

    public static int parseIntValue(String value) {
        return parseInt(value, 0);
    }

    public static int parseIntValueOrDefault(String value, int defaultValue) {
        return parseInt(value, defaultValue);
    }

    public static int parseIntSafe(String value) {
        return parseInt(value, 0);
    }

    public static int parseNumber(String value, int defaultValue) {
        return parseInt(value, defaultValue);
    }

    public static int toInt(String value, int defaultValue) {
        return parseInt(value, defaultValue);
    }

    public static long toLong(String value) {
        return parseLong(value, 0L);
    }

    /**
     * A version given as a whole number, so that two versions compare as numbers.
     */
    public static long parseVersion(String value, long defaultValue) {
        return parseLong(value, defaultValue);
    }

    /**
     * A time in seconds.
     */
    public static long parseTime(String value) {
        return parseLong(value, 0L);
    }

    public static long parseTimeOrDefault(String value, long defaultValue) {
        return parseLong(value, defaultValue);
    }

    public static long parseSeconds(String value) {
        return parseLong(value, 0L);
    }

    public static long e(String value) {
        return parseLong(value, 0L);
    }

    public static int compare(float a, float b) {
        return Float.compare(a, b);
    }
}
