package com.tencent.tads.data;

import java.util.HashMap;
import java.util.Map;

public class TadCacheFrameOutAd {


    private HashMap<String,TadLocItem> frameOutAdMap;

    private HashMap<String,TadOrder> orderMap;

    private String serverReqId;

    public static TadCacheFrameOutAd CREATOR;  // TadCacheFrameOutAd frameOutAd = TadCacheFrameOutAd.CREATOR.createFromParcel(parcel);

    public void encodeSelf() {
    }  // cacheFrameOutAd.encodeSelf();

    public static TadCacheFrameOutAd getTadCacheFrameOutAd(int value) {
        return null;
    }  // frameOutCache = TadCacheFrameOutAd.getTadCacheFrameOutAd(36);

    public HashMap<String,TadLocItem> getFrameOutAdMap() {
        return frameOutAdMap;
    }

    public static TadCacheFrameOutAd createCacheFrameOutAd() {
        return null;
    }  // TadCacheFrameOutAd tadCacheFrameOutAd = TadCacheFrameOutAd.createCacheFrameOutAd();

    public void setFrameOutAdMap(HashMap<String,TadLocItem> frameOutAdMap) {
        this.frameOutAdMap = frameOutAdMap;
    }

    public void setOrderMap(HashMap<String,TadOrder> orderMap) {
        this.orderMap = orderMap;
    }

    public void setServerReqId(String serverReqId) {
        this.serverReqId = serverReqId;
    }

    public void removeExpiredOrder() {
    }  // tadCacheFrameOutAd.removeExpiredOrder();

    public Map getCachedOrderForRealTimeRequest(String string, int value1) {
        return null;
    }  // Map map = frameOutCache.getCachedOrderForRealTimeRequest(date, 36);

    public String getServerReqId() {
        return serverReqId;
    }

    public HashMap<String,TadOrder> getOrderMap() {
        return orderMap;
    }
}
