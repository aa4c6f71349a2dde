package com.lanvenex.msg.lib.utils;

import com.lanvenex.msg.lib.db.PushMsg;

import java.util.Comparator;

/**
 * 消息列表排序：接收时间晚的在前（同 app.msg.MsgItemTimeComparator 对 MsgRecord 的排序）
 */
public class MsgComparator implements Comparator<PushMsg> {
    @Override
    public int compare(PushMsg o1, PushMsg o2) {
        return Long.compare(o2.msg_rcv_time, o1.msg_rcv_time);
    }
}
