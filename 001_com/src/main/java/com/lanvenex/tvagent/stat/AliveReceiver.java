/*
 * Forwards the voice agent's alive broadcast to StatReporter.reportAlive; a null intent or any
 * other action is only logged.
 */
package com.lanvenex.tvagent.stat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import util.LogUtil;

/**
 * 接收语音助手存活广播
 */
public class AliveReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.Logger2.i("AliveReceiver", "AliveReceiver onReceive: " + intent);
        if (intent != null && "com.lanvenex.tvagent.ACTION_VOICE_AGENT_ALIVE".equals(intent.getAction())) {
            StatReporter.reportAlive(context);
        }
    }
}
