/*
 * Turns 16-bit samples into bytes without compression. encode checks the length against both
 * arrays, converts the first inLen shorts through Utility.shortToByteArray, and returns the byte
 * count. init, exit and the parameter calls do nothing and return 0.
 */
package com.tencent.ai.speech.encode;

import com.tencent.ai.speech.utils.TasLog;
import com.tencent.ai.speech.utils.Utility;

/**
 * 语音编码，实现语音编码功能，传输PCM格式数据
 * Speech coding, realize speech coding function, transmit PCM format data
 */

public class AIAudioEncodePcm extends AIAudioEncode {

    private static final String TAG = "AIAudioEncodePcm";

    private String mVersion = "1.0.0.0";

    public AIAudioEncodePcm () {
    }

    @Override
    public int init() {
        return 0;
    }

    @Override
    public int exit() {
        return 0;
    }

    @Override
    public int encode( short[] inData, int inLen, byte[] outData) {
        // Zero or negative lengths are rejected with -1 before either array is read.
        if (inLen <= 0) {
            TasLog.LOGE(TAG, "Invalid inLen, inLen = " + inLen);
            return -1;
        }

        // 输出数据空间是否足够大
        if (outData.length < inLen * 2) {
            // Each short needs two output bytes, so 160 samples require outData of at least 320
            // bytes, or -2 is returned.
            TasLog.LOGE(TAG, "outData length is too small, outData length is " + outData.length + " inLen = " + inLen);
            return -2;
        }

        // The converted bytes are copied into the caller's array; the return value is their count.
        if (inData.length == inLen) {
            System.arraycopy(Utility.shortToByteArray(inData), 0, outData, 0, inLen * 2);
        } else if (inLen < inData.length) {
            // When fewer samples are requested than the array holds, only the first inLen are
            // copied out, so the converter sees exactly that many.
            short[] inShortData = new short[inLen];
            System.arraycopy(inData, 0, inShortData, 0, inLen);
            System.arraycopy(Utility.shortToByteArray(inShortData), 0, outData, 0, inLen * 2);
        } else if (inLen > inData.length) {
            // Asking for more samples than inData holds returns -3 and leaves outData untouched.
            return -3;
        }

        // On success the result is the number of bytes written, for example 320 for 160 samples,
        // which keeps it apart from the negative error codes.
        return inLen * 2;
    }

    @Override
    public int setParam(int type, int value) {
        return 0;
    }

    @Override
    public int getParam(int type) {
        return 0;
    }

    public String getVersion () {
        return mVersion;
    }
}
