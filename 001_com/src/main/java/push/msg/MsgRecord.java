/*
 * Holds one push message as public fields whose defaults are non-null. It can log a record for
 * debugging and turn it into ContentValues whose keys name columns of the t_push_msg table. Not
 * every field goes into the database: rowId and title are never written, and the visible field is
 * ignored when the values are built.
 */
package push.msg;

import android.content.ContentValues;

import app.core.PushLog;

public class MsgRecord extends androidx.databinding.BaseObservable {
	/**
	 * Not written by toContentValues. The table's _id column is autoincremented, so the database
	 * picks the row id.
	 */
	public int rowId = 0;
	public String msgId = "";
	public long rcvTime = 0;
	public int msgType = 0;
	public String content = "";
	public int readStatus = 0;
	public String scope = "";
	public String uri = "";
	public String actName = "";
	public String originalData = "";
	public String diyField1 = "";
	public int diyField2 = 0;
	public String mergeKey = "";
	public int mergeValue = 0;
	/**
	 * toContentValues ignores this field and always writes 1.
	 */
	public int visible = 1;
	public int canProcess = 0;
	public int vipType = 0;
	public int isNewAdd = 1;
	public String action = "";
	// Title of the record's sub tab, reported by MessageSubTabAdapter. Not a database column:
	// nothing here fills it.
	public String title = "";

	/**
	 * 打印一条消息记录
	 */
	public static void logMsg(String currTag, MsgRecord msg) {
		// The label always says insertWithMergeMsg, whoever the caller is. The dump leaves out
		// originalData, the diy fields, visible, canProcess and vipType. A null msg throws
		// NullPointerException.
		PushLog.logDebug(currTag, "xyzmsg insertWithMergeMsg \n" +
			"\t\t msg_type:\t" + msg.msgType + '\n' +
			"\t\t msg_id:\t" + msg.msgId + '\n' +
			"\t\t msg_scope:\t" + msg.scope + '\n' +
			"\t\t msg_act_name:\t" + msg.actName + '\n' +
			"\t\t msg_content:\t" + msg.content + '\n' +
			"\t\t msg_read_status:\t" + msg.readStatus + '\n' +
			"\t\t msg_merge_key:\t" + msg.mergeKey + '\n' +
			"\t\t msg_merge_value:\t" + msg.mergeValue + '\n' +
			"\t\t msg_rcv_time:\t" + msg.rcvTime + '\n' +
			"\t\t msg_uri:\t" + msg.uri + '\n' +
			"\t\t msg_is_new_add:\t" + msg.isNewAdd + '\n' +
			"\t\t msg_action:\t" + msg.action);


	}

	/**
	 * Each key must match a column created in PushMsgDbHelper2. If any key has no matching column,
	 * such as after a failed upgrade, inserting these values fails.
	 */
	public static ContentValues toContentValues(MsgRecord av) {
		// 插入ContentValues
		ContentValues cv = new ContentValues();
		cv.put("msg_id", av.msgId);
		cv.put("msg_rcv_time", av.rcvTime);
		cv.put("msg_type", av.msgType);
		cv.put("msg_content", av.content);
		cv.put("msg_read_status", av.readStatus);
		cv.put("msg_scope", av.scope);
		cv.put("msg_uri", av.uri);
		cv.put("msg_act_name", av.actName);
		cv.put("msg_original_data", av.originalData);
		cv.put("msg_diy_field_1", av.diyField1);
		cv.put("msg_diy_field_2", av.diyField2);
		cv.put("msg_merge_key", av.mergeKey);
		cv.put("msg_merge_value", av.mergeValue);
		// A constant, not av.visible, so every row saved through this method starts visible.
		cv.put("msg_visible", 1);
		cv.put("msg_can_process", av.canProcess);
		cv.put("msg_vip_type", av.vipType);
		cv.put("msg_is_new_add", av.isNewAdd);
		cv.put("msg_action", av.action);

		return cv;
	}
}
