/*
 * Builds the heartbeat frame: a standard header followed by one trailing byte 3, the same value as
 * QmfMessageHeader.EOF_MARK.
 */
package com.tencent.oma.push.command.message;

import com.tencent.oma.push.util.Objects;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class HeartbeatRequest extends CommandMessage {

    public HeartbeatRequest() {
        header.setCmd((short) OpCode.HEARTBEAT);
        // The length counts the header and the trailing byte: 89 + 1 = 90, the exact size that
        // toBytes() writes.
        header.setLen(QmfMessageHeader.HEADER_LENGTH + 1);
    }

    @Override
    public byte[] toBytes() {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(outputStream);
        try {
            header.sink(dos);
            dos.writeByte(3);
            dos.flush();
            return outputStream.toByteArray();
        } catch (IOException e) {
            // On an IOException the stack trace is printed and null is returned instead of a
            // frame.
            e.printStackTrace();
        } finally {
            try {
                dos.close();
            } catch (IOException ignored) {
            }
        }
        return null;
    }

    @Override
    public String toString() {
        Objects.ToStringHelper toStringHelper = Objects.toStringHelper(this);
        toStringHelper.add("header", header.toString());
        return toStringHelper.toString();
    }
}
