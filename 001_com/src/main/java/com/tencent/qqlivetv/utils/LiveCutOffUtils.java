/*
 * Turns a pushed JSON string into a LiveCutOffMessage for the expected pid. It returns null and
 * logs when the envelope or its msg does not parse, or when the pid differs.
 */
package com.tencent.qqlivetv.utils;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.JsonParser;

import live.cutoff.LiveCutOffMessage;
import live.cutoff.PushEnvelope;
import live.cutoff.StopMachineMessage;

public class LiveCutOffUtils {
    public static LiveCutOffMessage parseMessage(String pid, String data) {
        PushEnvelope envelope = (PushEnvelope) JsonParser.parseData(data, PushEnvelope.class);
        if (envelope != null && envelope.msg != null) {
            LiveCutOffMessage message = envelope.msg;
            // TextUtils.equals treats two nulls as equal, so a null pid matches a message whose
            // pid is also null.
            if (TextUtils.equals(pid, message.pid)) {
                applyStopAngle(message);
                return message;
            } else {
                TVCommonLog.i("LiveCutOffUtils", "parseMessage, invalid param, pid = " + pid + ", message = " + message);
                return null;
            }
        } else {
            TVCommonLog.i("LiveCutOffUtils", "parseMessage parseFailed: " + data);
            return null;
        }
    }

    /**
     * Only for the "stop_angle" action, the content string is parsed a second time and stored in
     * payload; other actions leave payload untouched.
     */
    private static void applyStopAngle(LiveCutOffMessage message) {
        if (TextUtils.equals(message.action, "stop_angle")) {
            message.payload = (StopMachineMessage) JsonParser.parseData(message.content, StopMachineMessage.class);
        }
    }
}
