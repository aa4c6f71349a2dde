/*
 * Caches one account record and one child-role list in memory, each for a single vuserid at a
 * time, with MMKV strings keyed by vuserid behind them. getAccountInfo checks memory first, then a
 * JSON string in MMKV, then the account database, and keeps whatever it loads as the new in-memory
 * copy. getRoleList does the same for the role list, but reads only from MMKV. The save methods
 * write MMKV only, and every public method is synchronized on the singleton, so both cached fields
 * are read and replaced under one lock.
 */
package app.userrole;

import android.text.TextUtils;

import account.db.AccountDbHelper;
import app.account2.AccountInfoUtils;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.JsonParser;
import com.lanvenex.video.util.MmkvUtils;
import com.tencent.qqlivetv.model.jce.Database.AccountInfo;
import com.tencent.qqlivetv.model.jce.Database.NewAccountInfo;
import db.convertor.SafeJceCommonConvertor;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountInfoManager {
    private static final String TAG = "FvipAccountInfoMgr";
    private static final String KEY_ROLE_LIST_PREFIX = "role_list_";
    private static final String KEY_ACCOUNT_INFO_PREFIX = "FvipAccountInfoMgr_";

    /**
     * Last account loaded; each lookup that misses memory and finds data replaces it, so it holds
     * one vuserid at a time.
     */
    private AccountInfo accountInfo;
    private ChildUserList roleList;

    private static class AccountInfoManagerHolder {
        public static final AccountInfoManager instance = new AccountInfoManager();
    }

    public static AccountInfoManager getInstance() {
        return AccountInfoManagerHolder.instance ;
    }

    private AccountInfoManager() {
    }

    /**
     * Reloads through getAccountInfo; if nothing is found, the result is null, which also clears
     * the cached account.
     */
    public synchronized void setVuserId(String vuserId) {
        // 更新当前账号信息
        accountInfo = getAccountInfo(vuserId);

        TVCommonLog.i(TAG, "setVuserId vuserId=" + vuserId);
    }

    public synchronized AccountInfo getAccountInfo(String vuserId) {
        // 尝试从内存中获取，如果vuserId一致，就直接返回
        if (accountInfo != null && TextUtils.equals(vuserId, accountInfo.vuserid)) {
            // TextUtils.equals treats two nulls as equal, so a null vuserid matches a cached
            // record whose vuserid is null.
            return accountInfo;
        }
        // 尝试从缓存中获取
        final String accountInfoStr = MmkvUtils.getString(buildAccountKey(vuserId), "");
        TVCommonLog.i(TAG, "getAccountInfoByVuserId vuserId=" + vuserId + ",hasAccountInfo=" + !TextUtils.isEmpty(accountInfoStr));
        // For vuserid "123" the string was read from key "FvipAccountInfoMgr_123"; the empty
        // default sends the lookup on to the database.
        if (TextUtils.isEmpty(accountInfoStr)) {
            // 尝试从DB中获取
            final NewAccountInfo newAccountInfo = AccountDbHelper.findNewAccount(vuserId);
            // The database row keeps the account as JCE bytes, which the convertor below decodes
            // into an AccountInfo.
            if (newAccountInfo != null && newAccountInfo.accountInfo != null) {
                final SafeJceCommonConvertor<AccountInfo> helper = new SafeJceCommonConvertor<>(AccountInfo.class);
                accountInfo = helper.fromBytes(newAccountInfo.accountInfo);
                return accountInfo;
            }
        } else {
            // 缓存中有Json格式的AccountInfo
            try {
                final JSONObject accountInfojo = new JSONObject(accountInfoStr);
                accountInfo = AccountInfoUtils.parseAccountInfoDecoded(accountInfojo);
                return accountInfo;
            } catch (JSONException e) {
                // Malformed JSON is logged and falls through to null without trying the database.
                TVCommonLog.e(TAG, "getAccountInfoByVuserId err:" + e);
            }
        }
        // Returning null here leaves the cached field as it was.
        return null;
    }

    /**
     * 保存总帐号信息
     */
    public synchronized void saveAccountInfo(String mainVuserId, String accountInfoStr) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(TAG, "saveFvipMainAccountInfo vuserId=" + mainVuserId +
                ",accountInfoStr=" + accountInfoStr);
        }
        // Only MMKV is written, so getAccountInfo keeps returning a cached object for the same
        // vuserid until resetAccountInfo drops it.
        MmkvUtils.setString(buildAccountKey(mainVuserId), accountInfoStr);
    }

    public synchronized void resetAccountInfo(String vuserId) {
        if (accountInfo == null) {
            return;
        }
        // A cached account for another vuserid is kept.
        if (TextUtils.equals(accountInfo.vuserid, vuserId)) {
            accountInfo = null;
            TVCommonLog.i(TAG, "resetAccountInfo vuserId=" + vuserId);
        }
    }

    public synchronized ChildUserList getRoleList(String vuserId) {
        // 尝试从内存中获取
        if (roleList != null && TextUtils.equals(vuserId, roleList.mainVuserId)) {
            // The hit test uses the mainVuserId carried inside the parsed list, not the key it was
            // read from.
            return roleList;
        }
        final String userListDataStr = MmkvUtils.getString(buildRoleListKey(vuserId), "");
        TVCommonLog.i(TAG, "getAccountInfoByVuserId vuserId=" + vuserId + ",userListDataStr=" + userListDataStr);
        if (!TextUtils.isEmpty(userListDataStr)) {
            // The parsed list replaces the cached one whatever its mainVuserId is.
            roleList = JsonParser.GSON().fromJson(userListDataStr, ChildUserList.class);
        } else {
            // If the stored string was empty, an empty list is returned and the cached list stays.
            return new ChildUserList();
        }
        // Gson yields null for the text "null", which ends here as a fresh empty list.
        if (roleList != null) {
            return roleList;
        }
        return new ChildUserList();
    }

    /**
     * 保存子帐号数据
     */
    public synchronized void saveRoleList(String vuserId, ChildUserList userListData) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(TAG, "saveFvipRoleList vuserId =" + vuserId + ",userListData=" + userListData);
        }
        // Drops the in-memory roleList for this vuserid so the next read loads the saved list.
        MmkvUtils.setString(buildRoleListKey(vuserId), JsonParser.GSON().toJson(userListData));
        // Lists cached for other main accounts stay in memory.
        if (roleList != null && TextUtils.equals(vuserId, roleList.mainVuserId)) {
            roleList = null;
        }
    }

    /**
     * A null vuserid is concatenated as the text "null", e.g. "FvipAccountInfoMgr_null".
     */
    private String buildAccountKey(String vuserId) {
        return KEY_ACCOUNT_INFO_PREFIX + vuserId;
    }

    private String buildRoleListKey(String vuserId) {
        return KEY_ROLE_LIST_PREFIX + vuserId;
    }
}
