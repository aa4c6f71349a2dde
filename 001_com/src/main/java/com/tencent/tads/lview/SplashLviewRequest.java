/*
 * Requests splash ads from the lview service and acts on the response in one of two modes chosen
 * by adType2: 2 preloads and caches orders for later launches, and 3 picks an order in real time
 * for the splash now showing. buildSlots and buildRequestBody shape the request; for mode 2 and
 * mode 3, buildSlots also loads the splashCache snapshot that the later steps read. onReceived
 * parses the reply into the inherited orderMap and extraParams, then dispatchResponse sorts the
 * reply into per-channel today and tomorrow maps. In mode 2 those maps are cached and their
 * resources downloaded; in mode 3 onAdHit selects an order and hands it to the SplashAdLoader. The
 * result is set on the loader before onLviewFinished is called, on success, failure and empty
 * replies alike.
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
import com.tencent.tads.cache.TadDataCache;
import com.tencent.tads.data.SplashAdItem;
import com.tencent.tads.data.SplashAdLoader;
import com.tencent.tads.data.TadCacheSplash;
import com.tencent.tads.data.TadEmptyItem;
import com.tencent.tads.data.TadLocItem;
import com.tencent.tads.data.TadOrder;
import com.tencent.tads.data.TadPojo;
import com.tencent.tads.fodder.ImageCacheManager;
import com.tencent.tads.fodder.TadFodderManager;
import com.tencent.tads.fodder.TadH5Manager;
import com.tencent.tads.fodder.VideoCacheManager;
import com.tencent.tads.http.RealtimeResourceLoader;
import com.tencent.tads.main.AppAdConfig;
import com.tencent.tads.manager.CanvasAdManager;
import com.tencent.tads.manager.TadManager;
import com.tencent.tads.report.SplashReporter;
import com.tencent.tads.service.SplashConfigManager;
import com.tencent.tads.splash.SplashManager;
import com.tencent.tads.utility.CostAnalysis;
import com.tencent.tads.utility.TadUtil;
import com.tencent.tads.view.CommonAdServiceHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashLviewRequest extends BaseLview {

    /**
     * Receives the chosen order or empty item in mode 3; its isWaiting flag gates selection, and
     * its channel picks the today entry. Set through setLoader before a mode-3 response arrives,
     * since the mode-3 paths dereference it.
     */
    private SplashAdLoader loader;
    /**
     * Passed into every mode-3 report call and used as the selectId of the select-success report.
     */
    private String slotTag;
    /**
     * Snapshot read in buildSlots, so the hit methods only see cached orders if buildSlots ran
     * first; they return false while it is null.
     */
    private TadCacheSplash splashCache;
    /**
     * Only set in mode 3, so mode 2 requests never ask for or choose global optimal orders.
     */
    private boolean supportGlobalOptimal;
    /**
     * Candidate orders found by hitGlobalOptimalAd, one field per kind; a later uoid of the same
     * kind overwrites an earlier one. They are tried in the order global optimal, realtime, local,
     * empty.
     */
    private TadEmptyItem emptyOrder;
    private TadOrder realtimeOrder;
    private TadOrder globalOptimalOrder;
    private TadOrder localOrder;


    /**
     * Any adType other than 3 keeps the base ad type and leaves supportGlobalOptimal false.
     */
    public SplashLviewRequest(String tag, int adType, String slotTag) {
        super(tag);
        adType2 = adType;
        this.slotTag = slotTag;
        if (adType == 3) {
            setAdType("lv-sp");
            this.supportGlobalOptimal = TadUtil.isSupportSplashGlobalOptimal();
        }
    }

    public void setLoader(SplashAdLoader loader) {
        this.loader = loader;
    }

    /**
     * Fills the today map from getSplashAd and the tomorrow map from getHotSplashAd, keyed by
     * channel. If two items share a channel, the later one in iteration order wins.
     */
    @Override
    public void dispatchResponse() {
        ArrayList<TadOrder> orderList = new ArrayList<>(orderMap.values());
        HashMap<String, TadLocItem> todaySplashMap = new HashMap<>();
        HashMap<String, TadLocItem> tomorrowSplashMap = new HashMap<>();
        for (Object extra : extraParams.values()) {
            if (!(extra instanceof SplashAdItem)) {
                continue;
            }
            SplashAdItem splashItem = (SplashAdItem) extra;
            String channel = splashItem.getChannel();
            // Items without a channel cannot be matched to loader.channel, so they are dropped
            // from both maps.
            if (TextUtils.isEmpty(channel)) {
                continue;
            }
            if (splashItem.getSplashAd() != null) {
                todaySplashMap.put(channel, splashItem.getSplashAd());
            }
            if (splashItem.getHotSplashAd() != null) {
                tomorrowSplashMap.put(channel, splashItem.getHotSplashAd());
            }
        }

        // Preload mode resets show counts for each returned oid before caching, so the fresh
        // orders start from zero impressions.
        if (adType2 == 2) {
            for (TadOrder order : orderList) {
                if (order != null && !TextUtils.isEmpty(order.oid)) {
                    AdShowStat.getInstance().clearShowTimes(order.oid);
                }
            }
            SplashReporter.getInstance().fillPreloadIndexSuccess(
                    loadId,
                    getCurrentTimeMillis() - startTime,
                    netStatus,
                    todaySplashMap
            );
            mergeOrderArrays(todaySplashMap, tomorrowSplashMap, orderList);
        } else if (adType2 == 3)  {
            CostAnalysis.timestampM = getCurrentTimeMillis();
            // The success flag is written before onLviewFinished runs, so it is in place when the
            // loader is told the lview step ended.
            loader.isLviewSuccess = onAdHit(todaySplashMap, slotTag);
            loader.onLviewFinished();
            loadSpotIfWaiting();
            CostAnalysis.timestampP = getCurrentTimeMillis();
        }
    }

    /**
     * All durations in this class are differences of this clock and the inherited startTime, so
     * both must come from the same source.
     */
    public static long getCurrentTimeMillis() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    /**
     * custom encodes which candidate kind was found, in the same priority as hitGlobalOptimalAd
     * uses: 1 global optimal, 2 realtime, 3 local, 4 empty, 0 none. For example, with only
     * realtimeOrder and localOrder set, custom is 2.
     */
    public void fillRealtimeRequestSuccess(String requestId, long duration, String networkType, String selectId) {
        int custom = 0;
        if (globalOptimalOrder != null) {
            custom = 1;
        } else if (realtimeOrder != null) {
            custom = 2;
        } else if (localOrder != null) {
            custom = 3;
        } else if (emptyOrder != null) {
            custom = 4;
        }

        AdLogger.info(logTag, "fillRealtimeRequestSuccess, requestId: " + requestId
                + ", timeCost: " + duration + ", networkType: " + networkType
                + ", selectId: " + selectId + ", custom: " + custom);
        SplashReporter.getInstance().fillDp3WithSelect(
                1160,
                new String[]{ "requestid", "duration", "networktype",
                        "playround", "custom" },
                new String[]{ requestId, String.valueOf(duration), networkType,
                        String.valueOf(TadManager.getInstance().getSplashRound()), String.valueOf(custom) },
                selectId);
    }

    /**
     * Builds one slot with loid "0" and the current play round, then adds mode-specific order
     * lists. Any exception is logged and yields null instead of a partial array.
     */
    @Override
    public JSONArray buildSlots() {
        try {
            JSONArray slots = new JSONArray();

            JSONObject slot = new JSONObject();
            slot.put("loid", String.valueOf(0));
            slot.put("posw", AdCoreUtils.sHeight);
            slot.put("posh", AdCoreUtils.sWidth);
            int splashRound = TadManager.getInstance().getSplashRound();
            AdLogger.debug(logTag, "splash: " + splashRound);

            slot.put("playround", String.valueOf(splashRound));

            // Mode 3 sends the orders already cached for today, so the server can answer with
            // uoids the client can resolve locally. If there is no cache or the lists are empty,
            // the literal defaults below are sent unchanged.
            if (adType2 == 3) {
                String today = TadUtil.getTodayDate();
                splashCache = TadCacheSplash.get();
                String uoidStr = "NwAAAAAAAAA=";
                String oidStr = "55";
                slot.put("date", today);
                AdLogger.debug(logTag, "createSlotJsonArray, date: " + today + " isHot:"+ SplashManager.isHotStart());
                if (splashCache != null) {
                    Map<String, ArrayList<String>> mapRealTimeRequest;
                    // Hot and cold starts draw on different cached order sets, so the uoids sent
                    // depend on how the app was launched.
                    if (SplashManager.isHotStart()) {
                        mapRealTimeRequest = splashCache.getCachedOrderForHotRealTimeRequest(today);
                    } else {
                        mapRealTimeRequest = splashCache.getCachedOrderForColdRealTimeRequest(today);
                    }

                    AdLogger.debug(logTag, "createSlotJsonArray, map: " + mapRealTimeRequest);
                    // Each list is checked on its own: a map holding only "oids" replaces rot and
                    // keeps the default uoid.
                    if (!AdCoreUtils.isEmpty(mapRealTimeRequest)) {
                        ArrayList<String> uoidList = mapRealTimeRequest.get("uoids");
                        if (!AdCoreUtils.isEmpty(uoidList)) {
                            uoidStr = TextUtils.join(",", uoidList);
                        }

                        ArrayList<String> oidList = mapRealTimeRequest.get("oids");
                        if (!AdCoreUtils.isEmpty(oidList)) {
                            oidStr = TextUtils.join(",", oidList);
                        }
                    }
                }

                slot.put("uoid", uoidStr);
                slot.put("rot", oidStr);
            } else if (adType2 == 2) {
                splashCache = TadCacheSplash.get();
                if (splashCache != null) {
                    HashMap<String, TadLocItem> splashAdMap = splashCache.getSplashAdMap();
                    if (splashAdMap != null && splashAdMap.size() > 0) {
                        JSONArray indexs = new JSONArray();
                        Iterator<Map.Entry<String, TadLocItem>> iterator = splashAdMap.entrySet()
                                .iterator();
                        while (iterator.hasNext()) {
                            Map.Entry<String, TadLocItem> entry = iterator.next();
                            TadLocItem cad = entry.getValue();
                            if (cad != null) {
                                // Channels whose order array is missing or empty add no index
                                // entry, even if they have uoids.
                                String[] oidArr = cad.getOrderArray();
                                String[] uoidArr = cad.getUoidArray();
                                if (oidArr != null && oidArr.length > 0) {
                                    JSONObject index = new JSONObject();
                                    StringBuffer rot = new StringBuffer();
                                    int len = oidArr.length;
                                    for (int i = 0; i < len; i++) {
                                        rot.append(oidArr[i]);
                                        if (i != len - 1) {
                                            rot.append(",");
                                        }
                                    }
                                    StringBuffer uoid = new StringBuffer();
                                    // A null uoid array still produces an entry with uoid set to
                                    // the empty string.
                                    if (uoidArr != null) {
                                        len = uoidArr.length;
                                        for (int i = 0; i < len; i++) {
                                            uoid.append(uoidArr[i]);
                                            if (i != len - 1) {
                                                uoid.append(",");
                                            }
                                        }
                                    }
                                    index.put("channel", entry.getKey());
                                    index.put("rot", rot.toString());
                                    index.put("uoid", uoid.toString());
                                    indexs.put(index);
                                }
                            }
                        }

                        // The index key is left out entirely when no channel produced an entry.
                        if (indexs.length() > 0) {
                            slot.put("index", indexs);
                        }
                    }
                }
            }
            slots.put(slot);

            return slots;
        } catch (Throwable t) {
            AdLogger.error(logTag, "createSlotJsonArray error.", t);
            return null;
        }
    }

    /**
     * Realtime selection (mode 3) never stores resources; other modes follow the global cache
     * switch. mergeOrderArrays passes this to each resource manager.
     */
    @Override
    protected boolean shouldCacheAds() {
        return adType2 != 3 && AdServiceConfig.getInstance().isEnableAdCache();
    }

    /**
     * Extends the base body only for mode 3; exceptions while adding fields are swallowed, so the
     * body from super is returned as built up to that point.
     */
    @Override
    public JSONObject buildRequestBody() {
        JSONObject body = super.buildRequestBody();
        try {
            if (adType2 == 3 && body != null) {
                // 2 marks a hot start and 1 a cold start.
                body.put("splash_launch_type", SplashManager.isHotStart() ? 2 : 1);

                if (supportGlobalOptimal) {
                    AdLogger.info(logTag, "support optimal splash.");
                    JSONObject versionInfo = new JSONObject();
                    // org.json put replaces any version_info object the base body already carried.
                    versionInfo.put("support_splash_global_optimal_contract_ad", 1);
                    body.put("version_info", versionInfo);
                }
            }
        } catch (Throwable tr) {
            // do nothing
        }
        return body;
    }


    /**
     * Mode 3 marks the lview step as failed and finishes the loader, so a waiting splash is not
     * left hanging; mode 2 only reports.
     */
    @Override
    public void onFailed() {
        loadSpotIfWaiting();
        super.onFailed();

        if (adType2 == 3) {
            loader.isLviewSuccess = false;
            SplashReporter.getInstance().fillNetworkWithSelect(
                    1152,
                    loadId,
                    getCurrentTimeMillis() - startTime,
                    netStatus,
                    slotTag
            );
            loader.onLviewFinished();
        } else if (adType2 == 2) {
            SplashReporter.getInstance().fillNetwork(
                    1051,
                    loadId,
                    getCurrentTimeMillis() - startTime,
                    netStatus
            );
        }
    }

    /**
     * Mode 3 sends report code 1198 on every received reply, before parsing.
     */
    @Override
    public void onReceived(String response) {
        super.onReceived(response);
        if (adType2 == 3) {
            SplashReporter.getInstance().fillSplashError(1198, slotTag);
        }
        // Parsing fills the inherited orderMap and extraParams that dispatchResponse reads.
        BaseDataModel.parseAdJson(response, this);

        // A reply with no orders map or no extra items goes no further; in mode 3 the loader is
        // still finished with failure.
        if (orderMap == null || AdCoreUtils.isEmpty(extraParams)) {
            loadSpotIfWaiting();
            if (adType2 == 3) {
                loader.isLviewSuccess = false;
                loader.onLviewFinished();
            }
            return;
        }

        dispatchResponse();
        // The pending ids and tasks are cleared only after a dispatched response.
        pendingIds.clear();
        if (pendingTasks != null) {
            pendingTasks.clear();
        }
    }

    /**
     * Only in mode 3, and only when the loader exists and is no longer waiting, the ad type is
     * switched to "lv-spot".
     */
    private void loadSpotIfWaiting() {
        if (adType2 != 3) {
            return;
        }

        if (loader != null && !loader.isWaiting) {
            setAdType("lv-spot");
        }
    }

    /**
     * Stores the preload result as the new splash cache and then fetches resources for the
     * returned orders. Caching and trimming run even when the order list is empty; notifying and
     * downloading do not.
     */
    private void mergeOrderArrays(HashMap<String, TadLocItem> todaySplashMap,
            HashMap<String, TadLocItem> tomorrowSplashMap, ArrayList<TadOrder> orderList) {
        AdLogger.debug(logTag, "cacheAndDownload");

        TadCacheSplash cache = new TadCacheSplash();
        cache.setSplashAdMap(todaySplashMap);
        cache.setHotSplashAdMap(tomorrowSplashMap);
        cache.setOrderMap(orderMap);
        // Expired orders are removed before the snapshot is written, so later buildSlots calls
        // never send them.
        cache.removeExpiredOrder();

        TadDataCache.cacheSplash(cache);
        // GINGERBREAD is API level 9; below it cookies are not persisted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            AdCookieManager.getInstance().persistCookies();
        }
        ImageCacheManager.getInstance().trimCaches();
        VideoCacheManager.getInstance().trimCaches();
        TadH5Manager.getInstance().trimCaches();
        if (AdCoreUtils.isEmpty(orderList)) {
            AdLogger.debug(logTag, "cacheAndDownload, orderList is empty, return.");
            return;
        }

        CommonAdServiceHandler handler = AppAdConfig.getInstance().getAdServiceHandler();
        if (handler != null) {
            handler.notifyAdLoaded();
        }

        AdLogger.debug(logTag, "try to load:" + orderList);
        // The per-channel order arrays from both days, merged without duplicates, feed the
        // download priority computed from orderList.
        HashMap<String, String[]> mergeOrderArrays = mergeOrderArrays(todaySplashMap, tomorrowSplashMap);
        TadFodderManager.generatePriorityMap(mergeOrderArrays, orderList);
        boolean needCache = shouldCacheAds();
        ImageCacheManager.getInstance().loadResources(orderList, needCache);
        // Video resources are fetched only when splash video is enabled; image and H5 resources
        // are always requested.
        if (VideoCacheManager.getInstance().isTVideoSplashEnabled()) {
            VideoCacheManager.getInstance().loadResources(orderList, needCache);
        } else {
            AdLogger.debug(logTag, "donot loadResource, can not play splash video.");
        }
        TadH5Manager.getInstance().loadResources(orderList, needCache);
        if (SplashConfigManager.getInstance().isNeedPreloadCanvas()) {
            CanvasAdManager.getInstance().downloadCanvasResources(orderList);
        }
    }

    /**
     * Resolves the loader's channel in the fresh today map and picks an order. It returns false
     * with no report if the loader is gone or no longer waiting, and reports code 1154 when the
     * map, the channel entry or its uoids are empty. The branch then depends on
     * supportGlobalOptimal.
     */
    private boolean onAdHit(HashMap<String, TadLocItem> splashMap, String slotTag) {
        AdLogger.debug(logTag, "onAdHit: " + splashMap);
        if (loader == null || !loader.isWaiting) {
            return false;
        }
        if (AdCoreUtils.isEmpty(splashMap)) {
            AdLogger.debug(logTag, "onAdHit, splashMap is empty.");
            SplashReporter.getInstance().fillNetworkWithSelect(
                    1154,
                    loadId,
                    getCurrentTimeMillis() - startTime,
                    netStatus,
                    slotTag
            );
            return false;
        }

        TadLocItem today = splashMap.get(loader.channel);
        if (today == null) {
            AdLogger.debug(logTag, "onAdHit, today == null.");
            SplashReporter.getInstance().fillNetworkWithSelect(
                    1154,
                    loadId,
                    getCurrentTimeMillis() - startTime,
                    netStatus,
                    slotTag
            );
            return false;
        }

        String[] uoidArr = today.getUoidArray();
        if (AdCoreUtils.isEmpty(uoidArr)) {
            AdLogger.debug(logTag, "onAdHit, uoidArr is empty.");
            SplashReporter.getInstance().fillNetworkWithSelect(
                    1154,
                    loadId,
                    getCurrentTimeMillis() - startTime,
                    netStatus,
                    slotTag
            );
            return false;
        }

        // Both branches need splashCache set by buildSlots.
        if (supportGlobalOptimal) {
            return hitGlobalOptimalAd(today, uoidArr, slotTag);
        } else {
            return doRealtimeAdHit(today, uoidArr, slotTag);
        }
    }

    /**
     * Scans every uoid the server returned and resolves each one through getOrderByUoid into an
     * empty item or an order, filling the candidate fields by kind. It then uses the
     * highest-priority candidate found. It reports code 1157 only when both the cached and the
     * realtime order maps are empty.
     */
    private boolean hitGlobalOptimalAd(TadLocItem today, String[] uoidArr, String slotTag) {
        AdLogger.info(logTag, "doGlobalOptimalAdHit");
        if (AdCoreUtils.isEmpty(uoidArr) || today == null || splashCache == null) {
            AdLogger.debug(logTag, "doGlobalOptimalAdHit, uoidArr or today or cache is empty.");
            return false;
        }

        Map<String, TadOrder> cacheOrderMap = splashCache == null ? null : splashCache.getOrderMap();
        // This method is only called when supportGlobalOptimal is true, so realOrderMap is the
        // parsed response orderMap.
        Map<String, TadOrder> realOrderMap = supportGlobalOptimal ? orderMap : null;
        if (realOrderMap == null) {
            // without realtime orders only the first uoid is considered
            uoidArr = new String[]{uoidArr[0]};
        }
        if (AdCoreUtils.isEmpty(cacheOrderMap) && AdCoreUtils.isEmpty(realOrderMap)) {
            AdLogger.info(logTag, "order cache and map is empty.");
            SplashReporter.getInstance().fillNetworkWithSelect(
                    1157,
                    loadId,
                    getCurrentTimeMillis() - startTime,
                    netStatus,
                    slotTag
            );
            return false;
        }

        for (int i = 0; i < uoidArr.length; i++) {
            String uoid = uoidArr[i];

            TadPojo tadPojo = getOrderByUoid(uoid, realOrderMap, cacheOrderMap);
            if (tadPojo == null) {
                continue;
            }

            // Server data is indexed by the uoid's position, e.g. the third uoid gets
            // getServerData(2). Local orders overwrite it below with data from TadManager.
            fillPojoFields(tadPojo, today, today.getServerData(i));

            if (tadPojo instanceof TadEmptyItem) {
                emptyOrder = (TadEmptyItem) tadPojo;
            } else if (tadPojo instanceof TadOrder) {
                TadOrder order = (TadOrder) tadPojo;

                if (order.isGlobalOptimalAd) {
                    globalOptimalOrder = order;
                } else {
                    // A realtime order keeps the cached copy of the same uoid as a local fallback,
                    // so useRealtimeOrder can still show something if downloading fails.
                    if (order.useRealtimeOrderInfo) {
                        realtimeOrder = order;
                        if (cacheOrderMap != null) {
                            TadOrder cacheOrder = cacheOrderMap.get(uoid);
                            if (cacheOrder != null) {
                                localOrder = cacheOrder.clone();
                                fillPojoFields(localOrder, today, TadManager.getInstance().getSplashServerData(loader, order.uoid));
                            }
                        }
                    } else {
                        // This is the cloned cached order from getOrderByUoid, so setting its
                        // fields leaves the cache untouched.
                        localOrder = order;
                        localOrder.serverData = TadManager.getInstance().getSplashServerData(loader, order.uoid);
                    }
                }
            }
        }

        // The select-success report is sent once per scan, whatever was found.
        fillRealtimeRequestSuccess(loadId,
                getCurrentTimeMillis() - startTime,
                netStatus,
                slotTag);

        // Global optimal wins over realtime, realtime over local, and local over empty. Only the
        // empty case puts an item on loader.emptyItem instead of calling setOrder, and it still
        // returns true.
        if (globalOptimalOrder != null) {
            AdLogger.info(logTag, "use global optimal order");
            SplashReporter.getInstance().fillNetworkWithRound(
                    1151,
                    loadId,
                    getCurrentTimeMillis() - startTime,
                    netStatus,
                    TadManager.getInstance().getSplashRound(),
                    slotTag
            );
            return useGlobalOptimalOrder();
        } else if (realtimeOrder != null) {
            AdLogger.info(logTag, "use real time order");
            SplashReporter.getInstance().fillNetworkWithRound(
                    1151,
                    loadId,
                    getCurrentTimeMillis() - startTime,
                    netStatus,
                    TadManager.getInstance().getSplashRound(),
                    slotTag
            );
            return useRealtimeOrder();
        } else if (localOrder != null) {
            SplashReporter.getInstance().fillNetworkWithRound(
                    1151,
                    loadId,
                    getCurrentTimeMillis() - startTime,
                    netStatus,
                    TadManager.getInstance().getSplashRound(),
                    slotTag
            );
            return useLocalOrder();
        } else if (emptyOrder != null) {
            AdLogger.info(logTag, "user empty order");
            loader.emptyItem = emptyOrder;
            SplashReporter.getInstance().fillNetworkWithSelect(
                    1153,
                    loadId,
                    getCurrentTimeMillis() - startTime,
                    netStatus,
                    slotTag
            );
            return true;
        } else {
            AdLogger.info(logTag, "not hit order");
            SplashReporter.getInstance().fillNetworkWithSelect(
                    1154,
                    loadId,
                    getCurrentTimeMillis() - startTime,
                    netStatus,
                    slotTag
            );
            return false;
        }
    }

    /**
     * Falls back step by step: global optimal to realtime to local, so each use method can be
     * called even when its own candidate is null.
     */
    private boolean useGlobalOptimalOrder() {
        if (globalOptimalOrder == null) {
            return useRealtimeOrder();
        } else {
            return downloadRealtimeMaterial(globalOptimalOrder);
        }
    }

    private boolean useRealtimeOrder() {
        if (realtimeOrder == null) {
            return useLocalOrder();
        } else {
            // If the creatives are already on disk, the realtime order is shown at once without a
            // download.
            if (isResourceReady(realtimeOrder)) {
                AdLogger.info(logTag, "resource ready, use cache resource.");
                SplashReporter.getInstance().fillDp3Order(
                        realtimeOrder,
                        1168,
                        new String[0],
                        new String[0]);
                loader.setOrder(realtimeOrder, realtimeOrder.subType);
                return true;
            } else {
                return downloadRealtimeMaterial(realtimeOrder);
            }
        }
    }

    /**
     * Last fallback: returns false only when no local candidate exists, leaving the loader without
     * an order.
     */
    private boolean useLocalOrder() {
        AdLogger.debug(logTag, "useLocalOrder, order: " + localOrder);
        if (localOrder == null) {
            return false;
        }

        loader.setOrder(localOrder, localOrder.subType);
        return true;
    }

    /**
     * Blocks on RealtimeResourceLoader within the time left for this splash; on failure or lack of
     * time it falls back to the local order. Report code 1161 marks a download attempt and 1167 a
     * skipped one.
     */
    private boolean downloadRealtimeMaterial(TadOrder order) {
        AdLogger.info(logTag, "downloadRealtimeMaterial, order: " + order);
        int orderType = TadUtil.getOrderLevel(order);
        if (isTimeEnoughForDownload(order)) {
            AdLogger.info(logTag, "has enough time to download.");
            SplashReporter.getInstance().fillDp3Order(
                    order,
                    1161,
                    new String[] {"orderType"},
                    new String[] {String.valueOf(orderType)});

            loader.setRealtimeDownload(true);
            // This local variable shadows the field, which is why the success path uses
            // this.loader.
            RealtimeResourceLoader loader = new RealtimeResourceLoader();

            // 20 ms is taken off the remaining time as the download budget. For example, 700 ms
            // remaining gives 680 ms.
            boolean success = loader.loadResource(order, getRemainingDownloadTime(order) - 20L);
            if (success) {
                AdLogger.info(logTag, "real time source download success.");
                this.loader.setOrder(order, order.subType);
                return true;
            } else {
                AdLogger.info(logTag, "real time resource download failed.");
                return useLocalOrder();
            }
        } else {
            AdLogger.info(logTag, "not enough time to download.");
            SplashReporter.getInstance().fillDp3Order(order,
                    1167,
                    new String[]{ "orderType" },
                    new String[]{ String.valueOf(orderType) });
            return useLocalOrder();
        }
    }

    /**
     * Ready means the first resource URL has a cached image file. For subType 1 the playVid video
     * must also be ready; for any other subType the image alone decides.
     */
    private boolean isResourceReady(TadOrder order) {
        if (order == null) {
            return false;
        }

        String resUrl = order.resourceUrl0;
        if (TextUtils.isEmpty(resUrl)) {
            return false;
        }

        String local = ImageCacheManager.getInstance().getFilePath(resUrl);
        boolean isImageReady = TadUtil.isFileExist(local);
        if (!isImageReady || order.subType != 1) {
            return isImageReady;
        }

        boolean isVideoReady = VideoCacheManager.getInstance().isReady(order.playVid);
        return isImageReady && isVideoReady;
    }

    /**
     * Builds channel-to-order-array pairs from both days. If one map is empty, the other is used
     * as is, and the result is null when both are empty. Channels found in both get the union of
     * their arrays, with today's entries first.
     */
    private HashMap<String, String[]> mergeOrderArrays(HashMap<String, TadLocItem> todayMap, HashMap<String, TadLocItem> tomorrowMap) {
        if (AdCoreUtils.isEmpty(todayMap)) {
            return buildOrderArrayMap(tomorrowMap);
        }

        if (AdCoreUtils.isEmpty(tomorrowMap)) {
            return buildOrderArrayMap(todayMap);
        }

        HashMap<String, String[]> result = buildOrderArrayMap(todayMap);

        if (result == null) {
            result = new HashMap<>();
        }

        // Tomorrow-only channels are added as they are; a null order array is stored as null.
        for (Entry<String, TadLocItem> entry : tomorrowMap.entrySet()) {
            if (entry == null) {
                continue;
            }

            TadLocItem locItem = entry.getValue();
            if (locItem == null) {
                continue;
            }

            String[] array1 = result.get(entry.getKey());
            String[] array2 = locItem.getOrderArray();
            if (AdCoreUtils.isEmpty(array1)) {
                result.put(entry.getKey(), array2);
            } else {
                result.put(entry.getKey(), mergeUoids(array1, array2));
            }
        }

        return result;
    }

    /**
     * LinkedHashSet keeps the first-seen order and drops repeats, e.g. ["a","b"] and ["b","c"]
     * give ["a","b","c"].
     */
    private String[] mergeUoids(String[] arr1, String[] arr2) {
        if (AdCoreUtils.isEmpty(arr1)) {
            return arr2;
        }

        if (AdCoreUtils.isEmpty(arr2)) {
            return arr1;
        }

        Set<String> set = new LinkedHashSet<>();
        set.addAll(Arrays.asList(arr1));
        set.addAll(Arrays.asList(arr2));

        return set.toArray(new String[0]);
    }

    /**
     * Returns null for an empty input map; entries with a null TadLocItem are skipped, but a null
     * order array is kept under its channel.
     */
    private HashMap<String, String[]> buildOrderArrayMap(HashMap<String, TadLocItem> splashMap) {
        if (AdCoreUtils.isEmpty(splashMap)) {
            return null;
        }

        HashMap<String, String[]> result = new HashMap<>();

        for (Entry<String, TadLocItem> entry : splashMap.entrySet()) {
            if (entry == null) {
                continue;
            }

            TadLocItem locItem = entry.getValue();
            if (locItem == null) {
                continue;
            }

            result.put(entry.getKey(), locItem.getOrderArray());
        }
        return result;
    }

    /**
     * Compares the remaining time with the configured threshold, e.g. 700 ms left against a 500 ms
     * threshold gives true; equality also counts as enough.
     */
    private boolean isTimeEnoughForDownload(TadOrder order) {
        if (order == null) {
            return false;
        }

        long threshold = AdServiceConfig.getInstance().getDownloadThreshold();
        long leftTime = getRemainingDownloadTime(order);
        boolean result = leftTime >= threshold;
        AdLogger.info(logTag, "isTimeEnoughForDownload, leftTime: " + leftTime + ", timeThreshold: " + threshold + ", result: " + result);
        return result;
    }

    /**
     * Remaining time is the total timeout minus the time already spent selecting, plus the order's
     * extra allowance. For example, 1000 − 400 + 100 = 700 ms. The result can be negative when
     * selection took too long.
     */
    private long getRemainingDownloadTime(TadOrder order) {
        long costTime = SplashManager.getSelectOrderTimeCost();
        int leftTime = order.getExtraLeftTime();
        long totalTimeout = AdServiceConfig.getInstance().getTotalTimeout();
        AdLogger.info(logTag, "isTimeEnoughForDownload, totalTimeout: " + totalTimeout
                + ", extraLeftTime: " + leftTime + ", timeCost: " + costTime);
        return totalTimeout - costTime + leftTime;
    }

    /**
     * Path taken without global optimal support: only the first uoid is considered, and only
     * cached orders can be shown. It returns true for a cached order or for the empty marker uoid,
     * and false otherwise, reporting codes 1151, 1153 or 1154.
     */
    private boolean doRealtimeAdHit(TadLocItem today, String[] uoidArr, String slotTag) {
        AdLogger.info(logTag, "doRealtimeAdHit");
        if (AdCoreUtils.isEmpty(uoidArr) || today == null || splashCache == null) {
            AdLogger.debug(logTag, "doRealtimeAdHit, uoidArr or today or cache is empty.");
            return false;
        }

        String uoid = uoidArr[0];

        AdLogger.debug(logTag, "onAdHit, uoid: " + uoid);

        // Report code 1157 means there are no cached orders to resolve against.
        Map<String, TadOrder> cacheOrderMap = splashCache.getOrderMap();
        if (AdCoreUtils.isEmpty(cacheOrderMap)) {
            AdLogger.debug(logTag, "onAdHit, mCacheData.getOrderMap() is empty.");
            SplashReporter.getInstance().fillNetworkWithSelect(
                    1157,
                    loadId,
                    getCurrentTimeMillis() - startTime,
                    netStatus,
                    slotTag
            );
            return false;
        }

        TadOrder original = null;
        if (!TextUtils.isEmpty(uoid)) {
            original = cacheOrderMap.get(uoid);
        }

        AdLogger.debug(logTag, "onAdHit, original: " + original);
        // The cached order is cloned so the per-request channel, loc, ids and server data do not
        // change the cached instance.
        if (original != null) {
            TadOrder adWrapper = original.clone();
            adWrapper.channel = loader.channel;
            adWrapper.loc = today.getLoc();
            adWrapper.requestId = this.loadId;
            adWrapper.loadId = loader.loadId;
            adWrapper.loid = 0;
            adWrapper.serverData = TadManager.getInstance().getSplashServerData(loader, adWrapper.uoid);
            AdLogger.debug(logTag, "onAdHit, serverData = " + adWrapper.serverData);
            loader.setOrder(adWrapper, adWrapper.subType);
            SplashReporter.getInstance().fillNetworkWithRound(
                    1151,
                    loadId,
                    getCurrentTimeMillis() - startTime,
                    netStatus,
                    TadManager.getInstance().getSplashRound(),
                    slotTag
            );
        } else if ("NwAAAAAAAAA=".equalsIgnoreCase(uoid)) {
            // The marker uoid produces an empty item instead of an order. It is put on
            // loader.emptyItem, not passed to setOrder, and still counts as a hit.
            AdLogger.debug(logTag, "onAdHit, empty order.");
            TadEmptyItem empty = new TadEmptyItem();
            empty.oid = "55";
            empty.channel = loader.channel;
            empty.serverData = today.getServerData(0);
            empty.loid = 0;
            empty.loc = today.getLoc();
            empty.requestId = empty.loadId = loader.loadId;
            loader.emptyItem = empty;
            SplashReporter.getInstance().fillNetworkWithSelect(
                    1153,
                    loadId,
                    getCurrentTimeMillis() - startTime,
                    netStatus,
                    slotTag
            );
        } else {
            AdLogger.debug(logTag, "onAdHit, no order found.");
            SplashReporter.getInstance().fillNetworkWithSelect(
                    1154,
                    loadId,
                    getCurrentTimeMillis() - startTime,
                    netStatus,
                    slotTag
            );
            return false;
        }

        return true;
    }

    /**
     * Stamps the per-request fields from the loader and this request onto a pojo; it does nothing
     * if the pojo or loc item is null.
     */
    private void fillPojoFields(TadPojo pojo, TadLocItem locItem, String serverData) {
        if (pojo == null || locItem == null) {
            return;
        }

        pojo.channel = loader.channel;
        pojo.loc = locItem.getLoc();
        pojo.requestId = this.loadId;
        pojo.loadId = loader.loadId;
        pojo.loid = 0;
        pojo.serverData = serverData;
    }

    /**
     * Resolves a uoid to the object to show. The empty marker gives a new TadEmptyItem; otherwise
     * the realtime order is kept only if it is global optimal or uses realtime info. In any other
     * case, with a non-empty cache map, the result becomes a clone of the cached order, or null if
     * the cache lacks the uoid. With an empty cache map, a plain realtime order is returned as
     * found.
     */
    private TadPojo getOrderByUoid(String uoid, Map<String, TadOrder> realOrderMap,
            Map<String, TadOrder> cacheOrderMap) {
        AdLogger.info(logTag, "getOrderByOrderMap, uoid: " + uoid + ", realOrderMap: " + realOrderMap + ", cacheOrderMap: " + cacheOrderMap);
        if (TextUtils.isEmpty(uoid)) {
            return null;
        }

        TadOrder result = null;

        // The marker is compared case-insensitively and checked before either map.
        if ("NwAAAAAAAAA=".equalsIgnoreCase(uoid)) {
            TadEmptyItem emptyItem = new TadEmptyItem();
            emptyItem.oid = "55";
            return emptyItem;
        }

        if (!AdCoreUtils.isEmpty(realOrderMap)) {
            result = realOrderMap.get(uoid);
        }

        // A result from the realtime map that is neither global optimal nor marked
        // useRealtimeOrderInfo is replaced by the cache lookup.
        if (result == null || !result.isGlobalOptimalAd) {
            if (result == null || !result.useRealtimeOrderInfo) {
                if (!AdCoreUtils.isEmpty(cacheOrderMap)) {
                    result = cacheOrderMap.get(uoid);
                    if (result != null) {
                        result = result.clone();
                    }
                }
            }
        }

        return result;
    }
}
