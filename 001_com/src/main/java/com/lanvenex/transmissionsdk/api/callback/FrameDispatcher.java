/*
 * Static entry point that ITransmissionEvent calls with itself, the sending device and each
 * received frame buffer.
 */
package com.lanvenex.transmissionsdk.api.callback;

import com.lanvenex.transmissionsdk.api.model.DeviceInfo;

import java.nio.ByteBuffer;

public final class FrameDispatcher {
    public static void dispatchByteBufferCopy(
            OnMessageListener onMessageListener,
            DeviceInfo deviceInfo,
            ByteBuffer byteData) {
    }
}
