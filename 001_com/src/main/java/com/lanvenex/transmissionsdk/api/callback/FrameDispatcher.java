package com.lanvenex.transmissionsdk.api.callback;

import com.lanvenex.transmissionsdk.api.model.DeviceInfo;

import java.nio.ByteBuffer;

/**
 * Hands raw frames on to the listener. The listener gets its own copy of the bytes, since the
 * connection reuses its receive buffer after the call.
 */
public final class FrameDispatcher {
    public static void dispatchByteBufferCopy(
            OnMessageListener onMessageListener,
            DeviceInfo deviceInfo,
            ByteBuffer byteData) {
        if (onMessageListener == null || byteData == null) {
            return;
        }
        ByteBuffer source = byteData.duplicate();
        ByteBuffer copy = ByteBuffer.allocate(source.remaining());
        copy.put(source);
        copy.flip();
        onMessageListener.onFrameReceive(deviceInfo, copy);
    }
}
