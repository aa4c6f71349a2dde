package com.lanvenex.msg.lib.utils;

import android.content.Context;
import android.content.Intent;

import com.lanvenex.msg.lib.MsgLog;

/**
 * 消息服务的工具方法
 */
public class MsgUtils {

    /**
     * 停止推送 SDK 的长连接服务（过滤类型为 NONE 或 guid 无效时不再接收推送）。服务按名字停止
     * （清单中的 com.tencent.oma.push.PushService），不引用 SDK 的类。
     */
    public static void stopPush(Context context) {
        try {
            Intent intent = new Intent();
            intent.setClassName(context, "com.tencent.oma.push.PushService");
            context.stopService(intent);
        } catch (Exception e) {
            MsgLog.error("MsgUtils", "stopPush: " + e.getMessage());
        }
    }
}
