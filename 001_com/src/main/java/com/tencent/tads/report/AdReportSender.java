/*
 * Static entry points that turn ad events into messages for the shared PingHandler. Ping requests
 * go as message 2, delayed report items as 6, cost as 7, exception JSON as 8, and the lifecycle
 * start, stop and flush events as 1, -1 and 5. reportOrder and reportEmptyItem use flags on the
 * item so that exposure and pv are each sent once per item. Third-party URL lists pass through
 * reportUrls, which filters them by the current time in auto-play mode. sendUrls then pings them,
 * and the second list is rewritten by MmaApi when that is enabled.
 */
package com.tencent.tads.report;

import android.text.TextUtils;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.adcore.mma.api.MmaApi;
import com.tencent.adcore.service.ServiceConfig;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.utility.DeviceInfoUtil;
import com.tencent.ads.data.OutPlayerReportItem;
import com.tencent.ads.service.AdServiceConfig;
import com.tencent.ads.utility.ReportTimeFilter;
import com.tencent.tads.cache.AdShowStat;
import com.tencent.tads.data.TadEmptyItem;
import com.tencent.tads.data.TadOrder;
import com.tencent.tads.manager.TadManager;
import com.tencent.tads.service.AdConfig2;
import com.tencent.tads.service.SplashConfigManager;
import com.tencent.tads.utility.TadUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdReportSender {

    /**
     * One handler instance, obtained once, receives every message built in this class.
     */
    private static final PingHandler handler = PingHandler.getInstance();

    /**
     * Clock for the start- and end-time URL filters in reportUrls, taken from RenbeLixManager
     * rather than the system clock.
     */
    public static long currentTimeMillis() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    /**
     * 发起一次播放生命周期计数
     */
    public static void postStartEvent() {
        handler.sendEmptyMessage(1);
    }

    /**
     * 发起一次播放生命周期计数
     */
    public static void postStopEvent() {
        handler.sendEmptyMessage(-1);
    }

    public static void postFlushEvent() {
        handler.sendEmptyMessage(5);
    }

    // 只能上报一次，所以给出标志位
    public static void reportOrder(TadOrder order, boolean isExposure) {
        if (order == null) {
            return;
        }

        if (isExposure && order.isExposured) {
            return;
        }

        if (!isExposure && order.isPv) {
            return;
        }

        // When no request can be built, the method returns before setting any flag. A later call
        // for the same order can then try again.
        PingRequest pingRequest = PingRequest.fromOrder(order, isExposure);
        if (pingRequest == null) {
            return;
        }

        // Set to 1 only when the event kind matches order.pvType: exposure with pvType 0, or pv
        // with pvType 1. For example, pvType 1 with isExposure false gives 1. Only then are the
        // round counters, the MMA exposure URLs and the show count updated.
        int sendMmaApi = 0;

         if (isExposure) {
            if (!TextUtils.isEmpty(order.getBoxType())) {
                reportBoxType(order);
            }

            // The exposure path queues type 999 and the pv path 998. The flag is set only after
            // queuing.
            reportOrderDelayed(order, 999);
            order.isExposured = true;
            sendMmaApi = (order.pvType == 0) ? 1 : 0;

            ReporterFactory.scheduleCookieInit()
                    .fillDp3(35061, TadUtil.stringArray("oid", "ottadtype"),
                            TadUtil.stringArray(order.oid, order.loid));
        } else {
            reportOrderDelayed(order, 998);
            order.isPv = true;
            sendMmaApi = (order.pvType == 1) ? 1 : 0;

            ReporterFactory.scheduleCookieInit()
                    .fillDp3(35062, TadUtil.stringArray("oid", "ottadtype"),
                            TadUtil.stringArray(order.oid, order.loid));
        }
        // The main ping is queued for both kinds, after the delayed item and the dp3 fill.
        sendReportMessage(pingRequest);

        if (sendMmaApi != 0) {
            pingRequest.oid = order.oid;

            if (order.loid == 4) {
                TadManager.addChannelFocusRound(order.channel);
            }

            if (order.loid == 36) {
                TadManager.getInstance().addLaunchCanvasPlayRound();
                AdLogger.debug("TadPing", "addLaunchCanvasPlayRound, order: " + order);
            }
            // Calls reportNow on the reporter returned by ReporterFactory.scheduleCookieInit,
            // after the dp3 fill done in the branch above.
            ReporterFactory.scheduleCookieInit().reportNow();
            // Type 1 selects start-time filtering in reportUrls.
            reportUrls(order.mmaExpApiList,
                    order.mmaExpSdkList, 1);

            AdShowStat.getInstance().incrementShowTimes(order.oid);
        }
    }

    /**
     * Unlike reportOrder, there is no once-only flag, so every call pings again. Click URLs use
     * type 2, which filters by end time.
     */
    public static void reportClick(TadOrder order) {
        if (order == null) {
            return;
        }

        PingRequest pingRequest = PingRequest.fromOrderBasic(order);
        if (pingRequest == null) {
            return;
        }


        sendReportMessage(pingRequest);

        reportUrls(order.mmaClkApiList, order.mmaClkSdkList, 2);
    }

    public static void sendReportMessage(PingRequest pingReport) {
        // Request is carried as the message obj with code 2.
        handler.obtainMessage(2, pingReport).sendToTarget();
    }

    public static void reportBoxType(TadOrder order) {
        // Only numeric box types 7, 8 and 9 produce a box event; any other value, numeric or not,
        // sends nothing.
        if (AdCoreUtils.isNumeric(order.getBoxType())) {
            int boxType = Integer.parseInt(order.getBoxType());
            switch (boxType) {
                case 7:
                    reportBoxEvent(order, "10313");
                    break;
                case 8:
                    reportBoxEvent(order, "10314");
                    break;
                case 9:
                    reportBoxEvent(order, "10315");
                    break;
                default:
                    break;
            }
        }
    }

    public static void reportBoxEvent(TadOrder order, String actType) {
        if (order == null) {
            return;
        }

        PingRequest pingRequest = PingRequest.fromOrderAct(order, actType);
        if (pingRequest == null) {
            return;
        }

        sendReportMessage(pingRequest);
    }

    /**
     * Follows reportOrder with the same once-only flags but without MMA URLs or dp3 fills. The
     * channel focus round is counted on both exposure and pv when loid is 4.
     */
    public static void reportEmptyItem(TadEmptyItem emptyItem, boolean isExposure) {
        if (emptyItem == null) {
            return;
        }

        if (isExposure && emptyItem.isExposured) {
            return;
        }

        if (!isExposure && emptyItem.isPv) {
            return;
        }

        PingRequest pingRequest = PingRequest.fromEmptyItem(emptyItem, isExposure);

        if (pingRequest == null) {
            return;
        }
        if (isExposure) {
            reportEmptyItemDelayed(emptyItem, 999);
            emptyItem.isExposured = true;
        } else {
            reportEmptyItemDelayed(emptyItem, 998);
            emptyItem.isPv = true;
        }

        if (emptyItem.loid == 4) {
            TadManager.addChannelFocusRound(emptyItem.channel);
        }

        sendReportMessage(pingRequest);
    }

    /**
     * Splits the items by their two type checks. Null items, and items that are neither type, are
     * dropped; type is passed through to reportUrls unchanged.
     */
    public static void reportOutPlayerItems(List<OutPlayerReportItem> items, int type) {
        if (items == null) {
            return;
        }

        ArrayList<String> listOne = new ArrayList<>();
        ArrayList<String> listTwo = new ArrayList<>();

        for (OutPlayerReportItem item : items) {
            if (item == null) {
                continue;
            }
            if (item.isTypeOne()) {
                listOne.add(item.getUrl());
            } else if (item.isTypeTwo()) {
                listTwo.add(item.getUrl());
            }
        }

        reportUrls(listOne, listTwo, type);
    }

    public static void reportUrls(ArrayList<String> reportUrls, ArrayList<String> otherUrls,
            int type) {
        // Filtering happens only in auto-play mode: type 1 filters by start time and type 2 by end
        // time. Any other type, or a non-auto-play session, sends both lists as given.
        if (AdServiceConfig.getInstance().isAutoPlay()) {
            long time = currentTimeMillis();
            if (type == 1) {
                sendUrls(ReportTimeFilter.filterByStartTime(reportUrls, time), ReportTimeFilter.filterByStartTime(otherUrls, time));
            } else if (type == 2) {
                sendUrls(ReportTimeFilter.filterByEndTime(reportUrls, time), ReportTimeFilter.filterByEndTime(otherUrls, time));
            } else {
                sendUrls(reportUrls, otherUrls);
            }
        } else {
            sendUrls(reportUrls, otherUrls);
        }
    }

    private static void sendUrls(ArrayList<String> reportUrls, ArrayList<String> otherUrls) {
        // 先发送普通的url
        if (!AdCoreUtils.isEmpty(reportUrls)) {
            for (String url : reportUrls) {
                PingRequest pingRequest = new PingRequest(url);
                sendReportMessage(pingRequest);
            }
        }

        // 再发送需要mma做处理的url
        boolean useMMA = SplashConfigManager.getInstance().isUseMma() && ServiceConfig.getInstance().isEnabled();
        if (useMMA && !AdCoreUtils.isEmpty(otherUrls)) {
            for (String originUrl : otherUrls) {
                // init runs again for every URL, just before processUrl rewrites it.
                MmaApi.getInstance().init(AdCoreUtils.CONTEXT, AdConfig2.getInstance().getMmaConfigUrl());
                String realUrl = MmaApi.getInstance().processUrl(originUrl);
                PingRequest pingRequest = new PingRequest(realUrl);
                sendReportMessage(pingRequest);
            }
        }
    }

    /**
     * 延迟 API类pv页缓存
     *
     * @param order 订单信息
     * @param type pv, exposure
     */
    @Deprecated
    public static void reportOrderDelayed(final TadOrder order, int type) {
        if (order == null) {
            return;
        }
        // Callers pass 999 for exposure and 998 for pv, as in reportOrder.
        AdReportItem item = new AdReportItem(order, type);
        handler.obtainMessage(6, item).sendToTarget();
    }

    /**
     * 延迟 API类pv页缓存
     *
     * @param emptyItem 技术空包信息
     * @param type pv, exposure
     */
    public static void reportEmptyItemDelayed(final TadEmptyItem emptyItem, int type) {
        if (emptyItem == null) {
            return;
        }
        AdReportItem item = new AdReportItem(emptyItem, type);
        handler.obtainMessage(6, item).sendToTarget();
    }

    /**
     * 注意 推送DP3的消息, 只层叠加, 不舍弃
     *
     * @param dp3 监控消息体
     */
    public static void sendDp3Message(final AdReportItem dp3) {
        if (dp3 == null) {
            return;
        }
        handler.obtainMessage(6, dp3).sendToTarget();
    }

    /**
     * 实时上报到回传
     */
    public static void reportCost(String source, final String namespace, final long cost) {
        if (TextUtils.isEmpty(namespace)) {
            return;
        }

        // The cost is carried as the item's type string. Dp3MessageBuffer.addCostItem later merges
        // items that share a namespace.
        ReportSourceInfo item = new ReportSourceInfo();
        item.setNamespace(namespace);
        item.setSource(source);
        item.setType(String.valueOf(cost));

        handler.obtainMessage(7, item).sendToTarget();
    }

    /**
     * 上层自动捕捉异常/线下排雷
     */
    public static void reportException(Throwable ex, String fault) {
        try {
            // Returns early only when both the throwable and the text are missing; either one
            // alone is enough to report.
            if (ex == null && TextUtils.isEmpty(fault)) {
                return;
            }

            final JSONObject object = new JSONObject();
            object.put("pf", DeviceInfoUtil.getPlatform());
            object.put("data", TadUtil.getEncryptDataStr());
            object.put("appname", com.tencent.tads.utility.TadUtil.getApkName());
            if (ex == null) {
                // 异常讯息直接以string 传入/上报
                object.put("ex_msg", fault);
            } else {
                // 异常类型
                object.put("ex_name", ex.getClass().getName());

                // 异常讯息
                String message = ex.getMessage() + " " + fault;

                if (!TextUtils.isEmpty(message)) {
                    object.put("ex_msg", message);
                }

                // 异常原因
                if (ex.getCause() != null) {
                    object.put("ex_reason", ex.getCause().toString());
                }

                // Null frames are skipped, and index advances only on a stored frame, so the array
                // has no gaps.
                StackTraceElement[] element = ex.getStackTrace();
                if (element != null && element.length > 0) {
                    final JSONArray stackArray = new JSONArray();
                    int index = 0;
                    for (StackTraceElement item : element) {
                        if (item != null) {
                            stackArray.put(index, item.toString());
                            ++index;
                        }
                    }
                    object.put("ex_callStackSymbols", stackArray);
                }
            }

            // Any failure while building the JSON is swallowed here, so this method never throws
            // back to its caller.
            handler.obtainMessage(8, object.toString()).sendToTarget();

        } catch (final Throwable ignore) {
        }
    }
}
