package com.tencent.oma.push.message;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Acknowledges a received push by its sequence number.
 */
public class PushAckResponse extends PushMessage {

    private final int seq;

    public PushAckResponse(int seq) {
        super(PUSH_ACK);
        this.seq = seq;
    }

    @Override
    protected void writeBody(DataOutputStream out) throws IOException {
        out.writeInt(seq);
    }
}
