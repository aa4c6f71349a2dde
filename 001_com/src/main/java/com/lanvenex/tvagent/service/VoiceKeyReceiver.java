/*
 * Turns voice-key broadcasts into key down and up events with key code 135 and hands them to the
 * voice service. Which broadcast counts depends on AppConfig.getChannel(): each of four channel
 * values accepts its own action and extra, and any other channel ignores every broadcast. Each
 * event goes through the service's messenger when an instance is alive; otherwise the receiver
 * starts the service with the event attached.
 */
package com.lanvenex.tvagent.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;

import com.lanvenex.tvagent.config.AppConfig;
import util.LogUtil;

/**
 * 遥控器语音键的广播。
 */
public class VoiceKeyReceiver extends BroadcastReceiver {

    private static final String TAG = "VoiceKeyReceiver";

    private static final String ACTION_TVTOUSB = "com.syvovio.dmt.itv.voicedetect.tvtousb";
    private static final String ACTION_EXIT = "com.syvovio.dmt.itv.voicedetect.exit";

    private static final String ACTION_SDK_KEYCODE = "com.xmic.intent.action.SDK_KEYCODE";

    private static final String TCL_VOICE_KEY_ACTION = "com.android.tcl.voicekey";
    private static final String TCL_VOICE_KEY_ID = "keyAction";
    private static final int VOICE_KEY_DOWN_CODE = 0;
    private static final int VOICE_KEY_UP_CODE = 1;
    
    private static final String KEY_IKEYCODE = "ikeycode";

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.i(TAG, "onReceive: " + intent);

        if (intent == null) {
            return ;
        }

        // Intents whose action or extra value matches none of the listed cases produce no event.
        if (AppConfig.getChannel() == 10076) {
            String action = intent.getAction();
            if (ACTION_SDK_KEYCODE.equals(action)) {
                // A missing extra reads as 0, which matches neither 359 nor 360, so it is ignored.
                int ikeycode = intent.getIntExtra(KEY_IKEYCODE, 0);
                if (ikeycode == 359) {
                    sendKeyDown(context);
                } else if (ikeycode == 360) {
                    sendKeyUp(context);
                }
            }
        } else if (AppConfig.getChannel() == 10077) {
            String action = intent.getAction();
            if (ACTION_TVTOUSB.equals(action)) {
                sendKeyDown(context);
            } else if (ACTION_EXIT.equals(action)) {
                sendKeyUp(context);
            }
        } else if (AppConfig.getChannel() == 10078) {
            String action = intent.getAction();
            if (TCL_VOICE_KEY_ACTION.equals(action)) {
                // The default is -1 rather than 0 because 0 is VOICE_KEY_DOWN_CODE; with a default
                // of 0, a missing extra would be taken as a key press.
                int keyId = intent.getIntExtra(TCL_VOICE_KEY_ID,-1);
                if (keyId == VOICE_KEY_DOWN_CODE) {
                    sendKeyDown(context);
                } else if (keyId == VOICE_KEY_UP_CODE) {
                    sendKeyUp(context);
                }
            }
        } else if (AppConfig.getChannel() == 10079) {
            String action = intent.getAction();
            if ("com.android.sky.SendHotKey".equals(action)) {
                int specialKey = intent.getIntExtra("specialKey", 0);
                // Two codes map to a press and one maps to a release; a missing extra reads as 0
                // and matches none of them.
                if (specialKey == 227 || specialKey == 744) {
                    sendKeyDown(context);
                } else if (specialKey == 758) {
                    sendKeyUp(context);
                }
            }
        }
    }

    /**
     * 发送按下事件。
     */
    private void sendKeyDown(Context context) {
        LogUtil.i(TAG, "VOICE_KEY_DOWN_CODE");
        // Event time and down time are both the current uptime, and the repeat count is 0;
        // sendKeyUp builds its event the same way with ACTION_UP.
        KeyEvent keyEvent = new KeyEvent(SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis(),
                KeyEvent.ACTION_DOWN, 135, 0);
        dispatchKey(context, keyEvent);
    }

    /**
     * 发送弹起事件。
     */
    private void sendKeyUp(Context context) {
        LogUtil.i(TAG, "VOICE_KEY_UP_CODE");
        KeyEvent keyEvent = new KeyEvent(SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis(),
                KeyEvent.ACTION_UP, 135, 0);
        dispatchKey(context, keyEvent);
    }

    /**
     * 派发按键动作
     */
    private void dispatchKey(Context context, KeyEvent keyEvent) {
        if (keyEvent == null) {
            return;
        }

        // getProxy returns the messenger only while a service instance exists; in that case the
        // key is queued to the main thread without starting anything.
        VoiceServiceListener proxy = VoiceInterfaceService.getProxy();
        if (proxy != null) {
            LogUtil.i(TAG, "onKeyEvent");
            proxy.onKeyEvent(keyEvent);
        } else {
            LogUtil.i(TAG, "start VoiceAgentService keyEvent=" + keyEvent);
            // 启动服务
            Intent serviceIntent = new Intent(context, VoiceInterfaceService.class);
            // The extra name must match what VoiceInterfaceService.onStartCommand reads; that
            // method then posts the key through its messenger.
            serviceIntent.putExtra("extra_key_event", keyEvent);
            context.startService(serviceIntent);
        }
    }

}
