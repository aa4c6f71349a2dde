/*
 * Builds the QR-code login URL and turns a login response JSON into account and VIP updates.
 * handleLoginInfo delegates to handleLoginInfoWithType, which hands the parsed account info and a
 * login-type code to LoginLogic and then calls parseVipInfos. parseVipInfos parses the "vip_infos"
 * array string, reports the list plus update URL and text to LoginLogic, and stores the raw string
 * with AccountStatusHelper.
 */
package com.tencent.qqlivetv.utils;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.HttpHelper;
import com.lanvenex.video.evvivo.logic.LoginLogic;
import com.lanvenex.video.logic.GlobalCompileConfig;
import com.tencent.qqlivetv.model.jce.Database.VipInfo;

import app.account.AccountStatusHelper;
import app.account2.AccountInfoUtils;
import app.account2.VipInfoUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginDataHelper {

    private static final String TAG = "LoginDataHelper";

    /* 登录二维码地址*/
    private static final String loginQrCodeUrl = HttpHelper.getAPPRequestType() +
            GlobalCompileConfig.getVideoDomain() +
            "/i-tvbin/login/qrencode?normal=1";

    /**
     * 创建扫描登录二维码 url
     *
     * @param targetUrl 目标地址
     */
    public static String createFollowQrCodeUrl(String targetUrl) {
        // The base URL already ends with "?normal=1", so the target goes after it as an "&url="
        // parameter once TvVideoUtils.encodeUrl has processed it.
        StringBuilder builder = new StringBuilder(loginQrCodeUrl);
        builder.append("&url=");
        builder.append(TvVideoUtils.encodeUrl(targetUrl, ""));
        String qrUrl = builder.toString();
        TVCommonLog.i(TAG, "createFollowQrCodeUrl:" + qrUrl);
        return qrUrl;
    }

    /**
     * Returns the isVip flag of the first entry marked isBasic, or false for null, empty or no
     * basic entry; [non-basic VIP, basic non-VIP] gives false.
     */
    public static boolean hasBasicVip(ArrayList<VipInfo> vipInfos) {
        if (vipInfos == null || vipInfos.size() <= 0) {
            return false;
        }

        for (int i = 0; i < vipInfos.size(); i++) {
            VipInfo info = vipInfos.get(i);
            if (info.isBasic) {
                return info.isVip;
            }
        }
        return false;
    }

    public static void handleLoginInfo(JSONObject jsonObject, String loginKey, boolean isLogin) {
        handleLoginInfoWithType(jsonObject, loginKey, isLogin, false, false);
    }

    public static void handleLoginInfoWithType(JSONObject jsonObject, String loginKey, boolean isLogin, boolean isSwitch, boolean isRelogin) {
        // isLogin takes precedence, then isSwitch, then isRelogin, so isSwitch and isRelogin both
        // true give "5"; a missing "is_acc_switch" counts as false.
        LoginLogic.onLoginInfo(AccountInfoUtils.parseAccountInfoDecoded(jsonObject),
                jsonObject.has("is_acc_switch") ? jsonObject.optBoolean("is_acc_switch") : false,
                loginKey, true, isLogin ? "1" : isSwitch ? "5" : isRelogin ? "4" : "0");
        parseVipInfos(jsonObject);
    }

    private static void parseVipInfos(JSONObject jsonObject) {
        String vipInfos = jsonObject.optString("vip_infos");
        if (!TextUtils.isEmpty(vipInfos)) {
            String updateText = "";
            String updateUrl = "";
            ArrayList<VipInfo> infos = new ArrayList<>();
            JSONArray array;
            try {
                array = new JSONArray(vipInfos);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject json = array.getJSONObject(i);
                    VipInfo info = VipInfoUtils.parseVipInfo(json);
                    infos.add(info);

                    // Entries are checked in array order, so the last one with bid 3 or 0 sets the
                    // URL and text; [bid 3, bid 0] keeps bid 0's values.
                    if (info.vip_bid == 3) {
                        updateUrl = json.optString("update_url");
                        updateText = json.optString("update_text");
                    }
                    if (info.vip_bid == 0) {
                        updateUrl = json.optString("update_url");
                        updateText = json.optString("update_text");
                    }
                }
            } catch (JSONException e) {
                // On a parse error, the entries parsed so far are kept and both callbacks below
                // still run.
                e.printStackTrace();
            }

            String openID = jsonObject.optString("appid");

            LoginLogic.onVipInfo(infos, updateUrl, updateText);
            // The raw JSON string is stored, not the parsed list, with the response's "appid" as
            // the open ID.
            AccountStatusHelper.updateVipInfos(vipInfos, openID);
        }
    }
}
