/*
 * Reads and writes the current account in a shared preferences file named "account_info", opened
 * in multi-process mode so more than one process can use it. A lazily created singleton keeps the
 * preferences handle. The read methods re-fetch that handle on every call. updateAccountUserInfo
 * copies the in-memory account held by AccountWrapper into the file, or empties the file when no
 * account is set. Only seven fields are stored, ktLogin through mainLogin.
 */
package com.lanvenex.video.logic.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.AppUtils;

public class AccountPreferences {
    /**
     * volatile pairs with the double-checked locking in getInstance, so other threads only see a
     * fully constructed instance.
     */
    private static volatile AccountPreferences sInstance;
    private SharedPreferences sp;

    private AccountPreferences() {
        sp = AppUtils.getSharedPreferences(ApplicationConfig.getAppContext(), "account_info", Context.MODE_MULTI_PROCESS);
    }

    public static AccountPreferences getInstance() {
        if (sInstance == null) {
            synchronized (AccountPreferences.class) {
                // Checked again under the lock because two threads may both have seen null before
                // entering it.
                if (sInstance == null) {
                    sInstance = new AccountPreferences();
                }
            }
        }
        return sInstance;
    }

    public AccountItem getAccountItem() {
        AccountItem accountInfo = null;
        try {
            // Re-fetched on each read; in multi-process mode Android reloads the file at this call
            // if another process changed it.
            sp = AppUtils.getSharedPreferences(ApplicationConfig.getAppContext(), "account_info", Context.MODE_MULTI_PROCESS);
            // An empty file yields null rather than an item of empty strings; in a non-empty file,
            // a missing key reads as "".
            if (sp != null && sp.getAll().size() > 0) {
                accountInfo = new AccountItem();
                accountInfo.ktLogin = sp.getString("ktLogin", "");
                accountInfo.vuserid = sp.getString("vuserid", "");
                accountInfo.vuSession = sp.getString("vuSession", "");
                accountInfo.openId = sp.getString("openId", "");
                accountInfo.accessToken = sp.getString("accessToken", "");
                accountInfo.ktUserid = sp.getString("ktUserid", "");
                accountInfo.mainLogin = sp.getString("mainLogin", "");
            }
        } catch (Exception e) {
            // If the exception comes after the item was created, the item is still returned with
            // only the fields read so far.
            TVCommonLog.e("AccountPreferences", "getAccountItem  Exception =" + e.getMessage());
        }
        return accountInfo;
    }

    public String getAcountSingleInfo(String key, String defaultValue) {
        String value = defaultValue;
        try {
            sp = AppUtils.getSharedPreferences(ApplicationConfig.getAppContext(), "account_info", Context.MODE_MULTI_PROCESS);
            if (sp != null) {
                // A missing key yields defaultValue, as does a null sp or a thrown exception.
                value = sp.getString(key, defaultValue);
            }
        } catch (Exception e) {
            TVCommonLog.e("AccountPreferences", "getAcountSingleInfo  key =" + key + "Exception = " + e.getMessage());
        }
        return value;
    }

    /**
     * synchronized orders writers only within this process, and it writes through whichever handle
     * the constructor or the last read set.
     */
    public synchronized void updateAccountUserInfo() {
        AccountItem accountInfo = AccountWrapper.getAccountItem();
        SharedPreferences.Editor editor = sp.edit();
        if (accountInfo == null) {
            // Clearing removes every key, so getAccountItem afterwards returns null.
            editor.clear();
        } else {
            editor.putString("ktLogin", accountInfo.ktLogin);
            editor.putString("vuserid", accountInfo.vuserid);
            editor.putString("vuSession", accountInfo.vuSession);
            editor.putString("openId", accountInfo.openId);
            editor.putString("accessToken", accountInfo.accessToken);
            editor.putString("ktUserid", accountInfo.ktUserid);
            editor.putString("mainLogin", accountInfo.mainLogin);
        }
        // apply updates memory at once and writes the file to disk asynchronously.
        editor.apply();
    }
}
