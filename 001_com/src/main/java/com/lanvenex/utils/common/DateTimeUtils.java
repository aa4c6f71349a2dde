package com.lanvenex.utils.common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间的字符串
 */
public class DateTimeUtils {
    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * 当前时间，格式 yyyy-MM-dd HH:mm:ss
     */
    public static String getCurrentTime() {
        // A new formatter per call, so any thread may call this.
        return new SimpleDateFormat(PATTERN, Locale.getDefault()).format(new Date());
    }

    /**
     * 系统时间的字符串，格式同 getCurrentTime
     */
    public static String getDateTime() {
        return getCurrentTime();
    }
}
