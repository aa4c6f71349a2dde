package com.tencent.ai.speech.voice.process;

/**
 * Thin wrapper over the native voice activity detection library: one detector per process.
 * startVAD opens it with the sample rate and the speech-in / speech-out thresholds, sendVADData
 * feeds samples, detectVoice reports the state (1 speaking, 2 voice end, 3-5 errors) and
 * getCallbackData hands back the samples kept for recognition.
 */
public class VADJNI {
    private static volatile VADJNI sInstance;

    static {
        System.loadLibrary("AISpeechVAD");
    }

    public static VADJNI getInstance() {
        if (sInstance == null) {
            synchronized (VADJNI.class) {
                if (sInstance == null) {
                    sInstance = new VADJNI();
                }
            }
        }
        return sInstance;
    }

    public int startVAD(int sampleRate, int speechIn, int speechOut) {
        return nativeStartVAD(sampleRate, speechIn, speechOut);
    }

    public int stopVAD() {
        return nativeStopVAD();
    }

    public int sendVADData(short[] data, int length, boolean useVAD) {
        return nativeSendVADData(data, length, useVAD);
    }

    public int detectVoice() {
        return nativeDetectVoice();
    }

    public int getCallbackData(byte[] buffer, int length, boolean useVAD) {
        return nativeGetCallbackData(buffer, length, useVAD);
    }

    private static native int nativeStartVAD(int sampleRate, int speechIn, int speechOut);

    private static native int nativeStopVAD();

    private static native int nativeSendVADData(short[] data, int length, boolean useVAD);

    private static native int nativeDetectVoice();

    private static native int nativeGetCallbackData(byte[] buffer, int length, boolean useVAD);
}
