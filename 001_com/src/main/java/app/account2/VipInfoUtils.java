/*
 * Converts VipInfo objects to and from JSON, reduces a VIP list to a single VIP type by fixed
 * priority, and checks whether a basic FVIP entry is active. Parsing runs from parseVipInfoList
 * through parseVipInfoArray to parseVipInfo for each element; AccountInfoUtils uses
 * getVipTypeFromInfos to fill vip_status. updateVipInfos applies a server vip_infos update in
 * three steps: it replaces the provider's cached list, writes the raw string to the account
 * database for the current logged-in account, and may send a push message.
 */
package app.account2;

import android.text.TextUtils;

import account.db.AccountDbHelper;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.evvivo.logic.LoginLogic;
import com.tencent.qqlivetv.model.jce.Database.AccountInfo;
import com.tencent.qqlivetv.model.jce.Database.VipInfo;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.model.user.data.TvVipBid;
import com.tencent.qqlivetv.model.user.data.TvVipType;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VipInfoUtils {
    /**
     * VipInfo 转 String
     */
    public static String vipInfoToJson(VipInfo info) {
        try {
            JSONObject object = new JSONObject();
            object.put("isVip", info.isVip);
            object.put("vip_bid", info.vip_bid);
            object.put("start", info.start);
            object.put("end", info.end);
            object.put("isOpended", info.isOpended);
            object.put("start_s", info.start_s);
            object.put("end_s", info.end_s);
            object.put("isBasic", info.isBasic);
            object.put("bidtype", info.bidtype);
            object.put("isRenewal", info.isRenewal);
            object.put("highlight", info.highlight);
            object.put("show_end_s", info.show_end_s);
            object.put("privilege_text", info.privilege_text);
            return object.toString();
        } catch (JSONException e) {
            TVCommonLog.e("VipInfoUtils", "getVipInfoString err:", e);
        }
        return "";
    }

    /**
     * The priority is FVIP, then SVIP, then SNBA, then NBA, then HVIP, and each match needs
     * isBasic and isVip. For example, a list with an active basic HVIP entry and an active basic
     * SVIP entry gives SVIP; non-basic entries are ignored, and an empty list gives NO_VIP.
     */
    public static int getVipTypeFromInfos(String vipInfos) {
        ArrayList<VipInfo> vipInfoList = parseVipInfoList(vipInfos);
        for (VipInfo info : vipInfoList) {
            if (info.isBasic && info.isVip && info.vip_bid == TvVipBid.TVVIP_BID_FVIP.getValue()) {
                return TvVipType.TVVIP_TYPE_FVIP.getValue();
            }
        }
        for (VipInfo info : vipInfoList) {
            if (info.isBasic && info.isVip && info.vip_bid == TvVipBid.TVVIP_BID_SVIP.getValue()) {
                return TvVipType.TVVIP_TYPE_SVIP.getValue();
            }
        }
        for (VipInfo info : vipInfoList) {
            if (info.isBasic && info.isVip && info.vip_bid == TvVipBid.TVVIP_BID_SNBA.getValue()) {
                return TvVipType.TVVIP_TYPE_SNBA.getValue();
            }
        }
        for (VipInfo info : vipInfoList) {
            if (info.isBasic && info.isVip && info.vip_bid == TvVipBid.TVVIP_BID_NBA.getValue()) {
                return TvVipType.TVVIP_TYPE_NBA.getValue();
            }
        }
        for (VipInfo info : vipInfoList) {
            if (info.isBasic && info.isVip && info.vip_bid == TvVipBid.TVVIP_BID_HVIP.getValue()) {
                return TvVipType.TVVIP_TYPE_HVIP.getValue();
            }
        }
        return TvVipType.TVVIP_TYPE_NO_VIP.getValue();
    }


    /**
     * 根据缓存的 vip 信息判断 FVIP 是否有效
     */
    public static boolean isFvipFromUserCache() {
        // Uses the list cached in the VIP provider, which updateVipInfos sets.
        ArrayList<VipInfo> vipInfoList = UserAccountInfoServer.getInstance().getVipProvider().getVipInfos();
        return vipInfoList != null && isBasicFvipActive(vipInfoList);
    }

    /**
     * Only the first basic FVIP entry decides the result; its isVip is returned even if a later
     * FVIP entry differs.
     */
    public static boolean isBasicFvipActive(ArrayList<VipInfo> infos) {
        if (infos != null && infos.size() > 0) {
            for (int i = 0; i < infos.size(); i++) {
                VipInfo vip = infos.get(i);
                if (vip.isBasic && vip.vip_bid == TvVipBid.TVVIP_BID_FVIP.getValue()) {
                    return vip.isVip;
                }
            }
        }
        return false;
    }

    /**
     * 根据 json 构造 VipInfo
     */
    public static VipInfo parseVipInfo(JSONObject data) {
        // Missing keys take the opt defaults: false for booleans, 0 for ints and "" for strings.
        VipInfo info = new VipInfo();
        info.isVip = data.optBoolean("isVip");
        info.vip_bid = data.optInt("vip_bid");
        info.start = data.optInt("start");
        info.end = data.optInt("end");
        info.isOpended = data.optBoolean("isOpended");
        info.start_s = data.optString("start_s");
        info.end_s = data.optString("end_s");
        info.isBasic = data.optBoolean("isBasic");
        info.bidtype = data.optInt("bidtype");
        info.isRenewal = data.optBoolean("isRenewal");
        info.highlight = data.optBoolean("highlight");
        info.show_end_s = data.optString("show_end_s");
        info.privilege_text = data.optString("privilege_text");
        return info;
    }

    /**
     * 从 json 字符串解析 vip 信息列表
     *
     * @param vipInfosInString vip_info in string format
     */
    public static ArrayList<VipInfo> parseVipInfoList(String vipInfosInString) {
        // Null or empty input returns an empty list. On a JSON error the assignment below never
        // happens, so the result is also an empty list rather than a partial one.
        ArrayList<VipInfo> vipInfoList = new ArrayList<>();
        if (TextUtils.isEmpty(vipInfosInString)) {
            return vipInfoList;
        }
        try {
            JSONArray jsonArr = new JSONArray(vipInfosInString);
            vipInfoList = parseVipInfoArray(jsonArr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return vipInfoList;
    }

    /**
     * A non-object element makes getJSONObject throw, which ends the whole parse; parseVipInfoList
     * turns that into an empty list.
     */
    public static ArrayList<VipInfo> parseVipInfoArray(JSONArray jsonArr) throws JSONException {
        ArrayList<VipInfo> list = new ArrayList<>();
        for (int i = 0; i < jsonArr.length(); i++) {
            VipInfo vipInfo = parseVipInfo(jsonArr.getJSONObject(i));
            list.add(vipInfo);
        }
        return list;
    }

    public static void updateVipInfos(JSONObject json) {
        // A missing or empty vip_infos value leaves the provider, the database and the push
        // untouched.
        if (json.has("vip_infos")) {
            String vipInfos = json.optString("vip_infos");
            if (!TextUtils.isEmpty(vipInfos)) {
                try {
                    JSONArray jsonArr = new JSONArray(vipInfos);
                    ArrayList<VipInfo> vipInfoList = new ArrayList<>();
                    String updateUrl = "";
                    String updateText = "";
                    boolean isSvipActive = false;
                    boolean isVipActive = false;
                    boolean isAdultVipAdd = false;
                    for (int i = 0; i < jsonArr.length(); i++) {
                        JSONObject info = jsonArr.getJSONObject(i);
                        VipInfo vipInfo = VipInfoUtils.parseVipInfo(info);
                        // Entries with vip_bid 3 or 0 set their active flag and capture update_url
                        // and update_text. A later matching entry overwrites an earlier one, so
                        // the URL and text come from the last such entry in array order.
                        if (vipInfo.vip_bid == 3) {
                            isAdultVipAdd = true;
                            isSvipActive = vipInfo.isVip;
                            updateUrl = info.optString("update_url");
                            updateText = info.optString("update_text");
                        }

                        if (vipInfo.vip_bid == 0) {
                            isVipActive = vipInfo.isVip;
                            updateUrl = info.optString("update_url");
                            updateText = info.optString("update_text");
                        }
                        vipInfoList.add(vipInfo);
                    }
                    // The provider's list is replaced before the database write, so the in-memory
                    // state updates even when no account is logged in.
                    UserAccountInfoServer.getInstance().getVipProvider().setVipInfos(vipInfoList);
                    // 更新数据库数据
                    AccountInfo userInfo = UserAccountInfoServer.getInstance().getUserInfo().getAccountInfo();
                    // The raw string is written to the database only for a logged-in, non-expired
                    // account, keyed by its appid and vuserid.
                    if (userInfo != null && userInfo.is_login && !userInfo.is_expired) {
                        AccountDbHelper.updateAccountVipInfos(vipInfos,
                                userInfo.appid, userInfo.vuserid);
                    }

                    // The push needs a vip_bid 3 entry, at least one active flag and a non-empty
                    // URL and text.
                    if (isAdultVipAdd && (isSvipActive || isVipActive) &&
                            !TextUtils.isEmpty(updateUrl) && !TextUtils.isEmpty(updateText)) {
                        LoginLogic.sendLoginHvipPushMsg(updateUrl, updateText);
                    }
                } catch (JSONException e) {
                    // A JSON error in the loop skips every later step, so neither the provider nor
                    // the database is updated.
                    TVCommonLog.e("VipInfoUtils", "updateVipInfos err:", e);
                }

            }
        }
    }
}
