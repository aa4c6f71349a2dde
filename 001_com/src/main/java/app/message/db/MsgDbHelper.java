/*
 * Lazily created singleton that wraps the static calls of PushMsgDbHelper for the push message
 * store, keyed by scene or message type. Most methods forward their arguments and return the
 * helper's result unchanged. queryMessages instead reads the scene's cursor row by row into
 * MsgRecord objects, mapping each msg_ column to a field, and closes the cursor once all rows are
 * read.
 */
package app.message.db;

import android.content.Context;
import android.database.Cursor;

import push.msg.MsgRecord;
import push.msg.PushMsgDbHelper;

import java.util.ArrayList;
import java.util.List;

public class MsgDbHelper {

    private static class InstanceHolder {
        /**
         * The holder class is initialised on the first getInstance call, and JVM class
         * initialisation creates the instance once even with concurrent callers.
         */
        public static final MsgDbHelper instance = new MsgDbHelper();
    }

    public static MsgDbHelper getInstance() {
        return InstanceHolder.instance;
    }

    private MsgDbHelper() {
    }

    /**
     * 根据消息类型，删除消息
     */
    public int deleteMessages(Context context, String[] msgTypeArray) {
        // Returns what deleteMsgItemByMsgType returns for the whole array; deleteByType is the
        // one-type form of the same call.
        return PushMsgDbHelper.deleteMsgItemByMsgType(context, msgTypeArray);
    }

    /**
     * 根据场景类型，返回消息总条数
     */
    public int countMessages(Context context, String scene) {
        return PushMsgDbHelper.queryTotalMsgCount(context, scene);
    }

    /**
     * 根据场景类型，返回消息列表
     */
    public List<MsgRecord> queryMessages(Context context, String scene) {
        Cursor cursor = PushMsgDbHelper.queryMsg(context, scene);
        // A null cursor yields null, while a scene with no rows yields an empty list, so callers
        // must tell the two apart.
        if (cursor == null) {
            return null;
        }
        List<MsgRecord> msgList = new ArrayList<>();
        try {
            // Cursor 一开始是定位在第一行的前面，所以第一个操作是移动到第一行
            cursor.moveToFirst();
            // On an empty cursor, moveToFirst fails and isAfterLast is already true, so the loop
            // is skipped and the list stays empty.
            while (!cursor.isAfterLast()) {
                MsgRecord msgRecord = new MsgRecord();
                // Each column is looked up by name for every row, so the mapping does not depend
                // on column order in the query.
                msgRecord.rowId = cursor.getInt(cursor.getColumnIndex("_id"));
                msgRecord.msgId = cursor.getString(cursor.getColumnIndex("msg_id"));
                msgRecord.rcvTime = cursor.getLong(cursor.getColumnIndex("msg_rcv_time"));
                msgRecord.msgType = cursor.getInt(cursor.getColumnIndex("msg_type"));
                msgRecord.content = cursor.getString(cursor.getColumnIndex("msg_content"));
                msgRecord.readStatus =
                        cursor.getInt(cursor.getColumnIndex("msg_read_status"));
                msgRecord.scope = cursor.getString(cursor.getColumnIndex("msg_scope"));
                msgRecord.uri = cursor.getString(cursor.getColumnIndex("msg_uri"));
                msgRecord.actName = cursor.getString(cursor.getColumnIndex("msg_act_name"));
                msgRecord.originalData = cursor.getString(cursor
                        .getColumnIndex("msg_original_data"));
                msgRecord.diyField1 =
                        cursor.getString(cursor.getColumnIndex("msg_diy_field_1"));
                msgRecord.diyField2 = cursor.getInt(cursor.getColumnIndex("msg_diy_field_2"));
                msgRecord.mergeKey = cursor.getString(cursor.getColumnIndex("msg_merge_key"));
                msgRecord.mergeValue =
                        cursor.getInt(cursor.getColumnIndex("msg_merge_value"));
                msgRecord.visible = cursor.getInt(cursor.getColumnIndex("msg_visible"));
                msgRecord.canProcess =
                        cursor.getInt(cursor.getColumnIndex("msg_can_process"));
                msgRecord.vipType = cursor.getInt(cursor.getColumnIndex("msg_vip_type"));
                msgRecord.isNewAdd = cursor.getInt(cursor.getColumnIndex("msg_is_new_add"));
                msgRecord.action = cursor.getString(cursor.getColumnIndex("msg_action"));

                msgList.add(msgRecord);
                // Advancing at the end of each pass is what lets isAfterLast end the loop after
                // the last row.
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            // Any exception while reading ends the loop, and the method still returns the rows
            // collected before it, so the list may be partial.
            e.printStackTrace();
        }
        return msgList;
    }

    public int countUnread(Context context, String scene) {
        return PushMsgDbHelper.queryUnreadMsgCount(context, scene);
    }

    public int deleteByType(Context context, String msgType) {
        // Wraps the single type in a one-element array and makes the same helper call as
        // deleteMessages.
        return PushMsgDbHelper.deleteMsgItemByMsgType(context, new String[]{msgType});
    }

    /**
     * 根据场景类型，返回对应的消息Cursor
     */
    public Cursor queryCursor(Context context, String scene) {
        // The cursor is returned unread and may be null, as queryMessages checks; the caller is
        // responsible for closing it.
        return PushMsgDbHelper.queryMsg(context, scene);
    }

    /**
     * 根据 msg id，更新消息已读状态
     */
    public int updateStatus(Context context, int columnId) {
        // Marks a message read through markMsgRead, passing columnId with no status;
        // updateMessageStatus is the variant that sets a given read status.
        return PushMsgDbHelper.markMsgRead(context, columnId);
    }

    /**
     * 根据 msg id，更新消息已读状态
     */
    public int updateMessageStatus(Context context, int msgId, int readStatus) {
        return PushMsgDbHelper.updateMsgReadState(context, msgId, readStatus);
    }

    /**
     * 根据消息类型，更新对应消息的已读状态
     */
    public int updateVisibility(Context context, String[] msgTypeArray, int readStatus) {
        // Sets the read status, not visibility, by forwarding to updateMsgReadStateByMsgType for
        // every listed type.
        return PushMsgDbHelper.updateMsgReadStateByMsgType(context, msgTypeArray, readStatus);
    }

    public int deleteByKey(Context context, String scene) {
        // Forwards to clearNewAddFlag for the scene, so it clears the new-add flag instead of
        // deleting rows.
        return PushMsgDbHelper.clearNewAddFlag(context, scene);
    }

}
