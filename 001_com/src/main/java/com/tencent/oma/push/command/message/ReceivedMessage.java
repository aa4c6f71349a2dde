package com.tencent.oma.push.command.message;

import java.nio.ByteBuffer;

/**
 * A command message the server sent: its header and its payload (the bytes between header and
 * EOF mark).
 */
abstract class ReceivedMessage extends CommandMessage {

    private final byte[] payload;

    ReceivedMessage(QmfMessageHeader messageHeader, ByteBuffer byteBuffer) {
        header = messageHeader;
        payload = new byte[byteBuffer.remaining()];
        byteBuffer.get(payload);
    }

    public byte[] getPayload() {
        return payload;
    }
}
