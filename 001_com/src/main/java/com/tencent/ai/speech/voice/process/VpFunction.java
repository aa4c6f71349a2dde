/*
 * Wraps a native voice-processing library loaded from AISpeechVP. Static calls set up and tear
 * down the library as a whole. Each instance holds a native handle that the per-frame processing,
 * reset and parameter calls pass on. As VpTest shows, callers run init, then createInstance, then
 * voiceProcess once per frame, and finally destoryInstance and exit.
 */
package com.tencent.ai.speech.voice.process;

public class VpFunction
{

    public static final int ANDROID_PHONE = 0;
    public static final int SPI_BOX = 1;
    public static final int CPLD_BOX = 2;

    public static final int WORK_MODE = 1;
    public static final int SET_AZIMUTH = 2;

    public static final int MODE_ASR = 0;
    public static final int MODE_KWS = 1;

    /**
     * Native handle. It stays 0 until createInstance stores the value from nativeCreateInstance,
     * and every instance method passes it to native code.
     */
    private long vpHandle = 0;

    static
    {
        // Runs once when the class is first used, so that first use fails with
        // UnsatisfiedLinkError if the library cannot be loaded.
        System.loadLibrary("AISpeechVP");
    }

    /**
     * Private, so instances are made only through createInstance.
     */
    private VpFunction() {}

    public static String getVersion()
    {
        return nativeGetVersion();
    }

    public static int init(VpInitParam param)
    {
        return nativeInit(param);
    }

    public static int exit()
    {
        return nativeExit();
    }

    public int voiceProcess(VoiceProcessParam param)
    {
        return nativeVoiceProcess(vpHandle, param);
    }

    public int vadReset()
    {
        return nativeVadReset(vpHandle);
    }

    public int reset()
    {
        return nativeVadReset(vpHandle);
    }

    public static VpFunction createInstance()
    {
        VpFunction vp = new VpFunction();

        vp.vpHandle = nativeCreateInstance();

        return vp;
    }

    public static int destoryInstance(VpFunction vp)
    {
        // Returns 0 only when vp is non-null and the native destroy reports 0. A null vp returns
        // -1 without calling native code.
        return (vp != null && nativeDestoryInstance(vp.vpHandle) == 0) ? 0 : -1;
    }

    public int setParam(int param_id, int param_value)
    {
        return nativeSetParam(vpHandle, param_id, param_value);
    }

    public int getParam(int param_id)
    {
        return nativeGetParam(vpHandle, param_id);
    }

    private static native String nativeGetVersion();

    private static native int nativeInit(VpInitParam param);

    private static native int nativeExit();

    private static native int nativeVoiceProcess(long handle, VoiceProcessParam param);

    private static native int nativeVadReset(long handle);

    private static native int nativeReset(long handle);

    private static native long nativeCreateInstance();

    private static native int nativeDestoryInstance(long handle);

    private native static int nativeSetParam(long handle, int param_id, int param_value);

    private native static int nativeGetParam(long handle, int param_id);
}
