/*
 * Static helpers that decide whether player toasts may appear, built on per-toast records in MMKV
 * storage: the last show time, the account open id that showed it, and a count of shows that day.
 * recordShown writes all three records. isShownToday, isShownWithinWeek, getShowCount and
 * isSavedByCurrentUser read them back against the current time from RenbeLixManager. Day
 * comparisons go through isDayReached, which works on calendar days rather than elapsed hours. Two
 * lazily created Calendar instances are reused by every call instead of being allocated each time.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.toast;

import android.text.TextUtils;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.video.util.MmkvUtils;
import com.tencent.qqlivetv.media.model.Definition;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.windowplayer.base.AbstractPlayerFragment;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;

import java.util.Calendar;

import app.player.base.BasePlayerData;

public class Utils {
    /**
     * Shared by getTodayOfYear and isDayReached. Each call overwrites the calendar's time, so a
     * result must be read before the next helper call.
     */
    private static Calendar targetCalendar;
    private static Calendar nowCalendar;

    private static Calendar getTargetCalendar() {
        if (null == targetCalendar) {
            targetCalendar = Calendar.getInstance();
        }

        return targetCalendar;
    }

    private static Calendar getNowCalendar() {
        if (null == nowCalendar) {
            nowCalendar = Calendar.getInstance();
        }

        return nowCalendar;
    }

    // region 清晰度相关
    static String getDefinitionName(BasePlayerData player) {
        // Returns null if the player, its definition or infoMap2 is missing; otherwise it returns
        // the defn string of infoMap2.
        if (player == null) {
            return null;
        }

        Definition definition = player.getDefinition();
        if (definition == null) {
            return null;
        }

        Definition.DeformatInfo defInfo = definition.infoMap2;
        if (defInfo == null) {
            return null;
        }

        return defInfo.getDefn();
    }
    // endregion 清晰度相关

    // region 与次数相关
    public static int getTodayOfYear() {
        final Calendar calendar = getTargetCalendar();
        calendar.setTimeInMillis(RenbeLixManager.getInstance().getCurrentTimeSync());
        // DAY_OF_YEAR runs from 1 to 366.
        return calendar.get(Calendar.DAY_OF_YEAR);
    }

    public static int getShowCount(PlayerToast toast) {
        // A count stored on an earlier day is ignored and reported as 0, so counts reset daily
        // without any write.
        return isShownToday(toast) ? MmkvUtils.getInt(toast.shownTimeKey, 0) : 0;
    }
    // endregion 与次数相关

    // region 与天数相关

    static boolean hasRecord(PlayerToast toast) {
        // The Long.MIN_VALUE default makes a missing key read as no record; only a positive
        // timestamp counts.
        return MmkvUtils.getLong(toast.lastShowTimeKey, Long.MIN_VALUE) > 0L;
    }

    /**
     * The type argument is passed straight through as the day count.
     */
    public static boolean isWithinDaysOf(long time, int type) {
        long now = RenbeLixManager.getInstance().getCurrentTimeSync();
        return isDayReached(now, time, type);
    }

    /**
     * True when now falls on or before the calendar day of time plus days, compared by year first
     * and then by day of year, ignoring the hour. Example: time on March 1 with days 6 gives March
     * 7, so a now of March 7 at 23:59 is true and March 8 at 00:01 is false. Across years, time on
     * December 30 with days 6 lands in the next year, so any now still in the earlier year is
     * true. A now before time is also true.
     */
    static boolean isDayReached(long now, long time, int days) {
        final Calendar targetCalendar = getTargetCalendar();
        final Calendar nowCalendar = getNowCalendar();

        targetCalendar.setTimeInMillis(time);
        nowCalendar.setTimeInMillis(now);

        // 向前迈进days天
        targetCalendar.add(Calendar.DAY_OF_YEAR, days);
        if (targetCalendar.get(Calendar.YEAR) < nowCalendar.get(Calendar.YEAR)) {
            // 跨年
            return false;
        } else if (nowCalendar.get(Calendar.YEAR) < targetCalendar.get(Calendar.YEAR)) {
            // 跨年
            return true;
        } else {
            return nowCalendar.get(Calendar.DAY_OF_YEAR) <= targetCalendar.get(Calendar.DAY_OF_YEAR);
        }
    }
    // endregion 与天数相关

    // region Toast本身相关
    static boolean isSavedByCurrentUser(PlayerToast toast) {
        // With no stored open id the result is false, without consulting the account.
        final String openId = MmkvUtils.getString(toast.lastShowOpenIdKey, null);
        if (openId == null) {
            return false;
        }

        return TextUtils.equals(openId, UserAccountInfoServer.getInstance().getUserInfo().getUserOpenId());
    }

    static boolean isShownToday(PlayerToast toast) {
        long lastShowTime = MmkvUtils.getLong(toast.lastShowTimeKey, Long.MIN_VALUE);
        if (lastShowTime <= 0L) {
            return false;
        }

        // Zero days means true only when the last show falls on today's calendar day or a later
        // one.
        return isWithinDaysOf(lastShowTime, 0);
    }

    static boolean isShownWithinWeek(PlayerToast toast) {
        long lastShowTime = MmkvUtils.getLong(toast.lastShowTimeKey, Long.MIN_VALUE);
        if (lastShowTime <= 0L) {
            return false;
        }

        // Six days past the show day: a toast shown on a Monday still counts through the following
        // Sunday.
        return isWithinDaysOf(lastShowTime, 6);
    }
    // endregion Toast本身相关

    // region 播放器相关
    static boolean isPlayerFragmentActive() {
        AbstractPlayerFragment playerFragment = MediaPlayerLifecycleManager.getInstance().getCurrentPlayerFragment();
        // True only when a player fragment exists and is in full window.
        return playerFragment != null && playerFragment.isFullWindow();
    }
    // endregion 播放器相关

    static void recordShown(PlayerToast toast) {
        final long showTime = RenbeLixManager.getInstance().getCurrentTimeSync();
        final String openId = UserAccountInfoServer.getInstance().getUserInfo().getUserOpenId();
        // This must be read before lastShowTimeKey is overwritten below, because afterwards the
        // check would always see today and the count would never reset to 1.
        final boolean todayHasRecord = isShownToday(toast);

        MmkvUtils.setLong(toast.lastShowTimeKey, showTime);
        MmkvUtils.setString(toast.lastShowOpenIdKey, openId);

        // Example: shown twice earlier today gives a count of 3, while a last show yesterday
        // resets it to 1.
        if (todayHasRecord) {
            MmkvUtils.setInt(toast.shownTimeKey, MmkvUtils.getInt(toast.shownTimeKey, 0) + 1);
        } else {
            MmkvUtils.setInt(toast.shownTimeKey, 1);
        }
    }
}
