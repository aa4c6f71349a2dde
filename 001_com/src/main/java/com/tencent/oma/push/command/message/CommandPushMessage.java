package com.tencent.oma.push.command.message;

import java.nio.ByteBuffer;

/**
 * A command the server pushed down; the payload is the command's body and the header's sequence
 * number is acknowledged with a {@link PushAckResponse}.
 */
public class CommandPushMessage extends ReceivedMessage {

    private CommandPushMessage(QmfMessageHeader messageHeader, ByteBuffer byteBuffer) {
        super(messageHeader, byteBuffer);
    }

    public static CommandPushMessage readFrom(QmfMessageHeader messageHeader, ByteBuffer byteBuffer) {
        return new CommandPushMessage(messageHeader, byteBuffer);
    }
}
