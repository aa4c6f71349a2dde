/*
 * Builds JSON payloads about the current account and device and hands them to a SceneCodeListener,
 * either through sendEvent with a numeric event code or, for orders, through makeOrder. The user
 * is read from UserAccountInfoServer each time. Every method except reportLoginState and
 * createOrder sends nothing unless CommonCfgUtils.isThirdLoginOrPay() is true. A saved "lastLogin"
 * account JSON links the methods: reportLoginState may restore it into the session before
 * reporting, and reportLogout blanks it.
 */
package app.thirdpay2;

import android.text.TextUtils;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.util.MmkvUtils;
import com.tencent.qqlivetv.model.jce.Database.AccountInfo;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;

import app.config5.CommonCfgUtils;

import thirdpayapi.SceneCodeListener;

import com.lanvenex.video.util.JsonParser;

import app.json2.AccountInfoJson;

import java.util.HashMap;

import account2.UserSessionManager;

public class ThirdPayEventManager {
    private static final String TAG = "ThirdPayEventManager";

    /**
     * Restores the saved account first, so the openid, kt_login and vuserid read below describe
     * that account whenever it is applied. Unlike most reports here, this one is sent with event
     * code 5 whether or not third-party login or pay is enabled.
     */
    public static void reportLoginState(SceneCodeListener thirdPayClient) {
        restoreLastAccount();
        HashMap<String, Object> params = new HashMap<>();
        params.put("openid", UserAccountInfoServer.getInstance().getUserInfo().getUserNick());
        params.put("kt_login", UserAccountInfoServer.getInstance().getUserInfo().getMainLogin());
        params.put("vuserid", UserAccountInfoServer.getInstance().getUserInfo().getVuserid());
        params.put("guid", DeviceHelper.getGUID());
        params.put("QUA", DeviceHelper.getTvAppQua(true));
        // The values sit in a HashMap, so the order of keys in the JSON string is not fixed.
        String query = JsonParser.GSON().toJson(params);
        TVCommonLog.i(TAG, "TencentThirdClient checkLoginState:" + query);
        thirdPayClient.sendEvent(5, query);
    }

    /**
     * Sent with event code 4 and carries only the user id and a fixed message, with no device
     * fields.
     */
    public static void reportExit(SceneCodeListener thirdPayClient) {
        if (CommonCfgUtils.isThirdLoginOrPay()) {
            TVCommonLog.i(TAG, "TencentThirdClient exitNotice");
            HashMap<String, Object> params = new HashMap<>();
            params.put("vuid", UserAccountInfoServer.getInstance().getUserInfo().getVuserid());
            params.put("msg", "exit app");
            String query = JsonParser.GSON().toJson(params);
            thirdPayClient.sendEvent(4, query);
        }
    }

    // 将 DeviceHelper 中保存的旧值迁移到 Mmkv
    private static String readLastLogin() {
        String sp = MmkvUtils.getString("lastLogin", "");
        String param = DeviceHelper.getStringForKey("lastLogin", "");
        // The Mmkv value wins whenever it is non-empty. The DeviceHelper value is used only when
        // Mmkv is empty; it is then copied over and the old key blanked, so it migrates once.
        // Example: Mmkv "" and DeviceHelper "{...}" writes "{...}" to Mmkv, sets the old key to ""
        // and returns "{...}". If both are empty, "" is returned.
        if (TextUtils.isEmpty(sp) && !TextUtils.isEmpty(param)) {
            MmkvUtils.setValue("lastLogin", param);
            DeviceHelper.setValueForKey("lastLogin", "");
            return param;
        }
        return sp;
    }

    /**
     * Login failure and success share event code 2 and differ by msg and code. Success always
     * sends code 0.
     */
    public static void reportLoginFailed(SceneCodeListener thirdPayClient, int code) {
        if (CommonCfgUtils.isThirdLoginOrPay()) {
            TVCommonLog.i(TAG, "TencentThirdClient loginNoticeFailed");
            HashMap<String, Object> params = new HashMap<>();
            params.put("vuid", UserAccountInfoServer.getInstance().getUserInfo().getVuserid());
            params.put("msg", "login failed");
            params.put("code", code);
            String query = JsonParser.GSON().toJson(params);
            thirdPayClient.sendEvent(2, query);
        }
    }

    public static void reportLoginSuccess(SceneCodeListener thirdPayClient) {
        if (CommonCfgUtils.isThirdLoginOrPay()) {
            TVCommonLog.i(TAG, "TencentThirdClient loginNotice");
            HashMap<String, Object> params = new HashMap<>();
            params.put("vuid", UserAccountInfoServer.getInstance().getUserInfo().getVuserid());
            params.put("msg", "login success");
            params.put("code", 0);
            String query = JsonParser.GSON().toJson(params);
            thirdPayClient.sendEvent(2, query);
        }
    }

    public static void reportLogout(SceneCodeListener thirdPayClient) {
        if (CommonCfgUtils.isThirdLoginOrPay()) {
            // A stored withoutNotice value other than 0 suppresses only the event-3 message. The
            // saved lastLogin below is cleared in both cases.
            int withOutNotice = DeviceHelper.getIntegerForKey("withoutNotice", 0);
            TVCommonLog.i(TAG, "TencentThirdClient logoutNotice  withoutNotice=" + withOutNotice);
            if (withOutNotice == 0) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("vuid", UserAccountInfoServer.getInstance().getUserInfo().getVuserid());
                params.put("msg", "user logout");
                String query = JsonParser.GSON().toJson(params);
                thirdPayClient.sendEvent(3, query);
            }
            TvBaseHelper.setStringForKey("lastLogin", "");
            // With the Mmkv copy empty, readLastLogin returns a saved account only if the
            // DeviceHelper key still holds one.
            MmkvUtils.setValue("lastLogin", "");
        }
    }

    /**
     * ids is positional: index 0 is cid, 1 is vid, 2 is pid and 3 is month. Each key is added only
     * when ThirdPayUtils.hasParamAt accepts that index, and cid and pid are also kept for the back
     * URI.
     */
    public static void createOrder(SceneCodeListener thirdPayClient, int from, int vipBid, String[] ids) {
        TVCommonLog.i(TAG, "TencentThirdClient makeOrder");
        String vuid = UserAccountInfoServer.getInstance().getUserInfo().getVuserid();
        HashMap<String, Object> params = new HashMap<>();
        params.put("loginType", UserAccountInfoServer.getInstance().getUserInfo().getMainLogin());
        params.put("vipType", "svip");
        params.put("openid", UserAccountInfoServer.getInstance().getUserInfo().getUserNick());
        params.put("accessToken", UserAccountInfoServer.getInstance().getUserInfo().getAccessToken());
        params.put("kt_login", UserAccountInfoServer.getInstance().getUserInfo().getKtLogin());
        params.put("vuserid", UserAccountInfoServer.getInstance().getUserInfo().getVuserid());
        params.put("vusession", UserAccountInfoServer.getInstance().getUserInfo().getVuSession());
        params.put("vipbid", String.valueOf(vipBid));
        params.put("from", String.valueOf(from));
        String cid = "";
        if (ThirdPayUtils.hasParamAt(ids, 0)) {
            params.put("cid", ids[0]);
            cid = ids[0];
        }
        if (ThirdPayUtils.hasParamAt(ids, 1)) {
            params.put("vid", ids[1]);
        }
        String pid = "";
        if (ThirdPayUtils.hasParamAt(ids, 2)) {
            params.put("pid", ids[2]);
            pid = ids[2];
        }
        if (ThirdPayUtils.hasParamAt(ids, 3)) {
            params.put("month", ids[3]);
        }
        // ridType is "0" for from 201, "1" for 205, 206 or 207, and absent for any other value.
        // Example: from=205 with ids {"c1","v1"} gives cid c1, vid v1, no pid or month, ridType
        // "1", and a back URI built from ("c1", "", "205").
        if (from == 201) {
            params.put("ridType", "0");
        } else if (from == 207 || from == 205 || from == 206) {
            params.put("ridType", "1");
        }
        params.put("guid", DeviceHelper.getGUID());
        String qua = DeviceHelper.getTvAppQua(true);
        params.put("QUA", qua);


        // from and vipbid are sent as strings, not numbers, as is pay_status derived from from.
        params.put("pay_status", String.valueOf(ThirdPayUtils.getPayStatus(from)));

        String backUri = ThirdPayUtils.buildBackUri(cid, pid, String.valueOf(from));
        params.put("backUri", backUri);
        String orderJson = JsonParser.GSON().toJson(params);
        // The order goes through makeOrder rather than sendEvent. The user id and the fixed "svip"
        // type are passed as separate arguments next to the JSON.
        thirdPayClient.makeOrder(vuid, "svip", orderJson);
    }


    /**
     * Carries the device guid instead of a user id and uses event code 7.
     * ThirdPayProxy.syncLoginUser calls it with code 0 when there is no valid login.
     */
    public static void reportGetAccount(SceneCodeListener thirdPayClient, int code) {
        if (CommonCfgUtils.isThirdLoginOrPay()) {
            TVCommonLog.i(TAG, "TencentThirdClient get Account");
            HashMap<String, Object> params = new HashMap<>();
            params.put("guid", DeviceHelper.getGUID());
            params.put("msg", "get account");
            params.put("code", code);
            String query = JsonParser.GSON().toJson(params);
            thirdPayClient.sendEvent(7, query);
        }
    }

    /**
     * Sent with event code 9 and carries only the user id and a fixed message.
     */
    public static void reportQuickLoginFailed(SceneCodeListener thirdPayClient) {
        if (CommonCfgUtils.isThirdLoginOrPay()) {
            TVCommonLog.i(TAG, "TencentThirdClient quickLoginFailed");
            HashMap<String, Object> params = new HashMap<>();
            params.put("vuid", UserAccountInfoServer.getInstance().getUserInfo().getVuserid());
            params.put("msg", "quick login failed");
            String query = JsonParser.GSON().toJson(params);
            thirdPayClient.sendEvent(9, query);
        }
    }


    /**
     * Applies the saved account to the session only when it parses, has a non-empty open_id, and
     * that open_id differs, ignoring case, from the current user nick. A parse failure is logged
     * and leaves the session as it was.
     */
    private static void restoreLastAccount() {
        String lastLogin = readLastLogin();
        if (TextUtils.isEmpty(lastLogin)) {
            return;
        }
        AccountInfo lastLoginInfo = null;
        try {
            lastLoginInfo = AccountInfoJson.fromJson(lastLogin, AccountInfo.class);
        } catch (Exception e) {
            TVCommonLog.i(TAG, "TencentThirdClient saveAccount error");
        }
        UserSessionManager sessionManager = UserAccountInfoServer.getInstance().getUserInfo();
        if (lastLoginInfo != null && !TextUtils.isEmpty(lastLoginInfo.open_id) && !sessionManager.getUserNick()
                .equalsIgnoreCase(lastLoginInfo.open_id)) {
            TVCommonLog.i("TencentThirdClient", "use lastLogin openId =" + lastLoginInfo.open_id);
            sessionManager.saveAccountInfo(lastLoginInfo, false, "");
        }
    }
}
