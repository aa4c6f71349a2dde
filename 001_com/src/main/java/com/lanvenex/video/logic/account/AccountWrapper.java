/*
 * Keeps the process-wide current account and expired-login info in static volatile fields, and
 * supplies the cookie string used for requests. The main cookie comes from a registered
 * GetCookieListener, with "" when none is set. getCommonCookieInSubProcess does not use the
 * listener. Instead it builds the cookie itself from the account saved by AccountPreferences,
 * device values and a config entry.
 */
package com.lanvenex.video.logic.account;

import android.text.TextUtils;

import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.CommonUtils;

public class AccountWrapper {

    public interface GetCookieListener {
        /**
         * 获取用于整体设置的cookie。
         */
        String getCommonCookie(boolean refresh);

        /**
         * 获取用于整体设置的cookie。
         */
        String getCommonCookie();
    }

    private static GetCookieListener mGetCookieListener;

    private static volatile AccountItem.ExpiredLoginInfo mExpiredLoginInfo;
    private static volatile AccountItem mAccountItem;

    public static AccountItem getAccountItem() {
        return mAccountItem;
    }

    public static void setAccountItem(AccountItem accountItem) {
        mAccountItem = accountItem;
    }

    public static AccountItem.ExpiredLoginInfo getExpiredLoginInfo() {
        return mExpiredLoginInfo;
    }

    public static void setExpiredLoginInfo(AccountItem.ExpiredLoginInfo expiredLoginInfo) {
        mExpiredLoginInfo = expiredLoginInfo;
    }

    public static String getCommonCookie(boolean refresh) {
        // Copied to a local so the null check and the call use the same listener even if another
        // thread replaces it.
        GetCookieListener listener = mGetCookieListener;
        return listener != null ? listener.getCommonCookie(refresh) : "";
    }

    public static String getCommonCookie() {
        GetCookieListener listener = mGetCookieListener;
        return listener != null ? listener.getCommonCookie() : "";
    }

    public static void setCookieListener(GetCookieListener cookieListener) {
        mGetCookieListener = cookieListener;
        // The result is discarded, so this call only has whatever effect the new listener's
        // getCommonCookie has.
        getCommonCookie();
    }

    /**
     * With no saved account, every account field is empty: the text starts
     * "kt_login=;vuserid=;vusession=;appid=YOUR_QQ_APP_ID;oauth_consumer_key=YOUR_QQ_APP_ID;openid=;"
     * and ends "access_token=;kt_userid=;main_login=;kt_license_account=", followed by the device
     * value.
     */
    public static String getCommonCookieInSubProcess() {
        AccountItem accountItem = AccountPreferences.getInstance().getAccountItem();
        StringBuilder builder = new StringBuilder();
        builder.append("kt_login=");
        builder.append(accountItem == null ? "" : accountItem.ktLogin);
        builder.append(";vuserid=");
        builder.append(accountItem == null ? "" : accountItem.vuserid);
        builder.append(";vusession=");
        builder.append(accountItem == null ? "" : accountItem.vuSession);

        String appid;
        // Only a ktLogin exactly equal to "wx" selects the first id; a null account, a null
        // ktLogin or any other value selects the second. The chosen id fills both appid and
        // oauth_consumer_key.
        if (accountItem != null && TextUtils.equals(accountItem.ktLogin, "wx")) {
            appid = "YOUR_WX_APP_ID";
        } else {
            appid = "YOUR_QQ_APP_ID";
        }
        builder.append(";appid=");
        builder.append(appid);
        builder.append(";oauth_consumer_key=");
        builder.append(appid);
        builder.append(";openid=");
        builder.append(accountItem == null ? "" : accountItem.openId);
        builder.append(";access_token=");
        builder.append(accountItem == null ? "" : accountItem.accessToken);
        builder.append(";kt_userid=");
        builder.append(accountItem == null ? "" : accountItem.ktUserid);
        builder.append(";main_login=");
        builder.append(accountItem == null ? "" : accountItem.mainLogin);
        builder.append(";kt_license_account=");
        builder.append(DeviceHelper.getStringForKey("license_account", ""));
        builder.append(";kt_func_flag=");
        builder.append(CommonUtils.getKtFuncFlag());
        // kt_extend is added only when an account is saved and the device value is non-empty.
        if (accountItem != null) {
            String kt_extern = DeviceHelper.getStringForKey("kt_extend", "");
            if (!TextUtils.isEmpty(kt_extern)) {
                builder.append(";kt_extend=");
                builder.append(kt_extern);
            }
        }
        // A non-empty extend_cookie config replaces the kt_login_support part and is appended
        // unchanged after ";". Otherwise the license tag "snm" selects the wider login list plus a
        // boss channel.
        String kt_extend_cookie = ConfigManager.getInstance().getConfigWithFlag("extend_cookie", "extend_cookie", "");
        if (TextUtils.isEmpty(kt_extend_cookie)) {
            if (TextUtils.equals(DeviceHelper.getLicenseTag(), "snm")) {
                builder.append(";kt_login_support=qq,ph,wx;kt_boss_channel=snm");
            } else {
                builder.append(";kt_login_support=qq");
            }
        } else {
            builder.append(";");
            builder.append(kt_extend_cookie);
        }
        return builder.toString();
    }

}
