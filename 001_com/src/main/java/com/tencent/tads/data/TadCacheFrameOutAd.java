package com.tencent.tads.data;

import java.util.HashMap;
import java.util.Map;

public class TadCacheFrameOutAd {

    private HashMap<String,TadLocItem> frameOutAdMap;

    private HashMap<String,TadOrder> orderMap;

    private String serverReqId;

    public static TadCacheFrameOutAd CREATOR;

    public void encodeSelf() {
    }

    public static TadCacheFrameOutAd getTadCacheFrameOutAd(int value) {
        return null;
    }

    public HashMap<String,TadLocItem> getFrameOutAdMap() {
        return frameOutAdMap;
    }

    public static TadCacheFrameOutAd createCacheFrameOutAd() {
        return null;
    }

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
    }

    public Map getCachedOrderForRealTimeRequest(String string, int value1) {
        return null;
    }

    public String getServerReqId() {
        return serverReqId;
    }

    public HashMap<String,TadOrder> getOrderMap() {
        return orderMap;
    }
}
