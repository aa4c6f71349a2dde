package com.tencent.ai.speech.asr;

import android.util.SparseArray;

/**
 * Error codes that the speech services report (under key_asr_error_code) and their descriptions
 * (under key_asr_error_desc).
 */
public class AISpeechAsrError {
    private static final SparseArray<String> DESCS = new SparseArray<>();

    static {
        DESCS.put(0, "success");
        DESCS.put(1001, "connect failed");
        DESCS.put(1002, "read response failed");
        DESCS.put(1007, "connect failed, retry ended");
        DESCS.put(1008, "read response failed, retry ended");
        DESCS.put(2100, "network not connected");
        DESCS.put(3001, "create recorder failed");
        DESCS.put(3003, "recorder input stream not available");
        DESCS.put(3100, "voice process failed");
        DESCS.put(3101, "recognition not started");
        DESCS.put(3102, "voice detect error");
        DESCS.put(3103, "voice detect error");
        DESCS.put(3104, "voice detect error");
        DESCS.put(3105, "queue audio data failed");
        DESCS.put(3106, "start voice detect failed");
        DESCS.put(3200, "audio encode failed");
        DESCS.put(5004, "upload url invalid or request failed");
        DESCS.put(5006, "request failed");
        DESCS.put(5007, "empty recognition result");
    }

    /** The description of the code, or "unknown error" for a code not in the table. */
    public static String getDescFromCode(int errorCode) {
        return DESCS.get(errorCode, "unknown error");
    }
}
