/*
 * Counts, for each ad oid, how many times the ad was shown and how many of those were pinged,
 * stored in a SharedPreferences file whose counts reset daily. Every count read goes through
 * getShowTimes or getPingTimes. Each of these first wipes the whole file if the stored
 * last_update_time is earlier than TadUtil's start of today, then stamps the current time from
 * RenbeLixManager. The increment and reset methods read through those getters before writing, so a
 * day rollover is applied before any new count is stored.
 */
package com.tencent.tads.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.tads.utility.TadUtil;

/**
 *
 *该类用于存储广告的展示次数
 */

public class AdShowStat {

    private static AdShowStat instance;

    public static long currentTimeMillis() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    public static synchronized AdShowStat getInstance() {
        if (instance == null) {
            instance = new AdShowStat();
        }
        return instance;
    }

    private SharedPreferences prefs;

    /**
     * getPrefs repeats this lookup because AdCoreUtils.CONTEXT may still be null when the
     * singleton is first built. While it stays null, getPrefs returns null.
     */
    private AdShowStat() {
        Context context = AdCoreUtils.CONTEXT;
        if (context != null) {
            prefs = context.getSharedPreferences("com.tencent.tad.stat", 0);
        }
    }

    private SharedPreferences getPrefs() {
        if (prefs == null) {
            Context context = AdCoreUtils.CONTEXT;
            if (context != null) {
                prefs = context.getSharedPreferences("com.tencent.tad.stat", 0);
            }
        }
        return prefs;
    }

    /**
     * 在本地把该广告已经曝光的次数加一
     *
     * @param oid 广告的oid
     */
    public synchronized void incrementShowTimes(String oid) {
        int reqTimes = getShowTimes(oid);
        reqTimes += 1;
        AdLogger.debug("TadStat", "setAdShowTimes oid: " + oid + " times: " + reqTimes);
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putInt(oid, reqTimes);
        // apply writes asynchronously but only exists from API 9, so older systems use the
        // blocking commit.
        if (Build.VERSION.SDK_INT >= 9) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    /**
     * Takes the pinged count off the show count and zeroes the pinged count. For example, 5 shows
     * with 2 pings leaves 3 shows and 0 pings.
     */
    public synchronized void resetShowTimes(String oid) {
        SharedPreferences.Editor editor = getPrefs().edit();
        int showTimes = getShowTimes(oid);
        int pingTimes = getPingTimes(oid);
        AdLogger.debug("TadStat", "resetAdShowTimes oid: " + oid + "-->" + showTimes + "," + pingTimes);
        editor.putInt(oid, showTimes - pingTimes);
        editor.putInt(oid + "pinged", 0);
        if (Build.VERSION.SDK_INT >= 9) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    public synchronized void clearShowTimes(String oid) {
        SharedPreferences.Editor editor = getPrefs().edit();
        AdLogger.debug("TadStat", "resetAdShowTimes oid: " + oid);
        editor.putInt(oid, 0);
        editor.putInt(oid + "pinged", 0);
        if (Build.VERSION.SDK_INT >= 9) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    public int getPingTimes(String oid) {
        // Applies the same daily rollover as getShowTimes. The ping count lives under the oid key
        // with "pinged" appended.
        if (!isUpdatedToday()) {
            clearAll();
        }
        updateTimestamp();
        SharedPreferences prefs = getPrefs();
        if (prefs.contains(oid + "pinged")) {
            return prefs.getInt(oid + "pinged", 0);
        }
        return 0;
    }

    public synchronized void incrementPingTimes(String oid) {
        int pingTimes = getPingTimes(oid);
        pingTimes += 1;
        AdLogger.debug("TadStat", "setAdPingTimes oid: " + oid + " times: " + pingTimes);
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putInt(oid + "pinged", pingTimes);
        if (Build.VERSION.SDK_INT >= 9) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    /**
     * 判断广告是否已经展示了最大次数
     * @param oid 广告的oid
     * @return 如果已经展示了允许的次数，则返回true，否则返回false
     */
    public boolean hasReachLimit(String oid, int adShowLimit) {
        int showTimes = getShowTimes(oid);
        AdLogger.debug("TadStat", "hasReachLimit, ad already showed times: " + showTimes + ", limit: " + adShowLimit);
        // For example, a limit of 3 is reached once 3 shows are stored, and a limit of 0 or below
        // is always reached.
        if (showTimes >= adShowLimit) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断广告是否已经展示了最大次数，返回ture则代表此次展示广告不能继续该广告展示
     * @param oid 广告的oid
     * @return 如果已经展示了允许的次数，则返回true，否则返回false
     */
    public synchronized boolean hasReachLimitWithOffset(String oid, int adShowLimit, int offset) {
        int showTimes = getShowTimes(oid);
        // Only a positive offset lowers the limit. A limit of 5 with offset 2 is compared against
        // 3, so 3 stored shows return true. A zero or negative offset leaves the limit as given.
        if (offset > 0) {
            adShowLimit = adShowLimit - offset;
        }
        return showTimes >= adShowLimit;

    }

    private void clearAll() {
        SharedPreferences.Editor editor = getPrefs().edit();
        // Removes every key, last_update_time included, so the counts for all ads restart
        // together.
        editor.clear();
        if (Build.VERSION.SDK_INT >= 9) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    private long getLastUpdateTime() {
        SharedPreferences prefs = getPrefs();
        return prefs.getLong("last_update_time", 0);
    }

    private synchronized void updateTimestamp() {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putLong("last_update_time", currentTimeMillis());
        if (Build.VERSION.SDK_INT >= 9) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    private boolean isUpdatedToday() {
        // A missing timestamp reads as 0, which is below any positive start-of-day value, so the
        // first read after install also clears the file.
        return getLastUpdateTime() >= TadUtil.getTodayTimestamp();
    }

    public int getShowTimes(String oid) {
        if (!isUpdatedToday()) {
            clearAll();
        }
        updateTimestamp();
        SharedPreferences prefs = getPrefs();
        if (prefs.contains(oid)) {
            return prefs.getInt(oid, 0);
        }
        return 0;
    }

    public void clear() {
        clearAll();
    }

}
