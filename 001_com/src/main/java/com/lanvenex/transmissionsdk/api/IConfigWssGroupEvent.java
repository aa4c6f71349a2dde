/*
 * Listener for messages sent to groups. Connection callbacks default to no-ops, and groups() is
 * read at registration and removal to choose which groups' messages it receives.
 */
package com.lanvenex.transmissionsdk.api;

import com.lanvenex.common.exception.TransmissionException;
import com.lanvenex.transmissionsdk.wss.entity.Group;

import java.util.List;

public interface IConfigWssGroupEvent {

    /**
     * wss 连接回调
     */
    default void onConnected(TransmissionException exception) {
    }

    /**
     * wss 断开回调
     */
    default void onDisconnected() {
    }

    /**
     * @param body message字段的msg中内容
     */
    void onMessage(Group group, String body);

    /**
     * @return 对哪些消息感兴趣
     */
    List<Group> groups();
}
