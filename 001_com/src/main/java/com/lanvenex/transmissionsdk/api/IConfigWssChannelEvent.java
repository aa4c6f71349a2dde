package com.lanvenex.transmissionsdk.api;

import com.lanvenex.common.exception.TransmissionException;

import java.util.List;

/**
 * Receives messages whose type is in businessTypes(). Each message reaches both onMessage
 * overloads, the single-argument one first.
 */
public interface IConfigWssChannelEvent {
    /**
     * wss 连接回调
     */
    void onConnected(TransmissionException exception);

    /**
     * wss 断开回调
     */
    void onDisconnected();

    /**
     * @param message message字段的msg中内容
     */
    void onMessage(String message);

    /**
     * @param type 消息类型
     * @param body message字段的msg中内容
     */
    void onMessage(String type, String body);

    /**
     * @return 对哪些消息感兴趣
     */
    List<String> businessTypes();
}
