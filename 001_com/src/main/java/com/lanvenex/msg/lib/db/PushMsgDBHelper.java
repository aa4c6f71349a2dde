package com.lanvenex.msg.lib.db;

import android.database.Cursor;

/**
 * Reads single messages out of a query on the message table.
 */
public class PushMsgDBHelper {

    /**
     * The message in the given row of the cursor; an empty message when the cursor has no such
     * row.
     */
    public static PushMsg cursor2msg(Cursor c, int position) {
        if (c == null || !c.moveToPosition(position)) {
            return new PushMsg();
        }
        return PushMsg.cursor2PushMsg(c);
    }
}
