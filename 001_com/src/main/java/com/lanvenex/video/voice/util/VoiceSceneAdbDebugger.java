/*
 * Broadcast receiver that works only when compile-time logging is enabled. It listens for three
 * debug voice actions, sends each one to an abstract query or execute hook, and logs the returned
 * text at debug level. register and unregister check the registered flag, so repeated calls
 * neither add the receiver twice nor remove it when it is absent. With logging disabled, both
 * calls do nothing.
 */
package com.lanvenex.video.voice.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.GlobalCompileConfig;
import com.tencent.common.broadcast.BroadcastSender;

public abstract class VoiceSceneAdbDebugger extends BroadcastReceiver {

    /**
     * Read once when the class loads, so later changes to the config do not affect registration.
     */
    private static final boolean logEnabled = GlobalCompileConfig.isLogEnable();
    private Context mContext;
    private boolean registered;

    public VoiceSceneAdbDebugger(Context context) {
        this.mContext = context;
    }

    public void register() {
        if (!logEnabled) {
            return;
        }

        if (!registered) {
            registered = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.lanvenex.video.DEBUG_VOICE_QUERY");
            filter.addAction("com.lanvenex.video.DEBUG_VOICE_COCOS_QUERY");
            filter.addAction("com.lanvenex.video.DEBUG_VOICE_COCOS_EXECUTE");
            BroadcastSender.registerReceiver(mContext, this, filter);
            if (TVCommonLog.isDebug()) {
                TVCommonLog.d("VoiceAdbDebugReceiver", "start, registered");
            }
        }
    }

    public void unregister() {
        if (!logEnabled) {
            return;
        }

        if (registered) {
            BroadcastSender.unregisterReceiver(mContext, this);
            registered = false;
            if (TVCommonLog.isDebug()) {
                TVCommonLog.d("VoiceAdbDebugReceiver", "stop, unregistered");
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        if (TVCommonLog.isDebug()) {
            TVCommonLog.d("VoiceAdbDebugReceiver", "onReceive: " + intent);
        }

        String action = intent.getAction();
        // Actions must match exactly; any other action is ignored after the debug log line.
        if ("com.lanvenex.video.DEBUG_VOICE_QUERY".equals(action)) {
            String message = queryVoice();
            if (TVCommonLog.isDebug()) {
                TVCommonLog.d("VoiceAdbDebugReceiver", "onVoiceQuery: " + message);
            }
        } else if ("com.lanvenex.video.DEBUG_VOICE_COCOS_QUERY".equals(action)) {
            String message = queryCocosVoice();
            if (TVCommonLog.isDebug()) {
                TVCommonLog.d("VoiceAdbDebugReceiver", "onVoiceCocosQuery: " + message);
            }
        } else if ("com.lanvenex.video.DEBUG_VOICE_COCOS_EXECUTE".equals(action)) {
            String command = intent.getStringExtra("command");
            // A missing index extra is passed on as -1, so an intent carrying only command "play"
            // calls executeCocosCommand("play", -1).
            int index = intent.getIntExtra("index", -1);
            // Intents without a non-empty command extra are dropped without calling the hook.
            if (!TextUtils.isEmpty(command)) {
                String message = executeCocosCommand(command, index);
                if (TVCommonLog.isDebug()) {
                    TVCommonLog.d("VoiceAdbDebugReceiver", "onVoiceCocosExecute: " + message);
                }
            }
        }
    }
    /**
     * Each hook returns text that onReceive only logs; nothing is sent back to the sender.
     */
    protected abstract String queryVoice();

    protected abstract String executeCocosCommand(String command, int index);

    protected abstract String queryCocosVoice();
}
