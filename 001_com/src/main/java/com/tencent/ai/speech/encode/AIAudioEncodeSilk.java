/*
 * Hands every encoder call to SilkFunction's static native wrappers. init, exit and encode are
 * synchronized on this instance, while setParam and getParam are not. Because the native state
 * sits behind static methods, all instances share one encoder.
 */
package com.tencent.ai.speech.encode;

/**
 * 语音编码，实现语音编码功能
 * Speech coding, realize speech coding function
 */

public class AIAudioEncodeSilk extends AIAudioEncode {

    private static final String TAG = "AIAudioEncodeSilk";
    public static final String SILK_HEADER = "#!SILK_V3";

    public AIAudioEncodeSilk () {}

    @Override
    public synchronized int init() {
        return SilkFunction.silk_init();
    }

    @Override
    public synchronized int exit() {

        return SilkFunction.silk_exit();
    }

    @Override
    public synchronized int encode(short[] inData, int inLen, byte[] outData) {
        // The reset argument is always passed as 0.
        return SilkFunction.silk_encode(inData, inLen, outData, 0);
    }

    @Override
    public int setParam(int type, int value) {

        return SilkFunction.silk_setParam(type, value);
    }

    @Override
    public int getParam(int type) {

        return SilkFunction.silk_getParam(type);
    }

    public String getVersion () {
        return SilkFunction.silk_getVersion();
    }
}
