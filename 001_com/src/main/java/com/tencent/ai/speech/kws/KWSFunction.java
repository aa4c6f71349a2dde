/*
 * Static bridge to the AISpeechKWS native library, which is loaded on first use. Each public
 * method forwards to a native counterpart. KwsProxy calls only findKeyWord and afterwards reads
 * the keyword fields back from the param object.
 */
package com.tencent.ai.speech.kws;

public class KWSFunction {

    static {
        System.loadLibrary("AISpeechKWS");
    }

    public static int init(KWSFunctionInitParam param) {
        return nativeInit(param);
    }

    public static int reset() {
        return nativeReset();
    }

    public static int findKeyWord(KWSFunctionFindKeyWordParam param) {
        return nativeFindKeyWord(param);
    }

    public static String getVersion() {
        return nativeGetVersion();
    }


    private static native int nativeInit(KWSFunctionInitParam param);

    private static native int nativeReset();

    private static native int nativeFindKeyWord(KWSFunctionFindKeyWordParam param);

    private static native String nativeGetVersion();
}
