package com.tencent.tads.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.tads.cache.TadFrameOutAdCache;
import com.tencent.tads.fodder.frameout.FrameOutCacheRegistry;
import com.tencent.tads.fodder.frameout.ImageFrameOutCache;
import com.tencent.tads.fodder.frameout.VideoFrameOutCache;
import com.tencent.tads.service.AppTadConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Cache of the frame-out (focus) ads fetched ahead: the loc items per channel, their orders and
 * the id of the request that fetched them. Like the splash cache it is stored both as a Parcelable
 * and as a Serializable, and each map carries an MD5 digest so that a stale or corrupt parcel is
 * caught and the Serializable copy is read instead.
 */
public class TadCacheFrameOutAd implements Parcelable, Serializable {

    private static final long serialVersionUID = 1L;

    public static final Parcelable.Creator<TadCacheFrameOutAd> CREATOR = new Parcelable.Creator<TadCacheFrameOutAd>() {
        public TadCacheFrameOutAd createFromParcel(Parcel source) {
            return new TadCacheFrameOutAd(source);
        }

        public TadCacheFrameOutAd[] newArray(int size) {
            return new TadCacheFrameOutAd[size];
        }
    };

    private HashMap<String, TadLocItem> frameOutAdMap;

    private HashMap<String, TadOrder> orderMap;

    private String serverReqId;

    private String frameOutAdMapMd5 = "";

    private String orderMapMd5 = "";

    private TadCacheFrameOutAd() {
    }

    public static TadCacheFrameOutAd createCacheFrameOutAd() {
        return new TadCacheFrameOutAd();
    }

    /**
     * Reads the cache stored for the loid (36, the focus ad, is the only one): the parcel copy
     * when it passes validation, else the Serializable copy. Null when nothing is stored.
     */
    public static TadCacheFrameOutAd getTadCacheFrameOutAd(int loid) {
        if (loid != 36) {
            return null;
        }
        String filePath = TadFrameOutAdCache.getCacheFilePath("focusAd", "tadFocusAdData");
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        TadCacheFrameOutAd cache = null;
        try {
            cache = TadFrameOutAdCache.readFrameOutAdWithParcelable(filePath);
        } catch (Throwable e) {
            AdLogger.error("TadCacheFrameOutAd", "read parcel cache error.", e);
        }
        if (cache == null || !cache.validateSelf()) {
            cache = TadFrameOutAdCache.readFrameOutAdSerializable(filePath);
        }
        return cache;
    }

    /**
     * Must run after the maps are final and before the parcel copy is written.
     */
    public void encodeSelf() {
        frameOutAdMapMd5 = generateCacheMd5(frameOutAdMap);
        orderMapMd5 = generateCacheMd5(orderMap);
    }

    private boolean validateSelf() {
        String mapMd5 = generateCacheMd5(frameOutAdMap);
        String ordersMd5 = generateCacheMd5(orderMap);
        return !TextUtils.isEmpty(mapMd5) && mapMd5.equalsIgnoreCase(frameOutAdMapMd5)
                && !TextUtils.isEmpty(ordersMd5) && ordersMd5.equalsIgnoreCase(orderMapMd5);
    }

    private static String generateCacheMd5(HashMap<String, ?> cacheMap) {
        if (cacheMap == null) {
            return "";
        }
        try {
            return AdCoreUtils.toMd5(new TreeMap<>(cacheMap).toString());
        } catch (Throwable e) {
            AdLogger.error("TadCacheFrameOutAd", "generateCacheMd5 error", e);
            return "";
        }
    }

    /**
     * Drops null orders and orders that no loc item references.
     */
    public void removeExpiredOrder() {
        if (AdCoreUtils.isEmpty(orderMap)) {
            return;
        }
        Iterator<Map.Entry<String, TadOrder>> iterator = orderMap.entrySet().iterator();
        while (iterator.hasNext()) {
            TadOrder order = iterator.next().getValue();
            if (order == null || !isReferenced(order.uoid)) {
                iterator.remove();
            }
        }
    }

    private boolean isReferenced(String uoid) {
        if (AdCoreUtils.isEmpty(frameOutAdMap) || TextUtils.isEmpty(uoid)) {
            return false;
        }
        for (TadLocItem item : frameOutAdMap.values()) {
            String[] uoids = item == null ? null : item.getUoidArray();
            if (uoids == null) {
                continue;
            }
            for (String id : uoids) {
                if (uoid.equals(id)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The cached orders of the channel, for the real-time request: "uoids" and "oids" lists of the
     * same length. An order that is not cached or whose creative is not ready is listed as the
     * unknown pair ("NwAAAAAAAAA=", "55").
     */
    public Map<String, ArrayList<String>> getCachedOrderForRealTimeRequest(String channelKey, int loid) {
        if (AdCoreUtils.isEmpty(frameOutAdMap) || AdCoreUtils.isEmpty(orderMap) || TextUtils.isEmpty(channelKey)) {
            return null;
        }
        TadLocItem locItem = frameOutAdMap.get(channelKey);
        String[] uoidArr = locItem == null ? null : locItem.getUoidArray();
        if (AdCoreUtils.isEmpty(uoidArr)) {
            return null;
        }
        ImageFrameOutCache imageCache = FrameOutCacheRegistry.getImageCache(loid);
        VideoFrameOutCache videoCache = FrameOutCacheRegistry.getVideoCache(loid);
        ArrayList<String> uoids = new ArrayList<>();
        ArrayList<String> oids = new ArrayList<>();
        for (String uoid : uoidArr) {
            if (uoid == null) {
                continue;
            }
            TadOrder order = orderMap.get(uoid);
            boolean ready = order != null
                    && ((imageCache != null && imageCache.isReady(order.resourceUrl0))
                    || (videoCache != null && videoCache.isReady(order.playVid)));
            uoids.add(ready ? order.uoid : "NwAAAAAAAAA=");
            oids.add(ready ? order.oid : "55");
        }
        HashMap<String, ArrayList<String>> pairMap = new HashMap<>();
        pairMap.put("uoids", uoids);
        pairMap.put("oids", oids);
        return pairMap;
    }

    public HashMap<String, TadLocItem> getFrameOutAdMap() {
        return frameOutAdMap;
    }

    public void setFrameOutAdMap(HashMap<String, TadLocItem> frameOutAdMap) {
        this.frameOutAdMap = frameOutAdMap;
    }

    public HashMap<String, TadOrder> getOrderMap() {
        return orderMap;
    }

    public void setOrderMap(HashMap<String, TadOrder> orderMap) {
        this.orderMap = orderMap;
    }

    public String getServerReqId() {
        return serverReqId;
    }

    public void setServerReqId(String serverReqId) {
        this.serverReqId = serverReqId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the read order in TadCacheFrameOutAd(Parcel).
        dest.writeMap(frameOutAdMap);
        dest.writeMap(orderMap);
        dest.writeString(serverReqId);
        dest.writeString(frameOutAdMapMd5);
        dest.writeString(orderMapMd5);
    }

    protected TadCacheFrameOutAd(Parcel in) {
        ClassLoader loader = AppTadConfig.getInstance().getClassLoader();
        this.frameOutAdMap = in.readHashMap(loader);
        this.orderMap = in.readHashMap(loader);
        this.serverReqId = in.readString();
        this.frameOutAdMapMd5 = in.readString();
        this.orderMapMd5 = in.readString();
    }
}
