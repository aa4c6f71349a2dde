/*
 * Keeps the show and hide history that the dialog and banner strategies test against their limits.
 * showInfoList holds up to ten show records, newest first, each stamped with year, day of year and
 * pending version. hideInfo holds only the latest cancel or upgrade. Dates come from
 * RenbeLixManager's current time read through the default Calendar, so days follow the device time
 * zone. Each record method updates the fields and writes the whole object as JSON to MMKV, logging
 * and going on if serialization throws.
 */
package com.lanvenex.video.upgrade.self.strategy;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.JsonParser;
import com.lanvenex.video.util.MmkvUtils;
import com.tencent.qqlivetv.upgrade.UpgradePreference;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 升级记录
 */
class UpgradeRecord {

    /**
     * 保存近10次的弹窗显示记录
     */
    @SerializedName("show_Info")
    List<UpgradeShowRecord> showInfoList;

    /**
     * A single slot: recording a cancel overwrites an upgrade record and the reverse, so only the
     * latest one's quiet period can apply.
     */
    @SerializedName("hide_info")
    UpgradeShowRecord hideInfo;

    /**
     * 获取当前年和日
     *
     * @return array, index 0 is year, index 1 is day
     */
    private int[] getCurrentYearDay() {
        // The synchronous time is handed to the calendar as epoch milliseconds.
        long currentTime = RenbeLixManager.getInstance().getCurrentTimeSync();
        Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.setTimeInMillis(currentTime);
        int year = calendar.get(Calendar.YEAR);
        int day = calendar.get(Calendar.DAY_OF_YEAR);
        return new int[]{year, day};
    }

    /**
     * 当前记录是否是近天数内记录
     *
     * @param hideType 记录类型
     * @param days 天数
     * @return true 当前记录是近天数内记录
     */
    private boolean isRecordWithin(String hideType, int days) {
        boolean isWithin = false;
        // Only a hideInfo of the requested type counts. A record dated later in the current year
        // gives a negative gap and so also counts as within.
        if (hideInfo != null && TextUtils.equals(hideInfo.hideType, hideType)) {
            int[] currentYearDay = getCurrentYearDay();
            // Days are counted across year boundaries: year 2023 day 364 against year 2024 day 2
            // is 3 days. With days = 0 the record still holds for the same day, since 0 <= 0.
            if (hideInfo.year <= currentYearDay[0]
                    && daysBetween(hideInfo.year, hideInfo.day, currentYearDay[0], currentYearDay[1]) <= days) {
                isWithin = true;
            }
        }
        return isWithin;
    }

    /**
     * Starts from the day-of-year difference and adds the real length of each whole year from
     * fromYear up to, but not including, toYear. Example: 2024 day 360 to 2025 day 5 gives 5 - 360
     * = -355, plus 366 for leap year 2024, so 11. When fromYear is not below toYear, no year is
     * added.
     */
    private static int daysBetween(int fromYear, int fromDay, int toYear, int toDay) {
        Calendar calendar = Calendar.getInstance();
        int diff = toDay - fromDay;
        for (int year = fromYear; year < toYear; year++) {
            // Clearing first makes getActualMaximum reflect only the year just set, giving 366 for
            // a leap year.
            calendar.clear();
            calendar.set(Calendar.YEAR, year);
            diff += calendar.getActualMaximum(Calendar.DAY_OF_YEAR);
        }
        return diff;
    }

    /**
     * 是否处于取消升级后的免打扰期内
     *
     * @param strategyInfo 策略配置信息
     * @return true 处于取消升级后的免打扰期内
     */
    boolean isDuringIgnoreDaysAfterCancel(UpgradeStrategyInfo strategyInfo) {
        if (strategyInfo == null) {
            return false;
        }
        return isRecordWithin("cancel", strategyInfo.ignoreDaysAfterCancel);
    }

    /**
     * 是否处于升级后的免打扰期内
     *
     * @param strategyInfo 策略配置信息
     * @return true 处于升级后的免打扰期内
     */
    boolean isDuringIgnoreDaysAfterUpgrade(UpgradeStrategyInfo strategyInfo) {
        if (strategyInfo == null) {
            return false;
        }
        return isRecordWithin("upgrade", strategyInfo.ignoreDaysAfterUpgrade);
    }

    /**
     * 距最后一次弹出升级框的时间是否已达到设定的间隔天数
     * 设定值 > 0，且“当前时间”和“最后一次弹升级框的时间”之差 >= 设定值，就表示满足条件
     *
     * @param strategyInfo 策略配置信息
     * @return true 间隔满足条件
     */
    boolean isShowCountResetIntervalSatisfied(UpgradeStrategyInfo strategyInfo) {
        if (strategyInfo == null) {
            return false;
        }
        // The time is read from the dialog's UpgradePreference key, so the banner's reset interval
        // is also measured from the last dialog show.
        long lastShownTime = UpgradePreference.getInstance().getValue("upgrade_dialog_last_show_time", 0L);
        // A missing time, or an interval of zero or less, disables the reset.
        if (lastShownTime == 0 || strategyInfo.maxShowCountResetIntervalDay <= 0) {
            return false;
        }
        // Elapsed milliseconds are compared with the interval; the default 60 days equals
        // 5,184,000,000 ms.
        return RenbeLixManager.getInstance().getCurrentTimeSync() - lastShownTime >= TimeUnit.DAYS.toMillis(strategyInfo.maxShowCountResetIntervalDay);
    }

    /**
     * 是否今天已经展现次数超过限制
     *
     * @param strategyInfo 策略配置信息
     * @return true：今天已经展现次数超过限制；false：今天已经展现次数没超过限制
     */
    boolean isOverMaxShowCountPerDay(UpgradeStrategyInfo strategyInfo) {
        if (strategyInfo == null) {
            return false;
        }
        if (showInfoList == null || showInfoList.isEmpty()) {
            return false;
        }
        boolean isOverMaxShowCountPerDay = false;

        // Counts entries dated today, skipping nulls. With the default cap of Integer.MAX_VALUE
        // this is never true. A cap of 0 blocks only when the list has entries, because an empty
        // list returns false above.
        int[] currentYearDay = getCurrentYearDay();
        int maxShowCount = 0;
        for (UpgradeShowRecord record : showInfoList) {
            if (record == null) {
                continue;
            }
            if (record.year == currentYearDay[0] && record.day == currentYearDay[1]) {
                maxShowCount++;
            }
        }
        if (maxShowCount >= strategyInfo.maxShowCountPerDay) {
            isOverMaxShowCountPerDay = true;
        }
        return isOverMaxShowCountPerDay;
    }

    /**
     * 是否本版本展现次数超过限制
     *
     * @param strategyInfo 策略配置信息
     * @return true 本版本展现次数超过限制, false 本版本展现次数没有超过限制
     */
    boolean isOverMaxShowCountPerVersion(UpgradeStrategyInfo strategyInfo) {
        if (strategyInfo == null) {
            return false;
        }
        if (showInfoList == null || showInfoList.isEmpty()) {
            return false;
        }
        // Counts only shows stamped with the currently pending version, and with no pending
        // version name the cap never applies. At most ten entries are kept, so a cap above ten is
        // never reached.
        String newVersionName = UpgradePreference.getInstance().getValue("new_version_name", "");
        if (TextUtils.isEmpty(newVersionName)) {
            return false;
        }
        int showCount = 0;
        for (UpgradeShowRecord record : showInfoList) {
            if (record == null) {
                continue;
            }
            if (TextUtils.equals(record.version, newVersionName)) {
                showCount++;
            }
        }
        return showCount >= strategyInfo.maxShowCountPerVersion;
    }


    /**
     * Always persists under "upgrade_strategy_config", whichever strategy owns this record, and
     * replaces hideInfo with a cancel dated today.
     */
    void recordCancelUpdate() {
        int[] currentYearDay = getCurrentYearDay();
        hideInfo = new UpgradeShowRecord(
                currentYearDay[0],
                currentYearDay[1],
                "cancel");
        try {
            MmkvUtils.setString(
                    "upgrade_strategy_config",
                    JsonParser.GSON().toJson(this));
        } catch (Exception e) {
            TVCommonLog.e("LocalRecordInfo", "recordCancelUpdate toJson error: " + e.getMessage());
        }
    }

    /**
     * 保存一条最新显示记录
     */
    void recordUpgradeShowed(String savePrefKey) {
        int[] currentYearDay = getCurrentYearDay();
        UpgradeShowRecord showRecord = new UpgradeShowRecord(
                currentYearDay[0],
                currentYearDay[1]);
        // 1. 判断数量，再添加元素
        if (showInfoList == null) {
            showInfoList = new LinkedList<>();
        } else if (showInfoList.size() >= 10) {  // 保存10条数据
            // With ten entries stored, the oldest at the tail is dropped before the new one goes
            // to the head, so the list never exceeds ten.
            showInfoList.remove(showInfoList.size() - 1);
        }

        // 2. 添加最新记录
        showInfoList.add(0, showRecord);
        // A serialization failure is only logged; the in-memory list still holds the new show.
        try {
            MmkvUtils.setString(savePrefKey, JsonParser.GSON().toJson(this));
        } catch (Exception e) {
            TVCommonLog.e("LocalRecordInfo", "recordUpgradeShowed toJson error: " + e.getMessage());
        }
    }

    /**
     * Replaces hideInfo, so a pending cancel record is lost and its quiet period ends.
     */
    void recordUpgradeSuccess(String savePrefKey) {
        int[] currentYearDay = getCurrentYearDay();
        hideInfo = new UpgradeShowRecord(
                currentYearDay[0],
                currentYearDay[1],
                "upgrade");
        try {
            MmkvUtils.setString(
                    savePrefKey,
                    JsonParser.GSON().toJson(this));
        } catch (Exception e) {
            TVCommonLog.e("LocalRecordInfo", "recordUpgradeSuccess toJson error: " + e.getMessage());
        }
    }

    /**
     * 清除升级弹出记录
     */
    void resetUpgradeShowed(String savePrefKey) {
        // Only the show list is cleared, so hideInfo and its quiet periods remain. Nothing is
        // written when the list is already empty.
        if (showInfoList != null && !showInfoList.isEmpty()) {
            showInfoList.clear();
            try {
                MmkvUtils.setString(savePrefKey, JsonParser.GSON().toJson(this));
            } catch (Exception e) {
                TVCommonLog.e("LocalRecordInfo", "resetUpgradeShowed toJson error: " + e.getMessage());
            }
        }
    }
}
