/*
 * Static helpers over two content-provider tables: "new_account_info" keeps one JCE-serialized
 * AccountInfo blob per vuserid with a saveTime, and "account_info" holds the current account.
 * Reads go through QueryRequest, with the lock flag taken from config "db_query_lock" (1 means
 * locked). Writes go through ProviderWrapper on URIs built with withNotifyQuery set to true.
 * Saving runs addNewAccount, then saveNewAccount on the thread pool, which replaces the row and
 * then calls cleanupStaleAccounts to keep five rows. updateAccountVipInfos decodes the stored
 * blob, edits it, re-encodes it and writes it back.
 */
package account.db;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.net.Uri;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.qq.taf.jce.JceOutputStream;
import com.tencent.qqlivetv.arch.home.dataserver.HomeDataUtils;
import com.tencent.qqlivetv.model.jce.Database.AccountInfo;
import com.tencent.qqlivetv.model.jce.Database.NewAccountInfo;
import com.tencent.qqlivetv.model.provider.BaseContentProvider;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;

import app.account2.AccountInfoUtils;
import app.account2.VipInfoUtils;

import app.detail2.ListUtils;

import app.data3.Log2;
import app.data3.ProviderWrapper;

import db.convertor.ArrayConvertor;
import db.convertor.ConvertorUtils;
import db.convertor.Convertor;
import db.convertor.SafeJceCommonConvertor;

import data.request.BaseRequest2;
import data.request.QueryRequest;

import logout.ServerLogoutMgr;

import java.util.ArrayList;
import java.util.List;

public class AccountDbHelper {
    /**
     * Number of rows kept in new_account_info; in newest-first order, rows at index 5 and later
     * are logged out and deleted.
     */
    private static final int ACCOUNTS_MAX_SIZE = 5;
    private static final String TAG = "AccountDBHelper";

    /**
     * Returns the decoded accounts newest first, since rows are read in saveTime DESC order, and
     * removes older duplicate rows for the same vuserid as it goes.
     */
    public static ArrayList<AccountInfo> getAccounts() {
        QueryRequest<NewAccountInfo> queryRequest = new QueryRequest<>();
        queryRequest.setTableName("new_account_info");
        queryRequest.setOrderBy("saveTime DESC");
        ArrayList<NewAccountInfo> accountInfoList = queryRequest.load(ConfigManager.getInstance().getConfigIntValue("db_query_lock", 1) == 1);
        ArrayList<AccountInfo> accounts = new ArrayList<>();
        final ArrayList<String> vuserList = new ArrayList<>();
        // 需要去重
        if (null != accountInfoList && accountInfoList.size() > 0) {
            for (NewAccountInfo accountInfo : accountInfoList) {
                if (null != accountInfo && accountInfo.accountInfo != null) {
                    // Because rows come newest first, any repeat seen here is an older row for a
                    // vuserid already kept, so only that row is deleted.
                    if (HomeDataUtils.containsNonEmptyString(accountInfo.vuserid, vuserList)) {
                        TVCommonLog.i(TAG, "getAccounts exist vuserid=" + accountInfo.vuserid);
                        // deleteAccount matches on both vuserid and saveTime, so the newer row
                        // kept above stays in the table.
                        deleteAccount(accountInfo);
                        continue;
                    }

                    // The vuserid is recorded only when the blob decodes, so a row that fails to
                    // decode does not stop a later row with the same vuserid from being kept.
                    AccountInfo account = new SafeJceCommonConvertor<>(AccountInfo.class).fromBytes(accountInfo.accountInfo);
                    if (account != null) {
                        accounts.add(account);
                        vuserList.add(accountInfo.vuserid);
                    }
                }
            }
        }
        return accounts;
    }

    /**
     * With no order set, which matching row comes first is left to the query; returns null when no
     * row matches.
     */
    public static NewAccountInfo findNewAccount(String vuserId) {
        QueryRequest<NewAccountInfo> queryRequest = new QueryRequest<>();
        queryRequest.setTableName("new_account_info");
        // String.valueOf turns a null vuserId into the text "null", which is then quoted, so a
        // null argument is looked up as that literal value.
        String selection =  "vuserid" + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(vuserId));
        queryRequest.setSelection(selection);
        ArrayList<NewAccountInfo> accountInfoList = queryRequest.load(ConfigManager.getInstance().getConfigIntValue("db_query_lock", 1) == 1);
        if (null != accountInfoList && accountInfoList.size() > 0) {
            return accountInfoList.get(0);
        }
        return null;
    }

    /**
     * Read, decode, edit, re-encode, update: returns early with a log line if the row is missing
     * or its blob does not decode.
     */
    public static void updateAccountVipInfos(String vipInfos, String appid, String vuserId) {
        NewAccountInfo newAccountInfo = findNewAccount(vuserId);
        if (newAccountInfo == null) {
            TVCommonLog.i(TAG, "updateAccountVipInfos vuserid is not exist, vuserid=" + vuserId);
            return;
        }

        AccountInfo accountInfo = null;
        if (newAccountInfo.accountInfo != null) {
            accountInfo = new SafeJceCommonConvertor<>(AccountInfo.class).fromBytes(newAccountInfo.accountInfo);
        }

        if (accountInfo == null) {
            TVCommonLog.i(TAG, "updateAccountVipInfos accountInfo is null, vuserid=" + vuserId);
            return;
        }
        accountInfo.vip_infos = vipInfos;
        accountInfo.appid = appid;
        // vip_status is derived from the new vipInfos string, so the three fields stay in step.
        accountInfo.vip_status = VipInfoUtils.getVipTypeFromInfos(vipInfos);
        // toNewAccountInfo stamps a fresh saveTime, so this account moves to the front of the
        // newest-first order used by getAccounts and cleanup.
        NewAccountInfo account = AccountDbHelper.toNewAccountInfo(accountInfo);
        updateNewAccount(account);
    }

    /**
     * Serializes the account into JCE bytes with UTF-8 string encoding and pairs them with its
     * vuserid and the current time as saveTime.
     */
    public static NewAccountInfo toNewAccountInfo(AccountInfo accountInfo) {
        NewAccountInfo newAccount = new NewAccountInfo();
        newAccount.vuserid = accountInfo.vuserid;
        JceOutputStream _os = new JceOutputStream();
        _os.setServerEncoding("utf-8");
        accountInfo.writeTo(_os);
        newAccount.accountInfo = _os.toByteArray();
        newAccount.saveTime = RenbeLixManager.getInstance().getCurrentTimeSync();
        return newAccount;
    }


    /**
     * Inserts into account_info on the calling thread; the callback fires whether or not a
     * convertor was found for the table.
     */
    public static void addAccount(AccountInfo accountInfo, BaseRequest2.SuccessCallback callback) {
        if (accountInfo == null) {
            TVCommonLog.e(TAG, "addAccount but account is null");
            return;
        }

        ArrayConvertor arrayConvertor = ConvertorUtils.getArrayConvertor("account_info", 1);

        if (arrayConvertor != null) {
            ArrayList<AccountInfo> accountList = new ArrayList<>();
            accountList.add(accountInfo);
            ContentValues[] cvs = arrayConvertor.toContentValues(accountList);
            ProviderWrapper.bulkInsert(BaseContentProvider.withNotifyQuery(ProviderWrapper.buildPathUri("account_info"), true), cvs);
        }
        if (callback != null) callback.onSuccess();
    }

    public static void addNewAccount(final NewAccountInfo accountInfo) {
        if (accountInfo == null) {
            TVCommonLog.e(TAG, "addAccount but account is null");
            return;
        }
        // The database work runs on the thread pool, so the caller returns before the row is
        // written.
        ThreadPoolUtils.execTask(() -> saveNewAccount(accountInfo));
    }

    private static void saveNewAccount(NewAccountInfo accountInfo) {
        // Deleting any row with this vuserid before inserting keeps one row per vuserid in
        // new_account_info.
        if (hasAccount(accountInfo.vuserid)) {
            deleteAccountById(accountInfo.vuserid);
            TVCommonLog.i(TAG, "saveAccount exist, first delete!");
        }
        ArrayConvertor arrayConvertor = ConvertorUtils.getArrayConvertor("new_account_info", 1);
        if (arrayConvertor != null) {
            ArrayList<NewAccountInfo> accountList = new ArrayList<>();
            accountList.add(accountInfo);
            ContentValues[] cvs = arrayConvertor.toContentValues(accountList);
            ProviderWrapper.bulkInsert(BaseContentProvider.withNotifyQuery(ProviderWrapper.buildPathUri("new_account_info"), true), cvs);
        }
        // Trimming runs after the insert, so the account just saved counts toward the cap of five.
        cleanupStaleAccounts();
    }

    // Keeps the newest ACCOUNTS_MAX_SIZE accounts; older ones are logged out and deleted
    private static void cleanupStaleAccounts() {
        QueryRequest<NewAccountInfo> queryRequest = new QueryRequest<>();
        queryRequest.setTableName("new_account_info");
        queryRequest.setOrderBy("saveTime DESC");
        ArrayList<NewAccountInfo> accountInfoList = queryRequest.load((ConfigManager.getInstance().getConfigIntValue("db_query_lock", 1) == 1) ? true : false);
        ArrayList<String> deleteAccountVuserIds = new ArrayList<>();
        ArrayList<NewAccountInfo> deleteAccountRows = new ArrayList<>();
        // Example: with 7 rows sorted newest first, indexes 5 and 6 are logged out and deleted,
        // and the five newest stay.
        if (accountInfoList != null && accountInfoList.size() > ACCOUNTS_MAX_SIZE) {
            for (int i = ACCOUNTS_MAX_SIZE; i < accountInfoList.size(); i++) {
                NewAccountInfo accountInfo = accountInfoList.get(i);

                if (accountInfo == null) {
                    continue;
                }
                deleteAccountVuserIds.add(accountInfo.vuserid);
                deleteAccountRows.add(accountInfo);
                if (accountInfo.accountInfo != null) {
                    AccountInfo account = new SafeJceCommonConvertor<>(AccountInfo.class).fromBytes(accountInfo.accountInfo);
                    String reason = UserAccountInfoServer.getInstance().getUserInfo().buildAccountKey(account, false);
                    // requestLogout gets false only when both AccountInfoUtils checks pass for
                    // this account against the kept first five rows.
                    boolean keepMainAccount = AccountInfoUtils.isFvipMainAccount(account) && AccountInfoUtils.isAnyUidInList(account.vuserid, accountInfoList, ACCOUNTS_MAX_SIZE);
                    // The logout request is sent only for rows that hold a blob, but every
                    // non-null stale row is still deleted below.
                    ServerLogoutMgr.getInstance().requestLogout(!keepMainAccount, reason);
                }
            }
        }
        if (!deleteAccountVuserIds.isEmpty()) {
            TVCommonLog.i(TAG, "checkAccountsIfNeedDelete vuserids=" + deleteAccountVuserIds);
            for (NewAccountInfo staleAccount : deleteAccountRows) {
                deleteAccount(staleAccount);
            }
        }
    }

    /**
     * Removes every row with this vuserid, whatever its saveTime.
     */
    public static void deleteAccountById(String vuserId) {
        ArrayList<String> vuserids = new ArrayList<>();
        vuserids.add(vuserId);
        deleteAccounts(vuserids);
    }

    private static void deleteAccount(NewAccountInfo accountInfo) {
        TVCommonLog.i(TAG, "deleteAccount vuserid=" + accountInfo.vuserid);
        Uri accountTableInfoUri = BaseContentProvider.withNotifyQuery(ProviderWrapper.buildPathUri("new_account_info"), true);
        // The vuserid is bound as an argument, while saveTime, a number, is joined into the text,
        // so only the row with that exact pair is removed.
        String withName = "vuserid" + " = ?" + " and " + "saveTime" + " = " + accountInfo.saveTime;
        String selection = "" + withName;
        ProviderWrapper.delete(accountTableInfoUri, selection, new String[]{String.valueOf(accountInfo.vuserid)});
    }

    private static void deleteAccounts(ArrayList<String> vuserids) {
        TVCommonLog.i(TAG, "deleteAccounts vuserids=" + vuserids);
        Uri accountTableInfoUri = BaseContentProvider.withNotifyQuery(ProviderWrapper.buildPathUri("new_account_info"), true);
        StringBuilder withName = buildVuseridInClause(vuserids);
        String selection = "" + withName;
        ProviderWrapper.delete(accountTableInfoUri, selection, null);
    }

    /**
     * Each id is quoted with sqlEscapeString; for example ["a","b"] gives vuserid in ('a','b'),
     * and a null element becomes 'null'.
     */
    private static StringBuilder buildVuseridInClause(List<String> vuserids) {
        StringBuilder withName = new StringBuilder();
        withName.append("vuserid");
        withName.append(" in (");
        for (int i = 0; i < vuserids.size(); i++) {
            withName.append(DatabaseUtils.sqlEscapeString(String.valueOf(vuserids.get(i))));
            if (i != vuserids.size() - 1) {
                withName.append(",");
            }
        }
        withName.append(")");
        return withName;
    }

    /**
     * Deletes every row in account_info, with no selection.
     */
    public static void clearAccountInfo() {
        Uri uri = ProviderWrapper.buildPathUri("account_info");
        uri = BaseContentProvider.withNotifyQuery(uri, true);
        ProviderWrapper.delete(uri, null, null);
    }

    /**
     * Returns at once; the update runs on the thread pool, and success is reported only if the row
     * values were built.
     */
    public static void updateAccount(final AccountInfo account, final BaseRequest2.SuccessCallback success) {
        if (account == null) {
            TVCommonLog.e(TAG, "error updateAccount but account is null");
            return;
        }
        ThreadPoolUtils.execTask(() -> updateAccountInfo(account, success));

    }

    /**
     * Updates the account_info row with the same vuserid; no row is inserted when none matches.
     */
    private static void updateAccountInfo(AccountInfo accountInfo, BaseRequest2.SuccessCallback callback) {
        Convertor convertor = ConvertorUtils.getConvertor("account_info", 1);
        if (convertor != null) {
            ContentValues values = convertor.toContentValues(accountInfo);
            if (values != null) {
                String selection = "" + "vuserid=?";
                ProviderWrapper.update(BaseContentProvider.withNotifyQuery(ProviderWrapper.buildPathUri("account_info"), true), selection, new String[]{String.valueOf(accountInfo.vuserid)}, values);
                TVCommonLog.i(TAG, "updateAccount success !");
                if (callback != null) callback.onSuccess();
            } else {
                Log2.error("DBUpdateRequest", "The data convert to ContentValues failed!");
            }
        }
    }

    /**
     * Runs on the calling thread and only updates an existing row with this vuserid; it never
     * inserts, unlike saveNewAccount.
     */
    public static void updateNewAccount(final NewAccountInfo newAccountInfo) {
        if (newAccountInfo == null) {
            TVCommonLog.e(TAG, "error 1 updateAccount but account is null");
            return;
        }
        Convertor convertor = ConvertorUtils.getConvertor("new_account_info", 1);
        if (convertor != null) {
            ContentValues values = convertor.toContentValues(newAccountInfo);
            if (values != null) {
                String selection = "" + "vuserid"+ "=?";
                ProviderWrapper.update(BaseContentProvider.withNotifyQuery(ProviderWrapper.buildPathUri("new_account_info"), true), selection, new String[]{String.valueOf(newAccountInfo.vuserid)}, values);
                TVCommonLog.i(TAG, "updateAccount 1 success !");
            } else {
                Log2.error("DBUpdateRequest", "The data convert to ContentValues 1 failed!");
            }
        }
    }

    /**
     * The id is quoted with sqlEscapeString, so quotes inside it cannot change the query.
     */
    public static boolean hasAccount(String vuserid) {
        QueryRequest<NewAccountInfo> queryRequest = new QueryRequest<>();
        queryRequest.setTableName("new_account_info");
        queryRequest.setSelection("vuserid=" + " " + DatabaseUtils.sqlEscapeString(String.valueOf(vuserid)));
        ArrayList<NewAccountInfo> vipInfoList = queryRequest.load((ConfigManager.getInstance().getConfigIntValue("db_query_lock", 1) == 1) ? true : false);
        return vipInfoList != null && vipInfoList.size() > 0;
    }

    public static boolean hasAnyAccount(List<String> vuserids) {
        // The early return for a null or empty list keeps buildVuseridInClause from being handed
        // an empty list.
        if (ListUtils.isEmpty(vuserids)) {
            return false;
        }
        QueryRequest<NewAccountInfo> queryRequest = new QueryRequest<>();
        queryRequest.setTableName("new_account_info");
        StringBuilder vuseridInClause = buildVuseridInClause(vuserids);
        queryRequest.setSelection(vuseridInClause.toString());
        ArrayList<NewAccountInfo> vipInfoList = queryRequest.load((ConfigManager.getInstance().getConfigIntValue("db_query_lock", 1) == 1) ? true : false);
        return vipInfoList != null && vipInfoList.size() > 0;
    }

    /**
     * Returns the last row of account_info when it is marked logged in; otherwise clears the table
     * and returns null.
     */
    public static AccountInfo getCurrentAccount() {
        QueryRequest<AccountInfo> queryRequest = new QueryRequest<>();

        queryRequest.setTableName("account_info");
        ArrayList<AccountInfo> accountInfoList = queryRequest.load(ConfigManager.getInstance().getConfigIntValue("db_query_lock", 1) == 1);
        if (null != accountInfoList && accountInfoList.size() > 0) {
            //only one account needed
            AccountInfo accountInfo = accountInfoList.get(accountInfoList.size() - 1);
            // A null access_token is replaced with an empty string so callers get a non-null token
            // from a stored account.
            if (accountInfo != null && accountInfo.access_token == null) {
                accountInfo.access_token = "";
            }
            if (accountInfo == null || accountInfo.is_login){
                return accountInfo;
            } else {
                // A stored account that is not logged in is wiped, so the next call finds an empty
                // table and returns null.
                clearAccountInfo();
                return null;
            }
        }
        return null;
    }
}
