/*
 * Stores, updates, counts and deletes push-message rows through the content provider whose URI
 * getContentUri supplies, re-reading that URI on every call. The four public CRUD wrappers either
 * hand each call to a ContentProviderClient or fall back to the ContentResolver, and every
 * higher-level method goes through them. Album and video records that carry a merge key and a
 * nonzero merge value are folded into one visible summary row: album items are stored invisible
 * and their merge values are summed into that row, while a video item overwrites the single row it
 * matches. Changing a row's read status re-runs this merge for album rows and then refreshes the
 * red-dot state through MsgStreamMng.
 */
package push.msg;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.RemoteException;
import android.text.TextUtils;

import app.core.MsgStreamMng;
import app.core.PushLog;
import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.msg.lib.utils.MsgFilterMng;
import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qmethod.pandoraex.monitor.ContactsMonitor;
import app.provider2.ProviderClientFactory;
import app.provider2.ProviderSwitch;

/**
 * Help to handle MsgRecord.
 *
 */
public class PushMsgDbHelper {

	/**
	 * 设置一条消息的阅读状态
	 * return the number of rows updated
	 * @param context Context
	 * @param row_id 消息在数据库中的id
	 * @param read_status 消息阅读状态
	 * @return 更新的行数
	 */
	public static int updateMsgReadState(Context context, int row_id, int read_status) {
		ContentResolver resolver = context.getContentResolver();
		Uri uri = Uri.parse(getContentUri());

		ContentValues cValues = new ContentValues();
		cValues.put("msg_read_status", read_status);
		// The numeric id is concatenated straight into the where clause, so no selection args are
		// needed.
		String updateWhereString = "_id=" + row_id;
		int count = 0;
		try {
			count = PushMsgDbHelper.update(resolver, uri, cValues, updateWhereString, null);
		} catch (Exception ex) {
			PushLog.logError(TAG, "updateMsgReadState 3 failed: " + ex.getMessage());
		}
		// The merge must run after the update, because it re-reads this row and uses the new read
		// status stored in it.
		mergeAfterUpdateReadState(context, row_id);
		// The red dot is rechecked after the merge so that it counts rows the merge marked read,
		// deleted or recreated.
		MsgStreamMng.checkRedDotState(context);
		return count;
	}

	public static int updateReadStateByScopeAndAct(Context context, String scope, String act) {
		ContentResolver resolver = context.getContentResolver();
		Uri uri = Uri.parse(getContentUri());

		ContentValues cValues = new ContentValues();
		// 直接设置为全部已读
		cValues.put("msg_read_status", 2);
		StringBuilder sb = new StringBuilder();
		sb.append("msg_scope").append("=?");
		sb.append(" AND ");
		sb.append("msg_act_name").append("=?");
		// String.valueOf turns a null scope or act into the text "null", so such an argument
		// matches only rows that store that literal text.
		String[] whereArgs = new String[]{String.valueOf(scope), String.valueOf(act)};
		int count = 0;
		try {
			// A failed update is only logged, and count stays 0, so callers can't tell a failure
			// from a match on no rows.
			count = PushMsgDbHelper.update(resolver, uri, cValues, sb.toString(), whereArgs);
		} catch (Exception ex) {
			PushLog.logError(TAG, "updateMsgReadState 2 failed: " + ex.getMessage());
		}
		MsgStreamMng.checkRedDotState(context);
		return count;
	}

	/**
	 *
	 * @param context Context
	 * @param msgTypeList  消息类型
	 * @param readStatus  消息阅读状态
	 * @return 更新的行数
	 */
	public static int updateMsgReadStateByMsgType(Context context, String[] msgTypeList, int readStatus) {
		// An empty type list returns 0 without touching the provider.
		if (msgTypeList.length <= 0)
			return 0;
		// The types are joined into an IN list without quoting, e.g. {"6", "7"} gives "msg_type in
		// (6, 7)".
		final String strWhere = String.format("msg_type in (%s)", TextUtils.join(", ", msgTypeList));
		PushLog.logDebug(TAG, "hsjmsg updateMsgReadStateByMsgType strWhere=" + strWhere);
		ContentResolver resolver = context.getContentResolver();
		Uri uri = Uri.parse(getContentUri());
		ContentValues cValues = new ContentValues();
		cValues.put("msg_read_status", readStatus);
		int count = 0;
		try {
			count = PushMsgDbHelper.update(resolver, uri, cValues, strWhere, null);
		} catch (Exception ex) {
			PushLog.logError(TAG, "updateMsgReadStateByMsgType failed: " + ex.getMessage());
		}
		// Unlike updateMsgReadState, this neither merges album rows nor rechecks the red dot.
		return count;
	}

	/**
	 * 标记为不是新消息
	 * @param context
	 * @return return the number of rows updated
	 */
	public static int clearNewAddFlag(Context context, String msgScope) {
		ContentResolver resolver = context.getContentResolver();
		Uri uri = Uri.parse(getContentUri());

		ContentValues cValues = new ContentValues();
		// Rows with msg_is_new_add 0 count as new (see queryNewAddMsgCount), and setting the flag
		// to 1 removes them from that count.
		cValues.put("msg_is_new_add", 1);
		StringBuilder sb = new StringBuilder();
		sb.append("msg_is_new_add").append("=0");
		String[] whereArgs = null;
		// The scope is matched with LIKE, so SQL wildcards such as % in msgScope match several
		// scopes; an empty or null scope clears the flag in every scope.
		if (!TextUtils.isEmpty(msgScope)) {
			sb.append(" AND ").append("msg_scope").append(" like ? ");
			whereArgs = new String[]{msgScope};
		}
		int count = 0;
		try {
			count = PushMsgDbHelper.update(resolver, uri, cValues, sb.toString(), whereArgs);
		} catch (Exception ex) {
			PushLog.logError(TAG, "updateNewAddState 1 failed: " + ex.getMessage());
		}
	    return count;
	}

	private static final String TAG = "PushMsgProviderHelper";

	/**
	 * This time feeds the 720-day cutoff in mergePhotoMsgOnInsert, where it is divided by 1000
	 * before comparison with msg_rcv_time.
	 */
	public static long getSyncedTime() {
		return RenbeLixManager.getInstance().getCurrentTimeSync();
	}

	/**
	 * 开关打开时通过ContentProviderClient访问，否则直接使用ContentResolver
	 */
	public static int bulkInsert(ContentResolver resolver, Uri url, ContentValues[] values) {
		// With the switch off, the call goes straight to the resolver; with it on, a client from
		// ProviderClientFactory is used, and the resolver is also used if no client is available.
		if (! ProviderSwitch.isEnabled()) {
			return resolver.bulkInsert(url, values);
		}
		ContentProviderClient provider = ProviderClientFactory.acquireClient(url);
		if (provider == null) {
			return resolver.bulkInsert(url, values);
		}
		try {
			// Only RemoteException is caught here; any other exception propagates to the caller,
			// which is why every caller wraps these wrappers in try/catch.
			return provider.bulkInsert(url, values);
		} catch (RemoteException e) {
			TVCommonLog.e("ContentResolverWeaver", e);
			// -1 is returned on a remote failure, and callers pass it on as their row count.
			return -1;
		} finally {
			// ContentProviderClient.close() exists from API 24; earlier platforms need release().
			// Running this in finally frees the client on success as well as on failure.
			if (Build.VERSION.SDK_INT >= 24)
				provider.close();
			else
				provider.release();
		}
	}

	public static int delete(ContentResolver resolver, Uri url, String where, String[] selectionArgs) {
		if (! ProviderSwitch.isEnabled()) {
			return resolver.delete(url, where, selectionArgs);
		}
		ContentProviderClient provider = ProviderClientFactory.acquireClient(url);
		if (provider == null) {
			return resolver.delete(url, where, selectionArgs);
		}
		try {
			// Same client-or-resolver routing as bulkInsert, returning -1 on RemoteException.
			return provider.delete(url, where, selectionArgs);
		} catch (RemoteException e) {
			TVCommonLog.e("ContentResolverWeaver", e);
			return -1;
		} finally {
			if (Build.VERSION.SDK_INT >= 24)
				provider.close();
			else
				provider.release();
		}
	}

	public static Uri insert(ContentResolver resolver, Uri url, ContentValues values) {
		if (! ProviderSwitch.isEnabled()) {
			return resolver.insert(url, values);
		}
		ContentProviderClient provider = ProviderClientFactory.acquireClient(url);
		if (provider == null) {
			return resolver.insert(url, values);
		}
		try {
			// Same routing as bulkInsert, but a RemoteException yields null instead of -1,
			// matching insert's Uri result.
			return provider.insert(url, values);
		} catch (RemoteException e) {
			TVCommonLog.e("ContentResolverWeaver", e);
			return null;
		} finally {
			if (Build.VERSION.SDK_INT >= 24)
				provider.close();
			else
				provider.release();
		}
	}

	public static int update(ContentResolver resolver, Uri url, ContentValues values, String where, String[] selectionArgs) {
		if (! ProviderSwitch.isEnabled()) {
			return resolver.update(url, values, where, selectionArgs);
		}
		ContentProviderClient provider = ProviderClientFactory.acquireClient(url);
		if (provider == null) {
			return resolver.update(url, values, where, selectionArgs);
		}
		try {
			// Same routing as bulkInsert, returning -1 on RemoteException; every read-status and
			// merge update in this class goes through here.
			return provider.update(url, values, where, selectionArgs);
		} catch (RemoteException e) {
			TVCommonLog.e("ContentResolverWeaver", e);
			return -1;
		} finally {
			if (Build.VERSION.SDK_INT >= 24)
				provider.close();
			else
				provider.release();
		}
	}



	// return the number of rows deleted
	public static int deleteMsgItem(Context context, int row_id) {
		int count = 0;
		// A row id of 0 is treated as no row, and 0 is returned without a delete.
		if (row_id != 0) {
			String where = "_id"
					+ " = " + row_id;
			ContentResolver resolver = context.getContentResolver();
			Uri uri = Uri.parse(getContentUri());
			try {
				count = PushMsgDbHelper.delete(resolver, uri, where, null);
			} catch (Exception ex) {
				PushLog.logError(TAG, "deleteMsgItem failed: " + ex.getMessage());
			}
		}
		return count;
	}



	/**
	 * 根据msg_type作为条件删除某些消息
	 * @param context Context
	 * @param msgTypeList 消息类型
	 * @return return the number of rows deleted
	 */
	public static int deleteMsgItemByMsgType(Context context, String[] msgTypeList) {
		if (msgTypeList.length <= 0)
			return 0;
		// The same unquoted IN list as updateMsgReadStateByMsgType, e.g. {"3"} gives "msg_type in
		// (3)".
		final String strWhere = String.format("msg_type in (%s)", TextUtils.join(", ", msgTypeList));
		PushLog.logDebug(TAG, "hsjmsg deleteMsgItemByMsgType strWhere=" + strWhere);
		ContentResolver resolver = context.getContentResolver();
		Uri uri = Uri.parse(getContentUri());
		int count = 0;
		try {
			count = PushMsgDbHelper.delete(resolver, uri, strWhere, null);
		} catch (Exception ex) {
			PushLog.logError(TAG, "deleteMsgItemByMsgType failed: " + ex.getMessage());
		}
		return count;
	}

	// return the number of rows deleted
	public static int deleteVipMsgItem(Context context) {
		ContentResolver resolver = context.getContentResolver();
		Uri uri = Uri.parse(getContentUri());
		int count = 0;
		try {
			// Deletes every row whose msg_type is 6, whatever its scope or visibility.
			count = PushMsgDbHelper.delete(resolver, uri, "msg_type = 6", null);
		} catch (Exception ex) {
			PushLog.logError(TAG, "deleteVipMsgItem failed: " + ex.getMessage());
		}
		return count;
	}

	private static void mergeAfterUpdateReadState(Context context, int row_id){
		// Position 0 takes the only row the _id match can return; if none is found, the result is
		// a default MsgRecord.
		MsgRecord msgItem = queryMsgByRow(context, row_id, 0);
		// Only merge for album msg
		if(msgItem.scope.compareToIgnoreCase("album")!=0
				|| TextUtils.isEmpty(msgItem.mergeKey)
				|| msgItem.mergeValue==0){
			PushLog.logDebug(TAG, "No need to merge " + msgItem.scope + "'s msg after update read status, return!");
			return;
		}

		String unreadItemType = msgItem.scope;
		String unreadItemMergeKey = msgItem.mergeKey;
		int unreadItemMsgType = msgItem.msgType;
		// Every hidden item that is still unread is forced to status 2, whatever status the
		// visible row was given.
		int unreadItemReadState = 2;
		int unreadItemMergeValue = msgItem.mergeValue;

		ContentResolver resolver = context.getContentResolver();
		Uri uri = Uri.parse(getContentUri());
		// A lower bound of 0 on msg_rcv_time places no real time limit on which hidden items are
		// marked read.
		int queryBeforeTime = 0;
		final String strConditions = "msg_scope = ? AND "
				+ "msg_merge_key =? AND "
				+ "msg_type = ? AND "
				+ "msg_read_status < ? AND "
				+ "msg_visible = ? AND "
		        + "msg_rcv_time > ?";

		// The hidden component items match on scope, merge key and type, have a status below 2,
		// and have msg_visible 0.
		final String[] whereArgs = new String[]{
				unreadItemType,
				unreadItemMergeKey,
				String.valueOf(unreadItemMsgType),
				String.valueOf(2),
				String.valueOf(0),
				String.valueOf(queryBeforeTime)
		};

		ContentValues values = new ContentValues();
		values.put("msg_read_status", unreadItemReadState);
		int updateCount = 0;
		try {
			updateCount = PushMsgDbHelper.update(resolver, uri, values, strConditions, whereArgs);
		} catch (Exception ex) {
			PushLog.logError(TAG, "doMergeAfterUpdateReadState update error " + ex.getMessage());
		}

		// The number of hidden rows marked read is expected to equal the visible row's merge
		// value; a mismatch is only logged and the merge continues.
		if(updateCount!=unreadItemMergeValue){
			PushLog.logError(TAG, "doMergeAfterUpdateReadState Update Exist Unread item count[" + updateCount + 
					"] != mergeValue[" + unreadItemMergeValue + "]. Something wrong !!!");
		}else{
			PushLog.logDebug(TAG, "doMergeAfterUpdateReadState Update Exist Unread item count[" + updateCount + 
					"] == mergeValue[" + unreadItemMergeValue + "]. It's OK !!");
		}

		// Deleted read msg item
		if(1!=deleteMsgItem(context, row_id)){
			// The visible row whose status changed is removed, with a single retry, so that
			// mergePhotoMsgOnInsert below can rebuild the summary from the hidden items.
			PushLog.logError(TAG, "doMergeAfterUpdateReadState deleteMsgItem Failed!! row_id="+ row_id);
			deleteMsgItem(context, row_id); // delete again
		}
		// msgItem still carries the row's new read status, so the rebuilt summary row is grouped
		// under that status.
		mergePhotoMsgOnInsert(context, msgItem);
	}

	/**
	 * Sums msg_merge_value over the hidden album items that share msgItem's scope, merge key, type
	 * and read status, then writes that total into the one visible summary row with the same keys,
	 * updating the row if one exists and inserting it otherwise. It returns the table URI after an
	 * update, the inserted row's URI after a create, and null if the second query fails.
	 */
	public static Uri mergePhotoMsgOnInsert(Context context, MsgRecord msgItem){

		PushLog.logDebug(TAG, "doPhotoMsgMergeOnInsert start");

		final String unreadItemType = msgItem.scope;
		final String unreadItemMergeKey = msgItem.mergeKey;
		final int unreadItemMsgType = msgItem.msgType;
		final String unreadItemAct = msgItem.actName;
		final String unreadItemUri = msgItem.uri;
		final int unreadItemReadState = msgItem.readStatus;
		final long lUnreadItemTime = msgItem.rcvTime;
		final int unreadItemVisible = 1;
		// The cutoff is the synced time divided by 1000, minus 62,208,000, which is 720 days of
		// seconds.
		final long lQueryBeforeTime = getSyncedTime()/1000 - 720*24*60*60;

		Uri returnedUri;

		int unreadItemMergeValue = 0;

		ContentResolver resolver = context.getContentResolver();
		Uri uri = Uri.parse(getContentUri());
		final String queryWhereString = "msg_scope"
				+ " = ? AND " + "msg_merge_key" + " =? AND " + "msg_type"
				+ " = ? AND " + "msg_read_status" + "= ? AND " + "msg_visible"
				+ " = ? AND " + "msg_rcv_time" + " > ?";

		// Hidden rows (msg_visible 0) with the same read status are summed; for status 0 the lower
		// time bound is 0, so items of any age count.
		final String[] queryBeforeUnreadSelectArgs = new String[]{
				unreadItemType,
				unreadItemMergeKey,
				String.valueOf(unreadItemMsgType),
				String.valueOf(unreadItemReadState),
				String.valueOf(0),
				// 半读状态不限制时间
				unreadItemReadState == 0 ? String.valueOf(0) : String.valueOf(lQueryBeforeTime)
		};


		Cursor c;
		try {
			c = ContactsMonitor.query(resolver, uri, null, queryWhereString, queryBeforeUnreadSelectArgs, null);
		} catch (Exception ex) {
			PushLog.logError(TAG, "doPhotoMsgMergeOnInsert query error " + ex.getMessage());
			c = null;
		}
		if(c!=null){
			PushLog.logDebug(TAG, "doPhotoMsgMergeOnInsert Total Merge Count()=" + c.getCount() + ", queryWhereString=" 
					+ queryWhereString + ", crtTime=" + lQueryBeforeTime);
			// Adjust merge value
			c.moveToFirst();
			// moveToFirst on an empty cursor leaves it after the last row, so the loop doesn't run
			// and the sum stays 0.
			while (!c.isAfterLast()){
				unreadItemMergeValue += c.getInt(c.getColumnIndex("msg_merge_value"));
				c.moveToNext();
			}

			c.close();
		}

		// Get the visible merge record with the same read status.
		String[] allReadWhereArgs;
		// The second query looks for the visible row (msg_visible 1) with no age limit; a time
		// bound of 0 matches every received time.
		allReadWhereArgs = new String[]{
				unreadItemType,
				unreadItemMergeKey,
				String.valueOf(unreadItemMsgType),
				String.valueOf(unreadItemReadState),
				String.valueOf(1),
				String.valueOf(0)
		};
		try {
			c = ContactsMonitor.query(resolver, uri, null, queryWhereString, allReadWhereArgs, null);
		} catch (Exception ex) {
			PushLog.logError(TAG, "doPhotoMsgMergeOnInsert query error " + ex.getMessage());
			c = null;
		}
		// A failed lookup returns null and neither updates nor creates the summary row.
		if(c==null){
			return null;
		}else if(c.getCount()>0){
			// The update reuses the visible-row where clause, so every matching visible row gets
			// the new time, target, content and summed merge value.
			c.close();
			// Update the existing merge record
			uri = Uri.parse(getContentUri());
			ContentValues values = new ContentValues();
			values.put("msg_rcv_time", lUnreadItemTime);
			values.put("msg_act_name", unreadItemAct);
			values.put("msg_uri", unreadItemUri);
			values.put("msg_read_status", unreadItemReadState);
			values.put("msg_content", buildMergeContent(msgItem, unreadItemMergeValue));
			values.put("msg_merge_value", unreadItemMergeValue);
			values.put("msg_visible", unreadItemVisible);

			// After an update, the caller receives the table URI rather than a row URI.
			returnedUri = uri;
			try {
				int updateCount = PushMsgDbHelper.update(resolver, uri, values, queryWhereString, allReadWhereArgs);
				PushLog.logDebug(TAG, "doPhotoMsgMergeOnInsert Update merge item finish! Update count="
						+ updateCount);
			} catch (Exception ex) {
				PushLog.logError(TAG, "doPhotoMsgMergeOnInsert update error " + ex.getMessage());
			}
		}else{
			// Create
			c.close();
			// A new summary row is built from the incoming record, with its merge value left as
			// given and only its content text and visibility replaced.
			ContentValues values = MsgRecord.toContentValues(msgItem);
			values.put("msg_content", buildMergeContent(msgItem, unreadItemMergeValue));
			values.put("msg_visible", unreadItemVisible);
			PushLog.logDebug(TAG, "doPhotoMsgMergeOnInsert ready to create merge item ");
			returnedUri = insertMsg(context, values);
		}

		return returnedUri;
	}

	/**
	 * Builds the summary text from the merge key and the count. For example, an album record with
	 * status 0, merge key K and a count of 3 gives K + "上传了3张新照片", the same with a nonzero status
	 * gives K + "最近上传了3张照片", and a video gives K + "更新到了第3集". Any other scope gives "".
	 */
	private static String buildMergeContent(MsgRecord msgItem, int iMergeValue){

		String newA;
		String lastA;
		String countA;


		String ret = "";

		if(msgItem.scope.compareToIgnoreCase("video")==0){
			newA = "更新到了第";
			countA = iMergeValue + "";
			lastA = "集";
			ret = msgItem.mergeKey + newA + countA + lastA;
		}else if(msgItem.scope.compareToIgnoreCase("album")==0){

			if(msgItem.readStatus != 0){
				newA = "最近上传了";
				lastA = "张照片";
				countA = iMergeValue + "";
				ret = msgItem.mergeKey + newA + countA + lastA;
			}else{
				newA = "上传了";
				lastA = "张新照片";
				countA = iMergeValue + "";
				ret = msgItem.mergeKey + newA + countA + lastA;
			}
		}

		return ret;
	}

    /**
     * Each call asks MsgFilterMng for the current URI string, so callers parse it again every time
     * instead of caching it.
     */
    public static String getContentUri() {
        return MsgFilterMng.getInstance().getContentUri();
    }

    public static Uri insertMsg(Context context, ContentValues values){
        Uri returnedUri = null;

        final String msgId = values.getAsString("msg_id");
        final Integer msgVipType = values.getAsInteger("msg_type");
        // A row already stored with the same msg_id makes the insert a no-op that returns null;
        // the msg_type value fills the type argument of that check.
        if(isMsgIdExist(context, msgId, msgVipType)){
            PushLog.logInfo(TAG, "hsjmsg insertMsg exist ignore!");
            return returnedUri;
        }
        ContentResolver resolver = context.getContentResolver();
        Uri uri = Uri.parse(getContentUri());
        PushLog.logInfo(TAG, "hsjmsg insertMsg, getContentUri=" + getContentUri());
        // A failed insert is logged and also yields null, so null covers both a duplicate and a
        // failure.
        try {
            returnedUri = PushMsgDbHelper.insert(resolver, uri, values);
        } catch (Exception ex) {
            PushLog.logError(TAG, "insertMsg error: " + ex.getMessage());
        }
        if(returnedUri!=null){
            PushLog.logDebug(TAG, "hsjmsg insertMsg  merge item finish! uri=" + returnedUri.toString());
        }

        return returnedUri;
    }

    public static void insertMsgs(Context context, ContentValues[] values){
        // The total visible count is logged before the insert, which costs one extra query on each
        // call.
        PushLog.logInfo(TAG, "hsjmsg insertMsgs, msgTotalCount=" + queryTotalMsgCount(context, ""));
        ContentResolver resolver = context.getContentResolver();
        Uri uri = Uri.parse(getContentUri());
        PushLog.logInfo(TAG, "hsjmsg insertMsgs, getContentUri=" + getContentUri());

        try {
            // Unlike insertMsg, no duplicate check runs here, and the inserted count is discarded.
            PushMsgDbHelper.bulkInsert(resolver, uri, values);
        } catch (Exception ex) {
            PushLog.logError(TAG, "insertMsgs error: " + ex.getMessage());
        }
    }

	/**
	 * 插入相册类消息（不可见），再合并生成可见的合并消息
     * doPhotoMsgMergeOnInsert
     */
    private static Uri insertPhotoMsgWithMerge(Context context, MsgRecord msgItem){

        Uri newItemUri;

        PushLog.logDebug(TAG, "insertPhotoMsgWithMerge start");

		// The component item is stored hidden so that only the merged summary row shows; it also
		// takes part in the sum that the merge computes.
		msgItem.visible = 0;	// Must be invisible
		ContentValues tempValues = MsgRecord.toContentValues(msgItem);
		tempValues.put("msg_visible", 0);
		// If the msg_id already exists, this insert is skipped, but the merge below still runs and
		// recomputes the summary.
		insertMsg(context, tempValues);

		newItemUri = mergePhotoMsgOnInsert(context, msgItem);

        return newItemUri;
    }
    /**
     * doVideoMsgMergeOnInsert
     */
    private static Uri insertVideoMsgWithMerge(Context context, MsgRecord msgItem){
        // Video merging ignores visibility and read status: all rows with the same scope, merge
        // key and type are treated as the one merged row.
        Uri newItemUri = null;
        // item's used by merge profiles to create merged msg item.
        final String itemType = msgItem.scope;
        final String itemMergeKey = msgItem.mergeKey;
        final int itemMsgType = msgItem.msgType;

        ContentResolver resolver = context.getContentResolver();

        final String queryWhereString = "msg_scope" + " = ? AND " + "msg_merge_key" +
                " =? AND " + "msg_type" + " = ?";
        final String[] queryWhereStringMergeArgs = new String[]{itemType, itemMergeKey, String.valueOf(itemMsgType)};
        Uri uri = Uri.parse(getContentUri());

        Cursor c = null;
        try {
            c = ContactsMonitor.query(resolver, uri, null, queryWhereString, queryWhereStringMergeArgs, null);
        } catch (Exception ex) {
            PushLog.logError(TAG, "insertVideoMsgWithMerge query error " + ex.getMessage());
        }
        // A failed query returns the table URI without inserting anything.
        if (c == null) {
            return uri;
        }
        // More than one matching row is left untouched, and only the table URI is returned.
        if (c.getCount() > 1) {
            PushLog.logError(TAG, "insertVideoMsgWithMerge, c.getCount()=" + c.getCount());

            c.close();
            return uri;
        }
        PushLog.logDebug(TAG, "insertVideoMsgWithMerge, query Merge Count=" + c.getCount() + ", queryWhereString=" + queryWhereString);

        // Exactly one match is overwritten with the incoming item's fields and made visible; its
        // content is copied as it is, not built by buildMergeContent.
        if (c.getCount() == 1) {
            // If just one records exist,  Need to update the message
            {
                ContentValues values = new ContentValues();
                values.put("msg_rcv_time", msgItem.rcvTime);
                values.put("msg_act_name", msgItem.actName);
                values.put("msg_uri", msgItem.uri);
                values.put("msg_read_status", msgItem.readStatus);

                values.put("msg_content", msgItem.content);

                values.put("msg_merge_value", msgItem.mergeValue);
                values.put("msg_visible", 1);

                int updateCount = 0;
                try {
                    final String updateWhereString = "msg_scope" + " = ? AND " + "msg_merge_key" +
                            " =? AND " + "msg_type" + " = ?";
                    final String[] updateWhereMergeArgs = new String[]{itemType, itemMergeKey, String.valueOf(itemMsgType)};

                    updateCount = PushMsgDbHelper.update(resolver, Uri.parse(getContentUri()), values, updateWhereString, updateWhereMergeArgs);
                } catch (Exception ex) {
                    PushLog.logError(TAG, "insertVideoMsgWithMerge update error " + ex.getMessage());
                }

                String idStr = "";
                // The cursor starts before the first row, so one moveToNext reaches the single
                // row, and column 0 of it becomes the last path segment of the returned URI.
                while(c.moveToNext()){
                    idStr = c.getString(0);
                }

                String retUriString = uri.toString() + "/" + idStr;
                PushLog.logInfo(TAG, "retUriString " + retUriString);
                newItemUri = Uri.parse(retUriString);
                c.close();
                PushLog.logDebug(TAG, "insertVideoMsgWithMerge Update merge item finish! count=" + updateCount);
            }
            return newItemUri;
        }

        // insert
        ContentValues values = MsgRecord.toContentValues(msgItem);

        // No row matched, so the item is inserted in full as a new row, subject to insertMsg's
        // duplicate check.
        c.close();

        PushLog.logDebug(TAG, "insertVideoMsgWithMerge ready to create merge item ");
        newItemUri = insertMsg(context, values);

        return newItemUri;
    }


    /**
     * Entry point for storing a new record: mergeable album and video records go to their merge
     * routines, and everything else is inserted directly.
     */
    public static Uri insertMsgRecord(Context context, MsgRecord msgItem) {
        Uri retUri = null;

        MsgRecord.logMsg(TAG, msgItem);

        // isMergeable also accepts the "photo" scope, but such a record matches neither branch
        // below and falls through to the plain insert.
        if(isMergeable(msgItem)){
            // Check if merge with exist item
            if(msgItem.scope.compareToIgnoreCase("album")==0){
                retUri = insertPhotoMsgWithMerge(context, msgItem);
                return retUri;
            }else if(msgItem.scope.compareToIgnoreCase("video")==0){
                retUri = insertVideoMsgWithMerge(context, msgItem);
                return retUri;
            }
        }

        ContentValues values = MsgRecord.toContentValues(msgItem);
        retUri = insertMsg(context, values);

        return retUri;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Utils
    ///////////////////////////////////////////////////////////////////////////
    public static boolean isMsgIdExist(Context context, String msgId, int msgType) {
        String strQuery = "";
        String[] queryArgs = null;
        // An empty or null msgId is reported as not existing, so records without an id are never
        // treated as duplicates.
        if (!TextUtils.isEmpty(msgId)) {
            strQuery = "msg_id"
                    + " = ?"
                    + " AND " +
                    "msg_vip_type"
                    + " = " + msgType;
            queryArgs = new String[]{msgId};

        } else {
            return false;
        }
        ContentResolver resolver = context.getContentResolver();
        Uri uri = Uri.parse(getContentUri());
        Cursor cursor = null;
        try {
            // Passing "" as the sort order supplies no ordering, since only the row count is read.
            cursor = ContactsMonitor.query(resolver, uri, null, strQuery, queryArgs, "");
        } catch (Exception ex) {
            PushLog.logError(TAG, "hsjmsg contentResolver.query() failed. exception= " + ex.getMessage());
        }
        if (cursor != null && cursor.getCount() > 0) {
            cursor.close();
            PushLog.logInfo(TAG, "isMsgIdExist " + msgId + " isExist!");
            return true;
        } else {
            if (cursor != null) cursor.close();
            PushLog.logInfo(TAG, "isMsgIdExist " + msgId + " not Exist!");
            return false;
        }
    }


    /**
     * A record merges only if its scope is album, video or photo (ignoring case), it has a merge
     * key, and its merge value isn't 0.
     */
    private static boolean isMergeable(MsgRecord msgItem){
        if(TextUtils.isEmpty(msgItem.scope)
                || (msgItem.scope.compareToIgnoreCase("album")!=0
                && msgItem.scope.compareToIgnoreCase("video")!=0
                && msgItem.scope.compareToIgnoreCase("photo")!=0)
                || TextUtils.isEmpty(msgItem.mergeKey)
                || msgItem.mergeValue==0){
            return false;
        }else{
            return true;
        }
    }

    /**
     * Returns visible rows, newest first, optionally filtered by LIKE on scope; the caller must
     * close the cursor, which is null if the query fails.
     */
    public static Cursor queryMsg(Context context, String msgScope) {
        String strWhere = "";
        String[] whereArgs = null;
        if (!TextUtils.isEmpty(msgScope)) {
            strWhere = "msg_visible" + " = 1"
                    + " AND " + "msg_scope"
                    + " like ? ";
            whereArgs = new String[]{msgScope};
        } else {
            strWhere = "msg_visible" + " = 1";
        }
        String sCursorOrder = "msg_rcv_time" + " desc";
        String targetUriString = getContentUri();
        PushLog.logInfo(TAG, "hsjmsg queryMsg, SQL=" + strWhere + " getContentUri=" + targetUriString);
        ContentResolver resolver = context.getContentResolver();
        Cursor mCursor = null;
        Uri uri = Uri.parse(targetUriString);
        try {
            mCursor = ContactsMonitor.query(resolver, uri, null, strWhere, whereArgs, sCursorOrder);
            PushLog.logDebug(TAG, "hsjmsg queryMsg, mCursor=" + mCursor);
        } catch (Exception ex) {
            PushLog.logError(TAG, "hsjmsg contentResolver.query() failed. exception= " + ex.getMessage());
        }
        return mCursor;
    }

    /**
     * Reads the row at position in the _id query result into a new MsgRecord; on a null cursor or
     * a missing position, the record keeps its default field values.
     */
    public static MsgRecord queryMsgByRow(Context context, int rowID, int position) {
        String strQuery = "";

        strQuery = "_id"
                + " = " + rowID + " ";

        String sCursorOrder = "msg_rcv_time" + " desc ";
        ContentResolver resolver = context.getContentResolver();
        Uri uri = Uri.parse(getContentUri());
        Cursor c = null;
        try {
            c = ContactsMonitor.query(resolver, uri, null, strQuery, null, sCursorOrder);
        } catch (Exception ex) {
            PushLog.logDebug(TAG, "contentResolver.query() failed. row_id = " + rowID);
        }
        MsgRecord itemRet = new MsgRecord();
        if (c == null) {
            PushLog.logError(TAG, "cursor2msg, cursor = null");
            return itemRet;
        }

        // The cursor is closed whether or not the position exists.
        if (c.moveToPosition(position)) {
            try {
                itemRet.rowId = c.getInt(c.getColumnIndex("_id"));
                itemRet.msgId = c.getString(c.getColumnIndex("msg_id"));
                itemRet.rcvTime = c.getLong(c.getColumnIndex("msg_rcv_time"));
                itemRet.msgType = c.getInt(c.getColumnIndex("msg_type"));
                itemRet.content = c.getString(c.getColumnIndex("msg_content"));
                itemRet.readStatus = c.getInt(c.getColumnIndex("msg_read_status"));
                itemRet.scope = c.getString(c.getColumnIndex("msg_scope"));
                itemRet.uri = c.getString(c.getColumnIndex("msg_uri"));
                itemRet.actName = c.getString(c.getColumnIndex("msg_act_name"));
                itemRet.originalData = c.getString(c.getColumnIndex("msg_original_data"));
                itemRet.diyField1 = c.getString(c.getColumnIndex("msg_diy_field_1"));
                itemRet.diyField2 = c.getInt(c.getColumnIndex("msg_diy_field_2"));
                itemRet.mergeKey = c.getString(c.getColumnIndex("msg_merge_key"));
                itemRet.mergeValue = c.getInt(c.getColumnIndex("msg_merge_value"));
                itemRet.visible = c.getInt(c.getColumnIndex("msg_visible"));
                itemRet.canProcess = c.getInt(c.getColumnIndex("msg_can_process"));
                itemRet.vipType = c.getInt(c.getColumnIndex("msg_vip_type"));
                itemRet.isNewAdd = c.getInt(c.getColumnIndex("msg_is_new_add"));
                itemRet.action = c.getString(c.getColumnIndex("msg_action"));
            } catch (Exception ex) {
                // If reading a column fails, the error is printed and the partly filled record is
                // still returned.
                ex.printStackTrace();
            }
        }
        c.close();
        return itemRet;
    }

    /**
     * Counts visible rows that are unread (status below 2) and still flagged new (msg_is_new_add
     * 0), optionally filtered by LIKE on scope; a failed query gives 0.
     */
    public static int queryNewAddMsgCount(Context context, String msgScope) {
        int newAddCount = 0;
        String strWhere = "";
        String[] whereArgs = null;
        if (!TextUtils.isEmpty(msgScope)) {
            strWhere = "msg_read_status" + " < 2"
                    + " AND " + "msg_is_new_add" + " = 0 AND " + "msg_visible" + " = 1"
                    + " AND " + "msg_scope" + " like ? ";
            whereArgs = new String[]{msgScope};
        } else {
            strWhere = "msg_read_status" + " < 2"
                    + " AND " + "msg_is_new_add" + " = 0 AND " + "msg_visible" + " = 1";
        }
        ContentResolver resolver = context.getContentResolver();
        Uri uri = Uri.parse(getContentUri());
        Cursor cursor = null;
        try {
            cursor = ContactsMonitor.query(resolver, uri, null, strWhere, whereArgs, null);
        } catch (Exception ex) {
            PushLog.logError(TAG, "queryNewAddMsgCount failed: " + ex.getMessage());
        }
        if (cursor != null) {
            newAddCount = cursor.getCount();
            cursor.close();
        }
        return newAddCount;
    }

    public static int queryTotalMsgCount(Context context, String msgScope) {
        String strWhere = "";
        String[] whereArgs = null;
        strWhere = "msg_visible" + " = 1";
        // This log runs before the scope filter is added, so it always shows the unfiltered
        // clause.
        PushLog.logInfo(TAG, "queryTotalMsgCount. strWhere = " + strWhere);
        if (!TextUtils.isEmpty(msgScope)) {
            strWhere = "msg_visible" + " = 1"
                    + " AND " + "msg_scope"
                    + " like ? ";
            whereArgs = new String[]{msgScope};
        }
        int newAddCount = 0;
        ContentResolver resolver = context.getContentResolver();
        Uri uri = Uri.parse(getContentUri());
        PushLog.logInfo(TAG, "queryTotalMsgCount. getContentUri = " + getContentUri());
        Cursor cursor = null;
        try {
            cursor = ContactsMonitor.query(resolver, uri, null, strWhere, whereArgs, null);
        } catch (Exception ex) {
            PushLog.logError(TAG, "queryTotalMsgCount failed: " + ex.getMessage());
        }
        PushLog.logInfo(TAG, "queryTotalMsgCount. cursor = " + cursor);
        if (cursor != null) {
            newAddCount = cursor.getCount();
            cursor.close();
        }
        return newAddCount;
    }

    /**
     * Counts visible rows with a read status below 2, the same rule updateReadStateByScopeAndAct
     * uses when it sets 2 to mean read.
     */
    public static int queryUnreadMsgCount(Context context, String msgScope) {
        int count = 0;
        String strWhere = "";
        String[] whereArgs = null;
        if (!TextUtils.isEmpty(msgScope)) {
            strWhere = "msg_read_status" + " < 2"
                    + " AND " + "msg_visible" + " = 1"
                    + " AND " + "msg_scope"
                    + " like ? ";
            whereArgs = new String[]{msgScope};
        } else {
            strWhere = "msg_read_status" + " < 2"
                    + " AND " + "msg_visible" + " = 1";
        }
        ContentResolver resolver = context.getContentResolver();
        Uri uri = Uri.parse(getContentUri());
        Cursor cursor = null;
        try {
            cursor = ContactsMonitor.query(resolver, uri, null, strWhere, whereArgs, null);
        } catch (Exception ex) {
            PushLog.logError(TAG, "queryUnreadMsgCount failed: " + ex.getMessage());
        }
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }

    public static int queryMsgCountByReadStatus(Context context, String msgScope, int readStatus) {
        int count = 0;
        String strWhere = "";
        String[] whereArgs = null;
        // Matches the exact status, unlike queryUnreadMsgCount's below-2 test; an empty scope
        // counts across every scope.
        strWhere = "msg_read_status" + " = " + readStatus
                + " AND " + "msg_visible" + " = 1";
        if (!TextUtils.isEmpty(msgScope)) {
            strWhere += " AND " + "msg_scope"
                    + " like ? ";
            whereArgs = new String[]{msgScope};
        }
        ContentResolver resolver = context.getContentResolver();
        Uri uri = Uri.parse(getContentUri());
        Cursor cursor = null;
        try {
            cursor = ContactsMonitor.query(resolver, uri, null, strWhere, whereArgs, null);
        } catch (Exception ex) {
            PushLog.logError(TAG, "queryUnreadMsgCount.query() failed: " + ex.getMessage());
        }
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }

    public static int markMsgRead(Context context, int rowID) {
        // Status 2 goes through updateMsgReadState, so it also triggers the album merge and the
        // red-dot refresh.
        return updateMsgReadState(context, rowID, 2);
    }

}
