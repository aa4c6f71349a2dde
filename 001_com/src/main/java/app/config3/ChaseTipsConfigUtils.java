/*
 * Decides whether the feeds poster chase tip may be shown, and counts each showing it allows.
 * Limits come from the remote config key feeds_poster_chase_tips_cfg, which is parsed on the first
 * check and cached in a static field. Counts are kept in MMKV as one string holding the last time
 * and the day, week and month counts. Each true result from canShowChaseTips has already been
 * counted, so callers should treat it as a showing.
 */
package app.config3;

import android.text.TextUtils;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.MmkvUtils;

import app.util.TimeUtils2;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class ChaseTipsConfigUtils {
    private static final String TAG = "FeedsPosterChaseTipsCfgUtils";
    /**
     * Stays null until parseConfig gets non-empty, valid JSON; a failed parse keeps any earlier
     * value.
     */
    private static ChaseTipsConfig config;

    public static class ChaseTipsConfig {
        // 每天限制次数
        public int dailyLimit;
        // 每周限制次数
        public int weeklyLimit;
        // 每月限制次数
        public int monthlyLimit;
    }

    public static boolean canShowChaseTips() {
        if (config == null) {
            parseConfig(ConfigManager.getInstance().getConfig("feeds_poster_chase_tips_cfg", ""));
            if (config == null) {
                return false;
            }
        }
        // A limit of zero or below turns the tip off completely.
        if (config.dailyLimit <= 0 || config.weeklyLimit <= 0 || config.monthlyLimit <= 0) {
            return false;
        }

        // 上次时间__每日展示次数__每周展示次数__每月展示次数
        String showCountStr = MmkvUtils.getString("feeds_poster_chase_tips_show_count", "");
        String[] str = showCountStr.split("_");
        long now = RenbeLixManager.getInstance().getCurrentTimeSync();
        // With no usable saved record, such as the empty default, this counts as the first
        // showing.
        if (str.length < 3) {
            saveShowCount(now, 1, 1, 1);
            return true;
        }
        Calendar nowCal = Calendar.getInstance();
        // Weeks start on Monday, so a Sunday and the Monday after it fall in different weeks.
        nowCal.setFirstDayOfWeek(Calendar.MONDAY);
        nowCal.setTimeInMillis(now);
        long lastTime = TimeUtils2.parseLong(str[0], now);
        Calendar lastCal = Calendar.getInstance();
        lastCal.setFirstDayOfWeek(Calendar.MONDAY);
        lastCal.setTimeInMillis(lastTime);
        int monthCount = TimeUtils2.parseInt(str[3], 0);

        // 都不是同一月
        if (nowCal.get(Calendar.YEAR) != lastCal.get(Calendar.YEAR)
                || nowCal.get(Calendar.MONTH) != lastCal.get(Calendar.MONTH)) {
            saveShowCount(now, 1, 1, 1);
            return true;
        }
        // Checks run from the widest period inward. For example, with a monthly limit of 4, a
        // stored month count of 4 blocks the tip until the month changes.
        if (monthCount >= config.monthlyLimit) {
            TVCommonLog.i(TAG, "mMonthlyLimit times " + monthCount + " limit " + config.monthlyLimit);
            return false;
        }
        // 同一月不是同一周
        if (nowCal.get(Calendar.WEEK_OF_YEAR) != lastCal.get(Calendar.WEEK_OF_YEAR)) {
            // In a new week of the same month, the day and week counts restart at 1 and the month
            // count grows, for example from 2 to 3.
            saveShowCount(now, 1, 1, monthCount + 1);
            return true;
        }
        int weekCount = TimeUtils2.parseInt(str[2], 0);
        if (weekCount >= config.weeklyLimit) {
            TVCommonLog.i(TAG, "mWeeklyLimit times " + weekCount + " limit " + config.weeklyLimit);
            return false;
        }
        // 同一周不是同一天
        if (nowCal.get(Calendar.DAY_OF_WEEK) != lastCal.get(Calendar.DAY_OF_WEEK)) {
            saveShowCount(now, 1, weekCount + 1, monthCount + 1);
            return true;
        }
        // 都是同一天
        int dayCount = TimeUtils2.parseInt(str[1], 0);
        if (dayCount >= config.dailyLimit) {
            TVCommonLog.i(TAG, "mDailyLimit times " + dayCount + " limit " + config.dailyLimit);
            return false;
        }
        // The same day and under every limit, so all three counts grow by one.
        saveShowCount(now, dayCount + 1, weekCount + 1, monthCount + 1);
        return true;
    }

    /**
     * Clearing the record makes the next check count as a first showing.
     */
    public static void resetShowCount() {
        MmkvUtils.setString("feeds_poster_chase_tips_show_count", "");
    }

    private static void saveShowCount(long now, int dayCount, int weekCount, int monthCount) {
        MmkvUtils.setString("feeds_poster_chase_tips_show_count", now + "_" + dayCount + "_" + weekCount + "_" + monthCount);
    }

    /**
     * Missing keys fall back to 1 per day, 2 per week and 4 per month; empty data leaves the
     * cached config unchanged.
     */
    public static void parseConfig(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        try {
            JSONObject obj = new JSONObject(data);
            ChaseTipsConfig config = new ChaseTipsConfig();
            config.dailyLimit = obj.optInt("daily_limit", 1);
            config.weeklyLimit = obj.optInt("weekly_limit", 2);
            config.monthlyLimit = obj.optInt("monthly_limit", 4);
            ChaseTipsConfigUtils.config = config;
        } catch (JSONException e) {
            TVCommonLog.w(TAG, "parse error");
        }
    }
}
