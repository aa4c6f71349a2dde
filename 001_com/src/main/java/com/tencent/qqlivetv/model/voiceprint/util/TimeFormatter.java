/*
 * Supplies two shared date formatters and helpers that format the current time with them. One
 * formatter uses the compact yyMMdd_HHmmss pattern and the other the readable yyyy-MM-dd HH:mm:ss
 * pattern. Each formatter is built on its first use and reused afterwards. The long constants give
 * the milliseconds in a second, minute, hour and day.
 */
package com.tencent.qqlivetv.model.voiceprint.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeFormatter {
    public static final long SECONDS = 1000;
    public static final long MINUTES = 60 * 1000;
    public static final long HOURS = 60 * 60 * 1000;
    /**
     * The product is 86,400,000, which still fits in an int before it is widened to long.
     */
    public static final long DAYS = 24 * 60 * 60 * 1000;

    public static SimpleDateFormat sFormatter1 = null;
    public static SimpleDateFormat sFormatter2 = null;

    public static SimpleDateFormat simple() {
        if (null == sFormatter1) {
            // Locale.US keeps the digits and fields the same whatever the device locale is.
            sFormatter1 = new SimpleDateFormat("yyMMdd_HHmmss", Locale.US);
        }
        return sFormatter1;
    }

    public static SimpleDateFormat full() {
        if (null == sFormatter2) {
            sFormatter2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        }
        return sFormatter2;
    }

    /**
     * The result is fit for use inside a file name because it contains no spaces or colons.
     */
    public static String currentSimple() {
        return simple().format(new Date());
    }

    public static String currentFull() {
        return full().format(new Date());
    }
}
