package com.lanvenex.voice.log;

import android.util.Log;

/**
 * 语音场景日志：交给宿主设置的 {@link IVoiceLog}，未设置时写入系统日志
 */
public class VoiceLog {

    private static volatile IVoiceLog sLog;

    public static void setILog(IVoiceLog log) {
        sLog = log;
    }

    public static void i(String tag, String msg) {
        IVoiceLog log = sLog;
        if (log != null) {
            log.i(tag, msg);
        } else {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        IVoiceLog log = sLog;
        if (log != null) {
            log.e(tag, msg);
        } else {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
