/*
 * Records whether the pop animation has been shown today by storing the current date string under
 * one local cache key. markPoppedToday writes that string, and isPoppedToday compares the stored
 * value with today's.
 */
package app.statusbar;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.utils.CommonUtils2;

import app.localcache.LocalCache2;

/**
 * 小橙子逻辑
 */
public class SmallOrangeTipsLogic {

    /**
     * 未动画弹出过
     */
    public static boolean isNotPoppedToday() {
        return !isPoppedToday();
    }

    /**
     * 已动画弹出过
     */
    public static boolean isPoppedToday() {
        String day = CommonUtils2.getCurrentDateString();
        String lastDay = LocalCache2.getString("SMALL_ORANGE_HAD_SHOWED_POP");
        TVCommonLog.i("RaldadorTipsBarLogic", "isSmallOrangePoppedToday: currentDay=" + day + ",popDay=" + lastDay);
        // A missing or empty stored date counts as never shown, so this returns false.
        if (TextUtils.isEmpty(lastDay)) {
            return false;
        }
        return TextUtils.equals(lastDay, day);
    }

    /**
     * 设置今日动画过
     */
    public static void markPoppedToday() {
        String day = CommonUtils2.getCurrentDateString();
        TVCommonLog.i("RaldadorTipsBarLogic", "setSmallOrangePoppedToday: day=" + day);
        LocalCache2.putString("SMALL_ORANGE_HAD_SHOWED_POP", day);
    }
}
