/*
 * Wraps a native SILK encoder in static methods and loads the AISpeech library when the class is
 * first used. One static flag records whether native init succeeded. silk_init runs native init
 * only while the flag is clear, and silk_encode refuses to run until the flag is set. The
 * parameter and version calls go straight to native code without checking it.
 */
package com.tencent.ai.speech.encode;

import com.tencent.ai.speech.utils.TasLog;

public class SilkFunction {

    private static final String TAG = "SilkFunction";
    static {
        // If the library cannot be loaded, class initialization fails and none of these methods
        // can be used.
        System.loadLibrary("AISpeech");
    }

    /**
     * Shared by every caller in the process, since all members are static.
     */
    private static boolean sIsInit = false;

    public static int silk_init () {
        int nRet = 0;
        // The flag is set only when the native init succeeds, so a failed init is retried
        // on the next call.
        if (!sIsInit) {
            nRet = init();
            sIsInit = (nRet == 0);
        }
        return nRet;
    }

    public static int silk_exit () {
        int nRet = 0;
        if (sIsInit) {
            // The flag is cleared before native exit runs, even if exit then fails, so a second
            // silk_exit does nothing and returns 0.
            sIsInit = false;
            nRet = exit();
        }
        return nRet;
    }

    public static int silk_encode(short[] inData, int inLen, byte[] outData, int reset) {
        // 未初始化，编码错误
        if (!sIsInit) {
            TasLog.LOGE(TAG, "AudioEncode can`t encode before init! ");
            return -1;
        }

        // Both checks return -1, so the code alone cannot tell a missing init from a bad length.
        if (inLen <= 0) {
            TasLog.LOGE(TAG, "Invalid inLen, inLen = " + inLen);
            return -1;
        }

        return encode(inData, inLen, outData, reset);
    }

    public static int silk_setParam(int type, int value) {
        return setParam(type, value);
    }

    public static int silk_getParam(int type) {
        return getParam(type);
    }

    public static String silk_getVersion() {
        return getVersion();
    }

    private static native int init();

    private static native int exit();

    private static native int encode(short[] inData, int inLen, byte[] outData, int reset);

    private static native int setParam(int ParamType, int value);

    private static native int getParam(int ParamType);

    private static native String getVersion();
}
