package com.lanvenex.msg.lib;

import android.content.Context;

import com.lanvenex.msg.lib.utils.AppUtils;

/**
 * Keeps the message badge (the red dot and the status bar's message count) in step with the
 * system's message center.
 */
public class MsgBadgeManager {
    private static final String TAG = "MsgBadgeManager";

    /**
     * A system message arrived: unread system messages light the red dot (otherwise the dot
     * follows the unread video messages), and the status bar re-reads its message count.
     */
    public static void handleSystemMessage(Context context) {
        if (context == null) {
            return;
        }
        int unread = AppUtils.CountKonkaSystemMsg(context);
        MsgLog.info(TAG, "handleSystemMessage unread: " + unread);
        if (unread > 0) {
            AppUtils.updateRedDotStatus(context, 1);
        } else {
            MsgStreamMng.checkRedDotState(context);
        }
        MsgStreamMng.sendMsg2StatusBarMsgCnt(context);
    }

    /**
     * The message page is closing: the red dot and the status bar's count follow what is still
     * unread.
     */
    public static void release(Context context) {
        if (context == null) {
            return;
        }
        MsgStreamMng.checkRedDotState(context);
        MsgStreamMng.sendMsg2StatusBarMsgCnt(context);
    }
}
