/*
 * Listens for the environment-switch action and, when the push service singleton exists, asks it
 * to exit, passing whether the test environment was requested.
 */
package com.lanvenex.msg.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 接收环境切换
 */
public class SwitchEnvReceiver extends BroadcastReceiver {

    public final String logTag = "SwitchEnvReceiver";

    /**
     * 收到系统发送的广播
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        String action = intent.getAction();
        if (action.equalsIgnoreCase("com.lanvenex.message.center.SWITCH_ENV")) {
            MsgLog.info(logTag, "witch environment");
            // The flag is false when the extra is absent, and nothing happens when the service is
            // not running.
            boolean isTest = intent.getBooleanExtra("test_env", false);
            if (PushMsgService.getInstance() != null) {
                PushMsgService.getInstance().exitService(isTest);
            }
        }
    }
}
