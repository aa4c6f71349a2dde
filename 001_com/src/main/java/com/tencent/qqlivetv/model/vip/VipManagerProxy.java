/*
 * Static entry points over the VipManager singleton and a native bridge. Most query and request
 * methods delegate directly to VipManager. The paid, not-paid and update notifications go to
 * VipNative, and any Exception or Throwable is logged and swallowed. The class also derives a
 * coarse person status from login and VIP state, and an expiry check from the JSON of the record
 * with bid 3.
 */
package com.tencent.qqlivetv.model.vip;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.config.ConfigManager;
import com.tencent.qqlivetv.model.account.AccountProxy;
import com.tencent.qqlivetv.model.jce.Database.VipInfo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class VipManagerProxy {
    private static final String TAG = "VipPorxy";

    /**
     * Status codes returned by getPersonStatus.
     */
    private static final int STATUS_VIP = 0;
    private static final int STATUS_NOMAL = 1;
    private static final int STATUS_NOLOGIN = 2;

    public static final int VIP_BID_HVIP_TYPE = 0;
    public static final int VIP_BID_TVVIP_TYPE = 1;
    public static final int VIP_BID_THEATRE_TYPE = 2;
    public static final int VIP_BID_SPORTS_TYPE = 3;
    public static final int VIP_BID_SUPER_TYPE = 888;


    /**
     * These are vip_bid values, used where a bid is needed rather than a bid type;
     * checkIsVipExpired reads the record with bid 3.
     */
    public static final int TVVIP_TYPE_VIPBID = 3;
    public static final int THEATRE_TYPE_VIPBID = 4;


    /**
     * Catching Throwable as well as Exception keeps errors such as a missing native library from
     * reaching the caller.
     */
    public static void setPaid(String vip_id) {
        TVCommonLog.i(TAG, "setPaid cid=" + vip_id);
        try {
            VipNative.setPaid(vip_id);
        } catch (Exception e) {
            TVCommonLog.e(TAG, "Exception error: " + e.getMessage());
        } catch (Throwable e) {
            TVCommonLog.e(TAG, "Throwable error: " + e.getMessage());
        }
    }

    public static void setNotPaid(String vip_id) {
        try {
            VipNative.setNotPaid(vip_id);
        } catch (Exception e) {
            TVCommonLog.e(TAG, "Exception error: " + e.getMessage());
        } catch (Throwable e) {
            TVCommonLog.e(TAG, "Throwable error: " + e.getMessage());
        }
    }

    public static void notifyVipUpdata(String notification) {
        try {
            VipNative.notifyVipUpdata(notification);
        } catch (Exception e) {
            TVCommonLog.e(TAG, "Exception error: " + e.getMessage());
        } catch (Throwable e) {
            TVCommonLog.e(TAG, "Throwable error: " + e.getMessage());
        }
    }

    public static boolean isVip() {
        return VipManager.getInstance().isVip();
    }

    public static boolean isVipForVipBid(int vipBid) {
        return VipManager.getInstance().isVipForVipBid(vipBid);
    }

    public static boolean isVipForType(int type) {
        return VipManager.getInstance().isVipForType(type);
    }

    /**
     * Returns true only when the record with bid 3 has isOpended set and no record with bid type 1
     * reports isVip. When no record has bid 3, getVipInfoData returns "", the JSON parse throws,
     * and the result is false.
     */
    public static boolean checkIsVipExpired() {
        boolean isVip = false;
        String vipInfoJson = getVipInfoData(TVVIP_TYPE_VIPBID);
        try {
            JSONObject jsonObject = new JSONObject(vipInfoJson);
            boolean isOpen = jsonObject.optBoolean("isOpended");
            if (isOpen && !isVipForType(VIP_BID_TVVIP_TYPE)) {
                isVip = true;
            }
        } catch (JSONException ex) {
            TVCommonLog.e(TAG, "parseVipInfo vipInfoJson JSONException: " + ex.getMessage());
        }
        return isVip;
    }

    public static boolean hasUpdateMonth() {
        return VipManager.getInstance().hasUpdateMonth();
    }

    /**
     * Does nothing unless the login is still valid. Otherwise it marks the bid as VIP but not
     * opened in the cache at once, then requests the server list, which replaces the cache on
     * success.
     */
    public static void onPayVipBid(int vipBid) {
        if (!AccountProxy.isLoginNotExpired()) {
            return;
        }
        VipManager.getInstance().setVipInfoData(vipBid, true, false, "");
        VipManager.getInstance().reqeustVipDataFromHttp();
    }

    /**
     * Sends a request only while the last fetch has not succeeded, which includes before any
     * fetch; otherwise does nothing.
     */
    public static void getVipInfo() {
        if (!VipManager.getInstance().mLastGetVipInfoSuccess) {
            TVCommonLog.i(TAG, "getVipInfo.mLastGetVipInfoSuccess is false.");
            VipManager.getInstance().requestVipInfoFromHttp();
            return;
        }
    }

    public static void reqeustVipDataFromHttp() {
        VipManager.getInstance().reqeustVipDataFromHttp();
    }

    public static void requestVipInfoFromHttp() {
        VipManager.getInstance().requestVipInfoFromHttp();
    }

    public static String getVipInfoData(int vipBid) {
        return VipManager.getInstance().getVipInfoData(vipBid);
    }

    /**
     * The VIP icons as JSON ({"icons": [{"bidtype", "icon_on", "icon_off"}, ...]}) from the config
     * key vip_icon; "" when not configured.
     */
    public static String getVipIcon() {
        return ConfigManager.getInstance().getConfig("vip_icon", "");
    }

    public static boolean isVipExpired() {
        return VipManager.getInstance().isVipExpired();
    }

    public static int findBidByType(int type) {
        return VipManager.getInstance().findBidByType(type);
    }

    public static void loadVipDataFromDB() {
        VipManager.getInstance().loadVipInfoFromDB();
    }

    /**
     * A logged-out user gets STATUS_NOLOGIN whatever VIP data is cached.
     */
    public static int getPersonStatus() {
        if (AccountProxy.isLogin()) {
            if (isVip()) {
                return STATUS_VIP;
            } else {
                return STATUS_NOMAL;
            }
        } else {
            return STATUS_NOLOGIN;
        }
    }

    /**
     * Null or empty lists are ignored by VipManager.
     */
    public static void updateVipInfos(ArrayList<VipInfo> vipInfos) {
        VipManager.getInstance().updateVipInfos(vipInfos);
    }
}
