/*
 * Converts account data between JSON and AccountInfo objects, decides whether a login or an auth
 * refresh has changed the stored account, and answers FVIP main/child account questions. Both
 * parse methods build a logged-in AccountInfo from JSON and derive vip_status from vip_infos
 * through VipInfoUtils. They then pass the raw JSON to saveFvipOrMainAccountInfo, which stores it
 * through AccountInfoManager under the main account's vuserid. The map getters read the current or
 * last account from the UserAccountInfoServer singleton and flatten it for callers. The FVIP
 * checks look up the child role list that AccountInfoManager keeps per parent vuserid.
 */
package app.account2;

import android.text.TextUtils;

import account.db.AccountDbHelper;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.util.CommonUtils;
import com.tencent.qqlivetv.model.jce.Database.AccountInfo;
import com.tencent.qqlivetv.model.jce.Database.LastAccountInfo;
import com.tencent.qqlivetv.model.jce.Database.NewAccountInfo;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.model.user.authrefresh.AuthRefreshType;
import com.tencent.qqlivetv.model.user.data.AccountRole;
import com.tencent.qqlivetv.model.user.data.TvVipType;

import com.lanvenex.video.util.CollectionUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

import app.userrole.AccountInfoManager;
import app.userrole.ChildUserList;

import auth.refresh.AuthRefreshItem;

import com.tencent.qqlivetv.utils.Md5Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用来对 AccountInfo 进行管理
 */
public class AccountInfoUtils {

    /**
     * 比较是否登录态发生变化
     */
    public static boolean isAccountInfoChanged(AccountInfo oldInfo, AccountInfo newInfo) {
        // Fields are compared only when the old account is logged in and not expired; a null on
        // either side, an expired old account or a logged-out old account is reported as changed.
        // For example, an old account with is_login false returns true even if every field matches
        // the new one.
        if (oldInfo != null && newInfo != null && !oldInfo.is_expired && oldInfo.is_login) {
            boolean accountChanged;
            // Fields are checked in the order vuserid, vusession, access_token, open_id, appid,
            // extend_field, and the first difference skips the rest; TextUtils.equals treats two
            // nulls as equal.
            accountChanged = !TextUtils.equals(oldInfo.vuserid, newInfo.vuserid);
            if (!accountChanged) {
                accountChanged = !TextUtils.equals(oldInfo.vusession, newInfo.vusession);
            }
            if (!accountChanged) {
                accountChanged = !TextUtils.equals(oldInfo.access_token, newInfo.access_token);
            }
            if (!accountChanged) {
                accountChanged = !TextUtils.equals(oldInfo.open_id, newInfo.open_id);
            }
            if (!accountChanged) {
                accountChanged = !TextUtils.equals(oldInfo.appid, newInfo.appid);
            }
            if (!accountChanged) {
                accountChanged = !TextUtils.equals(oldInfo.extend_field, newInfo.extend_field);
            }
            return accountChanged;
        } else {
            return true;
        }
    }

    /**
     * For a child of an FVIP family, it stores the parent_login_info string under the parent's
     * p_vuserid; for an FVIP main account, it stores the whole JSON under the account's own
     * vuserid; any other account stores nothing. It reads vip_status and roleStr, so both must
     * already be set on info.
     */
    private static void saveFvipOrMainAccountInfo(JSONObject valueObj, AccountInfo info) {
        if (info.vip_status == TvVipType.TVVIP_TYPE_FVIP.getValue()
                && TextUtils.equals(info.roleStr, AccountRole.ROLE_CHILD.getValue())
                && valueObj.has("parent_login_info")) {
            String parentStr = valueObj.optString("parent_login_info", "");
            // An empty parent_login_info value aborts, and nothing is saved for either account.
            if (TextUtils.isEmpty(parentStr)) {
                TVCommonLog.i(TAG, "checkNeedSaveFvipMainAccountInfo parent_login_info is empty!");
                return;//parse error
            }
            // The key is the parent's id, so the stored entry belongs to the main account and not
            // to the child being parsed.
            AccountInfoManager.getInstance().saveAccountInfo(info.p_vuserid, parentStr);
        } else if (isFvipMainAccount(info)) {
            AccountInfoManager.getInstance().saveAccountInfo(info.vuserid, valueObj.toString());
        }
    }

    private static final String TAG = "AccountInfoUtils";

    public static HashMap<String, String> getAccountInfoMap() {
        HashMap map = new HashMap<>();
        // The current account comes from the server singleton; the fields below are read from it
        // without any checks.
        AccountInfo accountInfo = UserAccountInfoServer.getInstance().getUserInfo().getAccountInfo();
        JSONObject accountJson = new JSONObject();

        try {
            // Several keys are written twice for different readers: nick and kt_nick_name both
            // take kt_nick_name, oauth_consumer_key and appid both take getAppId, and the two
            // license keys read the same device value.
            accountJson.put("nick", accountInfo.kt_nick_name);
            accountJson.put("kt_nick_name", accountInfo.kt_nick_name);
            accountJson.put("face", accountInfo.logo);
            accountJson.put("kt_login", accountInfo.kt_login);
            accountJson.put("main_login", accountInfo.main_login);
            accountJson.put("vuserid", accountInfo.vuserid);
            accountJson.put("vusession", accountInfo.vusession);
            accountJson.put("openid", accountInfo.open_id);
            accountJson.put("access_token", accountInfo.access_token);
            accountJson.put("kt_userid", accountInfo.kt_userid);
            accountJson.put("is_expired", accountInfo.is_expired);
            accountJson.put("oauth_consumer_key", UserAccountInfoServer.getInstance().getUserInfo().getAppId());
            // is_vip comes from the VIP provider and not from the account record.
            accountJson.put("is_vip", UserAccountInfoServer.getInstance().getVipProvider().isVip());
            accountJson.put("appid", UserAccountInfoServer.getInstance().getUserInfo().getAppId());
            accountJson.put("kt_license_account", DeviceHelper.getStringForKey("license_account", ""));
            accountJson.put("license_account", DeviceHelper.getStringForKey("license_account", ""));
            accountJson.put("kt_func_flag", CommonUtils.getKtFuncFlag());
            accountJson.put("vip_infos", accountInfo.vip_infos);
            // role and extend_field are added only when non-empty, so readers see the key as
            // absent rather than as an empty string.
            if (!TextUtils.isEmpty(accountInfo.roleStr)) {
                accountJson.put("role", accountInfo.roleStr);
            }
            accountJson.put("p_vuserid", accountInfo.p_vuserid);
            accountJson.put("vip_status", accountInfo.vip_status);
            if (!TextUtils.isEmpty(accountInfo.extend_field)) {
                accountJson.put("extend_field", accountInfo.extend_field);
            }
        } catch (JSONException e) {
            // After a JSONException the partly filled object is still returned under "login".
            TVCommonLog.e(TAG, "getAccountInfoMap err:", e);
        }

        map.put("login", accountJson);// 登录数据的中保存的是 accountJson
        return map;
    }

    private static String getExtendFieldString(AuthRefreshItem info) {
        // A null extendField becomes "", so comparisons run against "". Because
        // TextUtils.equals(null, "") is false, an account whose extend_field is null always counts
        // as changed in isAuthRefreshChanged.
        return info.extendField == null ? "" : info.extendField.toString();
    }

    /**
     * 用户最近切换信息，直接从 {@link UserAccountInfoServer} 中获取
     *
     * @return json obj in map.value with key: last_login
     */
    public static HashMap<String, String> getLastAccountInfoMap() {
        HashMap map = new HashMap<>();
        JSONObject accountJson = new JSONObject();
        try {
            // The last-login record, not the current account, supplies every field except the app
            // id, license and func flag.
            LastAccountInfo lastAccountInfo = UserAccountInfoServer.getInstance().getUserInfo().getLastAccountInfo();
            accountJson.put("openid", lastAccountInfo.open_id);
            accountJson.put("kt_nick_name", lastAccountInfo.kt_nick_name);
            accountJson.put("kt_login", lastAccountInfo.kt_login);
            accountJson.put("vuserid", lastAccountInfo.vuserid);
            accountJson.put("vusession", lastAccountInfo.vusession);
            accountJson.put("access_token", lastAccountInfo.access_token);
            accountJson.put("kt_userid", lastAccountInfo.kt_userid);
            accountJson.put("main_login", lastAccountInfo.main_login);
            accountJson.put("uin", lastAccountInfo.uin);
            accountJson.put("vip_infos", lastAccountInfo.vip_infos);
            accountJson.put("appid", lastAccountInfo.app_id);
            accountJson.put("nick", lastAccountInfo.kt_nick_name);
            // Only the exact string "true" gives true; values such as "TRUE" or "1" give false.
            accountJson.put("is_vip", TextUtils.equals(lastAccountInfo.vip, "true"));
            accountJson.put("face", lastAccountInfo.logo);
            accountJson.put("oauth_consumer_key", UserAccountInfoServer.getInstance().getUserInfo().getAppId());
            accountJson.put("kt_license_account", DeviceHelper.getStringForKey("license_account", ""));
            accountJson.put("license_account", DeviceHelper.getStringForKey("license_account", ""));
            accountJson.put("kt_func_flag", CommonUtils.getKtFuncFlag());
        } catch (JSONException e) {
            TVCommonLog.e(TAG, "getLastAccountInfoMap err:", e);
        }

        map.put("last_login", accountJson);// 登录数据的中保存的是 accountJson
        return map;
    }

    /**
     * Returns the nine raw last-login fields as plain strings, with no JSON wrapping and none of
     * the app, device or VIP keys.
     */
    public static HashMap<String, String> getLastAccountInfoFields() {
        LastAccountInfo info = UserAccountInfoServer.getInstance().getUserInfo().getLastAccountInfo();
        HashMap<String, String> map = new HashMap<>();
        map.put("openid", info.open_id);
        map.put("kt_nick_name", info.kt_nick_name);
        map.put("kt_login", info.kt_login);
        map.put("vuserid", info.vuserid);
        map.put("vusession", info.vusession);
        map.put("access_token", info.access_token);
        map.put("kt_userid", info.kt_userid);
        map.put("main_login", info.main_login);
        map.put("uin", info.uin);
        return map;
    }


    /**
     * 区分用户是否主账号，对于FVIP用户，主账号为：vip_status 和 roleStr
     *
     * @param info 用户数据源
     * @return true: 是 fvip 主账号
     */
    public static boolean isFvipMainAccount(AccountInfo info) {
        // The check is null-safe and needs both the FVIP vip_status and the main role string.
        return info != null
                && info.vip_status == TvVipType.TVVIP_TYPE_FVIP.getValue()
                && TextUtils.equals(info.roleStr, AccountRole.ROLE_MAIN.getValue());
    }

    /**
     * @param mainAccount 用户数据源
     * @return true 已经授权的 fvip 主账号
     */
    public static boolean isFvipMainAccountAuthorized(AccountInfo mainAccount) {
        if (mainAccount == null) {
            return false;
        }
        // An authorized main account is an FVIP main account that has at least one child uid in
        // its role list, with AccountDbHelper reporting an account for that list.
        return isFvipMainAccount(mainAccount) && hasFvipAuthorizedUids(mainAccount.vuserid);
    }

    private static boolean hasFvipAuthorizedUids(String pvuserid) {
        // The role list is keyed by the main account's vuserid.
        ChildUserList roleList = AccountInfoManager.getInstance().getRoleList(pvuserid);
        return roleList != null && !CollectionUtils.isEmpty(roleList.childUserList) && AccountDbHelper.hasAnyAccount(roleList.childUserList);
    }

    /**
     * Returns true if any child of pVuserid appears among the first maxCheckSize entries of the
     * recent list. For example, with maxCheckSize 3 and five recent users, a child found only at
     * index 4 gives false.
     */
    public static boolean isAnyUidInList(String pVuserid, ArrayList<NewAccountInfo> recentLoggedInUserList, int maxCheckSize) {
        ChildUserList roleListFromDB = AccountInfoManager.getInstance().getRoleList(pVuserid);
        if (roleListFromDB != null && !CollectionUtils.isEmpty(roleListFromDB.childUserList)) {
            for (String childUserId : roleListFromDB.childUserList) {
                if (containsUserInFirst(childUserId, recentLoggedInUserList, maxCheckSize)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isAuthRefreshChanged(AuthRefreshItem authRefreshItem, AccountInfo accountInfo) {
        String extendString = getExtendFieldString(authRefreshItem);//对比前，把字段转String

        // An expired account always counts as changed. Otherwise only the token, vuserid,
        // vusession and extend_field are compared; open_id and appid are not checked here, unlike
        // in isAccountInfoChanged.
        boolean changed = accountInfo.is_expired
                || !TextUtils.equals(accountInfo.access_token, authRefreshItem.accessToken)
                || !TextUtils.equals(accountInfo.vuserid, authRefreshItem.vuserid)
                || !TextUtils.equals(accountInfo.vusession, authRefreshItem.vusession)
                || !TextUtils.equals(accountInfo.extend_field, extendString);

        return changed;
    }

    private static boolean containsUserInFirst(String user, ArrayList<NewAccountInfo> recentLoggedInUserList, int maxCheckCount) {
        if (CollectionUtils.isEmpty(recentLoggedInUserList)) return false;
        // The scan limit is min(size, maxCheckCount). A zero or negative maxCheckCount scans
        // nothing and returns false.
        int deletePos = recentLoggedInUserList.size();
        if (deletePos > maxCheckCount) {
            deletePos = maxCheckCount;
        }
        for (int i = 0; i < deletePos; i++) {
            NewAccountInfo next = recentLoggedInUserList.get(i);
            if (TextUtils.equals(next.vuserid, user)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Mutates the given object in place and returns that same instance.
     */
    public static AccountInfo updateAccountFromRefresh(
            AccountInfo info, AuthRefreshItem authRefreshInfo) {
        // Token fields are always overwritten, and the account is marked logged in and not expired
        // whatever the refresh type.
        info.access_token = authRefreshInfo.accessToken;
        info.vuserid = authRefreshInfo.vuserid;
        info.vusession = authRefreshInfo.vusession;
        info.extend_field = getExtendFieldString(authRefreshInfo);
        info.is_expired = false;
        info.is_login = true;
        //账号切换回调同时更新头像、roleStr、昵称
        if (authRefreshInfo.refreshType == AuthRefreshType.ACCOUNT_CHANGE.getValue()
                && info.vip_status == TvVipType.TVVIP_TYPE_FVIP.getValue()) {
            info.logo = authRefreshInfo.face;
            info.roleStr = authRefreshInfo.role;
            info.role_name = authRefreshInfo.roleName;
            info.nick = authRefreshInfo.ktNickName;
            info.kt_nick_name = authRefreshInfo.ktNickName;
            info.p_vuserid = authRefreshInfo.pVuserid;
            info.appid = authRefreshInfo.appId;
            info.open_id = authRefreshInfo.openId;
            info.caller_id = authRefreshInfo.callerId;
            info.video_token_type = authRefreshInfo.videoTokenType;
        }
        return info;
    }


    /**
     * 根据 json 构造 AccountInfo
     */
    public static AccountInfo parseAccountInfo(JSONObject data) {
        // Starts as logged in and not expired; any key missing from data leaves that field at its
        // AccountInfo default.
        AccountInfo info = new AccountInfo();
        info.is_login = true;
        info.is_expired = false;
        if (data.has("nick")) {
            // Only the two nickname fields are filtered through CommonUtils; every other string is
            // stored as received.
            info.nick = CommonUtils.filterSpecialAndControlCharacter(data.optString("nick"));
        }
        if (data.has("kt_nick_name")) {
            info.kt_nick_name = CommonUtils.filterSpecialAndControlCharacter(data.optString("kt_nick_name"));
        }
        if (data.has("face")) {
            info.logo = data.optString("face");
        }
        if (data.has("kt_login")) {
            info.kt_login = data.optString("kt_login");
        }
        if (data.has("main_login")) {
            info.main_login = data.optString("main_login");
        }
        if (data.has("vuserid")) {
            info.vuserid = data.optString("vuserid");
        }
        if (data.has("vusession")) {
            info.vusession = data.optString("vusession");
        }
        if (data.has("openid")) {
            info.open_id = data.optString("openid");
        }
        if (data.has("access_token")) {
            info.access_token = data.optString("access_token");
            // md5 is recomputed only when access_token is present, so it stays consistent with the
            // token it was computed from.
            info.md5 = Md5Utils.md5Hex(info.access_token);
        }
        if (data.has("kt_userid")) {
            info.kt_userid = data.optString("kt_userid");
        }
        if (data.has("appid")) {
            info.appid = data.optString("appid");
        }
        if (data.has("vip_infos")) {
            info.vip_infos = data.optString("vip_infos");
        }
        if (data.has("video_token_type")) {
            info.video_token_type = data.optString("video_token_type");
        }
        if (data.has("caller_id")) {
            info.caller_id = data.optString("caller_id");
        }
        // 三个有关FVIP的字段
        if (data.has("role")) {
            // The role is read as an int and turned into a string; a non-numeric role makes optInt
            // return 0, which becomes "0".
            info.roleStr = String.valueOf(data.optInt("role"));
        }
        if (data.has("p_vuserid")) {
            info.p_vuserid = data.optString("p_vuserid");
        }
        if (data.has("role_name")) {
            info.role_name = data.optString("role_name");
        }

        // vip_status depends on vip_infos parsed above; missing or unparseable vip_infos gives an
        // empty list and therefore the no-VIP value.
        info.vip_status = VipInfoUtils.getVipTypeFromInfos(info.vip_infos);
        // 扩展字段
        if (data.has("extend_field")) {
            info.extend_field = data.optString("extend_field");
        }
        //FVIP 子账号或主账号时保存账号信息
        saveFvipOrMainAccountInfo(data, info);
        return info;
    }

    /**
     * 根据 json 构造 AccountInfo，昵称需 URL 解码
     */
    public static AccountInfo parseAccountInfoDecoded(JSONObject data) {
        // Same as parseAccountInfo except that both nicknames are URL-decoded as UTF-8 before
        // filtering, so "a+b" and "a%20b" both become "a b".
        AccountInfo info = new AccountInfo();
        info.is_login = true;
        info.is_expired = false;
        if (data.has("nick")) {
            try {
                info.nick = CommonUtils.filterSpecialAndControlCharacter(URLDecoder.decode(data.optString("nick"), "utf-8"));
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                TVCommonLog.e(TAG, "parseAccountInfoDecode nick err:", e);
            }
        }
        if (data.has("kt_nick_name")) {
            try {
                info.kt_nick_name = CommonUtils.filterSpecialAndControlCharacter(URLDecoder.decode(data.optString("kt_nick_name"), "utf-8"));
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                TVCommonLog.e(TAG, "parseAccountInfoDecode kt_nick err:", e);
            }
        }
        if (data.has("face")) {
            info.logo = data.optString("face");
        }
        if (data.has("kt_login")) {
            info.kt_login = data.optString("kt_login");
        }
        if (data.has("main_login")) {
            info.main_login = data.optString("main_login");
        }
        if (data.has("vuserid")) {
            info.vuserid = data.optString("vuserid");
        }
        if (data.has("vusession")) {
            info.vusession = data.optString("vusession");
        }
        if (data.has("openid")) {
            info.open_id = data.optString("openid");
        }
        if (data.has("access_token")) {
            info.access_token = data.optString("access_token");
            info.md5 = Md5Utils.md5Hex(info.access_token);
        }
        if (data.has("kt_userid")) {
            info.kt_userid = data.optString("kt_userid");
        }
        if (data.has("appid")) {
            info.appid = data.optString("appid");
        }
        if (data.has("vip_infos")) {
            info.vip_infos = data.optString("vip_infos");
        }
        if (data.has("video_token_type")) {
            info.video_token_type = data.optString("video_token_type");
        }
        if (data.has("caller_id")) {
            info.caller_id = data.optString("caller_id");
        }
        if (data.has("role")) {
            // The role is converted the same way as in parseAccountInfo, so a non-numeric value
            // becomes "0".
            info.roleStr = String.valueOf(data.optInt("role"));
        }
        if (data.has("p_vuserid")) {
            info.p_vuserid = data.optString("p_vuserid");
        }
        if (data.has("role_name")) {
            info.role_name = data.optString("role_name");
        }
        info.vip_status = VipInfoUtils.getVipTypeFromInfos(info.vip_infos);
        // 扩展字段
        if (data.has("extend_field")) {
            info.extend_field = data.optString("extend_field");
        }
        // This runs last for the same reason as in parseAccountInfo: it reads the derived
        // vip_status and roleStr.
        saveFvipOrMainAccountInfo(data, info);
        return info;
    }

}
