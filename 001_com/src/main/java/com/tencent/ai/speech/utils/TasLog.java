package com.tencent.ai.speech.utils;

import android.util.Log;

/**
 * Log of the speech services.
 */
public class TasLog {
    public static void LOGV(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void LOGD(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void LOGE(String tag, String msg) {
        Log.e(tag, msg);
    }

    private static final String DEFAULT_TAG = "AISpeech";

    public static void LOGV(String msg) {
        LOGV(DEFAULT_TAG, msg);
    }

    public static void LOGD(String msg) {
        LOGD(DEFAULT_TAG, msg);
    }

    public static void LOGE(String msg) {
        LOGE(DEFAULT_TAG, msg);
    }
}
