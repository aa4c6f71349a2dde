/*
 * Static helpers that read, insert, update and delete the signed-in account in the account_info
 * table through the provider request classes. getAccount runs a synchronous query and treats only
 * a logged-in first row as the current account; the writes are sent with setIsNotify(true) so that
 * listeners of the table are told of the change.
 */
package com.tencent.qqlivetv.model.account.db;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.model.jce.Database.AccountInfo;
import com.tencent.qqlivetv.model.provider.request.DBBaseRequest;
import com.tencent.qqlivetv.model.provider.request.DBDeleteRequest;
import com.tencent.qqlivetv.model.provider.request.DBInsertRequest;
import com.tencent.qqlivetv.model.provider.request.DBQueryRequest;
import com.tencent.qqlivetv.model.provider.request.DBUpdateRequest;

import java.util.ArrayList;

/**
 * account information proxy
 */
public class AccountDBHelper {
    private static final String TAG = "AccountDBHelper";

    /**
     * Returns the first row only, or null when the table is empty or that row is not logged in.
     */
    public static AccountInfo getAccount() {
        /**
         * configure DBQueryRequest
         */
        DBQueryRequest<AccountInfo> request;
        request = new DBQueryRequest<AccountInfo>();
        request.setTableName("account_info");

        /**
         * query from sqlite
         */
        ArrayList<AccountInfo> accountInfos = request.sendRequestSync();
	AccountInfo info = null;
        // return the first account if exist
        if (accountInfos != null && accountInfos.size() > 0) {
            info = accountInfos.get(0);
            // Callers get "" instead of null for the token.
            if (info != null && info.access_token == null) {
                info.access_token = "";
            }

            // A logged-out row is not returned; a delete request is sent on account_info with no
            // selection set on it.
            if (info != null && !info.is_login) {
                info = null;
	        deleteAccount();
	    }
        }

        return info;
    }

    /**
     * A null info is logged and ignored, so no request and no listener callback happen.
     */
    public static void saveAccount(AccountInfo info, DBBaseRequest.OnRequestFinishedListener listener) {
        if (info == null) {
            TVCommonLog.e(TAG, "addAccount but account is null");
            return;
        }

        /**
         * insert the data
         */
        DBInsertRequest<AccountInfo> request;
        request = new DBInsertRequest<AccountInfo>();
        request.setTableName("account_info");
        request.getDatas().add(info);
        request.setIsNotify(true);
        request.sendRequest();
        if (listener != null) {
            request.setOnRequestFinishedListener(listener);
        }
    }

    /**
     * Only the table name and notify flag are set here, no selection.
     */
    public static void deleteAccount() {

            /**
             * configure delete condition
             */
            DBDeleteRequest request = new DBDeleteRequest();
            request.setTableName("account_info");
            request.setIsNotify(true);
 
            /**
             * notify sqlite do delete data
             */
            request.sendRequest();
    }

    /**
     * Matches the row by kt_login and writes all of info's fields into it.
     */
    public static void updateAccount(AccountInfo info) {
        if (info == null) {
            TVCommonLog.e(TAG, "error updateAccount but account is null");
            return;
        }

        // escape quotes for the SQL literal
        String ktLogin = String.valueOf(info.kt_login).replace("'", "''");

        /**
         * configure DBUpdateRequest
         */
        DBUpdateRequest<AccountInfo> request = null;
        request = new DBUpdateRequest<AccountInfo>();
        request.setTableName("account_info");
        request.setData(info);
        // Example: kt_login a'b becomes the selection kt_login='a''b', so the quote stays inside
        // the SQL literal.
        request.setSelection("kt_login" + "='" +ktLogin +"'");
	request.setIsNotify(true);

 
        /**
         * notify sqlite do update data
         */
        request.sendRequest();
    }
}
