package com.tencent.ads.tvkbridge.data;

import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKCommParams;

import java.util.Map;

public class QAdCommonInfo {

    private String mid;

    private String staGuid;

    private boolean networkTypeMobile;

    // Shared by every holder: set once per makeQAdCommonInfo, read by the ad requests.
    private static String sPlatform;

    private static String sSdtfrom;

    private static int sPlayerLevel;

    private static Map<String, String> sFreeNetFlowRequestMap;

    public static int getPlayerLevel() {
        return sPlayerLevel;
    }

    public static void setPlayerLevel(int playerLevel) {
        sPlayerLevel = playerLevel;
    }

    public static void setPlatform(String platform) {
        sPlatform = platform;
    }

    public static void setSdtfrom(String sdtfrom) {
        sSdtfrom = sdtfrom;
    }

    public String getStaGuid() {
        return staGuid;
    }

    public String getMid() {
        return mid;
    }

    public static String getPlatform() {
        return sPlatform;
    }

    public static String getSdtform() {
        return sSdtfrom;
    }

    public static String getOriginalUpc() {
        return TVKCommParams.mOriginalUpc;
    }

    public static Map<String, String> getFreeNetFlowRequestMap() {
        return sFreeNetFlowRequestMap;
    }

    public boolean isNetworkTypeMobile() {
        return networkTypeMobile;
    }

    public static void setFreeNetFlowRequestMap(Map<String,String> map) {
        sFreeNetFlowRequestMap = map;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setStaGuid(String staGuid) {
        this.staGuid = staGuid;
    }
}
