package com.lanvenex.msg.lib.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.lanvenex.msg.lib.MsgLog;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the message table t_push_msg; the fields are named after its columns.
 */
public class PushMsg {
    public int row_id;
    public String msg_id = "";
    public long msg_rcv_time;
    public int msg_type;
    public String msg_content = "";
    public int msg_read_status;
    public String msg_scope = "";
    public String msg_uri = "";
    public String msg_act_name = "";
    public String msg_original_data = "";
    public String msg_diy_field_1 = "";
    public int msg_diy_field_2;
    public String msg_merge_key = "";
    public int msg_merge_value;
    public int msg_visible = 1;
    public int msg_can_process;
    public int msg_vip_type;

    private static final String[] QUERY_PROJECT = {"_id", "msg_id", "msg_rcv_time", "msg_type", "msg_content",
            "msg_read_status", "msg_scope", "msg_uri", "msg_act_name", "msg_original_data", "msg_diy_field_1",
            "msg_diy_field_2", "msg_merge_key", "msg_merge_value", "msg_visible", "msg_can_process", "msg_vip_type"};

    /**
     * The columns a message is read back from.
     */
    public static String[] getQueryProject() {
        return QUERY_PROJECT.clone();
    }

    /**
     * The values to insert; _id is left to the table.
     */
    public static ContentValues pushMsg2ContentValue(PushMsg msg) {
        ContentValues cv = new ContentValues();
        cv.put("msg_id", msg.msg_id);
        cv.put("msg_rcv_time", msg.msg_rcv_time);
        cv.put("msg_type", msg.msg_type);
        cv.put("msg_content", msg.msg_content);
        cv.put("msg_read_status", msg.msg_read_status);
        cv.put("msg_scope", msg.msg_scope);
        cv.put("msg_uri", msg.msg_uri);
        cv.put("msg_act_name", msg.msg_act_name);
        cv.put("msg_original_data", msg.msg_original_data);
        cv.put("msg_diy_field_1", msg.msg_diy_field_1);
        cv.put("msg_diy_field_2", msg.msg_diy_field_2);
        cv.put("msg_merge_key", msg.msg_merge_key);
        cv.put("msg_merge_value", msg.msg_merge_value);
        cv.put("msg_visible", msg.msg_visible);
        cv.put("msg_can_process", msg.msg_can_process);
        cv.put("msg_vip_type", msg.msg_vip_type);
        return cv;
    }

    /**
     * Every row of the cursor, read from its start; columns the cursor lacks keep their defaults.
     */
    public static List<PushMsg> cursor2PushMsgList(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        List<PushMsg> list = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                list.add(cursor2PushMsg(cursor));
            } while (cursor.moveToNext());
        }
        return list;
    }

    static PushMsg cursor2PushMsg(Cursor c) {
        PushMsg msg = new PushMsg();
        msg.row_id = getInt(c, "_id", msg.row_id);
        msg.msg_id = getString(c, "msg_id", msg.msg_id);
        msg.msg_rcv_time = getLong(c, "msg_rcv_time", msg.msg_rcv_time);
        msg.msg_type = getInt(c, "msg_type", msg.msg_type);
        msg.msg_content = getString(c, "msg_content", msg.msg_content);
        msg.msg_read_status = getInt(c, "msg_read_status", msg.msg_read_status);
        msg.msg_scope = getString(c, "msg_scope", msg.msg_scope);
        msg.msg_uri = getString(c, "msg_uri", msg.msg_uri);
        msg.msg_act_name = getString(c, "msg_act_name", msg.msg_act_name);
        msg.msg_original_data = getString(c, "msg_original_data", msg.msg_original_data);
        msg.msg_diy_field_1 = getString(c, "msg_diy_field_1", msg.msg_diy_field_1);
        msg.msg_diy_field_2 = getInt(c, "msg_diy_field_2", msg.msg_diy_field_2);
        msg.msg_merge_key = getString(c, "msg_merge_key", msg.msg_merge_key);
        msg.msg_merge_value = getInt(c, "msg_merge_value", msg.msg_merge_value);
        msg.msg_visible = getInt(c, "msg_visible", msg.msg_visible);
        msg.msg_can_process = getInt(c, "msg_can_process", msg.msg_can_process);
        msg.msg_vip_type = getInt(c, "msg_vip_type", msg.msg_vip_type);
        return msg;
    }

    private static int getInt(Cursor c, String column, int def) {
        int i = c.getColumnIndex(column);
        return i < 0 ? def : c.getInt(i);
    }

    private static long getLong(Cursor c, String column, long def) {
        int i = c.getColumnIndex(column);
        return i < 0 ? def : c.getLong(i);
    }

    private static String getString(Cursor c, String column, String def) {
        int i = c.getColumnIndex(column);
        return i < 0 || c.isNull(i) ? def : c.getString(i);
    }

    public static void printString(String tag, PushMsg msg) {
        if (msg == null) {
            return;
        }
        MsgLog.d(tag, "msg_id: " + msg.msg_id + ", msg_type: " + msg.msg_type + ", msg_scope: " + msg.msg_scope
                + ", msg_act_name: " + msg.msg_act_name + ", msg_read_status: " + msg.msg_read_status
                + ", msg_merge_key: " + msg.msg_merge_key + ", msg_merge_value: " + msg.msg_merge_value
                + ", msg_rcv_time: " + msg.msg_rcv_time + ", msg_uri: " + msg.msg_uri);
    }
}
