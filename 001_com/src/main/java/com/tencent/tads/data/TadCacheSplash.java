/*
 * Holds the process-wide cached splash data: cold-start and hot-start maps from channel key to
 * TadLocItem, an order map from uoid to TadOrder, and an MD5 digest of each map. get() lazily
 * loads the shared instance from the Parcelable cache and checks it with validateSelf. If that
 * read yields nothing or a digest mismatches, it falls back to the Serializable cache, or to an
 * empty instance, and reports which case occurred. The digests are only set by encodeSelf, so it
 * must run after the maps are set and before the object is written, or the next validateSelf
 * fails. getCachedOrderForColdRealTimeRequest and getCachedOrderForHotRealTimeRequest turn a
 * channel's uoid list into parallel uoid/oid lists, and removeExpiredOrder prunes orders that no
 * location references.
 */
package com.tencent.tads.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.tads.cache.TadDataCache;
import com.tencent.tads.fodder.ImageCacheManager;
import com.tencent.tads.fodder.TadH5Manager;
import com.tencent.tads.fodder.VideoCacheManager;
import com.tencent.tads.report.SplashReporter;
import com.tencent.tads.service.AppTadConfig;
import com.tencent.tads.splash.SplashManager;
import com.tencent.tads.utility.CostAnalysis;
import com.tencent.tads.utility.TadUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class TadCacheSplash implements Parcelable, Serializable {

    private static final long serialVersionUID = -7891271544087833221L;
    /**
     * Rebuilds instances through the Parcel constructor, which reads fields in exactly the order
     * writeToParcel writes them.
     */
    public static final Parcelable.Creator<TadCacheSplash> CREATOR = new Parcelable.Creator<TadCacheSplash>() {
        public TadCacheSplash createFromParcel(Parcel source) {
            return new TadCacheSplash(source);
        }

        public TadCacheSplash[] newArray(int size) {
            return new TadCacheSplash[size];
        }
    };
    /**
     * Shared instance that get() fills lazily under the class lock; reset() clears it so the next
     * get() reloads from the caches.
     */
    private static TadCacheSplash sINSTANCE;

    private HashMap<String, TadLocItem> hotSplashAdMap;// hot start.
    /**
     * Keyed by uoid: both getCachedOrderForRealTimeRequest and removeExpiredOrder look orders up
     * by uoid.
     */
    private HashMap<String, TadOrder> orderMap;
    private HashMap<String, TadLocItem> splashAdMap;// cold start.
    /**
     * The three digests stay empty until encodeSelf runs, and validCache never accepts an empty
     * current digest.
     */
    private String splashAdMapMd5 = "";
    private String hotSplashAdMapMd5 = "";
    private String orderMapMd5 = "";
    /**
     * Written as the first value of every parcel; the Parcel constructor rejects data whose
     * leading long differs, so changing this value makes earlier parcels unreadable.
     */
    private long parcelVersionId = -20220906L;

    public TadCacheSplash() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Copies into a TreeMap so entries are in sorted key order and the text, and so the digest,
     * does not depend on HashMap iteration order. It relies on the values' toString. A null map,
     * or any exception, yields an empty digest.
     */
    private String generateCacheMd5(HashMap<String, ?> cacheMap) {
        String md5 = "";
        try {
            if (cacheMap != null) {
                TreeMap<String, ?> treeMap = new TreeMap<>(cacheMap);
                String text = treeMap.toString();
                md5 = AdCoreUtils.toMd5(text);
            }
        } catch (Throwable th) {
            AdLogger.error("TadCacheSplash", "generateCacheMd5 error", th);
        }
        return md5;
    }

    /**
     * Reads the Parcelable cache first and accepts it only if validateSelf passes; otherwise it
     * reads the Serializable cache. readSplashCacheWithSerializable never leaves the instance
     * null, so callers always get an object.
     */
    public static synchronized TadCacheSplash get() {
        if (sINSTANCE == null) {
            //Note:尝试读取Parcelable的数据，若数据为空再使用Serializable的缓存
            sINSTANCE = TadDataCache.readSplashCacheWithParcelable();
            if (sINSTANCE == null) {
                AdLogger.debug("TadCacheSplash", "sINSTANCE == null");
                readSplashCacheWithSerializable(false);
            } else {
                //Note:已经读取到Parcelable的数据，在进行校验
                long startTime = CostAnalysis.getCurrentTime();
                boolean isValid = sINSTANCE.validateSelf();
                CostAnalysis.logCost("[TadCacheSplash.get] validateSelf",
                        CostAnalysis.getCurrentTime() - startTime);
                AdLogger.debug("TadCacheSplash", "validateSelf, isValid: " + isValid);
                if (!isValid) {
                    // true marks that the Parcelable data was read but failed its digest check,
                    // which selects report code 5 instead of 4.
                    readSplashCacheWithSerializable(true);
                }
            }
        }
        return sINSTANCE;
    }

    /**
     * Returns true if any location's firstPlayUoid matches the uoid ignoring case, or if its uoid
     * array contains it exactly. A null or empty map gives false.
     */
    private boolean isValidOrder(String uoid, HashMap<String, TadLocItem> cacheMap) {
        boolean isValid = false;
        if (AdCoreUtils.isEmpty(cacheMap))
            return isValid;
        for (Map.Entry<String, TadLocItem> entry : cacheMap.entrySet()) {
            if (entry == null)
                continue;
            TadLocItem item = entry.getValue();
            String firstPlayUoid = item.getFirstPlayUoid();
            if (!TextUtils.isEmpty(firstPlayUoid) && (firstPlayUoid.equalsIgnoreCase(uoid))) {
                isValid = true;
                return isValid;
            }
            String[] uoids = item.getUoidArray();
            if (AdCoreUtils.isEmpty(uoids)) {
                continue;
            } else {
                for (String curUoid : uoids) {
                    if (curUoid == null)
                        continue;
                    if (curUoid.equals(uoid)) {
                        isValid = true;
                        return isValid;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Replaces the shared instance. An empty instance is made when the Serializable cache is also
     * empty. An error is reported only when this fallback actually found data.
     */
    private static void readSplashCacheWithSerializable(boolean isParcelableCacheInvalid) {
        sINSTANCE = TadDataCache.readSplashCache();
        AdLogger.error("TadCacheSplash",
                "readSplashCache with Serializable, TadCacheSplash: " + sINSTANCE);
        if (sINSTANCE == null) {
            sINSTANCE = new TadCacheSplash();
        } else {
            if (isParcelableCacheInvalid) {
                SplashReporter.getInstance2().fillCustomError(5,
                        "cache order with Parcelable validate error but Seializable success.");
            } else {
                SplashReporter.getInstance2().fillCustomError(4,
                        "cache order with Parcelable error but Seializable success.");
            }
        }
    }

    /**
     * Computes the digest the same way as generateCacheMd5 but without a catch, so exceptions
     * reach validateSelf. A null map gives an empty digest and therefore fails, even if the stored
     * digest is also empty.
     */
    private boolean validCache(HashMap<String, ?> cacheMap, String validCacheMapMd5) {
        String curMd5 = "";
        if (cacheMap != null) {
            TreeMap<String, ?> treeMap = new TreeMap<>(cacheMap);
            String text = treeMap.toString();
            curMd5 = AdCoreUtils.toMd5(text);
        }
        AdLogger.debug("TadCacheSplash", "md5: " + curMd5 + ", cacheMap Md5: " + validCacheMapMd5);
        return !TextUtils.isEmpty(curMd5)
                && curMd5.equalsIgnoreCase(validCacheMapMd5);
    }

    /**
     * Recomputes all three digests from the current maps; call it after any set*Map or map change
     * and before persisting.
     */
    public void encodeSelf() {
        splashAdMapMd5 = generateCacheMd5(splashAdMap);
        AdLogger.debug("TadCacheSplash", "encodeSelf splashAdMapMd5: " + splashAdMapMd5);

        hotSplashAdMapMd5 = generateCacheMd5(hotSplashAdMap);
        AdLogger.debug("TadCacheSplash", "encodeSelf hotSplashAdMapMd5: " + hotSplashAdMapMd5);

        orderMapMd5 = generateCacheMd5(orderMap);
        AdLogger.debug("TadCacheSplash", "encodeSelf orderMapMd5: " + orderMapMd5);
    }

    public Map<String, ArrayList<String>> getCachedOrderForColdRealTimeRequest(
            String channelKey) {
        return getCachedOrderForRealTimeRequest(splashAdMap, channelKey);
    }

    public Map<String, ArrayList<String>> getCachedOrderForHotRealTimeRequest(String channelKey) {
        return getCachedOrderForRealTimeRequest(hotSplashAdMap, channelKey);
    }

    //取出数据实时选单
    public Map<String, ArrayList<String>> getCachedOrderForRealTimeRequest(
            HashMap<String, TadLocItem> cacheMap, String channelKey) {
        AdLogger.debug("TadCacheSplash", "getCachedOrder:" + channelKey);
        if (AdCoreUtils.isEmpty(cacheMap) || AdCoreUtils.isEmpty(orderMap)) {
            AdLogger.debug("TadCacheSplash", "splashAdMap or orderMap is null");
            return null;
        }
        if (TextUtils.isEmpty(channelKey))
            return null;
        TadLocItem locItem = cacheMap.get(channelKey);
        AdLogger.debug("TadCacheSplash", "getCachedOrder: " + locItem);
        if (locItem == null)
            return null;
        String[] uoidArr = locItem.getUoidArray();
        if (AdCoreUtils.isEmpty(uoidArr)) {
            return null;
        }
        // Placeholder pair added in place of any order that is missing or has no usable resource.
        String unknownErrorUoid = "NwAAAAAAAAA=";
        String unknownErrorOid = "55";
        ArrayList<String> orderList = new ArrayList<>();
        ArrayList<String> originOrderList = new ArrayList<>();
        HashMap<String, ArrayList<String>> pairMap = new HashMap<>();

        // The lists are registered first and filled in place, so the returned map sees every later
        // add.
        pairMap.put("uoids", orderList);
        pairMap.put("oids", originOrderList);
        for (String uoid : uoidArr) {
            if (uoid == null)
                continue;
            TadOrder order = orderMap.get(uoid);
            // 缓存中找不到的订单按未知错误占位
            if (order == null) {
                orderList.add(unknownErrorUoid);
                originOrderList.add(unknownErrorOid);
            } else if (TadUtil.isCPD(order) && SplashManager.isEnableCPDRealTimeSelect()) {
                AdLogger.info("TadCacheSplash", "add cpd, oid:" + order.oid + ", uoid:" + order.uoid);
                orderList.add(order.uoid);
                originOrderList.add(order.oid);
            } else {
                // Sets loid on the TadOrder held in orderMap itself, so the change persists in
                // this cache object.
                order.loid = 0;
                boolean isInShareMode = TadUtil.isInShareMode();
                // The branches are tried in turn: first the ImageCacheManager calls on
                // resourceUrl0, then H5 for subType 2, then video for subType 1. The share-mode
                // variants are tried only when isInShareMode is true.
                if (ImageCacheManager.getInstance().deleteImage(order.resourceUrl0)
                        || (isInShareMode && ImageCacheManager.getInstance().deleteSpiImage(order.resourceUrl0))) {
                    orderList.add(order.uoid);
                    originOrderList.add(order.oid);
                } else if ((order.subType == 2)
                        && TadH5Manager.getInstance().isH5SplashEnabled()
                        && (TadH5Manager.getInstance().isCacheFileReady(order.resourceUrl1)
                        || (isInShareMode && TadH5Manager.getInstance().isSharedFileReady(order.resourceUrl1)))) {
                    orderList.add(order.uoid);
                    originOrderList.add(order.oid);
                } else if (order.subType == 1
                        && VideoCacheManager.getInstance().isTVideoSplashEnabled()
                        && (VideoCacheManager.getInstance().deleteCachedVideo(order.playVid)
                        || (isInShareMode && VideoCacheManager.getInstance().deleteVideoFile(order.playVid)))) {
                    orderList.add(order.uoid);
                    originOrderList.add(order.oid);
                } else {
                    // 如果视频、h5以及图片缓存都不可用则显示未知错误
                    orderList.add(unknownErrorUoid);
                    originOrderList.add(unknownErrorOid);
                }
            }
        }
        return pairMap;
    }

    public HashMap<String, TadLocItem> getHotSplashAdMap() {
        return hotSplashAdMap;
    }

    public HashMap<String, TadOrder> getOrderMap() {
        return orderMap;
    }

    public HashMap<String, TadLocItem> getSplashAdMap() {
        return splashAdMap;
    }

    /**
     * Removes through the iterator so the map can change during the loop. Null orders are dropped,
     * as is every order whose uoid appears in neither the cold nor the hot location map.
     */
    public void removeExpiredOrder() {
        if (AdCoreUtils.isEmpty(orderMap))
            return;
        Iterator<Map.Entry<String, TadOrder>> iterator = orderMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, TadOrder> entry = iterator.next();
            TadOrder order = entry.getValue();
            if (order == null) {
                iterator.remove();
                continue;
            }
            boolean isValidInColdSplash = isValidOrder(order.uoid, splashAdMap);
            //若不在冷开屏内则要校验是否在热开屏内
            if (!isValidInColdSplash && !isValidOrder(order.uoid, hotSplashAdMap)) {
                iterator.remove();
            }
        }
    }

    /**
     * Clears the shared static instance, not this object's fields.
     */
    public void reset() {
        sINSTANCE = null;
    }

    public void setHotSplashAdMap(HashMap<String, TadLocItem> hotSplashAdMap) {
        this.hotSplashAdMap = hotSplashAdMap;
    }

    public void setOrderMap(HashMap<String, TadOrder> orderMap) {
        this.orderMap = orderMap;
    }

    public void setSplashAdMap(HashMap<String, TadLocItem> splashAdMap) {
        this.splashAdMap = splashAdMap;
    }

    /**
     * Checks cold, hot and order maps in that order and stops at the first mismatch. Any exception
     * also counts as invalid.
     */
    public boolean validateSelf() {
        try {
            if (!validCache(splashAdMap, splashAdMapMd5)) {
                AdLogger.debug("TadCacheSplash", "inValid splashAdMap");
                return false;
            }
            if (!validCache(hotSplashAdMap, hotSplashAdMapMd5)) {
                AdLogger.debug("TadCacheSplash", "inValid hotSplashAdMap");
                return false;
            }
            if (!validCache(orderMap, orderMapMd5)) {
                AdLogger.debug("TadCacheSplash", "inValid orderMap");
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The version goes first, and the field order here must match the Parcel constructor.
        dest.writeLong(parcelVersionId);
        dest.writeMap(splashAdMap);
        dest.writeMap(hotSplashAdMap);
        dest.writeMap(orderMap);
        dest.writeString(splashAdMapMd5);
        dest.writeString(hotSplashAdMapMd5);
        dest.writeString(orderMapMd5);
    }

    /**
     * A version mismatch throws and is caught here, leaving the maps null and the digests empty.
     * validateSelf then fails because validCache rejects null maps, and get() falls back to the
     * Serializable cache. Maps are read with the app class loader so TadLocItem and TadOrder
     * values can be created.
     */
    protected TadCacheSplash(Parcel in) {
        try {
            long lastParcelVersionId = in.readLong();
            AdLogger.debug("TadCacheSplash",
                    "TadCacheSplash, parcelVersionId: " + parcelVersionId + ", lastParcelVersionId: " + lastParcelVersionId);
            if (lastParcelVersionId != parcelVersionId) {
                throw new RuntimeException("TadCacheSplash parcelVersionId error.");
            }
            this.splashAdMap = in.readHashMap(AppTadConfig.getInstance().getClassLoader());
            this.hotSplashAdMap = in.readHashMap(AppTadConfig.getInstance().getClassLoader());
            this.orderMap = in.readHashMap(AppTadConfig.getInstance().getClassLoader());
            this.splashAdMapMd5 = in.readString();
            this.hotSplashAdMapMd5 = in.readString();
            this.orderMapMd5 = in.readString();
        } catch (Throwable e) {
            AdLogger.error("TadCacheSplash", "TadCacheSplash Parcelable error.", e);
        }
    }
}
