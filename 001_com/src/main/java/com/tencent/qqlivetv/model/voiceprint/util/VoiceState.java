/*
 * Defines integer codes for the voice interaction states, from INVALID (-1) up to EXECUTING (4).
 * It also provides translate, which turns a code into its constant name as a string.
 */
package com.tencent.qqlivetv.model.voiceprint.util;

public class VoiceState {
    public static final int INVALID      = -1;       // 无效状态
    public static final int FREE         = 0;        // 空闲状态
    public static final int RECORDING    = 1;        // 唤醒状态
    public static final int RECOGNIZING  = 2;        // 识别状态
    public static final int CANCELING    = 3;        // 退出状态
    public static final int EXECUTING    = 4;        // 执行状态

    public static String translate(int state) {
        switch (state) {
            case  INVALID:       return "INVALID";
            case  FREE:          return "FREE";
            case  RECORDING:     return "RECORDING";
            case  RECOGNIZING:   return "RECOGNIZING";
            case  CANCELING:     return "CANCELING";
            case  EXECUTING:     return "EXECUTING";
            // Any code outside -1..4 gives an empty string rather than an exception, so callers
            // get no error for an unknown value.
            default:             return "";
        }
    }
}
