package com.lanvenex.utils.common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期的字符串
 */
public class DateUtils {
    private static final String DAY_PATTERN = "yyyy-MM-dd";

    /**
     * 今天的日期，格式 yyyy-MM-dd；用来比较两次记录是否在同一天
     */
    public static String today() {
        return new SimpleDateFormat(DAY_PATTERN, Locale.getDefault()).format(new Date());
    }
}
