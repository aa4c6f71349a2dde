/*
 * Static entry points that forward account questions and actions to the AccountManager singleton,
 * so callers never hold the manager themselves. Most reads pass straight through. getAccount
 * gathers them into a fresh AccountInfo snapshot, getCommonCookie joins the manager's cookie with
 * the native layer's request cookie, and getLastLoginAccountValue reads one field of the stored
 * last login. The two calls that change the account, saveAccount and logout, tell the push
 * dispatcher afterwards, and a volatile flag records whether account info has been obtained.
 */
package com.tencent.qqlivetv.model.account;

import android.text.TextUtils;

import com.lanvenex.video.QQLiveApplication;
import com.tencent.push.PushMessageDispatcher;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlivetv.model.jce.Database.AccountInfo;
import com.tencent.qqlivetv.model.jce.Database.LastAccountInfo;
import com.tencent.qqlivetv.model.open.helper.OpenHelper;

public class AccountProxy {
    /**
     * These string codes name login kinds for other callers; nothing in this class reads them.
     */
    public static final String LOGIN_PH = "ph";
    public static final String LOGIN_QQ = "qq";
    public static final String LOGIN_VU = "vu";
    public static final String LOGIN_WX = "wx";
    /**
     * The flag is volatile so that a value written on one thread is seen by readers on others;
     * this class only stores and returns it.
     */
    private static volatile boolean mHasGotAccountInfo;

    public static AccountInfo getAccount() {
        // Each field comes from a separate manager call, so an account change midway can leave the
        // snapshot mixing old and new values. Callers get a new object every time.
        AccountInfo accountInfo = new AccountInfo();
        accountInfo.access_token = getAccessToken();
        accountInfo.kt_login = getKtLogin();
        accountInfo.nick = getNick();
        accountInfo.logo = getLogo();
        accountInfo.is_expired = isExpired();
        accountInfo.main_login = getMainLogin();
        accountInfo.open_id = getOpenID();
        accountInfo.vusession = getVuSession();
        accountInfo.vuserid = getVuserid();
        accountInfo.thd_account_id = getThdAccountId();
        accountInfo.thd_account_name = getThdAccountName();
        accountInfo.md5 = getMd5();
        accountInfo.is_login = isLogin();
        accountInfo.kt_userid = getKtUserid();
        return accountInfo;
    }

    public static void saveAccount(AccountInfo accountInfo, boolean z) {
        AccountManager.getInstance().saveAccount(accountInfo, z);
        // The push dispatcher is told only after the manager has stored the account.
        PushMessageDispatcher.getInstance().onAccountChanged();
    }

    public static void loginManual() {
        AccountManager.getInstance().loginManual();
    }

    public static void logout() {
        // The open helper is told before the manager clears the account, and the push dispatcher
        // is told after.
        OpenHelper.onLogout(QQLiveApplication.getAppContext());
        AccountManager.getInstance().logout();
        PushMessageDispatcher.getInstance().onAccountChanged();
    }

    public static boolean isLogin() {
        return AccountManager.getInstance().isLogin();
    }

    public static String getMd5() {
        return AccountManager.getInstance().getMd5();
    }

    public static boolean isExpired() {
        return AccountManager.getInstance().isExpired();
    }

    /**
     * Unlike most forwarders here, this method and a few others check for a null manager and give
     * a neutral answer (false or "") instead of calling through.
     */
    public static boolean isLoginNotExpired() {
        AccountManager accountManager = AccountManager.getInstance();
        if (accountManager == null) {
            return false;
        }
        return accountManager.isLoginNotExpired();
    }

    public static boolean isLoginExpired() {
        AccountManager accountManager = AccountManager.getInstance();
        if (accountManager == null) {
            return false;
        }
        return accountManager.isLoginExpired();
    }

    public static String getLogo() {
        return AccountManager.getInstance().getLogo();
    }

    public static String getNick() {
        return AccountManager.getInstance().getNick();
    }

    public static String getThdAccountName() {
        return AccountManager.getInstance().getThdAccountName();
    }

    public static String getThdAccountId() {
        return AccountManager.getInstance().getThdAccountId();
    }

    public static String getOpenID() {
        AccountManager accountManager = AccountManager.getInstance();
        if (accountManager == null) {
            return "";
        }
        return accountManager.getOpenID();
    }

    public static String getOpenIDIgnorExpired() {
        return AccountManager.getInstance().getOpenIDIgnorExpired();
    }

    public static String getAccessToken() {
        return AccountManager.getInstance().getAccessToken();
    }

    public static String getAccessTokenIgnorExpired() {
        return AccountManager.getInstance().getAccessTokenIgnorExpired();
    }

    public static String getMainLogin() {
        return AccountManager.getInstance().getMainLogin();
    }

    public static String getKtLogin() {
        return AccountManager.getInstance().getKtLogin();
    }

    public static String getKtUserid() {
        return AccountManager.getInstance().getKtUserid();
    }

    public static String getVuserid() {
        return AccountManager.getInstance().getVuserid();
    }

    public static String getVuSession() {
        return AccountManager.getInstance().getVuSession();
    }

    public static String getCommonCookie() {
        // With no manager the result is "", and the native cookie is skipped too.
        if (AccountManager.getInstance() == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // The manager's cookie always comes first. The native cookie is appended after ";" only
        // when it is non-empty: "a=1" and "b=2" give "a=1;b=2", while an empty native cookie
        // leaves "a=1".
        sb.append(AccountManager.getInstance().getCommonCookie());
        String appRequestCookie = AndroidNDKSyncHelper.getAppRequestCookie();
        if (!TextUtils.isEmpty(appRequestCookie)) {
            sb.append(";");
            sb.append(appRequestCookie);
        }
        return sb.toString();
    }

    public static void resetCookie() {
        AccountManager.getInstance().resetCookie();
    }

    public static String getAccount2String() {
        return AccountManager.getInstance().getAccount2String();
    }

    /**
     * The module name and code pass through unchanged, and the answer is whatever the manager
     * decides.
     */
    public static boolean checkLoginExpired(String str, int i) {
        return AccountManager.getInstance().checkLoginExpired(str, i);
    }

    /** For callers that name no module: the failure is recorded with an empty module. */
    public static boolean checkLoginExpired(int i) {
        return checkLoginExpired("", i);
    }

    public static void checkIfNeedAuthRefresh() {
        AccountManager.getInstance().checkIfNeedAuthRefresh();
    }

    public static String getAppId() {
        return AccountManager.getInstance().getAppId();
    }

    public static String getQQAppId() {
        return AccountManager.getInstance().getQQAppId();
    }

    public static void setAccountInfo(AccountInfo accountInfo) {
        AccountManager.getInstance().setAccountInfo(accountInfo);
    }

    /**
     * This only records the value. Resetting it is up to whoever calls this setter.
     */
    public static void setGotAccountInfo(boolean z) {
        mHasGotAccountInfo = z;
    }

    public static boolean getHasGotAccountInfo() {
        return mHasGotAccountInfo;
    }

    public static LastAccountInfo getLastLoginAccount() {
        return AccountManager.getInstance().getLastLoginAccount();
    }

    /**
     * One field of the last successful login, by its JSON name ("openid" stands for open_id).
     * Without a last login, or for an unknown name, the answer is "".
     */
    public static String getLastLoginAccountValue(String key) {
        LastAccountInfo info = getLastLoginAccount();
        // A null key would throw in the string switch below, so it is rejected here along with a
        // missing last login.
        if (info == null || key == null) {
            return "";
        }
        String value;
        switch (key) {
            case "openid":
                value = info.open_id;
                break;
            case "kt_nick_name":
                value = info.kt_nick_name;
                break;
            case "kt_login":
                value = info.kt_login;
                break;
            case "vuserid":
                value = info.vuserid;
                break;
            case "vusession":
                value = info.vusession;
                break;
            case "access_token":
                value = info.access_token;
                break;
            case "kt_userid":
                value = info.kt_userid;
                break;
            case "main_login":
                value = info.main_login;
                break;
            case "uin":
                value = info.uin;
                break;
            default:
                value = "";
                break;
        }
        // A field stored as null still comes back as "", so callers never get null from this
        // method.
        return value == null ? "" : value;
    }
}
