package com.tencent.oma.push.command.message;

import java.nio.ByteBuffer;

/**
 * The server's answer to a {@link HeartbeatRequest}.
 */
public class HeartbeatResponse extends ReceivedMessage {

    private HeartbeatResponse(QmfMessageHeader messageHeader, ByteBuffer byteBuffer) {
        super(messageHeader, byteBuffer);
    }

    public static HeartbeatResponse readFrom(QmfMessageHeader messageHeader, ByteBuffer byteBuffer) {
        return new HeartbeatResponse(messageHeader, byteBuffer);
    }
}
