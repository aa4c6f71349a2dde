package com.lanvenex.msg.lib.utils;

import android.content.Context;
import android.content.Intent;

import com.lanvenex.msg.lib.MsgLog;
import com.tencent.oma.push.PushService;

/**
 * 消息服务的工具方法
 */
public class MsgUtils {

    /**
     * 停止推送 SDK 的长连接服务（过滤类型为 NONE 或 guid 无效时不再接收推送）
     */
    public static void stopPush(Context context) {
        try {
            context.stopService(new Intent(context, PushService.class));
        } catch (Exception e) {
            MsgLog.error("MsgUtils", "stopPush: " + e.getMessage());
        }
    }
}
