package com.tencent.oma.push.command.message;

import java.nio.ByteBuffer;

/**
 * The server's answer to a {@link RegisterRequest}; its code is the header's return value, 0 when
 * the device is registered.
 */
public class RegisterResponse extends ReceivedMessage {

    private RegisterResponse(QmfMessageHeader messageHeader, ByteBuffer byteBuffer) {
        super(messageHeader, byteBuffer);
    }

    public static RegisterResponse readFrom(QmfMessageHeader messageHeader, ByteBuffer byteBuffer) {
        return new RegisterResponse(messageHeader, byteBuffer);
    }

    public int getCode() {
        return header.getRetVal();
    }
}
