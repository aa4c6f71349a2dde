/*
 * Hands a text string to a separate app to be spoken by sending a broadcast for a fixed action,
 * limited to one package, with the text carried in a single string extra.
 */
package com.tencent.qqlivetv.model.voiceprint.util;

import android.content.Context;
import android.content.Intent;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.QQLiveApplication;

public class TTSUtils {

    private static final String AGENT_PACKAGE_NAME = "com.lanvenex.aiagent";
    private static final String AGENT_TTS_RECEIVER_ACTION = "com.lanvenex.intent.action.tts";
    private static final String AGENT_TTS_KEY = "tts";

    /**
     * 发送tts广播，用字符串的方式告诉小微说什么
     *
     * @param tts tts 字符串
     */
    public static void sendTTSBroadcast(String tts) {
        TVCommonLog.i("TTSUtils", "sendTTSBroadcast tts : " + tts);
        Intent intent = new Intent(AGENT_TTS_RECEIVER_ACTION);
        // Setting the package makes the broadcast explicit, so only receivers in that package that
        // handle the action get it.
        intent.setPackage(AGENT_PACKAGE_NAME);
        intent.putExtra(AGENT_TTS_KEY, tts);
        // Uses the application context, so callers do not need to supply a Context of their own.
        Context context = QQLiveApplication.getAppContext();
        context.sendBroadcast(intent);
    }
}
