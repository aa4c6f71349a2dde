package com.tencent.ai.speech.encode;

/**
 * 语音编码基类，实现语音编码功能
 * Base speech coding class, implements speech coding function
 */

public abstract class AIAudioEncode {

    /**
     * 初始化语音编码器
     * Initialize voice coder
     *
     * @return 错误码
     */
    public int init() {
        // Every method in this base returns 0, so a subclass that overrides none of them reports
        // success for every call.
        return 0;
    }

    /**
     * 释放语音编码器
     * Release speech coder
     *
     * @return 错误码
     */
    public int exit() {
        return 0;
    }

    /**
     * 进行语音编码
     * Perform speech encoding
     *
     * @return 错误码
     */
    public int encode (short[] inData, int inLen, byte[] outData) {
        // The base encode writes nothing to outData and returns 0.
        return 0;
    }

    /**
     * 设置语音编码器参数
     * Set speech coder parameters
     *
     * @return 错误码
     */
    public int setParam(int type, int value) {
        return 0;
    }

    /**
     * 获取语音编码器参数
     * Get speech encoder parameters
     *
     * @return 错误码
     */
    public int getParam(int type) {
        return 0;
    }
    /**
     * @brief Get speech encoder version
     * @return version name
     */
    public String getVersion () {
        return "";
    }
}
