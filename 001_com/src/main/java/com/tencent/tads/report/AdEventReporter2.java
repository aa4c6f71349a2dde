/*
 * Turns splash and full-screen focus ad moments into numbered events on the shared
 * LinkEventReporter singleton. Most ad events go through reportEvent, which joins four common keys
 * (launch type, launch source, chid, app channel) and their current values with the caller's own
 * keys and values, so both arrays stay paired by position. Splash start, splash end and error
 * events skip those common parameters and go straight to the singleton. Close, complete, skip and
 * cost-time events call flush right after queuing, while show and click only queue.
 */
package com.tencent.tads.report;

import com.tencent.adcore.utility.AdCoreSetting;
import com.tencent.tads.data.FullScreenFocusAdLoader;
import com.tencent.tads.main.AppAdConfig;
import com.tencent.tads.manager.TadManager;
import com.tencent.tads.splash.SplashManager;
import com.tencent.tads.utility.TadUtil;

public class AdEventReporter2 {

    /**
     * Order must match the values built in getCommonParams, because keys and values are paired by
     * index.
     */
    private static final String[] COMMON_PARAM_KEYS = {"launch_type", "launch_from", "chid", "app_channel"};

    /**
     * 开屏 start
     */
    public static void reportSplashStart() {
        // Integer.MIN_VALUE is the "no vl" marker, so buildEvent leaves vl out; no ext and no
        // business parameters are sent.
        LinkEventReporter.loadBody().reportEvent(7010037, Integer.MIN_VALUE, null, null, null);
    }

    /**
     * 开屏 end
     */
    public static void reportSplashEnd() {
        LinkEventReporter.loadBody().reportEvent(7010018, Integer.MIN_VALUE, null, null, null);
    }

    /**
     * ad show
     */
    public static void reportAdShow() {
        reportEvent(7010008, new String[]{
                "aid", "res_type"
        }, new Object[]{
                getFocusAdOid(), getResType()
        });
    }

    /**
     * ad click
     */
    public static void reportAdClick() {
        reportEvent(7010009, new String[]{
                "aid", "res_type"
        }, new Object[]{
                getFocusAdOid(), getResType()
        });
    }

    /**
     * ad close
     */
    public static void reportAdClose() {
        reportEvent(7010010, new String[]{
                "aid", "res_type"
        }, new Object[]{
                getFocusAdOid(), getResType()
        });
        // The event is queued first and then flush is called on the same singleton; show and click
        // events do not flush.
        LinkEventReporter.loadBody().flush();
    }

    /**
     * ad complete
     */
    public static void reportAdComplete() {
        reportEvent(7010012, new String[]{
                "aid", "res_type"
        }, new Object[]{
                getFocusAdOid(), getResType()
        });
        LinkEventReporter.loadBody().flush();
    }

    /**
     * ad skip
     */
    public static void reportAdSkip() {
        reportEvent(7010014, new String[]{
                "aid", "res_type"
        }, new Object[]{
                getFocusAdOid(), getResType()
        });
        LinkEventReporter.loadBody().flush();
    }

    /**
     * Returns the oid of the current order from the loader fetched with false, or an empty string
     * when the loader or its order is absent, so aid is never null.
     */
    public static String getFocusAdOid() {
        final FullScreenFocusAdLoader adLoader = TadManager.getFullScreenFocusAdLoader(false);
        if (adLoader != null && adLoader.getOrder() != null) {
            return adLoader.getOrder().oid;
        }
        return "";
    }

    /**
     * 通用参数：launch type, launch from, chid, app channel
     */
    private static Object[] getCommonParams() {
        int launchType = SplashManager.getLaunchTypeForReport();
        int launchFrom = SplashManager.getLaunchFromForReport();

        // Values are in the same order as COMMON_PARAM_KEYS; the two ints are autoboxed to
        // Integer.
        return new Object[] {launchType, launchFrom, AdCoreSetting.getChid(), AppAdConfig.getInstance().getTvChid()};
    }

    public static void reportError(int errorCode) {
        String[] key = new String[] {"error_code"};
        Object[] value = new Object[] {errorCode};
        // Calls the singleton directly, so only error_code is sent, without the common parameters.
        LinkEventReporter.loadBody().reportEvent(7010036, Integer.MIN_VALUE, null, key, value);
    }

    public static void reportCostTime(long time) {
        // cost_time goes first among the caller keys, matching time as the first caller value.
        reportEvent(7010013, new String[]{
                "cost_time", "aid", "res_type"
        }, new Object[] {
                time, getFocusAdOid(), getResType()
        });
        LinkEventReporter.loadBody().flush();
    }

    public static void reportEvent(int eventId, String[] key, Object[] value) {
        // Keys and values are joined the same way, so common key i still lines up with common
        // value i, and caller key j with caller value j.
        String[] allKey = TadUtil.join(COMMON_PARAM_KEYS, key);
        Object[] allValue = TadUtil.join(getCommonParams(), value);
        LinkEventReporter.loadBody().reportEvent(eventId, Integer.MIN_VALUE, null, allKey, allValue);
    }

    private static int getResType() {
        // Fixed at 1 for every event sent from here.
        return 1;
    }

    /**
     * Empty marker annotations; none declares members, retention or target.
     */
    public @interface ReportField {
    }

    public @interface ReportEnum {
    }

    @interface ReportTarget {

    }
}
