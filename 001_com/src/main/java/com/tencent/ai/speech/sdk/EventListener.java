package com.tencent.ai.speech.sdk;

/**
 * 监听器的回调接口
 */
public interface EventListener {

    /**
     * @param command 发出的命令
     * @param params  当前命令的参数
     * @param data    当前命令需要传递的数据结构
     * @return void
     * @function 回调函数
     * @description 回调函数
     */
    void onEvent(String command, String params, byte[] data);
}
