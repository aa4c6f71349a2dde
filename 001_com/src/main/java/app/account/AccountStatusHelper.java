/*
 * Keeps the login-related prompts and account checks within per-day and total limits, storing each
 * allowed event as a day key in a colon-separated history string. tryRecordLogin, tryConfirmLogin
 * and checkAccountExpired all follow the same pattern. Each reads a history from key-value storage
 * and takes its limits from a JSON config string that is cached in the static fields. It refuses
 * once the history length or today's count reaches a limit; otherwise it appends today's key.
 * checkAccountExpired first screens out locked, third-party-login, unexpired and logged-out users,
 * and records a showing only when showAccountExpiredDialog returns true. Saving and VIP updates
 * delegate to LastAccountDbHelper.
 */
package app.account;

import android.app.Activity;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.activity.HistoryFollowActivity;
import com.lanvenex.video.activity.ShortVideosActivity;
import com.lanvenex.video.activity.TVPlayerActivity;
import com.lanvenex.video.activity.YoungMvActivity;
import com.lanvenex.video.activity.detail.DetailLiveActivity;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.ui.detail.OneDetailCoverPageFragment;
import com.lanvenex.video.util.MmkvUtils;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.model.jce.Database.AccountInfo;
import com.tencent.qqlivetv.model.jce.Database.LastAccountInfo;
import com.tencent.qqlivetv.model.open.OpenBroadcastManager;
import com.tencent.qqlivetv.model.popup.PopupDialogManager;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.utils.TVUtils;
import com.tencent.qqlivetv.widget.LockedAccountDialog;
import com.tencent.qqlivetv.widget.LoginExpiredDialog;

import app.config5.CommonCfgUtils;
import app.thirdpay2.ThirdPayProxy;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录态相关处理逻辑
 */
public class AccountStatusHelper {

    /**
     * Config JSON strings filled lazily by the three getters; an empty string means not loaded
     * yet, which is why clearConfigCache resets them to empty.
     */
    private static String cachedExpiredConfig = "";
    private static String cachedRecordConfig = "";
    private static String cachedLoginConfirmConfig = "";
    /**
     * When true, showAccountExpiredDialog shows nothing and returns false, so checkAccountExpired
     * stops before writing to its history.
     */
    public static boolean expiredDialogSuppressed = false;

    /**
     * 记录登录日期，超过总次数上限或单日次数上限时不记录并返回false
     */
    public static boolean tryRecordLogin() {
        // The history holds colon-terminated day keys, e.g. two entries stored as "K1:K2:" split
        // into exactly two strings because String.split drops the trailing empty piece.
        String loginTime = MmkvUtils.getString("login_record_date", "");
        String[] dates = null;
        if (!TextUtils.isEmpty(loginTime)) {
            dates = loginTime.split(":");
        }
        String json = getLoginRecordConfig();
        // 总限制次数
        int all = 3;
        // 单日限制次数
        int day = 1;

        // Once the JSON parses, its values replace both defaults, and optInt yields 0 for any key
        // the JSON lacks; a parse failure keeps the defaults 3 and 1.
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject object = new JSONObject(json);
                day = object.optInt("day");
                all = object.optInt("all");
                // Keeps the total cap at least the daily cap, e.g. day 2 with all 1 becomes all 2.
                if (all < day) {
                    TVCommonLog.i("AccountMangerHelper", "all is less than day, use day max!");
                    all = day;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // 是否超过总次数上限
        if (dates != null && dates.length >= all) {
            TVCommonLog.i("AccountMangerHelper", "checkAccountStatus dates.length >= " + all);
            return false;
        }

        String currentDate = todayKey();

        // 是否超过单日上限
        if (dates != null) {
            // Counts history entries equal to today's key; reaching the daily cap refuses without
            // writing.
            int dayCount = 0;
            for (String date : dates) {
                if (TextUtils.equals(date, currentDate)) {
                    TVCommonLog.i("AccountMangerHelper", "checkAccountStatus date are the same " + date);
                    dayCount += 1;
                }
            }
            if (dayCount >= day) {
                TVCommonLog.i("AccountMangerHelper", "checkAccountStatus date count over dayCount=" + dayCount);
                return false;
            }
        }
        // 记录最后一次登录信息日期
        String newRecord = loginTime + currentDate + ":";
        MmkvUtils.setString("login_record_date", newRecord);

        return true;
    }

    /**
     * 通过PopupDialogManager弹出弹窗
     */
    public static void showPopupDialog(Activity activity) {
        PopupDialogManager.showAccChangedDialog(activity);
    }

    /**
     * Counts entries of dates equal to currentDate and reports whether the count reaches dayLimit;
     * a null list never reaches it.
     */
    private static boolean isDayLimitReached(String[] dates, String currentDate, int dayLimit) {
        if (dates == null) {
            return false;
        }
        int dayCount = 0;
        for (String date : dates) {
            if (TextUtils.equals(date, currentDate)) {
                TVCommonLog.i("AccountMangerHelper", "checkLoginConfirmStatus date are the same " + date);
                dayCount += 1;
            }
        }
        if (dayCount >= dayLimit) {
            TVCommonLog.i("AccountMangerHelper",
                    "checkLoginConfirmStatus date count over dayCount=" + dayCount);
            return true;
        }
        return false;
    }

    /**
     * Allows a login confirmation only when the shared history and the history of the requested
     * mode stay under limits from login_confirm_config. Each limit value ("day", "actively_day",
     * "passive_day") acts both as a total-length cap and as a per-day cap. On success, today's key
     * is appended to the shared history and to the matching mode history, and true is returned.
     */
    public static boolean tryConfirmLogin(boolean isPassive) {
        String dateStr = MmkvUtils.getString("login_confirm_date", "");
        String[] dates = TextUtils.isEmpty(dateStr) ? null : dateStr.split(":");

        String passiveResult = MmkvUtils.getString("passive_login_confirm_date", "");
        String[] passiveDates = TextUtils.isEmpty(passiveResult) ? null : passiveResult.split(":");

        String activeResult = MmkvUtils.getString("actively_login_confirm_date", "");
        String[] activeDates = TextUtils.isEmpty(activeResult) ? null : activeResult.split(":");

        String json = getLoginConfirmConfig();
        int dayLimit = getConfigDayLimit(json, "day");
        int activeDayLimit = getConfigDayLimit(json, "actively_day");
        int passiveDayLimit = getConfigDayLimit(json, "passive_day");

        // The length test covers both mode histories whatever isPassive is, so a full active
        // history also blocks passive confirmations and vice versa.
        if ((dates != null && dates.length >= dayLimit)
                || (passiveDates != null && passiveDates.length >= passiveDayLimit)
                || (activeDates != null && activeDates.length >= activeDayLimit)) {
            TVCommonLog.i("AccountMangerHelper", "checkAccountStatus dates.length >= " + dayLimit);
            return false;
        }

        String currentDate = todayKey();

        // The shared history's per-day cap applies to both modes.
        if (isDayLimitReached(dates, currentDate, dayLimit)) {
            return false;
        }

        if (isPassive) {
            // 被动检查才判断被动
            if (isDayLimitReached(passiveDates, currentDate, passiveDayLimit)) {
                return false;
            }
        } else {
            // 主动检查才判断主动
            if (isDayLimitReached(activeDates, currentDate, activeDayLimit)) {
                return false;
            }
        }

        // 记录最后一次登录信息日期
        String newRecord = dateStr + currentDate + ":";
        MmkvUtils.setString("login_confirm_date", newRecord);

        if (isPassive) {
            newRecord = passiveResult + currentDate + ":";
            MmkvUtils.setString("passive_login_confirm_date", newRecord);
        } else {
            newRecord = activeResult + currentDate + ":";
            MmkvUtils.setString("actively_login_confirm_date", newRecord);
        }
        return true;
    }

    /**
     * 清理登录记录，当升级为新版本时进行调用
     */
    public static void clearLoginRecords() {
        // Passive and active confirm histories are cleared here as well.
        TVCommonLog.i("AccountMangerHelper", "clear as upgrade!");
        // Empties all five histories, including the expired-dialog one, so every cap counts from
        // zero again.
        MmkvUtils.setString("login_record_date", "");
        MmkvUtils.setString("login_expired_date", "");
        MmkvUtils.setString("login_confirm_date", "");
        MmkvUtils.setString("passive_login_confirm_date", "");
        MmkvUtils.setString("actively_login_confirm_date", "");
    }

    /**
     * Returns the int at key when json is non-empty and parses; the default 2 survives only for
     * empty or unparsable json, and a key missing from valid JSON gives 0.
     */
    private static int getConfigDayLimit(String json, String key) {
        int dayLimit = 2;
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject object = new JSONObject(json);
                dayLimit = object.optInt(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return dayLimit;
    }

    /**
     * 获取最后一次成功登录的登录信息
     */
    public static LastAccountInfo getLastAccountInfo() {
        // Served from LastAccountDbHelper's cache after the first load; the result is never null.
        return LastAccountDbHelper.getOrLoadLastAccount();
    }

    public static void saveLastAccount(AccountInfo accountInfo) {
        LastAccountDbHelper.saveLastAccount(accountInfo);
    }

    public static String getLoginConfirmConfig() {
        if (TextUtils.isEmpty(cachedLoginConfirmConfig)) {
            // The cache test is emptiness, so an empty or null config value is fetched again on
            // every call.
            cachedLoginConfirmConfig = ConfigManager.getInstance().getConfig("login_confirm_config");
        }
        return cachedLoginConfirmConfig;
    }

    public static String getLoginExpiredConfig() {
        if (TextUtils.isEmpty(cachedExpiredConfig)) {
            cachedExpiredConfig = ConfigManager.getInstance().getConfig("login_expired_config");
        }
        return cachedExpiredConfig;
    }

    public static String getLoginRecordConfig() {
        if (TextUtils.isEmpty(cachedRecordConfig)) {
            cachedRecordConfig = ConfigManager.getInstance().getConfig("login_record_config");
        }
        return cachedRecordConfig;
    }

    /**
     * @return 年份 + 当年第几天
     */
    private static String todayKey() {
        // Joins the year and the day of year without zero padding, e.g. day 5 gives the year
        // digits followed by "5"; histories compare these keys as plain strings.
        return String.valueOf(Calendar.getInstance().get(Calendar.YEAR)) +
                String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
    }

    /**
     * 展示账号锁定弹窗，已展示过则不再展示
     */
    public static boolean showCancelAccountDialog(Activity activity) {
        if (activity == null) {
            TVCommonLog.e("AccountMangerHelper", "showCancelAccountDialog null context return!!");
            return false;
        }

        // The persisted flag limits the locked-account dialog to one showing while the flag stays
        // set.
        if (MmkvUtils.getMultiMmkv("acc_changed_name").getBoolean("lock_acc_dlg_showed", false)) {
            return false;
        }

        LockedAccountDialog dialog = new LockedAccountDialog(activity);
        dialog.show();
        // After the dialog shows, a broadcast asks for history and follow account info to be
        // cleaned, the flag is set, and the current account is cleared. The true result makes
        // checkAccountExpired return early.
        OpenBroadcastManager.getInstance().sendCleanHistoryFollowAccountInfo();
        MmkvUtils.getMultiMmkv("acc_changed_name").putBoolean("lock_acc_dlg_showed", true);
        UserAccountInfoServer.getInstance().getUserInfo().clearAccount();
        return true;
    }

    /**
     * 检测当前登录态是否有效，当无效时会弹出弹窗
     */
    public static boolean checkAccountExpired(Activity activity) {
        // Returns true only when the expired dialog was actually shown and recorded; every earlier
        // exit returns false and writes nothing to login_expired_date.
        if (activity == null || activity.isFinishing()) {
            TVCommonLog.i("AccountMangerHelper", "activity = " + activity);
            return false;
        }

        // The locked-account dialog takes priority: if login is ready and that dialog shows now,
        // the expiry check ends here.
        if (UserAccountInfoServer.getInstance().getUserInfo().isLoginReady() && showCancelAccountDialog(activity)) {
            return false;
        }
        // ICNTV登录模式下走第三方登录
        if (TVUtils.isICNTVLoginModel()) {
            TVCommonLog.i("AccountMangerHelper", "realCheckAccountStatus expired thirdLogin");
            // In this login mode the expired dialog is never shown. An expired login starts
            // third-party login only when that option is enabled, and the method returns false
            // either way.
            if (CommonCfgUtils.isOpenThirdLogin() && UserAccountInfoServer.getInstance().getUserInfo().isLoginExpired()) {
                ThirdPayProxy.login(ApplicationConfig.getAppContext(), "");
            }
            return false;
        }

        // Only a logged-in user whose login is expired goes on to the limit checks.
        if (UserAccountInfoServer.getInstance().getUserInfo().isLoginNotExpired()
                || !UserAccountInfoServer.getInstance().getUserInfo().isLogin()) {
            return false;
        }
        // 从配置中心读取：一天最大展示次数，最大总次数
        String loginTime = MmkvUtils.getString("login_expired_date", "");
        String[] dates = null;
        if (!TextUtils.isEmpty(loginTime)) {
            dates = loginTime.split(":");
        }
        String json = getLoginExpiredConfig();
        // 总限制次数
        int all = 3;
        // 单日限制次数
        int day = 1;

        // Same parsing and capping rules as tryRecordLogin, read from login_expired_config
        // instead.
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject object = new JSONObject(json);
                day = object.optInt("day");
                all = object.optInt("all");
                if (all < day) {
                    TVCommonLog.i("AccountMangerHelper", "all is less than day, use day max!");
                    all = day;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // 是否超过总次数上限
        if (dates != null && dates.length >= all) {
            TVCommonLog.i("AccountMangerHelper", "checkAccountStatus dates.length >= " + all);
            return false;
        }

        String currentDate = todayKey();

        // 是否超过单日上限
        if (dates != null) {
            int dayCount = 0;
            for (String date : dates) {
                if (TextUtils.equals(date, currentDate)) {
                    TVCommonLog.i("AccountMangerHelper", "checkAccountStatus date are the same " + date);
                    dayCount += 1;
                }
            }
            if (dayCount >= day) {
                TVCommonLog.i("AccountMangerHelper", "checkAccountStatus date count over dayCount=" + dayCount);
                return false;
            }
        }

        // showAccountExpiredDialog返回false时不记录状态
        if (!showAccountExpiredDialog(activity)) {
            return false;
        }

        // 记录最后一次登录信息日期
        String newRecord = loginTime + currentDate + ":";
        // 本次记录后达到总次数上限时，清除登录信息
        if (dates != null && dates.length + 1 >= all) {
            // Worked case: with all 3 and two stored entries, the third showing gives 2 + 1 >= 3,
            // so the account is cleared and the third record is still written.
            UserAccountInfoServer.getInstance().getUserInfo().clearAccount();
        }
        MmkvUtils.setString("login_expired_date", newRecord);

        return true;
    }

    /**
     * The next call to each getter reads ConfigManager again.
     */
    public static void clearConfigCache() {
        cachedRecordConfig = "";
        cachedExpiredConfig = "";
        cachedLoginConfirmConfig = "";
    }

    /**
     * Lets a caller inject the confirm config so tryConfirmLogin uses it without asking
     * ConfigManager; passing an empty value makes the next getter fetch again.
     */
    public static void setLoginConfirmConfigCache(String loginConfirmConfigCache) {
        if (!TextUtils.equals(loginConfirmConfigCache, cachedLoginConfirmConfig)) {
            cachedLoginConfirmConfig = loginConfirmConfigCache;
        }
    }

    /**
     * Shows the expired account dialog if the current activity supports it.
     */
    public static void showExpiredDialogIfSupported() {
        // The popup goes through PopupDialogManager, so neither the suppression flag nor any
        // history applies on this path.
        Activity activity = FrameManager.getInstance().getTopActivity();
        // 仅在详情页、播放页或者电视直播页等页面展示
        if (FrameManager.getInstance().getTopFragmentPage() instanceof OneDetailCoverPageFragment ||
                activity instanceof DetailLiveActivity || activity instanceof ShortVideosActivity ||
                activity instanceof TVPlayerActivity || activity instanceof YoungMvActivity ||
                activity instanceof HistoryFollowActivity) {
            showPopupDialog(activity);
        } else {
            TVCommonLog.i("AccountMangerHelper", "current activity are not support expired dialog");
        }
    }

    /**
     * 登录过期提醒
     */
    public static boolean showAccountExpiredDialog(Activity activity) {
        if (activity == null) {
            TVCommonLog.e("AccountMangerHelper", "showAccountExpiredDialog null context return!!");
            return false;
        }
        // When suppressed, no dialog appears and false is returned, so the caller records
        // nothing.
        if (!expiredDialogSuppressed) {
            TVCommonLog.i("AccountMangerHelper", "showAccountExpiredDialog");
            // A null dialog is skipped; the return value depends only on expiredDialogSuppressed,
            // not on whether a dialog appeared.
            LoginExpiredDialog dlg = new LoginExpiredDialog.Builder(activity).setDismissOnClick(true).build();
            if (dlg != null) {
                dlg.show();
            }
        }
        return !expiredDialogSuppressed;
    }
    /**
     * 更新vip状态
     */
    public static void updateVipStatus(boolean vipFlag, int vipEndTime) {
        // The cached last-account row is updated and rewritten to the database.
        LastAccountDbHelper.updateVipStatus(vipFlag, vipEndTime);
    }

    /**
     * 更新vip信息
     */
    public static void updateVipInfos(String vipinfo, String appId) {
        LastAccountDbHelper.updateVipInfos(vipinfo, appId);
    }
}
