/*
 * Stores, counts, marks read and deletes push messages through a ContentResolver, at a URI that
 * MsgFilterMng supplies on every call. Inserts first trim the oldest visible rows so that about 50
 * stay visible. Album messages with a merge key and a non-zero merge value are written as hidden
 * raw rows, and one visible summary row per key carries the summed merge value and generated
 * wording. Video messages update their single existing row in place. Marking album messages read
 * rebuilds those summaries. Provider exceptions are caught and logged, and callers get null, 0 or
 * -1 instead.
 */
package com.lanvenex.msg.lib.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.lanvenex.msg.lib.MsgLog;
import com.lanvenex.msg.lib.MsgStreamMng;
import com.lanvenex.msg.lib.utils.MsgFilterMng;

public class PushMsgProviderHelper {
    /**
     * Cap used by the insert trims. With 52 visible rows, insertMsg deletes 52 - 49 = 3 of the
     * oldest before it inserts, leaving 50 afterwards. insertMsgs instead compares against 49 + 1
     * = 50.
     */
    private static final int MSG_COUNT_MAX = 49;
    private static final String TAG = "PushMsgProviderHelper";

    /**
     * Re-read from the MsgFilterMng singleton on every call and parsed again by each method, so a
     * changed URI takes effect on the next operation.
     */
    public static String getContentUri() {
        return MsgFilterMng.getInstance().getContentUri();
    }

    /**
     * The context is ignored and nothing is stored; every member is static, so instances carry no
     * state.
     */
    public PushMsgProviderHelper(Context context) {
    }

    /**
     * Returns the URI from the provider's insert, or null when the insert returns null or throws.
     * The trim runs before the insert, so the new row is never among those deleted.
     */
    public static Uri insertMsg(Context context, ContentValues initialValues) {
        // An empty scope applies no scope filter, so this counts every row with msg_visible = 1.
        // Hidden merge rows are not counted.
        int msgTotalCount = queryTotalMsgCount(context, "");
        MsgLog.i(TAG, "hsjmsg insertMsg, msgTotalCount=" + msgTotalCount);
        // Only the excess over 49 is removed. For example, 50 visible rows give 50 - 49 = 1
        // deletion, and 49 or fewer give none.
        if (msgTotalCount > MSG_COUNT_MAX) {
            MsgLog.i(TAG, "hsjmsg PushMsgProviderHelper insertMsg, msgTotalCount=" + msgTotalCount);
            msgTotalCount -= MSG_COUNT_MAX;
            deleteMsg(context, msgTotalCount);
        }

        Uri uri = null;
        ContentResolver contentResolver = context.getContentResolver();
        Uri providerUri = Uri.parse(getContentUri());
        MsgLog.i(TAG , "hsjmsg insertMsg, getContentUri="+getContentUri());
        try {
            // A thrown exception leaves uri null, so the caller cannot tell a provider failure
            // from a provider that returned no row.
            uri = contentResolver.insert(providerUri, initialValues);
        } catch (Exception e) {
            MsgLog.e(TAG, "insertMsg error: " + e.getMessage());
        }

        if (uri != null) {
            MsgLog.d(TAG, "hsjmsg insertMsg  merge item finish! uri=" + uri.toString());
        }
        return uri;
    }

    /**
     * contentValues must be non-null, because its length is read before anything else. The
     * bulkInsert result is discarded, so callers learn nothing about success.
     */
    public static void insertMsgs(Context context, ContentValues[] contentValues) {
        int msgTotalCount = queryTotalMsgCount(context, "");
        MsgLog.i(TAG, "hsjmsg insertMsgs, msgTotalCount=" + msgTotalCount);
        int tempCount = msgTotalCount + contentValues.length;
        // The batch is trimmed as a whole. For example, 45 visible rows plus 10 new ones give 55 >
        // 50, so 55 - 49 - 1 = 5 of the oldest go and 50 remain visible after the insert.
        if (tempCount > MSG_COUNT_MAX + 1) {
            MsgLog.i(TAG, "hsjmsg PushMsgProviderHelper insertMsgs, tmpCount=" + tempCount +
                    ", msgTotalCount=" + msgTotalCount);
            msgTotalCount = tempCount - MSG_COUNT_MAX - 1;
            deleteMsg(context, msgTotalCount);
        }
        ContentResolver contentResolver = context.getContentResolver();
        Uri providerUri = Uri.parse(getContentUri());
        MsgLog.i(TAG , "hsjmsg insertMsgs, getContentUri="+getContentUri());
        try {
            contentResolver.bulkInsert(providerUri, contentValues);
        } catch (Exception e) {
            MsgLog.e(TAG, "insertMsgs error: " + e.getMessage());
        }
    }

    /**
     * Routes a message to a merge path or to a plain insert. A "photo" scope passes isNeedMergeMsg
     * but matches neither branch below, so it falls through to the plain insert.
     */
    public static Uri insertWithMergeMsg(Context context, PushMsg msg) {
        PushMsg.printString(TAG, msg);
        //相册和视频消息需要进行合并
        if (isNeedMergeMsg(msg)) {
            if (msg.msg_scope.compareToIgnoreCase("album") == 0) {
                return insertPhotoMsgWithMerge(context, msg);
            } else if (msg.msg_scope.compareToIgnoreCase("video") == 0) {
                return insertVideoMsgWithMerge(context, msg);
            }
        }

        // Non-merge messages and "photo" messages are stored exactly as converted, including
        // whatever msg_visible PushMsg carries.
        ContentValues defContentValue = PushMsg.pushMsg2ContentValue(msg);
        return insertMsg(
                context,
                defContentValue);
    }

    /**
     * query by scope，返回按消息上报时间由新到旧的 最多50条 cursor
     *
     * @param context Context
     * @return mCursor Cursor
     */
    public static Cursor queryMsg(Context context, String strScope) {
        // The caller owns the returned cursor and must close it. It is null when the query throws.
        Cursor mCursor = null;
        String queryWhereString = "msg_visible = 1";
        String[] selectionArgs = null;
        // The scope is bound as a LIKE argument, so SQL wildcards such as % or _ inside it match
        // other scopes, and ASCII letters match case-insensitively under SQLite's default LIKE.
        if (!TextUtils.isEmpty(strScope)) {
            queryWhereString = queryWhereString + " AND msg_scope like ? ";
            selectionArgs = new String[]{strScope};
        }
        MsgLog.i("PushMsgProviderHelper", "hsjmsg queryMsg, SQL=" + queryWhereString);
        ContentResolver parser = context.getContentResolver();
        Uri queryUri = Uri.parse(getContentUri());
        MsgLog.i("PushMsgProviderHelper" , "hsjmsg queryMsg, getContentUri="+getContentUri());
        try {
            // The row cap is carried inside the sort-order argument, appended after ORDER BY
            // msg_rcv_time desc, which yields the newest 50 visible rows.
            mCursor = parser.query(queryUri, null, queryWhereString, selectionArgs, "msg_rcv_time desc LIMIT 50 OFFSET 0");
            MsgLog.i("PushMsgProviderHelper", "hsjmsg queryMsg, mCursor="+mCursor);
        } catch (Exception e) {
            MsgLog.e("PushMsgProviderHelper", "hsjmsg contentResolver.query() failed. exception= " + e.getMessage());
        }

        return mCursor;
    }

    /**
     * Returns the oldest deleteItemCount visible rows in ascending receive time, for deleteMsg to
     * remove. The caller must close the cursor, which is null on failure.
     */
    public static Cursor queryEarlyMsg(Context context, String strScope, int deleteItemCount) {
        Cursor mCursor = null;
        String queryWhereString = "msg_visible = 1";
        String[] selectionArgs = null;
        if (!TextUtils.isEmpty(strScope)) {
            queryWhereString = queryWhereString + " AND msg_scope like ? ";
            selectionArgs = new String[]{strScope};
        }
        MsgLog.i(TAG, "queryEarlyMsg, SQL=" + queryWhereString);
        ContentResolver contentResolver = context.getContentResolver();
        Uri queryUri = Uri.parse(getContentUri());
        try {
            // The count is concatenated into the ORDER BY text. A value of 3 gives "msg_rcv_time
            // asc LIMIT 3 OFFSET 0", and 0 yields no rows.
            String queryorder =  "msg_rcv_time asc LIMIT " + deleteItemCount + " OFFSET 0";
            mCursor = contentResolver.query(queryUri, null, queryWhereString, selectionArgs,  queryorder);
        } catch (Exception e) {
            MsgLog.d(TAG, "contentResolver.query() failed. strScope = " + strScope);
            mCursor = null;
        }

        return mCursor;
    }

    /**
     * query by row id，通过消息的row id获取信息
     *
     * @param context
     * @param strScope
     * @return excuteCursor
     */
    public static Cursor queryMsg(Context context, int strScope) {
        Cursor excuteCursor = null;
        // Despite its name, strScope here is the integer row id, written directly into the
        // selection. Visibility is not filtered, so hidden rows are returned too. The sort order
        // matters only if several rows share the id.
        String strWhere = "_id = " + strScope + " ";
        ContentResolver parser = context.getContentResolver();
        Uri queryUri = Uri.parse(getContentUri());
        try {
            excuteCursor =
                    parser.query(queryUri, null, strWhere, null, "msg_rcv_time desc ");
        } catch (Exception e) {
            excuteCursor = null;
            MsgLog.d(TAG, "contentResolver.query() failed. row_id = " + strScope);
        }

        return excuteCursor;
    }

    /**
     * 通过scope和readstatus获取未读消息数量
     *
     * @param context
     * @param strScope
     * @param readStatus
     * @return QueryCount
     */
    public static int queryUnreadMsgCount(Context context, String strScope, int readStatus) {
        Cursor mCursor = null;
        int QueryCount = 0;
        // Matches one exact read status among visible rows. The count comes from materialising a
        // full cursor and taking getCount, not from a COUNT query.
        String queryWhereString =
                "msg_read_status = " + readStatus + " " + "AND " + "msg_visible = 1";
        String[] selectionArgs = null;
        if (!TextUtils.isEmpty(strScope)) {
            queryWhereString = queryWhereString + " AND msg_scope like ? ";
            selectionArgs = new String[]{strScope};
        }
        ContentResolver parser = context.getContentResolver();
        Uri queryUri = Uri.parse(getContentUri());
        try {
            mCursor = parser.query(queryUri, null, queryWhereString, selectionArgs, null);
        } catch (Exception e) {
            MsgLog.e(TAG, "queryUnreadMsgCount.query() failed: " + e.getMessage());
            mCursor = null;
        }

        // A failed query leaves the count at 0, so 0 means either no matching rows or a provider
        // error.
        if (mCursor != null) {
            QueryCount = mCursor.getCount();
            mCursor.close();
        }

        return QueryCount;
    }

    /**
     * 通过scope获取未读消息数量
     *
     * @param context
     * @param strScope
     * @return QueryCount
     */
    public static int queryUnreadMsgCount(Context context, String strScope) {
        Cursor mCursor = null;
        int QueryCount = 0;
        // Statuses below 2 count as unread, so rows at 0 and at 1 are both included. The update
        // methods write 2 to mark a row read.
        String queryWhereString =
                "msg_read_status < 2 AND " + "msg_visible = 1";
        String[] selectionArgs = null;
        if (!TextUtils.isEmpty(strScope)) {
            // Rebuilds the same clause as the base string plus the LIKE scope filter, which is
            // equivalent to appending the filter.
            queryWhereString =
                    "msg_read_status < 2 " + "AND "
                            + "msg_visible = 1"
                            + " AND msg_scope like ? ";
            selectionArgs = new String[]{strScope};
        }
        ContentResolver parser = context.getContentResolver();
        Uri queryUri = Uri.parse(getContentUri());
        try {
            mCursor = parser.query(queryUri, null, queryWhereString, selectionArgs, null);
        } catch (Exception e) {
            MsgLog.e(TAG, "queryUnreadMsgCount failed: " + e.getMessage());
            mCursor = null;
        }

        if (mCursor != null) {
            QueryCount = mCursor.getCount();
            mCursor.close();
        }

        return QueryCount;
    }

    /**
     * 通过scope获取消息总量
     *
     * @param context
     * @return QueryCount
     */
    public static int queryTotalMsgCount(Context context, String strScope) {
        Cursor mCursor = null;
        int QueryCount = 0;
        // Only visible rows count. Hidden raw album rows therefore never count toward
        // MSG_COUNT_MAX, and because queryEarlyMsg applies the same filter, the trim never deletes
        // them.
        String strWhere = "msg_visible = 1";
        String[] selectionArgs = null;
        MsgLog.i(TAG, "queryTotalMsgCount. strWhere = " + strWhere);
        if (!TextUtils.isEmpty(strScope)) {
            strWhere = strWhere + " AND msg_scope like ? ";
            selectionArgs = new String[]{strScope};
        }
        ContentResolver parser = context.getContentResolver();
        Uri queryUri = Uri.parse(getContentUri());
        MsgLog.i(TAG , "queryTotalMsgCount. getContentUri = "+getContentUri());
        try {
            mCursor = parser.query(queryUri, null, strWhere, selectionArgs, null);
        } catch (Exception e) {
            MsgLog.e(TAG, "queryTotalMsgCount failed: " + e.getMessage());
            mCursor = null;
        }

        MsgLog.i(TAG, "queryTotalMsgCount. cursor = " + mCursor);
        if (mCursor != null) {
            QueryCount = mCursor.getCount();
            mCursor.close();
        }

        return QueryCount;
    }

    /**
     * update msg read state, for scope and subScope
     *
     * @param context
     * @param strSubscope
     */
    public static int updateMsgReadState(Context context, String strScope, String strSubscope) {
        int UpdateCount = 0;

        // "photo" is translated to rows stored under scope "album". Every album row with that
        // msg_act_name, hidden raw rows and visible summaries alike, is set to status 2 before the
        // summaries are rebuilt.
        if ("photo".equalsIgnoreCase(strScope)) {
            ContentResolver resolver = context.getContentResolver();
            Uri providerUri = Uri.parse(PushMsgProviderHelper.getContentUri());
            ContentValues values = new ContentValues();
            values.put("msg_read_status", 2);
            String whereString =
                    "msg_scope=\"album\" AND msg_act_name=?";
            try {
                UpdateCount = resolver.update(providerUri, values, whereString, new String[]{strSubscope});
            } catch (Exception e) {
                MsgLog.e(TAG, "updateMsgReadState 1 failed: " + e.getMessage());
            }

            // This branch has no direct checkRedDotState call; only the else branch calls it.
            doMergeAfterUpdateReadStateByScope(context, "album", strSubscope);
        } else {
            ContentResolver resolver = context.getContentResolver();
            Uri providerUri = Uri.parse(PushMsgProviderHelper.getContentUri());
            ContentValues values = new ContentValues();
            values.put("msg_read_status", 2);
            String whString =
                    "msg_scope=? AND msg_act_name=?";
            try {
                UpdateCount = resolver.update(providerUri, values, whString, new String[]{strScope, strSubscope});
            } catch (Exception e) {
                MsgLog.e(TAG, "updateMsgReadState 2 failed: " + e.getMessage());
            }
            // Other scopes match exactly (no LIKE) and have no merge rebuild; the red-dot state is
            // refreshed after the update.
            MsgStreamMng.checkRedDotState(context);
        }

        return UpdateCount;
    }

    /**
     * update msg read state, for row id
     *
     * @param context
     * @param rowId
     * @param readstate
     */
    public static int updateMsgReadState(Context context, int rowId, int readstate) {
        ContentResolver resolver = context.getContentResolver();
        Uri providerUri = Uri.parse(PushMsgProviderHelper.getContentUri());
        ContentValues values = new ContentValues();
        values.put("msg_read_status", readstate);
        int UpdateCount = 0;
        try {
            // The row id is concatenated into the selection. A failed update still returns 0 and
            // still goes on to the merge and red-dot steps below.
            UpdateCount = resolver.update(providerUri, values, "_id=" + rowId, null);
        } catch (Exception e) {
            MsgLog.e(TAG, "updateMsgReadState 3 failed: " + e.getMessage());
        }

        // Runs after the update, so the re-queried row already carries the new read status. That
        // status then selects the wording and time window of the rebuilt summary.
        doMergeAfterUpdateReadState(context, rowId);

        // Called after the merge rebuild, so it sees the final set of rows.
        MsgStreamMng.checkRedDotState(context);

        return UpdateCount;
    }

    /**
     * Sets one read status on every row whose msg_type is in msgTypes, with no merge rebuild and
     * no red-dot refresh. An empty array returns 0 without touching the provider, and a null array
     * throws at the length check.
     */
    public static int updateMsgReadStateByMsgType(Context context, String[] msgTypes, int readstate) {
        int updateCount = 0;
        if(msgTypes.length > 0) {
            // For three types the selection becomes "msg_type in (?, ?, ?)", and the array itself
            // supplies the bound values.
            String strWhere = String.format("msg_type in (%s)", buildPlaceholders(msgTypes.length));
            MsgLog.d(TAG, "hsjmsg updateMsgReadStateByMsgType strWhere=" + strWhere);
            ContentResolver resolver = context.getContentResolver();
            Uri providerUri = Uri.parse(getContentUri());
            ContentValues values = new ContentValues();
            values.put("msg_read_status", readstate);
            try {
                updateCount = resolver.update(providerUri, values, strWhere, msgTypes);
            } catch (Exception e) {
                MsgLog.e(TAG, "updateMsgReadStateByMsgType failed: " + e.getMessage());
            }
        }

        return updateCount;
    }

    /**
     * Status 2 is the value the other methods treat as read, so this takes the full path: merge
     * rebuild, then red-dot refresh.
     */
    public static int updateMsgReadState(Context context, int rowId) {
        return updateMsgReadState(context, rowId, 2);
    }

    /**
     * Returns the provider's delete count, or 0 when the delete throws.
     */
    public static int clearMsg(Context context, String strScope) {
        int deleteCount = 0;
        String strWhere = "";
        String[] selectionArgs = null;
        // Unlike the queries, msg_visible is not filtered here, so hidden merge rows are deleted
        // as well. An empty scope passes an empty selection with no arguments.
        if (!TextUtils.isEmpty(strScope)) {
            strWhere = "msg_scope like ? ";
            selectionArgs = new String[]{strScope};
        }
        ContentResolver resolver = context.getContentResolver();
        Uri providerUri = Uri.parse(getContentUri());
        try {
            deleteCount = resolver.delete(providerUri, strWhere, selectionArgs);
        } catch (Exception e) {
            MsgLog.e(TAG, "clearMsg failed: " + e.getMessage());
        }

        return deleteCount;
    }

    public static int deleteMsgItem(Context context, int rowId) {
        int deleteCount = 0;
        // Row id 0 is treated as "no row" and returns 0 without a provider call. The merge code
        // relies on a count of exactly 1 to detect success.
        if (rowId != 0) {
            String strWhere = "_id = " + rowId;
            ContentResolver resolver = context.getContentResolver();
            Uri providerUri = Uri.parse(getContentUri());
            try {
                deleteCount = resolver.delete(providerUri, strWhere, null);
            } catch (Exception e) {
                MsgLog.e(TAG, "deleteMsgItem failed: " + e.getMessage());
            }
        }

        return deleteCount;
    }

    /**
     * delete vip msg items (msg_type 6)
     *
     * @param context
     * @return
     */
    public static int deleteVipMsgItem(Context context) {
        int deleteCount = 0;
        ContentResolver resolver = context.getContentResolver();
        Uri providerUri = Uri.parse(getContentUri());
        try {
            // All type-6 rows go, visible or hidden, including the one
            // deleteVipMsgItemWithoutLocalVipMsg keeps.
            String strWhere = "msg_type = 6";
            deleteCount = resolver.delete(providerUri, strWhere, null);
        } catch (Exception e) {
            MsgLog.e(TAG, "deleteVipMsgItem failed: " + e.getMessage());
        }

        return deleteCount;
    }

    public static int deleteVipMsgItemWithoutLocalVipMsg(Context context) {
        int deleteCount = 0;
        // "not like" with a wildcard-free literal acts as a case-insensitive inequality for ASCII,
        // so only that one msg_id survives among type-6 rows.
        String strWhere = "msg_type = 6"
                + " AND msg_id not like 'local_vip_msg_001'";
        ContentResolver resolver = context.getContentResolver();
        Uri providerUri = Uri.parse(getContentUri());
        try {
            deleteCount = resolver.delete(providerUri, strWhere, null);
        } catch (Exception e) {
            MsgLog.e(TAG, "deleteVipMsgItem failed: " + e.getMessage());
        }

        return deleteCount;
    }
    /**
     * delete msg items whose msg_type is in msgTypes
     *
     * @param context
     * @param msgTypes
     * @return
     */
    public static int deleteMsgItemByMsgType(Context context, String[] msgTypes) {
        int deleteCount = 0;
        // An empty array returns 0 without a provider call. For two types the selection is
        // "msg_type in (?, ?)", bound from msgTypes.
        if(msgTypes.length > 0) {
            String strWhere = String.format("msg_type in (%s)", buildPlaceholders(msgTypes.length));
            MsgLog.d(TAG, "hsjmsg deleteMsgItemByMsgType strWhere=" + strWhere);
            ContentResolver resolver = context.getContentResolver();
            Uri providerUri = Uri.parse(getContentUri());
            try {
                deleteCount = resolver.delete(providerUri, strWhere, msgTypes);
            } catch (Exception e) {
                MsgLog.e(TAG, "deleteMsgItemByMsgType failed: " + e.getMessage());
            }
        }
        return deleteCount;
    }

    /**
     * Removes the deleteItemCount oldest visible rows one _id at a time. The return value is the
     * count from the last single-row delete, so it is 1 or 0 rather than a total. It stays -1 when
     * no delete ran.
     */
    public static int deleteMsg(Context context, int deleteItemCount) {
        ContentResolver contentResolver = context.getContentResolver();
        Uri providerUri = Uri.parse(getContentUri());
        int deleteCount = -1;
        // If this query fails and returns null, the calls on c throw inside the try and inside the
        // close below; both are logged, and -1 is returned.
        Cursor c = queryEarlyMsg(context, "", deleteItemCount);
        try {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                // Each row is deleted by its own _id rather than in one range delete, so rows
                // outside the cursor are never matched.
                int deleteID = c.getInt(c.getColumnIndex("_id"));
                String deleteWhere = "_id = " + deleteID;
                deleteCount = contentResolver.delete(providerUri, deleteWhere, null);
                c.moveToNext();
            }
        } catch (Exception e) {
            MsgLog.e(TAG, "deleteMsg failed: " + e.getMessage());
        } finally {
            try {
                c.close();
            } catch (Exception e) {
                MsgLog.e(TAG, "deleteMsg cursor close " + e.getMessage());
            }
        }
        return deleteCount;
    }

    /**
     * Produces count question marks separated by ", ". For example, 3 gives "?, ?, ?" and 0 gives
     * an empty string.
     */
    private static String buildPlaceholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append('?');
        }
        return sb.toString();
    }

    /**
     * True only for scope album, video or photo (case-insensitive), combined with a non-empty
     * merge key and a non-zero merge value. Failing any of these sends the message to a plain
     * insert.
     */
    private static boolean isNeedMergeMsg(PushMsg msg) {
        if (!TextUtils.isEmpty(msg.msg_scope)) {
            if ((msg.msg_scope.compareToIgnoreCase("album") == 0)
                    || (msg.msg_scope.compareToIgnoreCase("video") == 0)
                    || (msg.msg_scope.compareToIgnoreCase("photo") == 0)) {
                if (!TextUtils.isEmpty(msg.msg_merge_key)) {
                    if (msg.msg_merge_value != 0) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Builds the visible summary text from the merge key and a count. For example, video with 12
     * gives "<key>更新到了第12集". Any scope other than video or album yields an empty string.
     */
    private static String genMergeWording(PushMsg newMergeMsg, int mergeValue) {
        String finalString = "";
        if (newMergeMsg.msg_scope.compareToIgnoreCase("video") == 0) {
            finalString = newMergeMsg.msg_merge_key + "更新到了第" + mergeValue + "集";
        } else if (newMergeMsg.msg_scope.compareToIgnoreCase("album") == 0) {
            // For album, status 0 selects the "new photos" wording; every other status selects the
            // "recently uploaded" wording. Both embed mergeValue.
            if (newMergeMsg.msg_read_status == 0) {
                finalString = newMergeMsg.msg_merge_key + "上传了" + mergeValue + "张新照片";
            } else {
                finalString = newMergeMsg.msg_merge_key + "最近上传了" + mergeValue + "张照片";
            }
        }

        return finalString;
    }

    /**
     * Mutates newMsg: its msg_visible is left at 0 after the call.
     */
    private static Uri insertPhotoMsgWithMerge(Context context, PushMsg newMsg) {
        MsgLog.d(TAG, "insertPhotoMsgWithMerge start");

        // The raw row is stored hidden, so it feeds the merge sum without showing in lists or
        // counting toward the insert cap.
        newMsg.msg_visible = 0;
        ContentValues defContentValue = PushMsg.pushMsg2ContentValue(newMsg);
        defContentValue.put("msg_visible", 0);
        // This insert must come before the merge step, because doPhotoMsgMergeOnInsert sums merge
        // values from hidden rows and so already includes this message's value.
        insertMsg(context, defContentValue);

        return doPhotoMsgMergeOnInsert(context, newMsg);
    }

    /**
     * Keeps one row per scope, merge key and type, whether visible or not. With more than one
     * match nothing is written, and the provider URI is returned. A failed query also returns the
     * provider URI.
     */
    private static Uri insertVideoMsgWithMerge(Context context, PushMsg newMergeMsg) {
        Cursor c = null;
        //1. query origin msg
        ContentResolver contentResolver = context.getContentResolver();
        String queryWhereString = "msg_scope = ? AND msg_merge_key =? AND msg_type = ?";
        String[] selectionArgs = {newMergeMsg.msg_scope, newMergeMsg.msg_merge_key, String.valueOf(newMergeMsg.msg_type)};
        Uri queryUri = Uri.parse(getContentUri());
        // unless a merge happens below, the provider uri itself is returned
        Uri finalUri = queryUri;
        try {
            c = contentResolver.query(queryUri, null, queryWhereString, selectionArgs, null);
        } catch (Exception e) {
            MsgLog.e(TAG, "insertVideoMsgWithMerge query error " + e.getMessage());
            c = null;
        }
        if (c != null) {
            // Several matching rows are left untouched and the new message is dropped, apart from
            // the log line.
            if (c.getCount() > 1) {
                MsgLog.e(TAG, "insertVideoMsgWithMerge, c.getCount()=" + c.getCount());
                c.close();
            } else {
                MsgLog.d(TAG, "insertVideoMsgWithMerge, query Merge Count=" + c.getCount()
                        + ", queryWhereString=" + queryWhereString);
                // Exactly one match is overwritten in place with the new message's fields, and it
                // is forced visible.
                if (c.getCount() == 1) {
                    Uri truequeryUri = Uri.parse(getContentUri());
                    ContentValues newContent = new ContentValues();
                    newContent.put("msg_rcv_time", newMergeMsg.msg_rcv_time);
                    newContent.put("msg_act_name", newMergeMsg.msg_act_name);
                    newContent.put("msg_uri", newMergeMsg.msg_uri);
                    newContent.put("msg_read_status", newMergeMsg.msg_read_status);
                    newContent.put("msg_content", newMergeMsg.msg_content);
                    newContent.put("msg_merge_value", newMergeMsg.msg_merge_value);
                    //保证是显示的
                    newContent.put("msg_visible", 1);
                    int updateCount = 0;
                    String Lastmsg_id = "";
                    try {
                        // The update reuses the query's selection, so it hits the same single row
                        // that was just counted.
                        updateCount = contentResolver.update(truequeryUri, newContent, queryWhereString, selectionArgs);
                    } catch (Exception e) {
                        MsgLog.e(TAG, "insertVideoMsgWithMerge update error " + e.getMessage());
                    }
                    // The cursor starts before the first row, so this reads column 0 of the only
                    // row and appends it to the provider URI to form the returned row URI.
                    while (c.moveToNext()) {
                        Lastmsg_id = c.getString(0);
                    }
                    String uriString = queryUri.toString() + "/" + Lastmsg_id;
                    MsgLog.i(TAG, "retUriString " + uriString);
                    finalUri = Uri.parse(uriString);
                    c.close();
                    MsgLog.d(TAG, "insertVideoMsgWithMerge Update merge item finish! count=" + updateCount);

                } else {
                    // With no existing row, a normal insert runs, including the visible-row trim,
                    // and its URI (or null) is returned.
                    ContentValues defContentValue = PushMsg.pushMsg2ContentValue(newMergeMsg);
                    c.close();
                    MsgLog.d(TAG, "insertVideoMsgWithMerge ready to create merge item ");
                    finalUri = insertMsg(context, defContentValue);
                }
            }
        }

        return finalUri;
    }

    /**
     * do photo merge after insert, must be called with api insertWithMergeMsg
     *
     * @param context
     * @param newMsg
     * @return
     */
    public static Uri doPhotoMsgMergeOnInsert(Context context, PushMsg newMsg) {
        MsgLog.d(TAG, "doPhotoMsgMergeOnInsert start");
        ContentResolver contentResolver = context.getContentResolver();

        // The cutoff is in epoch seconds: 24 × 30 days = 720 days, or 62,208,000 seconds, before
        // now.
        long insertItemTime = System.currentTimeMillis() / 1000;
        // about 24 months back
        long validStartTime = insertItemTime - 24 * (60 * 60 * 24 * 30);

        // Selects hidden rows (visible = 0) with the same scope, key, type and read status. For
        // status 0 the time bound is 0, so unread rows of any age are summed; other statuses sum
        // only the last 720 days.
        String[] StaticselectionArgs = {newMsg.msg_scope, newMsg.msg_merge_key,
                String.valueOf(newMsg.msg_type),
                String.valueOf(newMsg.msg_read_status), String.valueOf(0),
                newMsg.msg_read_status == 0 ? String.valueOf(0) : String.valueOf(validStartTime)};

        // One selection serves both queries. Only the bound visibility (0 for raw rows, 1 for
        // summaries) and the time bound differ.
        String queryWhereString = "msg_scope = ? AND msg_merge_key =? AND msg_type = ? AND msg_read_status= ? AND msg_visible = ? AND msg_rcv_time > ?";
        Uri queryUri = Uri.parse(getContentUri());
        Cursor c = null;
        //calc total merge value(query merge value sum, add new merge value)
        int totalMergeValue = 0;
        try {
            c = contentResolver.query(queryUri, null, queryWhereString, StaticselectionArgs, null);
        } catch (Exception e) {
            MsgLog.e(TAG, "doPhotoMsgMergeOnInsert query error " + e.getMessage());
            c = null;
        }
        // Sums msg_merge_value over the hidden rows. For example, raw rows carrying 3 and 2 plus a
        // newly inserted 4 total 9, so an unread album summary reads "<key>上传了9张新照片".
        if (c != null) {
            MsgLog.d(TAG, "doPhotoMsgMergeOnInsert Total Merge Count()=" + c.getCount()
                    + ", queryWhereString=" + queryWhereString + ", crtTime=" + validStartTime);
            c.moveToFirst();
            while ((!c.isAfterLast())) {
                totalMergeValue += c.getInt(c.getColumnIndex("msg_merge_value"));
                c.moveToNext();
            }
            c.close();
        }

        //2. if exist merge msg, then update, or create new msg!
        String[] UnReadedselectionArgs = {newMsg.msg_scope, newMsg.msg_merge_key,
                String.valueOf(newMsg.msg_type),
                String.valueOf(newMsg.msg_read_status), String.valueOf(1),
                String.valueOf(0)};
        // Second query: visible summary rows with the same scope, key, type and read status, with
        // no age limit.
        c = null;
        try {
            c = contentResolver.query(queryUri, null, queryWhereString,
                    UnReadedselectionArgs, null);
        } catch (Exception e) {
            MsgLog.e(TAG, "doPhotoMsgMergeOnInsert query error " + e.getMessage());
            c = null;
        }
        Uri finalUri = null;
        // When the summary query fails, no summary is written and null is returned, although the
        // hidden raw row already exists.
        if (c == null) {
            finalUri = null;
        } else if (c.getCount() > 0) {
            // Every matching visible summary is overwritten with the new fields, the summed value
            // and the regenerated wording. The returned URI is the provider URI, not a row URI.
            c.close();
            Uri truequeryUri = Uri.parse(getContentUri());
            ContentValues newContent = new ContentValues();
            newContent.put("msg_rcv_time", newMsg.msg_rcv_time);
            newContent.put("msg_act_name", newMsg.msg_act_name);
            newContent.put("msg_uri", newMsg.msg_uri);
            newContent.put("msg_read_status", newMsg.msg_read_status);
            //final write word
            String finalPushWord = genMergeWording(newMsg, totalMergeValue);
            newContent.put("msg_content", finalPushWord);
            newContent.put("msg_merge_value", totalMergeValue);
            //保证是显示
            newContent.put("msg_visible", 1);
            int updateCount = 0;
            try {
                updateCount = contentResolver.update(truequeryUri, newContent, queryWhereString,
                        UnReadedselectionArgs);
                MsgLog.d(TAG, "doPhotoMsgMergeOnInsert Update merge item finish! Update count=" + updateCount);
            } catch (Exception e) {
                MsgLog.e(TAG, "doPhotoMsgMergeOnInsert update error " + e.getMessage());
            }
            finalUri = queryUri;
        } else {
            // No summary exists yet, so one is created from newMsg. The content and visibility are
            // overwritten because newMsg may carry msg_visible 0 from insertPhotoMsgWithMerge.
            c.close();
            ContentValues defContentValue = PushMsg.pushMsg2ContentValue(newMsg);
            String finalPushWord = genMergeWording(newMsg, totalMergeValue);
            defContentValue.put("msg_content", finalPushWord);
            defContentValue.put("msg_visible", 1);
            MsgLog.d(TAG, "doPhotoMsgMergeOnInsert ready to create merge item ");
            // Goes through insertMsg, so the visible-row trim also runs here.
            finalUri = insertMsg(context, defContentValue);
        }
        return finalUri;
    }

    /**
     * re-merge album msgs after the read state of a msg changed
     *
     * @param context
     * @param rowId
     */
    private static void doMergeAfterUpdateReadState(Context context, int rowId) {
        // Rebuilds an album summary after one row's read status changed. The steps are: re-read
        // the row, promote its hidden raw rows below status 2 to status 2, delete the row, then
        // create a summary for the new status.
        int destAfterMoveMergeCount = 0;
        Cursor c = queryMsg(context, rowId);
        // A failed query yields null here and is treated like an empty result.
        if (c == null || c.getCount() <= 0) {
            if (c != null) {
                c.close();
            }
            MsgLog.e(TAG, "doMergeAfterUpdateReadState, query msg for row_id[" + rowId + "] failed!");
            return;
        }
        // Takes the first row as the changed message. Its msg_read_status is the value just
        // written, which decides the summary's wording and time window.
        PushMsg queryResult = PushMsgDBHelper.cursor2msg(c, 0);
        c.close();
        //1.1 only album scope and merge data will go to merge
        if (queryResult.msg_scope.compareToIgnoreCase("album") != 0
                || TextUtils.isEmpty(queryResult.msg_merge_key)
                || queryResult.msg_merge_value == 0) {
            // Non-album rows and rows without merge data leave the merge state unchanged.
            MsgLog.d(TAG, "No need to merge " + queryResult.msg_scope + "'s msg after update read status, return!");
            return;
        }
        ContentResolver contentResolver = context.getContentResolver();
        Uri queryUri = Uri.parse(getContentUri());
        //1. move other  msg read status less than 2 to 2
        String whereStringMoveOneToTwo = "msg_scope = ? AND " +
                "msg_merge_key =? AND " +
                "msg_type = ? AND " +
                "msg_read_status < ? AND " +
                "msg_visible = ? AND " +
                "msg_rcv_time > ?";
        // Binds status < 2, visible = 0 and time > 0, so every hidden raw row of this key and type
        // that was unread (status 0 or 1) becomes read, regardless of age.
        String[] selectionArgs = {queryResult.msg_scope, queryResult.msg_merge_key,
                String.valueOf(queryResult.msg_type),
                String.valueOf(2), String.valueOf(0),
                String.valueOf(0)};
        //update merge
        ContentValues newContent = new ContentValues();
        newContent.put("msg_read_status", 2);
        int updateCount = 0;
        try {
            updateCount = contentResolver.update(queryUri, newContent, whereStringMoveOneToTwo, selectionArgs);
        } catch (Exception e) {
            MsgLog.e(TAG, "doMergeAfterUpdateReadState update error " + e.getMessage());
        }
        destAfterMoveMergeCount = updateCount;
        // The comparison only chooses which log line is written; the flow continues either way.
        if (destAfterMoveMergeCount != queryResult.msg_merge_value) {
            MsgLog.e(TAG, "doMergeAfterUpdateReadState Update Exist Unread item count["
                    + destAfterMoveMergeCount + "] != mergeValue[" + queryResult.msg_merge_value +
                    "]. Something wrong !!!");
        } else {
            MsgLog.d(TAG, "doMergeAfterUpdateReadState Update Exist Unread item count["
                    + destAfterMoveMergeCount + "] == mergeValue[" + queryResult.msg_merge_value +
                    "]. It's OK !!");
        }
        //2. delete the readed
        int deletePhotoResult = deleteMsgItem(context, rowId);
        // A count other than 1 triggers one more delete attempt whose result is not checked.
        // Afterwards doPhotoMsgMergeOnInsert rebuilds the summary from the promoted hidden rows.
        if (deletePhotoResult != 1) {
            MsgLog.e(TAG, "doMergeAfterUpdateReadState deleteMsgItem Failed!! row_id=" + rowId);
            // retry once
            deleteMsgItem(context, rowId);
        }
        //3. create a new merge item
        doPhotoMsgMergeOnInsert(context, queryResult);
    }

    /**
     * special for update readstate by scope and sub scope
     *
     * @param context
     * @param scope
     * @param subScope
     */
    private static void doMergeAfterUpdateReadStateByScope(Context context,
            String scope, String subScope) {
        // Everything runs inside one try, so any failure, including a null cursor, stops the
        // remaining steps and is only logged.
        try {
            ContentResolver contentResolver = context.getContentResolver();

            //1. query exist merge readed item
            MsgLog.d(TAG, "doMergeAfterUpdateReadStateByScope start, scope=" + scope + ", subscope=" + subScope);
            // Finds the visible summaries, status 2, for this scope and act name that carry merge
            // data. These are the read summaries produced by the preceding status update.
            String RunSqlWhereString = "msg_scope = ? " + " AND " +
                    "msg_act_name = ? " + " AND " +
                    "msg_read_status = ? " + " AND " +
                    "msg_visible = ? " + " AND " +
                    "msg_rcv_time > ? " + " AND " +
                    "msg_merge_key IS NOT NULL " + " AND " +
                    "msg_merge_key !=''" + " AND " +
                    "msg_merge_value <> 0 ";

            String[] RunSqlSelectionArgs = {scope, subScope,
                    String.valueOf(2),
                    String.valueOf(1),
                    String.valueOf(0)};
            MsgLog.d(TAG, "doMergeAfterUpdateReadStateByScope Run Sql Where=" + RunSqlWhereString + ", selectionArgs=" + RunSqlSelectionArgs.toString());
            for (String temp : RunSqlSelectionArgs) {
                MsgLog.d(TAG, "doMergeAfterUpdateReadStateByScope temp:" + temp);
            }
            Uri queryUri = Uri.parse(getContentUri());
            Cursor c = contentResolver.query(queryUri, null,
                    RunSqlWhereString,
                    RunSqlSelectionArgs, null);

            //2. delete merge readed item
            MsgLog.d(TAG, "doMergeAfterUpdateReadStateByScope will delete " + c.getCount() + " merge items.");
            c.moveToFirst();
            while (!c.isAfterLast()) {
                int deleteID = c.getInt(c.getColumnIndex("_id"));
                // Old summaries are deleted first, so the rebuild below finds no visible row and
                // always inserts a fresh one.
                deleteMsgItem(context, deleteID);
                c.moveToNext();
            }
            c.close();

            //3. query origin msg
            MsgLog.d(TAG, "doMergeAfterUpdateReadStateByScope start to rebuild merge item");
            // Selects hidden raw rows at status 2 with merge data. The selection text ends in
            // GROUP BY msg_merge_key, and the rows are ordered newest first.
            String queryWhereString = "msg_scope = ? AND " +
                    "msg_act_name =?  AND " +
                    "msg_read_status = ? AND " +
                    "msg_visible = ? AND " +
                    "msg_rcv_time > ? AND " +
                    "msg_merge_key IS NOT NULL AND " +
                    "msg_merge_key !=''  AND " +
                    "msg_merge_value != 0" + "  " +
                    "GROUP BY" + " " + "msg_merge_key";
            String[] selectionArgs = {scope, subScope,
                    String.valueOf(2),
                    String.valueOf(0),
                    String.valueOf(0)};
            String queryorder = "msg_rcv_time desc ";
            Cursor originItemsCursor = contentResolver.query(queryUri, PushMsg.getQueryProject(), queryWhereString, selectionArgs, queryorder);
            // With no hidden raw rows left, the summaries stay deleted and nothing is rebuilt.
            if (originItemsCursor.getCount() <= 0) {
                originItemsCursor.close();
                MsgLog.e(TAG, "doMergeAfterUpdateReadStateByScope originItemsCursor.getCount = 0, return !");
                return;
            }
            for (int i = 0; i < originItemsCursor.getCount(); i++) {
                // Each returned row has read status 2, so its summary sums the last 720 days and
                // uses the "recently uploaded" wording.
                PushMsg queryResult = PushMsgDBHelper.cursor2msg(originItemsCursor, i);
                //构建新的Merge
                doPhotoMsgMergeOnInsert(context, queryResult);
            }
            originItemsCursor.close();
        } catch (Exception e) {
            MsgLog.e(TAG, "doMergeAfterUpdateReadStateByScope update error " + e.getMessage());
        }

    }
}
