/*
 * Maps an integer encode type to a new encoder object on each call. SILK gets the native-backed
 * encoder, AMR gets the AMR class, and BV, PCM or any other value gets the PCM pass-through
 * encoder. The caller owns the returned object and calls its init before encoding.
 */
package com.tencent.ai.speech.encode;

/* 语音编码实际工作类
 */

public class AIAudioEncodeFactory {

    /**
     * 语音编码格式PCM（默认）
     */
    public static final int ENCODE_TYPE_PCM         = 1;

    /**
     * 语音编码格式AMR
     */
    public static final int ENCODE_TYPE_AMR         = 2;

    /**
     * 语音编码格式SILK
     */
    public static final int ENCODE_TYPE_SILK        = 10;

    /**
     * 语音编码格式BV
     */
    public static final int ENCODE_TYPE_BV          = 3;

    private static final String TAG = "AIAudioEncodeFactory";

    private int mEncodeType = ENCODE_TYPE_PCM;

    /**
     * Every branch assigns encodeObj, so the result is never null. For example, 3 (BV) and an
     * unlisted value such as 7 both yield AIAudioEncodePcm, while 10 yields the SILK encoder.
     */
    public static AIAudioEncode createAIAudioEncode (int encodeType) {
        AIAudioEncode encodeObj;
        switch (encodeType) {
            case ENCODE_TYPE_SILK:
                encodeObj = new AIAudioEncodeSilk();
                break;


            case ENCODE_TYPE_AMR:
                // 语音编码格式AMR
                encodeObj = new AIAudioEncodeAmr();
                break;

            case ENCODE_TYPE_BV:
                // 语音编码格式BV
                // 当前版本，语音编码格式BV与PCM相同
                encodeObj = new AIAudioEncodePcm();
                break;

            case ENCODE_TYPE_PCM:
                // 语音编码格式PCM（默认）
                encodeObj = new AIAudioEncodePcm();
                break;

            default:
                // 语音编码格式PCM（默认）
                encodeObj = new AIAudioEncodePcm();
                break;

        }
        return encodeObj;
    }
}
