/*
 * Turns server-synced expiry times, in seconds, into display pieces. buildExpireInfo picks a day
 * or hour unit from the time left. The template, split by a regex, becomes a prefix, the absolute
 * unit count as highlight, and a suffix of unit name plus the remaining text. Also classifies
 * expiry state and compares a millisecond time with now by year and day of year.
 */
package app.statusbar;

import android.text.TextUtils;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.statusbar.data.Text;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class TimestampUtils {
    public interface TimeSpanUnit {

        int getUnitCount(long outDateTimeSeconds);

        String getUnitName();
    }

    private static final DayTimeUnit dayUnit = new DayTimeUnit();

    private static final HourTimeUnit hourUnit = new HourTimeUnit();

    public static class DayTimeUnit implements TimeSpanUnit {

        @Override
        public int getUnitCount(long outDateTimeSeconds) {
            long current = RenbeLixManager.getInstance().getCurrentTimeSync() / 1000;
            long deta = outDateTimeSeconds - current;
            // Days round down: 1.5 days left gives 1, and -0.5 days gives -1, which is shown as 1
            // after Math.abs.
            return (int) Math.floor((deta * 1.0D) / TimeUnit.DAYS.toSeconds(1));
        }

        @Override
        public String getUnitName() {
            return "天";
        }
    }

    public static class HourTimeUnit implements TimeSpanUnit {

        @Override
        public int getUnitCount(long outDateTimeSeconds) {
            long current = RenbeLixManager.getInstance().getCurrentTimeSync() / 1000;
            long deta = outDateTimeSeconds - current;
            // Hours round up: 90 minutes left gives 2, and exactly 0 gives 0.
            return (int) Math.ceil((deta * 1.0D) / TimeUnit.HOURS.toSeconds(1));
        }

        @Override
        public String getUnitName() {
            return "小时";
        }
    }

    /**
     * 2 for a non-positive end, 3 once now is past end, and 1 otherwise, including when now equals
     * end.
     */
    public static int getExpireState(long end) {
        if (end <= 0) {
            return 2;
        }
        long current = RenbeLixManager.getInstance().getCurrentTimeSync() / 1000;
        return current > end ? 3 : 1;
    }

    /**
     * 对到期时间类文案根据单位切换进行处理
     */
    public static ExpiredInfo buildExpireInfo(Text text, long end, String regex) {
        if (null == text) {
            return new ExpiredInfo();
        }
        long current = RenbeLixManager.getInstance().getCurrentTimeSync() / 1000;
        long deta = end - current;
        // A full day or more uses days, 0 up to one day uses hours, and negative values use days.
        if (deta >= TimeUnit.DAYS.toSeconds(1)) {
            return buildExpireInfoWithUnit(text, end, dayUnit, regex);
        } else if (deta >= 0) {
            return buildExpireInfoWithUnit(text, end, hourUnit, regex);
        }
        // 已到期时固定为天
        return buildExpireInfoWithUnit(text, end, dayUnit, regex);
    }

    /**
     * 到期时间类数据进行处理
     */
    private static ExpiredInfo buildExpireInfoWithUnit(Text text, long end, TimeSpanUnit spanUnit, String regex) {
        ExpiredInfo expiredInfo = new ExpiredInfo();
        String template = text.mNormalText;
        if (TextUtils.isEmpty(template) || spanUnit == null) {
            return expiredInfo;
        }
        String[] split;
        try {
            // An invalid regex throws; the whole template then becomes the prefix with no
            // highlight or suffix.
            split = template.split(regex);
        } catch (Exception e) {
            TVCommonLog.i("TimestampUtils", "getExpiredInfoTemplate: exception" + e);
            expiredInfo.prefix = template;
            return expiredInfo;
        }
        // With template "in # left" and regex "#", the prefix is "in " and the suffix is the unit
        // name plus " left". A template ending at the match gives one piece, because split drops
        // trailing empty strings.
        if (split.length == 1) {
            expiredInfo.prefix = split[0];
            expiredInfo.highlight = "" + Math.abs(spanUnit.getUnitCount(end));
            expiredInfo.suffix = spanUnit.getUnitName();
        } else if (split.length == 2) {
            expiredInfo.prefix = split[0];
            expiredInfo.highlight = "" + Math.abs(spanUnit.getUnitCount(end));
            expiredInfo.suffix = spanUnit.getUnitName() + split[1];
        } else if (split.length > 2) {
            expiredInfo.prefix = split[0];
            expiredInfo.highlight = "" + Math.abs(spanUnit.getUnitCount(end));
            StringBuilder sb = new StringBuilder();
            // Pieces after the first are joined without the matched separators.
            for (int i = 1; i < split.length; i++) {
                sb.append(split[i]);
            }
            expiredInfo.suffix = spanUnit.getUnitName() + sb;
        }
        return expiredInfo;
    }

    /**
     * 获取指定时间的（年，一年中的第几天）组合
     */
    public static int[] getYearAndWeek(long millis) {
        Calendar calendar = Calendar.getInstance();
        // Setting the first day of the week does not affect DAY_OF_YEAR, so the pair identifies a
        // calendar day in the default time zone.
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.setTimeInMillis(millis);
        return new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.DAY_OF_YEAR)};
    }

    /**
     * 判断指定时间与现在是否在同一天
     */
    public static boolean isSameWeek(long serverTime) {
        // The synced time is used here in milliseconds, so serverTime must also be in
        // milliseconds.
        int[] currentWeek = getYearAndWeek(RenbeLixManager.getInstance().getCurrentTimeSync());
        int[] serviceWeek = getYearAndWeek(serverTime);
        return currentWeek[0] == serviceWeek[0] && currentWeek[1] == serviceWeek[1];
    }
}
