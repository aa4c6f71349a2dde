/*
 * Requests frame-out ads and stores the result as the new frame-out cache before downloading
 * resources. buildSlots sends, for each cached channel, the order ids and uoids already held.
 * onReceived parses the response into orderMap and extraParams. dispatchResponse groups the
 * frame-out entries by channel, clears show counts for each returned order, reports 1050 and calls
 * cacheAndDownload. cacheAndDownload writes the cache file, trims the image and video caches and,
 * when there are orders, sets priorities and starts downloads. setServerReqId must be called
 * before the response arrives for the id to be saved with the cache.
 */
package com.tencent.tads.lview;

import android.os.Build;
import android.text.TextUtils;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.adcore.service.AdCookieManager;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.ads.service.AdServiceConfig;
import com.tencent.tads.cache.AdShowStat;
import com.tencent.tads.cache.TadFrameOutAdCache;
import com.tencent.tads.data.FrameOutAdItem;
import com.tencent.tads.data.TadCacheFrameOutAd;
import com.tencent.tads.data.TadLocItem;
import com.tencent.tads.data.TadOrder;
import com.tencent.tads.fodder.frameout.FodderPriorityManager;
import com.tencent.tads.fodder.frameout.FrameOutCacheRegistry;
import com.tencent.tads.fodder.frameout.ImageFrameOutCache;
import com.tencent.tads.fodder.frameout.VideoFrameOutCache;
import com.tencent.tads.http.HttpRequest;
import com.tencent.tads.main.AppAdConfig;
import com.tencent.tads.manager.CanvasAdManager;
import com.tencent.tads.manager.TadManager;
import com.tencent.tads.report.ReporterFactory;
import com.tencent.tads.service.SplashConfigManager;
import com.tencent.tads.utility.TadUtil;
import com.tencent.tads.view.CommonAdServiceHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FrameOutAdLoader extends BaseLview {
    /**
     * Saved into the cache object in cacheAndDownload; it stays null unless setServerReqId was
     * called first.
     */
    private String serverReqId;
    /**
     * Loaded in buildSlots; it is the source of the per-channel index sent to the server.
     */
    private TadCacheFrameOutAd frameOutCache;

    public FrameOutAdLoader(String loadId) {
        super(loadId);
        this.adType2 = 2;
    }

    public void setServerReqId(String serverReqId) {
        this.serverReqId = serverReqId;
    }

    private void reportEvent(int eventId) {
        long timeCost = getCurrentTimeMillis() - startTime;
        ReporterFactory.scheduleCookieInit().fillDp3(
                eventId,
                TadUtil.stringArray("requestid", "duration", "networktype", "ottadtype"),
                TadUtil.stringArray(loadId, timeCost, netStatus, 36));
    }

    public static long getCurrentTimeMillis() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    // channel -> order ids of that channel's frame-out ad
    private HashMap<String, String[]> buildOrderArrayMap(HashMap<String, TadLocItem> frameOutAdMap) {
        // Returns null for a null or empty map, and that null is what generatePriorityMap then
        // receives. For example, {c1 -> item with orders [o1, o2]} becomes {c1 -> [o1, o2]}. Null
        // entries and null values are skipped, while null order arrays are kept.
        if (AdCoreUtils.isEmpty(frameOutAdMap)) {
            return null;
        }
        HashMap<String, String[]> orderArrayMap = new HashMap<>();
        for (Map.Entry<String, TadLocItem> entry : frameOutAdMap.entrySet()) {
            if (entry == null) {
                continue;
            }
            TadLocItem locItem = entry.getValue();
            if (locItem == null) {
                continue;
            }
            orderArrayMap.put(entry.getKey(), locItem.getOrderArray());
        }
        return orderArrayMap;
    }

    @Override
    public void dispatchResponse() {
        // orderMap is non-null here only because onReceived checks it before dispatching. The list
        // is a snapshot of its values.
        ArrayList<TadOrder> orderList = new ArrayList<>(orderMap.values());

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

        for (TadOrder order : orderList) {
            if (order != null && !TextUtils.isEmpty(order.oid)) {
                // 清掉上次的数据
                AdShowStat.getInstance().clearShowTimes(order.oid);
            }
        }

        reportEvent(1050);
        cacheAndDownload(frameOutAdMap, orderList);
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
            AdLogger.debug(logTag, "playRound:" + playRound);
            slot.put("playround", String.valueOf(playRound));

            frameOutCache = TadCacheFrameOutAd.getTadCacheFrameOutAd(36);
            HashMap<String, TadLocItem> frameOutAdMap = null;
            if (frameOutCache != null) {
                frameOutAdMap = frameOutCache.getFrameOutAdMap();
            }

            // Each cached channel with at least one order id becomes one index entry. For example,
            // orders [o1, o2] and uoids [u1] give rot "o1,o2" and uoid "u1". A null uoid array
            // gives an empty uoid string, and the index key is omitted when no channel qualifies.
            if (frameOutAdMap != null && frameOutAdMap.size() > 0) {
                JSONArray indexArr = new JSONArray();
                for (Map.Entry<String, TadLocItem> entry : frameOutAdMap.entrySet()) {
                    TadLocItem locItem = entry.getValue();
                    if (locItem != null) {
                        String[] orderArr = locItem.getOrderArray();
                        String[] uoidArr = locItem.getUoidArray();
                        if (orderArr != null && orderArr.length > 0) {
                            JSONObject indexObj = new JSONObject();
                            StringBuffer stringBuffer = new StringBuffer();
                            for (int i = 0, len = orderArr.length; i < len; i++) {
                                stringBuffer.append(orderArr[i]);
                                if (i != len - 1) {
                                    stringBuffer.append(",");
                                }
                            }

                            StringBuffer uoidBuffer = new StringBuffer();
                            if (uoidArr != null) {
                                for (int i = 0, len = uoidArr.length; i < len; i++) {
                                    uoidBuffer.append(uoidArr[i]);
                                    if (i != len - 1) {
                                        uoidBuffer.append(",");
                                    }
                                }
                            }

                            indexObj.put("channel", entry.getKey());
                            indexObj.put("rot", stringBuffer.toString());

                            indexObj.put("uoid", uoidBuffer.toString());

                            indexArr.put(indexObj);
                        }
                    }
                }
                if (indexArr.length() > 0) {
                    slot.put("index", indexArr);
                }
            }
            slotArr.put(slot);
        } catch (Throwable e) {
            AdLogger.error(logTag, "createSlotJsonArray error.", e);
            return null;
        }
        return slotArr;
    }

    @Override
    protected boolean shouldCacheAds() {
        return AdServiceConfig.getInstance().isEnabled();
    }

    @Override
    protected void onRequestCreated(HttpRequest httpRequest) {
        super.onRequestCreated(httpRequest);
        if (httpRequest != null) {
            httpRequest.setTimeout(36);
        }
    }

    @Override
    public void onFailed() {
        super.onFailed();
        reportEvent(1051);
    }

    @Override
    public void onReceived(String data) {
        super.onReceived(data);
        BaseDataModel.parseFrameOutAdJson(data, this);
        // With no orders or no extra params, nothing is dispatched, cached or reported.
        if (orderMap != null && !AdCoreUtils.isEmpty(extraParams)) {
            dispatchResponse();
        }
    }

    private void cacheAndDownload(HashMap<String, TadLocItem> frameOutAdMap, ArrayList<TadOrder> orderList) {
        AdLogger.debug(logTag, "cacheAndDownload");

        TadCacheFrameOutAd tadCacheFrameOutAd = TadCacheFrameOutAd.createCacheFrameOutAd();
        tadCacheFrameOutAd.setFrameOutAdMap(frameOutAdMap);
        // The cache gets the full orderMap from this response. orderList is only used for the
        // downloads below.
        tadCacheFrameOutAd.setOrderMap(orderMap);

        tadCacheFrameOutAd.setServerReqId(serverReqId);
        // Expired orders are removed from the cache object before it is written to the focusAd
        // file.
        tadCacheFrameOutAd.removeExpiredOrder();

        String filePath = TadFrameOutAdCache.getCacheFilePath("focusAd", "tadFocusAdData");
        TadFrameOutAdCache.cacheFrameOutAd(tadCacheFrameOutAd, filePath, 36);

        // Cookies are persisted only on API level 9 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            AdCookieManager.getInstance().persistCookies();
        }

        // get the image cache and video cache
        ImageFrameOutCache imageCache = FrameOutCacheRegistry.getImageCache(36);
        VideoFrameOutCache videoCache = FrameOutCacheRegistry.getVideoCache(36);
        // Caches are trimmed even when the response has no orders, because the empty check comes
        // after this.
        if (imageCache != null) {
            imageCache.trimCaches();
        }
        if (videoCache != null) {
            videoCache.trimCaches();
        }

        if (AdCoreUtils.isEmpty(orderList)) {
            AdLogger.debug(logTag, "cacheAndDownload, orderList is empty, return.");
            return;
        }

        // The ad service is notified before any resource download starts.
        CommonAdServiceHandler adService = AppAdConfig.getInstance().getAdServiceHandler();
        if (adService != null) {
            adService.notifyAdLoaded();
        }

        AdLogger.debug(logTag, "try to load:" + orderList);

        // Priorities come from each channel's order array in this response together with the order
        // list. They are registered before the caches begin loading.
        Map<String, Integer> priorityMap = FodderPriorityManager.getInstance().generatePriorityMap(buildOrderArrayMap(frameOutAdMap),
                orderList);
        
        // update priority map
        FodderPriorityManager.getInstance().addPriorities(priorityMap);
        
        // The same cache flag, taken from the ad service switch, is used for both images and
        // videos.
        boolean cache = shouldCacheAds();
        if (imageCache != null) {
            imageCache.loadResources(orderList, cache);
        }
        // Videos are fetched only for orders playable at loc 36; images are fetched for every order.
        ArrayList<TadOrder> filteredList = filterPlayableOrders(orderList, 36);
        // filterPlayableOrders returns null for empty input, so this isEmpty check covers both a
        // null result and an empty list.
        if (!AdCoreUtils.isEmpty(filteredList) && videoCache != null) {
            videoCache.loadResources(filteredList, cache);
        }

        // Canvas resources are preloaded for the whole order list, only when the splash config
        // asks for it.
        if (SplashConfigManager.getInstance().isNeedPreloadCanvas()) {
            CanvasAdManager.getInstance().downloadCanvasResources(orderList);
        }
    }

    private ArrayList<TadOrder> filterPlayableOrders(ArrayList<TadOrder> orders, int loc) {
        if (AdCoreUtils.isEmpty(orders)) {
            return null;
        }
        ArrayList<TadOrder> playableList = new ArrayList<>();
        for (TadOrder order : orders) {
            // The loid value is passed as loc, so playability is judged for that loid.
            if (TadUtil.canPlayVideoFrameOutAd(loc, order)) {
                playableList.add(order);
            }
        }
        return playableList;
    }
}
