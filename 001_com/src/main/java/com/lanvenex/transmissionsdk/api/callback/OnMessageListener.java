/*
 * Receives traffic from a device: onReceive takes a TmMessage and onFrameReceive a raw ByteBuffer
 * frame, each with the sending DeviceInfo.
 */
package com.lanvenex.transmissionsdk.api.callback;

import com.lanvenex.transmissionsdk.api.model.DeviceInfo;
import com.lanvenex.transmissionsdk.api.model.TmMessage;

import java.nio.ByteBuffer;

public interface OnMessageListener {
    void onReceive(TmMessage tmMessage, DeviceInfo deviceInfo);

    void onFrameReceive(DeviceInfo deviceInfo, ByteBuffer byteBuf);

}
