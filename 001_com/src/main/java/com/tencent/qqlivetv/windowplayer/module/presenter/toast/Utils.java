/*
 * Helpers for PlayerToast: they read a player's definition label, check whether the current player
 * is ready, and store and query each toast's last show time and open id in MMKV under the keys the
 * toast derives from its name. The day checks compare calendar dates in the default time zone and
 * ignore time of day, so a show at 23:59 no longer counts as today one minute later.
 */
package com.tencent.qqlivetv.windowplayer.module.presenter.toast;

import android.text.TextUtils;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.video.util.MmkvUtils;
import com.tencent.qqlivetv.media.MediaPlayerManager;
import com.tencent.qqlivetv.media.base.MediaPlayer;
import com.tencent.qqlivetv.model.account.AccountProxy;
import com.tencent.qqlivetv.tvplayer.model.Definition;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerManager;

import java.util.Calendar;

public class Utils {

    /**
     * The two Calendar objects are kept across calls, and isWithinCalendarDays sets both times
     * before reading, so no earlier value carries over.
     */
    private static Calendar calendar;

    private static Calendar secondCalendar;

    private static Calendar getCalendar() {
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        return calendar;
    }

    private static Calendar getSecondCalendar() {
        if (secondCalendar == null) {
            secondCalendar =  Calendar.getInstance();
        }
        return secondCalendar;
    }

    public static boolean isWithinDays(long earlier, int daysLimit) {
        return isWithinCalendarDays(RenbeLixManager.getInstance().getCurrentTime(), earlier, daysLimit);
    }

    /**
     * Adds daysLimit days to the earlier date and returns true when now's date is on or before it,
     * comparing year first and then day of year. Example: day 360 plus 6 in a 365-day year rolls
     * to day 1 of the next year, so any now still in the earlier year returns true. A now before
     * earlier also returns true.
     */
    static boolean isWithinCalendarDays(long now, long earlier, int daysLimit) {
        Calendar calendar = getCalendar();
        Calendar secondCalendar = getSecondCalendar();
        calendar.setTimeInMillis(earlier);
        secondCalendar.setTimeInMillis(now);
        calendar.add(Calendar.DAY_OF_YEAR, daysLimit);
        if (calendar.get(Calendar.YEAR) < secondCalendar.get(Calendar.YEAR)) {
            return false;
        }
        if (secondCalendar.get(Calendar.YEAR) < calendar.get(Calendar.YEAR)) {
            return true;
        }
        if (secondCalendar.get(Calendar.DAY_OF_YEAR)
                > calendar.get(Calendar.DAY_OF_YEAR)) {
            return false;
        }
        return true;
    }

    static String getDefinitionLabel(MediaPlayer mediaPlayer) {
        if (mediaPlayer == null) {
            return null;
        }
        Definition definition = mediaPlayer.getDefinition();
        if (definition == null) {
            return null;
        }
        Definition.DeformatInfo defnInfo = definition.currentInfo;
        if (defnInfo == null) {
            return null;
        }
        return defnInfo.getDefn();
    }

    static boolean isPlayerReady() {
        MediaPlayerManager manager = WindowPlayerManager.getInstance().getCurrentPlayer();
        MediaPlayer player = manager == null ? null : manager.getPlayer();
        return player != null && player.isReady();
    }

    static void recordToastShown(PlayerToast toast) {
        MmkvUtils.setLong(toast.lastShowTimeKey, RenbeLixManager.getInstance().getCurrentTime());
        MmkvUtils.setString(toast.lastShowOpenIdKey, AccountProxy.getOpenID());
    }

    /**
     * A missing stored open id gives false, so a toast without a recorded account never counts as
     * shown by the current user.
     */
    static boolean isShownByCurrentUser(PlayerToast toast) {
        String lastOpenId = MmkvUtils.getString(toast.lastShowOpenIdKey, null);
        if (lastOpenId == null) {
            return false;
        }
        return TextUtils.equals(lastOpenId, AccountProxy.getOpenID());
    }

    static boolean wasShownToday(PlayerToast toast) {
        // A missing key reads as Long.MIN_VALUE, and any value at or below 0 counts as never
        // shown; daysLimit 0 means the same calendar date as now.
        long lastToastTimeMillis = MmkvUtils.getLong(toast.lastShowTimeKey,Long.MIN_VALUE);
        if (lastToastTimeMillis <= 0) {
            return false;
        }
        return isWithinDays(lastToastTimeMillis, 0);
    }

    static boolean wasShownThisWeek(PlayerToast toast) {
        long lastToastTimeMillis = MmkvUtils.getLong(toast.lastShowTimeKey, Long.MIN_VALUE);
        if (lastToastTimeMillis <= 0) {
            return false;
        }
        // Adding 6 days to the show date covers seven calendar dates: a show on day D counts
        // through day D+6.
        return isWithinDays(lastToastTimeMillis, 6);
    }

    static boolean wasShownEver(PlayerToast toast) {
        long lastToastTimeMillis = MmkvUtils.getLong(toast.lastShowTimeKey, Long.MIN_VALUE);
        return lastToastTimeMillis > 0;
    }
}
