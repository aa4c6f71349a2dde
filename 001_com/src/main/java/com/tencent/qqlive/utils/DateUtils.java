/*
 * Formats and compares times with SimpleDateFormat patterns: a Chinese full date-time pattern, a
 * yyyy-MM-dd day pattern and an HH:mm clock pattern. Most methods build a new formatter per call,
 * while parseTimeNoSecond keeps one in a static field after first use. The comparisons that parse
 * text log and return false when either string fails to parse.
 */
package com.tencent.qqlive.utils;

import android.annotation.SuppressLint;

import com.lanvenex.utils.log.TVCommonLog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class DateUtils {
    private static final String TAG = "DateUtils";

    private static final String sTimePatternWithoutSecond = "HH:mm";
    private static final String sDatePattern = "yyyy-MM-dd";

	private static SimpleDateFormat sTimeDataFormatter = null;

    /**
     * Default cutoff for isLateDate, written in the patten format below, which separates date and
     * time with four spaces.
     */
    private static String date = "2010年01月01日    00:00:00";
    private static String patten = "yyyy年MM月dd日    HH:mm:ss";

    /**
     * 格式化时间
     */
    public static String parserDate(long date) {
        // Output has year, month and day with Chinese unit characters, four spaces, then 24-hour
        // time with seconds, in the default time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat(patten);
        return dateFormat.format(new Date(date));
    }

    /**
     * The day of the given time, as yyyy-MM-dd, without the time of day.
     */
    public static String formatDate(long timeMillis) {
        return new SimpleDateFormat(sDatePattern).format(new Date(timeMillis));
    }

    /**
     * Whether the first yyyy-MM-dd day comes after the second; false when either does not parse.
     */
    public static boolean isAfterDate(String first, String second) {
        SimpleDateFormat sdf = new SimpleDateFormat(sDatePattern);
        try {
            Date date1 = sdf.parse(first);
            Date date2 = sdf.parse(second);
            return date1 != null && date2 != null && date1.after(date2);
        } catch (Exception e) {
            TVCommonLog.e(TAG, "date parse error");
            return false;
        }
    }

    /**
     * 获得不带秒的时间格式
     * @param timeMillis 时间
     */
    public static String parseTimeNoSecond(long timeMillis) {
        // Created lazily on the first call and shared by all later calls.
        if (sTimeDataFormatter == null) {
            sTimeDataFormatter = new SimpleDateFormat(sTimePatternWithoutSecond);
        }
        Date date = new Date(timeMillis);
        return sTimeDataFormatter.format(date);
    }

    /**
     * 判断日期是否晚于默认日期
     */
    public static boolean isLateDate(String date) {
        // True only when date is strictly after the default; an equal or unparseable date gives
        // false.
        return earlyDate(date, DateUtils.date);
    }

    /**
     * 比较两个日期，前面一个日期是否大于后面一个日期
     */
    public static boolean earlyDate(String first, String second) {
        boolean isLastDate = false;
        SimpleDateFormat sdf = new SimpleDateFormat(patten);
        try {
            Date date1 = sdf.parse(first);
            Date date2 = sdf.parse(second);

            if (date1 != null && date2 != null) {
                isLastDate = date1.after(date2);
            }
        } catch (Exception e) {
            TVCommonLog.e(TAG, "date parse error");
        }

        return isLastDate;
    }

    /**
     * 比较两个时间是否在同一天, 两个参数均是秒为单位
     */
    public static boolean timeInOneDay(long time1, long time2) {
        // Both values are turned from seconds into milliseconds before the same-day check.
        return DateUtils.timeInOneDayMills(time1 * 1000L, time2 * 1000L);
    }

    /**
     * 比较两个时间是否在同一天
     *
     * @param time1 单位为毫秒
     * @param time2 单位为毫秒
     */
    public static boolean timeInOneDayMills(long time1, long time2) {
        Date d1 = new Date(time1);
        Date d2 = new Date(time2);

        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(d1);

        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(d2);

        // Both calendars use the default time zone, so the answer depends on the device zone; the
        // year is compared too, since the same day of year in two years would otherwise match.
        int dayOfYear1 = cal1.get(Calendar.DAY_OF_YEAR);
        int dayOfYear2 = cal2.get(Calendar.DAY_OF_YEAR);

        int year1 = cal1.get(Calendar.YEAR);
        int year2 = cal2.get(Calendar.YEAR);
        return dayOfYear1 == dayOfYear2 && year1 == year2;
    }

    /**
     * 比较时间是否超过一周
     *
     * @param first 前面时间
     * @param second 后面时间
     */
    public static boolean isMoreThanOneWeek(String first, String second) {
        boolean isMoreThanOneWeek = false;
        SimpleDateFormat sdf = new SimpleDateFormat(patten);
        Calendar c = null;
        try {
            Date date1 = sdf.parse(first);
            Date date2 = sdf.parse(second);

            c = Calendar.getInstance();
            c.setTime(date2);
            // 后面时间间隔6天为一周
            c.add(Calendar.DATE, 6);
            Date afterMonth = c.getTime();

            if (date1 != null && afterMonth != null) {
                // after is strict: a first exactly 6 days past second gives false, while 6 days
                // and one second past gives true.
                isMoreThanOneWeek = date1.after(afterMonth);
            }
        } catch (Exception e) {
            TVCommonLog.e(TAG, "date parse error");
        }

        return isMoreThanOneWeek;
    }
}
