package com.tencent.ads.tvkbridge.data;

import java.util.Map;

public class QAdCommonInfo {

    private String mid;

    private String staGuid;

    private boolean networkTypeMobile;

    public static int getPlayerLevel() {
        return 0;
    }

    public String getStaGuid() {
        return staGuid;
    }

    public String getMid() {
        return mid;
    }

    public static Object getPlatform() {
        return null;
    }

    public static Object getSdtform() {
        return null;
    }

    public static String getOriginalUpc() {
        return null;
    }

    public static Map<String, String> getFreeNetFlowRequestMap() {
        return null;
    }

    public boolean isNetworkTypeMobile() {
        return networkTypeMobile;
    }

    public static void setFreeNetFlowRequestMap(Map<String,String> map) {
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setStaGuid(String staGuid) {
        this.staGuid = staGuid;
    }
}
