/*
 * Keeps the last logged-in account as a single row in the last_account_info table, mirrored by one
 * static cached object. Reads go to the cache and load from the database only when it is null.
 * Every write deletes all rows and then inserts the cached object, so the table holds at most one
 * row. The callers are AccountStatusHelper's wrappers.
 */
package app.account;

import android.content.ContentValues;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.config.ConfigManager;
import com.tencent.qqlivetv.model.jce.Database.AccountInfo;
import com.tencent.qqlivetv.model.jce.Database.LastAccountInfo;
import com.tencent.qqlivetv.model.provider.BaseContentProvider;

import app.data3.ProviderWrapper;

import db.convertor.ArrayConvertor;
import db.convertor.ConvertorUtils;

import data.request.QueryRequest;

import java.util.ArrayList;

public class LastAccountDbHelper {

    /**
     * Shared in-memory copy of the stored row; null means not loaded yet or reset by saving a null
     * account.
     */
    private static LastAccountInfo cachedLastAccount;

    private static void deleteLastAccount() {
        // Passing null selection and arguments removes every row; the notify-query URI requests
        // change notification.
        ProviderWrapper.delete(
            BaseContentProvider.withNotifyQuery(ProviderWrapper.buildPathUri("last_account_info"), true),
            null,
            null
        );
        TVCommonLog.i("LastAccountDBHelper", "deleteLastAccount success!");
    }

    /**
     * 获取最后一次登录信息，优先读缓存，缓存为空时从数据库读取
     */
    static LastAccountInfo getOrLoadLastAccount() {
        // Loads only on first use: the first row wins, a null access token becomes empty, and an
        // empty table gives a fresh LastAccountInfo, so callers never get null.
        if (cachedLastAccount == null) {
            QueryRequest<LastAccountInfo> req = new QueryRequest<>();
            req.setTableName("last_account_info");
            boolean isPoolUpdate =
                ConfigManager.getInstance().getConfigIntValue("db_query_lock", 1) == 1;
            ArrayList<LastAccountInfo> list = req.load(isPoolUpdate);
            if (list != null && list.size() > 0) {
                cachedLastAccount = list.get(0);
                if (cachedLastAccount != null && cachedLastAccount.access_token == null) {
                    cachedLastAccount.access_token = "";
                }
            }
            if (cachedLastAccount == null) {
                cachedLastAccount = new LastAccountInfo();
            }
        }

        return cachedLastAccount;
    }

    static void saveLastAccount(final AccountInfo accountInfo) {
        // 删除数据库全部数据，然后存储最新登录信息
        deleteLastAccount();
        // A null account leaves the table empty and the cache null, so the next read returns a
        // blank object.
        if (accountInfo == null) {
            TVCommonLog.i("LastAccountDBHelper", "saveLastAccount Fail accountInfo == null");
            cachedLastAccount = null;
            return;
        }
        // A different vuserid starts a fresh object so the previous user's VIP fields do not carry
        // over; the same user keeps them.
        if (cachedLastAccount == null || !TextUtils.equals(cachedLastAccount.vuserid, accountInfo.vuserid)) {
            cachedLastAccount = new LastAccountInfo();
        }
        cachedLastAccount.open_id = accountInfo.open_id;
        cachedLastAccount.kt_nick_name = accountInfo.kt_nick_name;
        cachedLastAccount.kt_login = accountInfo.kt_login;
        cachedLastAccount.vuserid = accountInfo.vuserid;
        cachedLastAccount.vusession = accountInfo.vusession;
        cachedLastAccount.access_token = accountInfo.access_token;
        cachedLastAccount.kt_userid = accountInfo.kt_userid;
        cachedLastAccount.main_login = accountInfo.main_login;
        // uin takes the value of kt_userid.
        cachedLastAccount.uin = accountInfo.kt_userid;
        cachedLastAccount.logo = accountInfo.logo;

        // Both display markers reset on every save.
        cachedLastAccount.last_show_time = "";
        cachedLastAccount.expired_dialog_show_time = 0;

        persistLastAccount(cachedLastAccount);
    }

    static void updateVipInfos(final String vipinfo, final String appId) {
        if (cachedLastAccount == null) {
            // Loads from the database first so the VIP change is applied on top of the stored
            // account instead of a blank one.
            cachedLastAccount = getOrLoadLastAccount();
            TVCommonLog.i("LastAccountDBHelper", "updateVip mLastAccountInfo is null!");
        }
        cachedLastAccount.vip_infos = vipinfo;
        cachedLastAccount.app_id = appId;
        // Deleting before the insert keeps the table at one row.
        deleteLastAccount();
        persistLastAccount(cachedLastAccount);
    }

    static void updateVipStatus(final boolean vipFlag, final int vipEndTime) {
        if (cachedLastAccount == null) {
            cachedLastAccount = getOrLoadLastAccount();
            TVCommonLog.i("LastAccountDBHelper", "updateVip mLastAccountInfo is null!");
        }
        if (vipFlag) {
            cachedLastAccount.vip = "true";
            cachedLastAccount.end_time = vipEndTime;
        } else {
            cachedLastAccount.vip = "false";
        }
        deleteLastAccount();
        persistLastAccount(cachedLastAccount);
    }

    private static void persistLastAccount(final LastAccountInfo lastAccountInfo) {
        // With no convertor registered, nothing is inserted, and because every caller deletes
        // first, the table is then left empty.
        ArrayConvertor convertor = ConvertorUtils.getArrayConvertor("last_account_info", 1);
        if (convertor != null) {
            ArrayList<LastAccountInfo> list = new ArrayList<>();
            list.add(lastAccountInfo);
            ContentValues[] valueArr = convertor.toContentValues(list);
            ProviderWrapper.bulkInsert(BaseContentProvider.withNotifyQuery(ProviderWrapper.buildPathUri("last_account_info"), true),
                valueArr);
        }
    }
}
