/*
 * Abstract listener that names its Business and command list and reports link 2 unless overridden;
 * it passes each raw frame to FrameDispatcher.dispatchByteBufferCopy with itself and the device.
 */
package com.lanvenex.transmissionsdk.api.callback;

import com.lanvenex.transmissionsdk.api.model.DeviceInfo;

import java.nio.ByteBuffer;
import java.util.List;

public abstract class ITransmissionEvent implements OnMessageListener {

    public abstract Business getBusiness();

    public int getLink() {
        return 2;
    }

    public abstract List<String> cmdList();

    @Override
    public void onFrameReceive(DeviceInfo deviceInfo, ByteBuffer byteBuf) {
        FrameDispatcher.dispatchByteBufferCopy(
                this,
                deviceInfo,
                byteBuf
        );
    }
}
