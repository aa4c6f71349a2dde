/*
 * Keeps per-key show counts for operation bubbles in FrequencyControl records and checks whether a
 * record is still inside its time window with its count at a limit. Each key maps to a record
 * named "show_" plus the key. Every recordShow also increments one shared "show_weekly" record, so
 * the weekly check counts the shows of all keys together. Windows are measured in milliseconds
 * from the first counted show, not in calendar days. Once a window has passed, the next recordShow
 * restarts the count at 1.
 */
package com.tencent.qqlivetv.windowplayer.module.presenter.frequency;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.windowplayer.base.Presenter;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerManager;
import com.tencent.qqlivetv.windowplayer.module.presenter.OperationBubblePresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.frequency.FrequencyControl;

public class OperationBubbleUtil {

    private OperationBubbleUtil() {
    }

    /**
     * For example, key "banner" becomes action "show_banner"; the read and save paths must build
     * the same name or they touch different records.
     */
    static String showKey(String key) {
        return "show_" + key;
    }

    // 显示频率控制：当天显示最多times次
    public static boolean canShowDaily(String key, int times) {
        // 86400000 ms is 24 hours counted from the first recorded show, so a first show at 23:00
        // keeps the window open until 23:00 the next day, not until midnight.
        return canShowWithin(key, times, RenbeLixManager.getInstance().getCurrentTime(), 86400000L);
    }

    public static boolean canShowWithin(String key, int times, long currentTime, long timeSpan) {
        return isRecordShowable(
                FrequencyControl.getRecord(showKey(key)),
                times,
                currentTime,
                timeSpan
        );
    }

    // 显示频率控制：7天内显示最多times次
    public static boolean canShowWeekly(int times) {
        // 604800000 ms is 7 days, and the record read here is the shared weekly one that
        // recordShowAt increments for every key.
        return canShowWeeklyWithin(times, RenbeLixManager.getInstance().getCurrentTime(), 604800000L);
    }

    public static boolean canShowWeeklyWithin(int times, long currentTime, long timeSpan) {
        return isRecordShowable(
                FrequencyControl.getRecord(showKey("weekly")),
                times,
                currentTime,
                timeSpan
        );

    }

    /**
     * Returns true only when the record exists with a non-negative first time, its window has not
     * passed, and its count has reached times. Example: first show at T, count 3, times 3, span
     * 24h gives true at T+1h, false at T+25h, and false at T+1h if the count is 2.
     */
    public static boolean isRecordShowable(FrequencyControl.Record record, int times, long currentTime, long timeSpan) {
        if (record == null || record.getFirstActionTime() < 0) {
            return false;
        }
        boolean isExpired = isExpired(record.getFirstActionTime(), timeSpan, currentTime);
        boolean isLimit = record.getActionCount() >= times;
        return !isExpired && isLimit;
    }

    public static void recordShow(String key) {
        recordShowAt(key, RenbeLixManager.getInstance().getCurrentTime());
    }

    /**
     * Updates the per-key record with a fixed 24-hour window, then the shared weekly record with a
     * 7-day window; each branch saves a new Record instead of changing the one it read.
     */
    public static void recordShowAt(String key, long currentTime) {
        TVCommonLog.i("OperationBubbleUtil", "recordShow: " + key);
        {
            FrequencyControl.Record record = FrequencyControl.getRecord(showKey(key));
            if (record == null) {
                // 若无记录，则新增一条记录
                FrequencyControl.Record newRecord = new FrequencyControl.Record();
                newRecord.setAction(showKey(key));
                newRecord.setActionCount(1);
                newRecord.setFirstActionTime(currentTime);
                FrequencyControl.saveRecord(newRecord);
            } else {
                // Inside the window the first-show time is carried over, so the window stays
                // anchored to the first show: shows at T, T+1h and T+2h give count 3 with first
                // time T, and a show at T+25h resets to count 1 at T+25h.
                boolean isExpired = isExpired(record.getFirstActionTime(), 1000L * 60 * 60 * 24, currentTime);  //过期
                if (isExpired) {
                    // 已过期，则重置记录
                    FrequencyControl.Record newRecord = new FrequencyControl.Record();
                    newRecord.setAction(showKey(key));
                    newRecord.setActionCount(1);
                    newRecord.setFirstActionTime(currentTime);
                    FrequencyControl.saveRecord(newRecord);
                } else {
                    //当天 则记录+1
                    FrequencyControl.Record newRecord = new FrequencyControl.Record();
                    newRecord.setAction(showKey(key));
                    newRecord.setActionCount(record.getActionCount() + 1);
                    newRecord.setFirstActionTime(record.getFirstActionTime());
                    FrequencyControl.saveRecord(newRecord);
                }
            }
        }
        {
            FrequencyControl.Record record = FrequencyControl.getRecord(showKey("weekly"));
            if (record == null) {
                // 若无记录，则新增一条记录
                FrequencyControl.Record newRecord = new FrequencyControl.Record();
                newRecord.setAction(showKey("weekly"));
                newRecord.setActionCount(1);
                newRecord.setFirstActionTime(currentTime);
                FrequencyControl.saveRecord(newRecord);

            } else {
                boolean isExpired = isExpired(record.getFirstActionTime(), 604800000L, currentTime);  //过期
                if (isExpired) {
                    // 已过期，则重置记录
                    FrequencyControl.Record newRecord = new FrequencyControl.Record();
                    newRecord.setAction(showKey("weekly"));
                    newRecord.setActionCount(1);
                    newRecord.setFirstActionTime(currentTime);
                    FrequencyControl.saveRecord(newRecord);
                } else {
                    FrequencyControl.Record newRecord = new FrequencyControl.Record();
                    newRecord.setAction(showKey("weekly"));
                    newRecord.setActionCount(record.getActionCount() + 1);
                    newRecord.setFirstActionTime(record.getFirstActionTime());
                    FrequencyControl.saveRecord(newRecord);
                }

            }
        }
    }

    public static boolean isBubbleShowing() {
        // The presenter is looked up by OperationBubblePresenter's simple class name; when none is
        // registered the bubble is reported as not showing.
        Presenter presenter = WindowPlayerManager.getInstance().getPresenter(OperationBubblePresenter.class.getSimpleName());
        return presenter != null && presenter.isShowing();
    }

    /**
     * The comparison is strict: with lastTime 1000 and span 86400000, current 86401000 is still
     * inside the window and 86401001 is expired.
     */
    static boolean isExpired(long lastTime, long timeSpan, long currentTime) {
        return lastTime + timeSpan < currentTime;
    }
}
