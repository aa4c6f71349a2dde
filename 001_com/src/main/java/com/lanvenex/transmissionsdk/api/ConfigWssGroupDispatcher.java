/*
 * Static entry points for group-channel connect and disconnect events; both bodies are empty, so
 * calls do nothing.
 */
package com.lanvenex.transmissionsdk.api;

import com.lanvenex.common.exception.TransmissionException;

/**
 * 分组通道回调派发，默认不做处理
 */
public final class ConfigWssGroupDispatcher {

    public static void dispatchConnected(IConfigWssGroupEvent event, TransmissionException err) {
    }

    public static void dispatchDisconnected(IConfigWssGroupEvent event) {
    }
}
