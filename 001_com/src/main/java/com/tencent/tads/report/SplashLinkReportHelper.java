/*
 * Builds the splash-ad link reports. Each public report method sends one event through reportEvent
 * to LinkEventReporter and a matching dp3 record through SplashReporter.getInstance2().fillDp3.
 * Events get the four common fields of PARAM_KEYS placed first. Dp3 records pair the keys
 * customType and custom with the launch type and launch source, followed by event-specific keys
 * and values matched by position. The current ad's oid and types are read from SplashManager on
 * every call, with an empty string or -1 when no ad or order is loaded.
 */
package com.tencent.tads.report;

import android.text.TextUtils;

import com.tencent.adcore.utility.AdCoreSetting;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.tads.data.SplashAdLoader;
import com.tencent.tads.data.TadOrder;
import com.tencent.tads.main.AppAdConfig;
import com.tencent.tads.manager.TadManager;
import com.tencent.tads.splash.SplashManager;
import com.tencent.tads.utility.TadUtil;

/**
 * 开屏链路上报的帮助类
 *
 */
public class SplashLinkReportHelper {

    // 所有上报的公共字段，统一放最前面
    private static final String[] PARAM_KEYS = {"launch_type", "launch_from", "chid", "app_channel"};

    /**
     * 上报启动事件
     */
    public static void reportLaunch() {
        // Passes null arrays for the event-specific keys and values.
        SplashLinkReportHelper.reportEvent(7000001, null, null);
        SplashReporter.getInstance2()
                .fillDp3(1170, SplashLinkReportHelper.getCustomParams(), SplashLinkReportHelper.getLaunchParams());
    }

    /**
     * 上报选单成功
     */
    public static void reportSelectOptimalSuccess(@SelectOptimalCode final int enumCode) {
        AdLogger.info("SplashLinkReportHelper", "reportSelectOptimalSuccess, type: " + enumCode);
        // The event takes order_type from getOrderType, while the dp3 field orderType takes
        // getResType.
        SplashLinkReportHelper.reportEvent(7000022, new String[]{"enum_code", "aid", "order_type", "cost_time"},
                new Object[]{enumCode, getCurrentAid(), getOrderType(), SplashManager.getSelectOrderTimeCost()});
        SplashReporter.getInstance2().fillDp3(1174,
                TadUtil.join(SplashLinkReportHelper.getCustomParams(),
                        TadUtil.stringArray("losscode", "oid", "orderType", "duration")),
                TadUtil.join(SplashLinkReportHelper.getLaunchParams(),
                        TadUtil.stringArray(enumCode, getCurrentAid(), getResType(),
                                SplashManager.getSelectOrderTimeCost())));
    }

    /**
     * 上报lossCode
     */
    public static void reportLossCode(@LossCode final int enumCode) {
        // The loss code is the only extra field in both the event and the dp3 record, which uses
        // code 1172.
        SplashLinkReportHelper.reportEvent(7000005, new String[]{"enum_code"}, new Object[]{enumCode});
        SplashReporter.getInstance2().fillDp3(1172,
                TadUtil.join(SplashLinkReportHelper.getCustomParams(), TadUtil.stringArray("losscode")),
                TadUtil.join(SplashLinkReportHelper.getLaunchParams(), TadUtil.stringArray(enumCode)));
    }

    /**
     * 上报errorCode
     */
    public static void reportErrorCode(@ErrorCode2 final int errorCode) {
        SplashLinkReportHelper.reportEvent(7000006, new String[]{"error_code"}, new Object[]{errorCode});
        // The error code is filed under the dp3 key losscode, as in reportLossCode, but with dp3
        // code 1173.
        SplashReporter.getInstance2().fillDp3(1173,
                TadUtil.join(SplashLinkReportHelper.getCustomParams(), TadUtil.stringArray("losscode")),
                TadUtil.join(SplashLinkReportHelper.getLaunchParams(), TadUtil.stringArray(errorCode)));
    }

    /**
     * Returns the oid of the current splash ad's order, or an empty string when there is no ad or
     * order.
     */
    private static String getCurrentAid() {
        SplashAdLoader currentSplashAd = SplashManager.getCurrentSplashAd();
        if (currentSplashAd != null && currentSplashAd.getOrder() != null) {
            return currentSplashAd.getOrder().oid;
        }
        return "";
    }

    private static int getOrderType() {
        int orderType = -1;
        SplashAdLoader currentSplashAd = SplashManager.getCurrentSplashAd();
        if (currentSplashAd != null && currentSplashAd.getOrder() != null) {
            TadOrder order = currentSplashAd.getOrder();
            // CPM is checked first, so an order that passes both checks reports 3; one that passes
            // neither gives -1.
            if (TadUtil.isCPM(order)) {
                orderType = 3;
            } else if (TadUtil.isCPD(order)) {
                orderType = 2;
            }
        }
        return orderType;
    }

    private static int getResType() {
        int resType = -1;
        SplashAdLoader currentSplashAd = SplashManager.getCurrentSplashAd();
        if (currentSplashAd != null && currentSplashAd.getOrder() != null) {
            // Maps the loader type: 1 gives 1 and 0 gives 2. Any other type, or a missing order,
            // gives -1.
            switch (currentSplashAd.type) {
                case 1: {
                    resType = 1;
                    break;
                }
                case 0: {
                    resType = 2;
                    break;
                }
                default:
                    break;
            }
        }
        return resType;
    }

    /**
     * These two values sit in the same positions as the two keys from getCustomParams, so dp3 keys
     * and values stay aligned when extra fields are joined after both.
     */
    private static String[] getLaunchParams() {
        return TadUtil.stringArray(SplashManager.getLaunchTypeForReport(), SplashManager.getLaunchFromForReport());
    }

    private static String[] getCustomParams() {
        return TadUtil.stringArray("customType", "custom");
    }

    /**
     * 上报资源的EnumCode
     */
    public static void reportEnumCode(@ResourceCode final int enumCode) {
        // The dp3 record uses code 1171 with losscode, oid and orderType, and orderType carries
        // the resource type.
        SplashLinkReportHelper.reportEvent(7000004, new String[]{"enum_code", "aid", "res_type"},
                new Object[]{enumCode, getCurrentAid(), getResType()});
        SplashReporter.getInstance2().fillDp3(1171,
                TadUtil.join(SplashLinkReportHelper.getCustomParams(),
                        TadUtil.stringArray("losscode", "oid", "orderType")),
                TadUtil.join(SplashLinkReportHelper.getLaunchParams(),
                        TadUtil.stringArray(enumCode, getCurrentAid(), getResType())));
    }

    /**
     * 素材添加完成上报
     */
    public static void reportResourceReady() {
        // The event is recorded before the link events are flushed, and the dp3 record is filled
        // before reportNow, so each can be part of that send.
        SplashLinkReportHelper.reportEvent(7010002, new String[]{"aid", "res_type"},
                new Object[]{getCurrentAid(), getResType()});

        LinkEventReporter.loadBody().flush();
        SplashReporter.getInstance2().fillDp3(1360,
                TadUtil.join(SplashLinkReportHelper.getCustomParams(), TadUtil.stringArray("oid", "orderType")),
                TadUtil.join(SplashLinkReportHelper.getLaunchParams(), TadUtil.stringArray(getCurrentAid(), getResType())));

        SplashReporter.getInstance2().reportNow();
    }

    /**
     * 公共字段的值，与PARAM_KEYS一一对应
     */
    private static Object[] getReportParams() {
        // These values must stay in PARAM_KEYS order, because reportEvent pairs keys and values by
        // position.
        int launch_type = SplashManager.getLaunchTypeForReport();
        int launch_from = SplashManager.getLaunchFromForReport();
        String chid = AdCoreSetting.getChid();
        String appChannel = AppAdConfig.getInstance().getTvChid();

        return new Object[]{launch_type, launch_from, chid, appChannel};
    }

    public static void reportPlayStart() {
        SplashLinkReportHelper.reportEvent(7010001, null, null);
        SplashReporter.getInstance2()
                .fillDp3(1451, SplashLinkReportHelper.getCustomParams(), SplashLinkReportHelper.getLaunchParams());
    }

    /**
     * 上报耗时
     */
    public static void reportCostTime(long costTime) {
        // Follows the same sequence as reportResourceReady: record the event, flush the link
        // events, fill dp3 code 1361 with duration, then report at once.
        SplashLinkReportHelper.reportEvent(7010003, new String[]{"cost_time", "aid", "res_type"},
                new Object[]{costTime, getCurrentAid(), getResType()});
        LinkEventReporter.loadBody().flush();
        SplashReporter.getInstance2().fillDp3(1361,
                TadUtil.join(SplashLinkReportHelper.getCustomParams(),
                        TadUtil.stringArray("duration", "oid", "orderType")),
                TadUtil.join(SplashLinkReportHelper.getLaunchParams(),
                        TadUtil.stringArray(costTime, getCurrentAid(), getResType())));
        SplashReporter.getInstance2().reportNow();
    }

    /**
     * 所有的上报点过它！都要把公共字段带上~~~~~
     */
    public static void reportEvent(int eventId, String[] keys, Object[] values) {
        // The common keys come first, then the caller's keys, and the values are joined the same
        // way, so each caller key must line up with its value. Every event passes
        // Integer.MIN_VALUE and null as the second and third arguments.
        String[] reportKeys = TadUtil.join(PARAM_KEYS, keys);
        Object[] reportValues = TadUtil.join(getReportParams(), values);
        LinkEventReporter.loadBody().reportEvent(eventId, Integer.MIN_VALUE, null, reportKeys, reportValues);
    }

    /**
     * A real order gives true and 4. An empty item with an oid gives false and 7 when it was
     * generated because of invalid orders, and true and 3 otherwise. A null result, or neither
     * case, keeps false and -1.
     */
    public static ReportResult resolveResult(TadManager.NextOrderResult result) {
        ReportResult rr = new ReportResult();
        if (result != null) {
            if (result.order != null) {
                rr.success = true;
                rr.code = 4;
            } else if (result.emptyItem != null && !TextUtils.isEmpty(result.emptyItem.oid)) {
                if (result.emptyItem.isGeneratedBecauseOfInvalidOrders()) {
                    rr.success = false;
                    rr.code = 7;
                } else {
                    rr.success = true;
                    rr.code = 3;
                }
            }
        }
        return rr;
    }

    /**
     * The defaults false and -1 stand when neither an order nor an empty item with an oid was
     * found.
     */
    public static class ReportResult {
        public boolean success = false;
        public int code = -1;
    }

    @interface ReportEnum {

    }

    /**
     * This annotation and the ones after it declare no members; they only tag the int parameters
     * of the report methods.
     */
    public @interface ResourceCode {

    }

    public @interface ErrorCode2 {

    }

    public @interface LossCode {

    }

    public @interface SelectOptimalCode {
    }

}
