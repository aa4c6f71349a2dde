/*
 * Date helpers that compare date-time strings in one fixed pattern, format millisecond timestamps
 * as text, and test whether two timestamps fall on the same day, either by the local calendar or
 * by whole days since the epoch.
 */
package app.util;

import android.annotation.SuppressLint;

import com.lanvenex.utils.log.TVCommonLog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class DateUtils2 {
    private static String minDateText = "2010年01月01日    00:00:00";
    private static String dateFormatPattern = "yyyy年MM月dd日    HH:mm:ss";

    /**
     * Each call builds its own SimpleDateFormat, so no formatter is shared between threads. Equal
     * times give false, and so does a parse failure, so false cannot tell "not later" from
     * "unreadable".
     */
    public static boolean isAfter(String start, String end) {
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormatPattern);
        try {
            Date startDate = sdf.parse(start);
            Date endDate = sdf.parse(end);

            boolean isAfter = false;
            if (startDate != null && endDate != null) {
                isAfter = startDate.after(endDate);
            }
            return isAfter;
        } catch (Exception e) {
            TVCommonLog.e("DateUtils", "date parse error");
            return false;
        }
    }

    public static boolean isAfterMinDate(String date) {
        // True only when the date is strictly later than the fixed minimum text.
        return isAfter(date, minDateText);
    }

    public static String formatHourMinute(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        Date d = new Date(time);
        return sdf.format(d);
    }

    public static String formatDateTime(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormatPattern);
        Date d = new Date(time);
        return sdf.format(d);
    }

    /**
     * 是否为同一天
     */
    public static boolean isSameDayBySeconds(long time1, long time2) {
        // Seconds become milliseconds, so 86400 s becomes 86,400,000 ms.
        return isSameDay(time1 * 1000, time2 * 1000);
    }

    /**
     * Compares both day-of-year and year in the default time zone, because day-of-year alone
     * repeats every year.
     */
    public static boolean isSameDay(long time1, long time2) {
        Date date1 = new Date(time1);
        Date date2 = new Date(time2);
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);

        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);
        return cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR) &&
			cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
    }

    public static boolean isSameEpochDay(long time1, long time2) {
        // Integer division counts whole UTC days, whatever the local zone: 86,399,999 ms is day 0
        // and 86,400,000 ms is day 1. Near local midnight this can disagree with isSameDay.
        return time1 / 1000 / 60 / 60 / 24 == time2 / 1000 / 60 / 60 / 24;
    }

}
