/*
 * Makes a real-time request for the launch focus frame-out ad and picks the order to show,
 * checking the response against the cached frame-out data for the same loid. launchRealTimeAd
 * hands selectRealTimeFocusAd to AdTaskMgr; that method creates a loader whose channel is today's
 * date and sends the request. buildSlots loads frameOutCache and sends today's cached uoids and
 * oids. doRealtimeAdHit returns false while frameOutCache is null, so buildSlots must run before a
 * response is handled. On a response, onReceived parses it, dispatchResponse groups the frame-out
 * items by channel, onAdHit selects today's entry, and the loader holding the chosen order or
 * empty item is passed to TadManager.
 */
package com.tencent.tads.lview;

import android.text.TextUtils;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.utility.AdTaskMgr;
import com.tencent.tads.data.AdSingleLoader;
import com.tencent.tads.data.FrameOutAdItem;
import com.tencent.tads.data.TadCacheFrameOutAd;
import com.tencent.tads.data.TadEmptyItem;
import com.tencent.tads.data.TadLocItem;
import com.tencent.tads.data.TadOrder;
import com.tencent.tads.data.TadPojo;
import com.tencent.tads.http.HttpRequest;
import com.tencent.tads.manager.TadManager;
import com.tencent.tads.report.ReporterFactory;
import com.tencent.tads.report.SplashReporter;
import com.tencent.tads.splash.SplashManager;
import com.tencent.tads.utility.TadUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FocusAdRealTimeLoader extends BaseLview {
    /**
     * Carries the channel and the load id. It receives the chosen order or empty item and is the
     * object handed to TadManager.
     */
    private final AdSingleLoader loader;
    /**
     * Set only in buildSlots. It is required by doRealtimeAdHit and supplies the cached order map
     * used as a fallback.
     */
    private TadCacheFrameOutAd frameOutCache;

    public FocusAdRealTimeLoader(String requestId, String channel) {
        super(requestId);
        this.adType2 = 3;
        // 设置默认的loc_tag
        this.setAdType("lv-sp");
        // 广告加载对象
        loader = new AdSingleLoader(channel);
        // The loader shares this request's id as its load id, which later becomes both requestId
        // and loadId of any empty item.
        loader.loadId = requestId;
    }

    private void reportEvent(int eventId) {
        // The duration is measured from startTime on the same clock that getCurrentTimeMillis
        // reads.
        long timeCost = getCurrentTimeMillis() - startTime;
        ReporterFactory.scheduleCookieInit().fillDp3(
                eventId,
                TadUtil.stringArray("requestid", "duration", "networktype", "ottadtype"),
                TadUtil.stringArray(loadId, timeCost, netStatus, 36));
    }

    /**
     * 校验实时广告落位
     */
    private boolean onAdHit(HashMap<String, TadLocItem> frameOutAdMap) {
        AdLogger.debug("FocusAdRealTimeLview", "onAdHit: " + frameOutAdMap);
        // Every early exit below except the null-loader one reports event 1154. The lookup uses
        // the loader's channel, so when that is today's date, only today's entry can match.
        if (loader == null) {
            return false;
        }
        if (AdCoreUtils.isEmpty(frameOutAdMap)) {
            AdLogger.debug("FocusAdRealTimeLview", "onAdHit, frameOutAdMap is empty.");
            reportEvent(1154);
            return false;
        }
        TadLocItem today = frameOutAdMap.get(loader.channel);
        if (today == null) {
            AdLogger.debug("FocusAdRealTimeLview", "onAdHit, today == null.");
            reportEvent(1154);
            return false;
        }
        // Only the first element of this array decides the outcome in doRealtimeAdHit.
        String[] uoidArr = today.getUoidArray();
        if (AdCoreUtils.isEmpty(uoidArr)) {
            AdLogger.debug("FocusAdRealTimeLview", "onAdHit, uoidArr is empty.");
            reportEvent(1154);
            return false;
        }
        return doRealtimeAdHit(today, uoidArr);
    }

    public static long getCurrentTimeMillis() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    public static void launchRealTimeAd() {
        AdTaskMgr.getInstance().runImmediately(() -> selectRealTimeFocusAd());
    }

    private void reportSpotLoad() {
        if (loader == null) {
            return;
        }
        // This only switches the ad type tag to lv-spot. It runs after a dispatch, on an empty
        // response and on failure.
        setAdType("lv-spot");
    }

    private static void selectRealTimeFocusAd() {
        String requestId = AdCoreUtils.getUUID();
        String date = TadUtil.getTodayDate();
        // Today's date becomes the loader's channel, which is the key onAdHit looks up in the
        // frame-out map built from the response.
        final FocusAdRealTimeLoader loader = new FocusAdRealTimeLoader(requestId, date);
        // 执行请求
        loader.sendRequest();
        ReporterFactory.scheduleCookieInit().fillDp3(1199, TadUtil.stringArray("ottadtype"),
                TadUtil.stringArray(36));
        AdLogger.info("FocusAdRealTimeLview", "LaunchCanvas, selectRealTimeFocusAd");
    }
    
    @Override
    public void dispatchResponse() {
        // Items with no channel or no frame-out ad are dropped. If two items share a channel, the
        // later one in iteration order wins.
        HashMap<String, TadLocItem> frameOutAdMap = new HashMap<>();
        for (Object obj : extraParams.values()) {
            if (obj instanceof FrameOutAdItem) {
                FrameOutAdItem frameOutAdItem = (FrameOutAdItem) obj;
                if (!TextUtils.isEmpty(frameOutAdItem.getChannel())) {
                    TadLocItem tadLoc = frameOutAdItem.getFrameOutAd();
                    if (tadLoc != null) {
                        frameOutAdMap.put(frameOutAdItem.getChannel(), tadLoc);
                    }
                }
            }
        }
        // The hit result is ignored. TadManager gets the loader whether or not an order or empty
        // item was set.
        onAdHit(frameOutAdMap);
        reportSpotLoad();
        // 更新结果
        TadManager.setFocusAdLoader(loader);
    }

    @Override
    public JSONArray buildSlots() {
        JSONArray slotArr = null;
        try {
            slotArr = new JSONArray();
            JSONObject slot = new JSONObject();
            slot.put("loid", String.valueOf(36));
            slot.put("posw", AdCoreUtils.sHeight);
            slot.put("posh", AdCoreUtils.sWidth);

            int playRound = TadManager.getInstance().getLaunchCanvasPlayRound();
            AdLogger.debug("FocusAdRealTimeLview", "playRound: " + playRound);
            slot.put("playround", String.valueOf(playRound));

            String date = TadUtil.getTodayDate();
            frameOutCache = TadCacheFrameOutAd.getTadCacheFrameOutAd(36);
            // Defaults used when the cache has nothing for today. The uoid default is the same
            // marker doRealtimeAdHit treats as an empty order, and the rot default equals the oid
            // given to empty items.
            String uoidStr = "NwAAAAAAAAA=";
            String rotStr = "55";

            slot.put("date", date);
            AdLogger.debug("FocusAdRealTimeLview", "createSlotJsonArray, date: " + date);

            if (frameOutCache != null) {
                // Cached lists are joined with commas; for example, uoids [a, b] are sent as
                // "a,b".
                Map map = frameOutCache.getCachedOrderForRealTimeRequest(date, 36);
                AdLogger.debug("FocusAdRealTimeLview", "createSlotJsonArray, map: " + map);
                if (!AdCoreUtils.isEmpty(map)) {
                    ArrayList uoidList = (ArrayList) map.get("uoids");
                    if (!AdCoreUtils.isEmpty(uoidList)) {
                        uoidStr = TextUtils.join(",", uoidList);
                    }
                    ArrayList oidList = (ArrayList) map.get("oids");
                    if (!AdCoreUtils.isEmpty(oidList)) {
                        rotStr = TextUtils.join(",", oidList);
                    }
                }
            }

            slot.put("uoid", uoidStr);
            slot.put("rot", rotStr);
            slotArr.put(slot);
        } catch (Throwable e) {
            AdLogger.error("FocusAdRealTimeLview", "createSlotJsonArray error.", e);
            return null;
        }
        return slotArr;
    }

    @Override
    public JSONObject buildRequestBody() {
        JSONObject body = super.buildRequestBody();
        if (body != null) {
            try {
                // Sends 2 for a hot start and 1 otherwise.
                body.put("splash_launch_type", SplashManager.isHotStart() ? 2 : 1);

                // When cached frame-out data exists, its stored server request id goes with this
                // request. An exception here is swallowed, and the body keeps whatever fields were
                // already added.
                TadCacheFrameOutAd cacheData = TadCacheFrameOutAd.getTadCacheFrameOutAd(36);
                if (cacheData != null) {
                    body.put("pre_get_request_id", cacheData.getServerReqId());
                }
            } catch (Throwable ignored) {

            }
        }
        return body;
    }

    @Override
    public void onFailed() {
        // The spot tag is switched before the superclass failure handling runs. Event 1152 is then
        // filled and reports are flushed at once.
        reportSpotLoad();
        super.onFailed();
        reportEvent(1152);
        ReporterFactory.scheduleCookieInit().reportNow();
    }

    @Override
    public void onReceived(String data) {
        super.onReceived(data);
        SplashReporter.getInstance2().fillDp3(1198, TadUtil.stringArray("ottadtype"), TadUtil.stringArray(36));
        // The parser receives this instance; the checks below read the orderMap and extraParams it
        // leaves behind.
        BaseDataModel.parseFrameOutAdJson(data, this);
        // A response without orders or extra params skips dispatch, so TadManager is not updated
        // and reports are not flushed.
        if (orderMap == null || AdCoreUtils.isEmpty(extraParams)) {
            reportSpotLoad();
            return;
        }
        dispatchResponse();
        ReporterFactory.scheduleCookieInit().reportNow();
    }

    private void reportOrderEvent(int from, TadOrder order) {
        // A null order is reported with an empty oid and a custom type of -1.
        String oid = (order == null) ? "" : order.oid;
        int orderCustomType = (order == null) ? -1 : order.subType;
        long timeCost = getCurrentTimeMillis() - startTime;
        ReporterFactory.scheduleCookieInit().fillDp3(
                1151,
                TadUtil.stringArray("requestid", "duration", "networktype", "ottadtype", "orderType", "oid",
                        "customType"),
                TadUtil.stringArray(loadId, timeCost, netStatus, 36, from, oid, orderCustomType));
    }

    private boolean doRealtimeAdHit(TadLocItem today, String[] uoidArr) {
        AdLogger.info("FocusAdRealTimeLview", "LaunchCanvas, doRealtimeAdHit");
        if (AdCoreUtils.isEmpty(uoidArr) || today == null || frameOutCache == null) {
            AdLogger.debug("FocusAdRealTimeLview", "doRealtimeAdHit, uoidArr or today or cache is empty.");
            return false;
        }
        // The first uoid picks the order, and serverData below is also taken from index 0.
        String uoid = uoidArr[0];
        AdLogger.debug("FocusAdRealTimeLview", "onAdHit, uoid: " + uoid);
        // The marker uoid, compared ignoring case, yields an empty item instead of an order
        // lookup.
        if ("NwAAAAAAAAA=".equalsIgnoreCase(uoid)) {
            return useEmptyOrder(today);
        }
        TadOrder order = orderMap.get(uoid);
        // There are three outcomes, in priority order. An order from this response flagged
        // useRealtimeOrderInfo is reported with from 1. A clone of the cached order with the same
        // uoid is reported with from 2. Otherwise nothing is chosen and event 1154 is reported.
        boolean useOrder = order != null && order.useRealtimeOrderInfo;
        AdLogger.debug("FocusAdRealTimeLview", "doRealtimeAdHit, useRealtimeOrderInfo: " + useOrder);
        if (useOrder) {
            String serverData = today.getServerData(0);
            fillOrderFields(order, today, serverData);
            loader.order = order;
            reportOrderEvent(1, order);
            return true;
        }
        // 通用实时请求
        if (AdCoreUtils.isEmpty(frameOutCache.getOrderMap())) {
            AdLogger.debug("FocusAdRealTimeLview", "onAdHit, mCacheData.getOrderMap() is empty.");
            reportEvent(1157);
            return false;
        }
        TadOrder original = TextUtils.isEmpty(uoid) ? null
                : frameOutCache.getOrderMap().get(uoid);
        AdLogger.debug("FocusAdRealTimeLview", "onAdHit, original: " + original);
        if (original != null) {
            order = original.clone();
            order.channel = loader.channel;
            order.loc = today.getLoc();
            order.requestId = loadId;
            order.loadId = loader.loadId;
            order.loid = 36;
            HashMap<String, TadLocItem> locMap = null;
            TadCacheFrameOutAd cacheData = TadCacheFrameOutAd
                    .getTadCacheFrameOutAd(36);
            if (cacheData != null) {
                locMap = cacheData.getFrameOutAdMap();
            }
            // Unlike the useRealtimeOrderInfo branch, serverData comes from the cached frame-out
            // map for this loader and uoid, not from today's response entry.
            order.serverData = TadManager.getInstance().getServerDataFromMap(locMap, loader,
                    order.uoid);
            AdLogger.debug("FocusAdRealTimeLview", "onAdHit, serverData = " + order.serverData);
            loader.order = order;
            reportOrderEvent(2, order);
            return true;
        } else {
            // 如果是空广告，返回
            if ("NwAAAAAAAAA=".equalsIgnoreCase(uoid)) {
                return useEmptyOrder(today);
            }
            AdLogger.debug("FocusAdRealTimeLview", "onAdHit, no order found.");
            reportEvent(1154);
            return false;
        }
    }

    private boolean useEmptyOrder(TadLocItem today) {
        AdLogger.debug("FocusAdRealTimeLview", "onAdHit, empty order.");
        TadEmptyItem emptyItem = new TadEmptyItem();
        // Uses the same oid value that buildSlots sends as the default rot.
        emptyItem.oid = "55";
        emptyItem.channel = loader.channel;
        // A null entry gives empty serverData and an empty loc.
        emptyItem.serverData = today == null ? "" : today.getServerData(0);
        emptyItem.loid = 36;
        emptyItem.loc = today != null ? today.getLoc() : "";
        // requestId and loadId both take the loader's load id, which the constructor set to this
        // request's id.
        emptyItem.requestId = emptyItem.loadId = loader.loadId;
        loader.emptyItem = emptyItem;
        reportEvent(1153);
        return true;
    }

    private void fillOrderFields(TadPojo scheduledOrder, TadLocItem locItem, String serverData) {
        // When either argument is null nothing is filled, but the caller still stores the order.
        if (scheduledOrder != null && locItem != null) {
            scheduledOrder.channel = loader.channel;
            scheduledOrder.loc = locItem.getLoc();
            scheduledOrder.requestId = loadId;
            scheduledOrder.loadId = loader.loadId;
            scheduledOrder.loid = 36;
            scheduledOrder.serverData = serverData;
        }
    }

    @Override
    protected void onRequestCreated(HttpRequest httpRequest) {
        super.onRequestCreated(httpRequest);
        if (httpRequest != null) {
            httpRequest.setTimeout(36);
        }
    }
}
