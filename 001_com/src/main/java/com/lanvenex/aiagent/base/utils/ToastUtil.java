/*
 * Shows toasts and suppresses repeats of the same text: a message equal to the previous one is
 * shown again only after more than 2000 ms on the aligned clock. The last message and the time of
 * the last shown toast live in public static fields shared by every caller.
 */
package com.lanvenex.aiagent.base.utils;

import android.content.Context;
import android.widget.Toast;

import com.lanvenex.lib.renbelix.RenbeLixManager;

/**
 * 显示toast的工具（对系统弹出toast的封装）
 *
 */
public class ToastUtil {

    public static String oldMsg;
    public static long time;

    // 使用对齐后的时间作为当前时间
    private static long currentTimeMillis() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    public static void showToast(final Context context, final String msg, final int duration) {
        Caller.ui(new Runnable() {
            @Override
            public void run() {
                // Example: "A" at t=0 is shown and sets time=0. "A" at 1500 is dropped, while "A"
                // at 2500 is shown. msg must not be null.
                if (!msg.equals(oldMsg)) {
                    Toast.makeText(context, msg,
                            duration).show();
                    time = currentTimeMillis();
                } else {
                    if (currentTimeMillis() - time > 2000) {
                        Toast.makeText(context, msg,
                                duration).show();
                        time = currentTimeMillis();
                    }
                }
                // Updated even when a toast is dropped, while time changes only when one is shown.
                oldMsg = msg;
            }
        });
    }

    public static void showToast(Context context, int resId, int duration) {
        showToast(context, context.getResources().getString(resId), duration);
    }
}
