package com.tencent.ads.tvkbridge.data;

import java.util.Map;

public class QAdCommonInfo {


    private String mid;

    private String staGuid;

    private boolean networkTypeMobile;

    public static int getPlayerLevel() {
        return 0;
    }  // return QAdCommonInfo.getPlayerLevel();

    public String getStaGuid() {
        return staGuid;
    }

    public String getMid() {
        return mid;
    }

    public static Object getPlatform() {
        return null;
    }  // TYPE?  // adRequest.setPlatform(QAdCommonInfo.getPlatform());

    public static Object getSdtform() {
        return null;
    }  // TYPE?  // adRequest.setSdtfrom(QAdCommonInfo.getSdtform());

    public static String getOriginalUpc() {
        return null;
    }  // if (!TextUtils.isEmpty(QAdCommonInfo.getOriginalUpc())

    public static Map<String, String> getFreeNetFlowRequestMap() {
        return null;
    }  // && QAdCommonInfo.getFreeNetFlowRequestMap() != null

    public boolean isNetworkTypeMobile() {
        return networkTypeMobile;
    }

    public static void setFreeNetFlowRequestMap(Map<String,String> map) {
    }  // QAdCommonInfo.setFreeNetFlowRequestMap(TVKCommParams.mFreeNetFlowRequestMap);

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setStaGuid(String staGuid) {
        this.staGuid = staGuid;
    }
}
