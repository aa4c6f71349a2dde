package com.tencent.oma.push.command.message;

import java.nio.ByteBuffer;

/**
 * The server's answer to an {@link IpFetchRequest}.
 */
public class IpFetchResponse extends ReceivedMessage {

    private IpFetchResponse(QmfMessageHeader messageHeader, ByteBuffer byteBuffer) {
        super(messageHeader, byteBuffer);
    }

    public static IpFetchResponse readFrom(QmfMessageHeader messageHeader, ByteBuffer byteBuffer) {
        return new IpFetchResponse(messageHeader, byteBuffer);
    }
}
