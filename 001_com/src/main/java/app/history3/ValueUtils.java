/*
 * Provides parsing and formatting helpers used by OpenBroadcastSyncImpl: a digit check, an integer
 * parse that falls back to 0, and a formatter that turns seconds into an hours/minutes/seconds
 * label.
 */
package app.history3;

import com.lanvenex.utils.log.TVCommonLog;

public class ValueUtils {

    /**
     * Scans from the last character to the first. An empty string returns true, and
     * Character.isDigit also accepts non-ASCII Unicode digits. A null argument throws.
     */
    public static boolean isAllDigits(final String value) {
        int len = value.length();
        for (--len;len >= 0; len--)
        {
            if (!Character.isDigit(value.charAt(len)))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Only NumberFormatException is caught. Empty, non-numeric or out-of-range input is logged and
     * returns 0, but null throws NullPointerException.
     */
    public static int parseIntSafe(String intStr) {
        int ret = 0;
        try {
            if (intStr.length() > 0) {
                ret = Integer.parseInt(intStr);
            }
        } catch (NumberFormatException e) {
            TVCommonLog.i("UtilsSynchronize", e.getMessage());
        }
        return ret;
    }

    /**
     * 时间秒转字符串（*小时*分*秒）
     */
    public static String formatDuration(long playTime) {
        StringBuilder ret = new StringBuilder("");
        if (playTime > 0) {
            long sec;
            long min;
            long hours;

            // Parts equal to zero are omitted. For example, 3725 gives "1小时2分5秒", 3600 gives
            // "1小时", and a value of 0 or less gives "".
            sec = playTime % 60;
            min = playTime % 3600;
            min = min >= 60 ? min / 60 : 0;
            hours = playTime >= 3600 ? playTime / 3600 : 0;
            if (hours > 0) {
                ret.append(hours).append("小时");
            }
            if (min > 0) {
                ret.append(min).append("分");
            }
            if (sec > 0) {
                ret.append(sec).append("秒");
            }
        }
        return ret.toString();
    }

}
