/*
 * Keeps the latest login details in a private SharedPreferences file and announces login or logout
 * with one app-wide broadcast. Saving a login writes the account fields and a timestamp, clearing
 * writes empty values and a zero timestamp, and each then sends LOGIN_STATE_SYNC_INFO_CHANGE with
 * loginState 1 or 0. A separate needLogout flag is set by saveLogoutSync and read by
 * isNeedLogoutSync. isNeedLogout compares the stored timestamp with a noon boundary derived from
 * the current time.
 */
package com.tencent.qqlivetv.model.open;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.thread.ThreadPoolUtils;
import com.lanvenex.video.QQLiveApplication;
import com.tencent.qqlivetv.accountcenter.AccountInfo;
import com.tencent.qqlivetv.accountcenter.AccountUtils;
import com.tencent.qqlivetv.model.account.AccountProxy;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 同步登录和需要登录时的工具类
 */

public class LoginStateSyncManager {
    public static final String TAG = "LoginStateSyncManager";

    public static final String LOGIN_STATE_SYNC_INFO_CHANGE = "com.tencent.qqlivetv.notify.login.info.change";

    public static final String LOGIN_INFO_SP = "login_info_preferences";

    /**
     * volatile so that the double-checked creation in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile LoginStateSyncManager mIns = null;

    private SharedPreferences sp = null;

    /**
     * One editor is kept for the object's lifetime and reused by every write method, and each of
     * those methods ends with a synchronous commit.
     */
    private SharedPreferences.Editor edit = null;

    private LoginStateSyncManager() {
        sp = QQLiveApplication.getAppContext().getSharedPreferences(LOGIN_INFO_SP,
                Context.MODE_PRIVATE);
        edit = sp.edit();
    }

    public static LoginStateSyncManager getInstance() {
        if (mIns == null) {
            synchronized (LoginStateSyncManager.class) {
                if (mIns == null) {
                    mIns = new LoginStateSyncManager();
                }
            }
        }
        return mIns;
    }

    private void saveLoginInfo(AccountInfo accountInfo) {
        TVCommonLog.d(TAG, "### saveLoginInfo.");
        if (null == accountInfo) {
            TVCommonLog.e(TAG, "### saveLoginInfo info null.");
        } else {
            // Flags are stored as the strings 1 and 0 rather than booleans. needLogout is reset to
            // 0, so isNeedLogoutSync returns false after a saved login.
            edit.putString("isExpired", accountInfo.isExpired ? "1" : "0");
            edit.putString("openId", accountInfo.openId);
            // The token is stored after passing through AccountUtils.uninit with the app name, not
            // as it was received.
            edit.putString("accessToken",
                    AccountUtils.uninit(accountInfo.accessToken, accountInfo.appName));
            edit.putString("nick", accountInfo.nick);
            edit.putString("face", accountInfo.logo);

            edit.putString("thirdAccountId", accountInfo.thirdAccountId);
            edit.putString("thirdAccountName", accountInfo.thirdAccountName);

            edit.putLong("timestamp", accountInfo.timestamp);

            edit.putString("needLogout", "0");

            edit.commit();
        }
    }

    private void clearLoginInfo() {
        TVCommonLog.d(TAG, "### clearLoginInfo.");
        edit.putString("isExpired", "");
        edit.putString("openId", "");
        edit.putString("accessToken", "");
        edit.putString("nick", "");
        edit.putString("face", "");

        edit.putString("thirdAccountId", "");
        edit.putString("thirdAccountName", "");
        // A zero timestamp falls below any later noon boundary, so isNeedLogout returns true after
        // a clear.
        edit.putLong("timestamp", 0L);

        edit.putString("needLogout", "0");

        edit.commit();
    }

    public void saveLoginInfoAndBroadcast(AccountInfo info) {

        try {
            if (null != info) {

                saveLoginInfo(info);

                Intent intent = new Intent(LOGIN_STATE_SYNC_INFO_CHANGE);
                intent.putExtra("loginState", "1");
                QQLiveApplication.getAppContext().sendBroadcast(intent);
            } else {
                // A null info is ignored: nothing is written and no broadcast is sent.
                return;
            }
        } catch (Throwable e) {
            // Any failure while saving or broadcasting is logged and not rethrown, and the success
            // log below is then skipped.
            TVCommonLog.e(TAG, "### saveLoginInfoAndBroadcast Throwable:" + e.toString());
            return;
        }

        TVCommonLog.d(TAG, "### sendBroadcast login info change login.");
    }

    public void savelogoutInfoAndBroadcast() {

        try {
            clearLoginInfo();

            Intent intent = new Intent(LOGIN_STATE_SYNC_INFO_CHANGE);
            intent.putExtra("loginState", "0");
            QQLiveApplication.getAppContext().sendBroadcast(intent);
        } catch (Throwable e) {
            TVCommonLog.e(TAG, "### savelogoutInfoAndBroadcast Throwable:" + e.toString());
            return;
        }

        TVCommonLog.d(TAG, "### sendBroadcast login info change logout.");
    }

    /**
     * 标志登出信息为未读取状态
     */
    public void saveLogoutSync() {
        TVCommonLog.d(TAG, "### saveLogoutSync.");
        try {

            edit.putString("needLogout", "1");

            edit.commit();
        } catch (Throwable e) {
            TVCommonLog.e(TAG, "### saveLogoutSync Throwable:" + e.toString());
        }

    }


    /**
     * 判断登出信息是否未读取
     */
    public boolean isNeedLogoutSync() {
        try {
            String needLogout = sp.getString("needLogout", "0");
            // Any value other than 1 (ignoring case) returns false, including the default 0 when
            // the key is absent; a read failure also returns false.
            if ("1".equalsIgnoreCase(needLogout)) {
                return true;
            }
        } catch (Throwable e) {
            TVCommonLog.e(TAG, "### isNeedLogoutSync Throwable:" + e.toString());
        }

        return false;
    }


    // 登出
    public void setLogout() {
        TVCommonLog.d(TAG, "### setLogout.");
        // AccountProxy.logout runs on the thread pool, so this method returns at once and any
        // failure there is only logged.
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    AccountProxy.logout(); // 已在子线程
                } catch (Throwable e) {
                    TVCommonLog.e(TAG, "### setLogout Throwable:" + e.toString());
                }
            }
        });
    }

    public boolean isNeedLogout() {

        long currentTimeMillis = RenbeLixManager.getInstance().getCurrentTimeSync();
        TVCommonLog.e(TAG, "### currentTimeMillis:" + currentTimeMillis);
        TVCommonLog.e(TAG, "### LoginTime:" + getLoginTime());
        // When isTodayAM is false, the login must be at or after today12; when it is true, the
        // login must be at or after the noon 24 hours earlier. In a +8 hour zone with a login at
        // 13:00 and a year of 2018 or later, the result is false at 15:00 that day and at 10:00
        // the next day, and true at 13:00 the next day.
        if ((!isTodayAM(currentTimeMillis))
                && isBeforeToday12(currentTimeMillis, getLoginTime())) {
            return true;
        } else if (isTodayAM(currentTimeMillis)
                && isBeforeYesday12(currentTimeMillis, getLoginTime())) {
            return true;
        }

        // Independently of the login time, a current time whose year is before 2018 also returns
        // true.
        if (isBefore2018(currentTimeMillis)) {
            return true;
        }

        return false;
    }

    private long getLoginTime() {
        try {
            // A missing key gives 0, which isNeedLogout treats as older than any noon boundary.
            long loginTime = sp.getLong("timestamp", 0L);
            return loginTime;
        } catch (Throwable e) {
            TVCommonLog.e(TAG, "### getLoginTime Throwable:" + e.toString());
        }
        return 0L;
    }

    /**
     * 是否今天中午12点之前
     */
    private boolean isTodayAM(long currentTimeMillis) {
        // Integer division truncates to the start of the UTC day; subtracting the raw offset and
        // adding 12 hours gives the boundary. In a +8 hour zone, 10:00 local is 02:00 UTC, and the
        // boundary is 04:00 UTC, which is 12:00 local, so the result is true.
        long today = currentTimeMillis / 1000L / 60L / 60L / 24L * 1000L * 60L * 60L * 24L;
        long today12 = today - TimeZone.getDefault().getRawOffset() + 12 * 60 * 60 * 1000;
        TVCommonLog.e(TAG, "### today12:" + today12);
        return currentTimeMillis < today12;
    }

    /**
     * 判断上次时间是否在昨天中午12点之前
     */
    private boolean isBeforeYesday12(long currentTimeMillis, long lastTime) {
        long today = currentTimeMillis / 1000L / 60L / 60L / 24L * 1000L * 60L * 60L * 24L;
        long yestoday12 = today - TimeZone.getDefault().getRawOffset() + 12 * 60 * 60 * 1000
                - 24 * 60 * 60 * 1000;
        TVCommonLog.e(TAG, "### yestoday12:" + yestoday12);
        return lastTime < yestoday12;

    }

    /**
     * 判断上次时间是否在今天中午12点之前
     */
    private boolean isBeforeToday12(long currentTimeMillis, long lastTimeMillis) {
        long today = currentTimeMillis / 1000L / 60L / 60L / 24L * 1000L * 60L * 60L * 24L;
        long today12 = today - TimeZone.getDefault().getRawOffset() + 12 * 60 * 60 * 1000;
        TVCommonLog.e(TAG, "### today12:" + today12);
        return lastTimeMillis < today12;
    }

    /**
     *
     * @param todayMillis 现在的时间毫秒
     * @return 是否在2018年之前
     */
    private boolean isBefore2018(long todayMillis) {
        // 是否18年前取决于现在的时间

        Calendar calendar = Calendar.getInstance();
        Date date = new Date(todayMillis);
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        TVCommonLog.e(TAG, "### year:" + year);
        if (year < 2018) { // 18年前
            return true;
        } else {
            return false;
        }
    }
}
