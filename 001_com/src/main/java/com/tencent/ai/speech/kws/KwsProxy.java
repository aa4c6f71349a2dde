/*
 * Turns a HashMap-based call into one KWSFunction.findKeyWord request and writes the results back
 * into the same map. init and exit only reset a chunk counter and do not call native code, and
 * setParams does nothing. decode validates its inputs, numbers each chunk in order, and on native
 * success stores whether a keyword was found and its start and end positions under the PARAN_KEY_*
 * keys.
 */
package com.tencent.ai.speech.kws;

import com.tencent.ai.speech.utils.TasLog;

import java.util.HashMap;

/**
 * Kws代理类
 */
public class KwsProxy {

    private static final String TAG = "KwsProxy";

    /**
     * These aliases for the end flags let callers mark chunks without referring to
     * KWSFunctionFindKeyWordParam.
     */
    public static int VOICE_END = KWSFunctionFindKeyWordParam.END;
    public static int VOICE_NO_END = KWSFunctionFindKeyWordParam.NO_END;

    public static String PARAN_KEY_END = "PARAN_KEY_END";
    public static String PARAN_KEY_KEYWORD = "PARAN_KEY_KEYWORD";
    public static String PARAN_KEY_KEYWORD_STARTPOSITION = "PARAN_KEY_KEYWORD_STARTPOSITION";
    public static String PARAN_KEY_KEYWORD_ENDPOSITION = "PARAN_KEY_KEYWORD_ENDPOSITION";

    //basic
    public static int SUCCESS = 0;

    /**
     * Numbers decode calls since the last init or exit, starting at 0.
     */
    private int count = 0;

    /**
     * 初始化
     * @param resourceDir  资源目录路径
     * @return 错误码
     */
    public int init(String resourceDir) {
        count = 0;
        return SUCCESS;
    }

    /**
     * 释放资源
     * @return 错误码
     */
    public int exit() {
        count = 0;
        return SUCCESS;
    }

    /**
     * 设置参数
     * @param type  参数type
     * @param value 参数value
     * @return 错误码
     */
    public int setParams(int type, float value) {
        return SUCCESS;
    }

    /**
     * 解码
     * @param data       音频帧
     * @param dataLength 音频帧长度
     * @param param      参数，需包含PARAN_KEY_END；解码成功后写入唤醒结果
     * @return 错误码
     */
    public int decode(byte[] data, int dataLength, HashMap<String, Object> param) {
        // Each validation failure returns -1 and leaves param unchanged.
        if (data == null) {
            TasLog.LOGE("data is null");
            return -1;
        }

        if (dataLength <= 0) {
            TasLog.LOGE("len is " + dataLength);
            return -1;
        }

        if (param == null) {
            TasLog.LOGE("param is null");
            return -1;
        }

        // The end flag must be an Integer; any other type throws ClassCastException instead of
        // returning an error code.
        if (param.containsKey(PARAN_KEY_END)) {
            int end = (Integer) param.get(PARAN_KEY_END);

            final KWSFunctionFindKeyWordParam findKeyWordParam = new KWSFunctionFindKeyWordParam();

            findKeyWordParam.data = data;
            findKeyWordParam.dataLength = dataLength;

            /**
             * if the voice data is ended, the param is VOICE_END, else is VOICE_NO_END
             */
            findKeyWordParam.end = end;

            // Post-increment, so the first chunk after init is numbered 0 and the next is numbered
            // 1.
            findKeyWordParam.no = count++;

            if (findKeyWordParam.data == null) {
                TasLog.LOGE("findKeyWordParam.data is null");
                return -1;
            }
            TasLog.LOGV("before findKeyWord KWSFunctionFindKeyWordParam =" + findKeyWordParam);
            int result = KWSFunction.findKeyWord(findKeyWordParam);
            if (result != SUCCESS) {
                TasLog.LOGD("findKeyWord exception result =" + result);
            } else {
                TasLog.LOGV("after findKeyWord KWSFunctionFindKeyWordParam =" + findKeyWordParam);
            }

            // Result keys are written only on success. On failure param keeps what it already
            // held, which for a fresh map means it has no result keys.
            if (result == SUCCESS) {
                if (findKeyWordParam.hasKeyWord()) {
                    param.put(PARAN_KEY_KEYWORD, true);
                    TasLog.LOGE(TAG, "wakeup success");
                } else {
                    param.put(PARAN_KEY_KEYWORD, false);
                }
                // The positions are written even when no keyword was found, using whatever values
                // the native call left in the fields.
                param.put(PARAN_KEY_KEYWORD_STARTPOSITION, findKeyWordParam.keywordStartPosition);
                param.put(PARAN_KEY_KEYWORD_ENDPOSITION, findKeyWordParam.keywordEndPosition);
            }

            // The native result code is returned unchanged, so callers can receive native error
            // codes as well as -1.
            return result;
        } else {
            TasLog.LOGE("have no key - " + PARAN_KEY_END);
            return -1;
        }
    }
}
