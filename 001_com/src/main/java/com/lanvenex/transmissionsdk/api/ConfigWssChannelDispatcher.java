/*
 * Static entry points for configuration-channel events: a connection with an optional error, a
 * disconnection, a message and a group message. Every method body is empty, so a call has no
 * effect.
 */
package com.lanvenex.transmissionsdk.api;

import com.lanvenex.common.exception.TransmissionException;

/**
 * 配网通道回调派发，默认不做处理
 */
public final class ConfigWssChannelDispatcher {

    public static void dispatchConnected(
            IConfigWssChannelEvent event, TransmissionException err) {
    }

    public static void dispatchDisconnected(
            IConfigWssChannelEvent event) {
    }

    public static void dispatchMessage(IConfigWssChannelEvent event, String event_str, String source) {
    }

    public static void dispatchGroupMessage(IConfigWssChannelEvent event, String group_id) {
    }
}
