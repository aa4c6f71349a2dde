package com.tencent.oma.push.command.message;

/**
 * Acknowledges a {@link CommandPushMessage}: header only, with the pushed message's sequence
 * number.
 */
public class PushAckResponse extends HeaderOnlyMessage {

    public PushAckResponse(long seq) {
        super(OpCode.ACK);
        header.setSeq(seq);
    }
}
