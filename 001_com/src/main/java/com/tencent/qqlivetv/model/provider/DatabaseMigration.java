/*
 * Copies user data from the older local storage into the new SQLite database once, when
 * TvBaseHelper reports that a migration is needed. doMigration clears that need before starting,
 * opens the old store through LocalStorageHelper and moves the account record. It copies the view
 * history only when no valid logged-in account results. Account data arrives as JSON with an
 * encrypted access token. View history arrives as Jce-encoded records, which are decoded, mapped
 * to the new VideoInfo by convertVideoInfo and written through a table convertor. Failures are
 * logged and leave the affected data unmigrated.
 */
package com.tencent.qqlivetv.model.provider;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Base64;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.qq.taf.jce.JceDecodeException;
import com.qq.taf.jce.JceInputStream;
import com.tencent.qqlivetv.model.jce.Database.AccountInfo;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.jce.DatabaseMitgration.IDList;

import app.util.LocalStorageHelper;

import db.convertor.ArrayConvertor;
import db.convertor.Convertor;
import db.convertor.ConvertorUtils;


import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import app.crypto2.CryptoHelper;

public class DatabaseMigration {
    /**
     * True means a migration is pending. needMigration latches it on from TvBaseHelper, and only
     * doMigration clears it.
     */
    private static boolean migrated = false;

    static boolean needMigration() {
        // Once set, the flag stays true without asking TvBaseHelper again.
        if (!migrated && TvBaseHelper.isNeedDatabaseMigration()) {
            migrated = true;
        }
        return migrated;
    }

    static void doMigration(SQLiteDatabase db) {
        if (!needMigration()) {
            return;
        }
        // Both the in-memory flag and the persisted setting are cleared before any data moves, so
        // a migration that fails part way is not retried.
        migrated = false;
        TvBaseHelper.setNeedDatabaseMigration(false);

        if (LocalStorageHelper.init("LocalCache", "data")) {
            //process account
            boolean ret = migrateAccountInfo(db);
            if (!ret) { // 如果没有登陆
                TVCommonLog.i("DatabaseMigration", "User has not logged in, transfer view history to new database.");
                //process view history
                migrateViewHistory(db);
            } else {
                TVCommonLog.i("DatabaseMigration", "User has logged in, transfer account info to new database, other datas get from cloud.");
            }
        } else {
            TVCommonLog.e("DatabaseMigration", "Cocos2dxLocalStorage.init falied, can't doMigration");
        }
    }

    static boolean migrateAccountInfo(SQLiteDatabase db) {
        boolean ret = false;

        String old_info = null;
        try {
            // A null byte array leaves old_info null. An empty or missing value skips account
            // migration and returns false.
            byte[] data = LocalStorageHelper.loadBytes("account_manager_open_key");
            if (data != null) {
                old_info = new String(data, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            TVCommonLog.e("DatabaseMigration", "doAccountInfoMigration using a unsupported encoding:" + e.getMessage());
        }

        //account info
        if (!TextUtils.isEmpty(old_info)) {
            try {
                JSONObject json_account = new JSONObject(old_info);
                AccountInfo manager = new AccountInfo();
                // getString and getBoolean throw JSONException on any missing key, so one absent
                // field aborts the whole record and nothing is written.
                manager.open_id = json_account.getString("open_id");
                manager.nick_encode = json_account.getBoolean("nick_encode");
                manager.nick = json_account.getString("nick");
                // When nick_encode is set the stored nick is Base64, so it is decoded back to a
                // UTF-8 string.
                if (manager.nick_encode) {
                    manager.nick = new String(Base64.decode(manager.nick.getBytes("UTF-8"), Base64.DEFAULT), "UTF-8");
                }
                manager.access_token = json_account.getString("access_token");
                // An empty token stays empty, and a decrypt that returns null also leaves it empty
                // rather than null.
                if (TextUtils.isEmpty(manager.access_token)) {
                    manager.access_token = "";
                } else {
                    manager.access_token = CryptoHelper.getInstance().decrypt(manager.access_token, "ACCESS_TOKEN_KEY_PLACEHOLDER");
                    if (manager.access_token == null) {
                        manager.access_token = "";
                    }
                }
                manager.logo = json_account.getString("logo");
                manager.thd_account_name = json_account.getString("thd_account_name");
                manager.thd_account_id = json_account.getString("thd_account_id");
                manager.md5 = json_account.getString("md5");
                manager.kt_login = json_account.getString("kt_login");
                manager.vuserid = json_account.getString("vuserid");
                manager.vusession = json_account.getString("vusession");
                manager.kt_userid = json_account.getString("kt_userid");
                manager.main_login = json_account.getString("main_login");
                manager.is_login = json_account.getBoolean("is_login");
                manager.is_expired = json_account.getBoolean("is_expired");
                // Only a logged-in account is stored. The table is emptied first, so this row
                // replaces any earlier ones.
                if (manager.is_login) {
                    Convertor convertor = ConvertorUtils.getConvertor("account_info", 1);
                    if (convertor != null) {
                        db.delete("account_info", null, null);
                        db.insert("account_info", null, convertor.toContentValues(manager));
                        // The row is written even when the account is expired or the token or open
                        // id is empty. True is returned only when all three checks pass.
                        if (!TextUtils.isEmpty(manager.access_token) && !TextUtils.isEmpty(manager.open_id) && !manager.is_expired) {
                            ret = true;
                            TVCommonLog.i("DatabaseMigration", "doAccountInfoMigration send insert request success!");
                        } else {
                            TVCommonLog.i("DatabaseMigration", "doAccountInfoMigration user has been expired!");
                        }
                    }
                }//else is not login, do nothing
            } catch (JSONException e) {
                TVCommonLog.e("DatabaseMigration", "doAccountInfoMigration parse account info failed:" + e.getMessage() + "!");
            } catch (Throwable e) {
                TVCommonLog.e("DatabaseMigration", "doAccountInfoMigration unknown exception account info:" + e.getMessage() + "!");
            }
        }
        return ret;
    }

    static boolean migrateViewHistory(SQLiteDatabase db) {
        boolean ret = false;

        ArrayList<VideoInfo> vecVideoInfo = new ArrayList<>();

        byte[] old_key = null;
        try {
            // These bytes hold a Jce-encoded IDList whose ids are themselves the keys of stored
            // video records.
            old_key = LocalStorageHelper.loadBytes("recentwatchedlist");
            if (old_key != null) {
                IDList mVecIDs = new IDList();
                JceInputStream mVecIDsIS = new JceInputStream(old_key);
                mVecIDsIS.setServerEncoding("UTF-8");
                mVecIDs.readFrom(mVecIDsIS);

                if (mVecIDs.vecIds != null) {
                    TVCommonLog.i("DatabaseMigration", "doViewHistoryMigration view history list " + mVecIDs.vecIds + " !");
                    // All records are loaded in one batch call, and a null entry in the result is
                    // skipped.
                    byte[][] bytesVideoInfo = LocalStorageHelper.loadBytesBatch(mVecIDs.vecIds.toArray(new String[0]));
                    if (bytesVideoInfo != null) {
                        for (byte[] bytes : bytesVideoInfo) {
                            if (bytes != null) {
                                com.tencent.qqlivetv.model.jce.DatabaseMitgration.VideoInfo info = new com.tencent.qqlivetv.model.jce.DatabaseMitgration.VideoInfo();
                                JceInputStream bis = new JceInputStream(bytes);
                                bis.setServerEncoding("UTF-8");
                                // A record that fails to decode is logged and skipped, so the
                                // others still migrate.
                                try {
                                    info.readFrom(bis);
                                    VideoInfo newVideoInfo = convertVideoInfo(info);
                                    vecVideoInfo.add(newVideoInfo);
                                } catch (JceDecodeException e) {
                                    TVCommonLog.e("DatabaseMigration", "doViewHistoryMigration parse video info item from jce failed:" + e.getMessage() + "!");
                                }
                            }
                        }
                    } else {
                        TVCommonLog.e("DatabaseMigration", "doChildViewHistoryMigration can't get view history list from idList!");
                    }
                } else { //view vector is null, do nothing
                    TVCommonLog.i("DatabaseMigration", "doViewHistoryMigration view history list is null!");
                }
            } else { //nothing should be migration
                TVCommonLog.i("DatabaseMigration", "doViewHistoryMigration has no view history!");
            }
        } catch (JceDecodeException e) {
            TVCommonLog.e("DatabaseMigration", "doViewHistoryMigration parse video id vector from jce failed:" + e.getMessage() + "!");
        }

        if (!vecVideoInfo.isEmpty()) {
            // Rows are built by the convertor for table view_history_universal, version 1. Without
            // that convertor nothing is written and false is returned.
            ArrayConvertor convertor = ConvertorUtils.getArrayConvertor("view_history_universal", 1);
            if (convertor != null) {
                ContentValues[] values = convertor.toContentValues(vecVideoInfo);
                for (ContentValues value : values) {
                    db.insert("view_history_universal", null, value);
                }
                // ret records that rows were handed to insert, not that each insert succeeded,
                // since db.insert reports failure by returning -1.
                ret = true;
                TVCommonLog.i("DatabaseMigration", "doViewHistoryMigration send insert request success!");
            }
        }
        return ret;
    }

    /**
     * Copies each field from the old Jce VideoInfo to the new one by plain assignment. A field
     * present on only one type is not carried over unless a line for it is added here.
     */
    static VideoInfo convertVideoInfo(com.tencent.qqlivetv.model.jce.DatabaseMitgration.VideoInfo target) {
        VideoInfo videoInfo = new VideoInfo();
        videoInfo.columnid = target.columnid;
        videoInfo.c_cover_id = target.c_cover_id;
        videoInfo.c_title = target.c_title;
        videoInfo.c_second_title = target.c_second_title;
        videoInfo.tv_imgtag = target.tv_imgtag;
        videoInfo.c_outsite_episode = target.c_outsite_episode;
        videoInfo.c_pic3_url = target.c_pic3_url;
        videoInfo.c_publish_date = target.c_publish_date;
        videoInfo.c_ep_num = target.c_ep_num;
        videoInfo.c_pic_url = target.c_pic_url;
        videoInfo.c_type = target.c_type;
        videoInfo.v_vid = target.v_vid;
        videoInfo.v_title = target.v_title;
        videoInfo.v_imgtag = target.v_imgtag;
        videoInfo.v_tl = target.v_tl;
        videoInfo.v_time = target.v_time;
        videoInfo.iHD = target.iHD;
        videoInfo.viewTime = target.viewTime;
        videoInfo.otype = target.otype;
        videoInfo.redpoint = target.redpoint;
        videoInfo.operate = target.operate;
        videoInfo.c_episode = target.c_episode;
        videoInfo.iSubType = target.iSubType;
        videoInfo.pid = target.pid;
        videoInfo.c_timelong = target.c_timelong;
        videoInfo.matchid = target.matchid;
        videoInfo.competitionid = target.competitionid;
        videoInfo.cateid = target.cateid;
        videoInfo.sort = target.sort;
        videoInfo.topic_id = target.topic_id;
        videoInfo.squareTags = target.squareTags;
        videoInfo.ottTags = target.ottTags;
        return videoInfo;
    }

}
