package com.tencent.oma.push.command.message;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A command message with no payload: the header and the EOF mark, as {@link HeartbeatRequest}
 * writes them.
 */
abstract class HeaderOnlyMessage extends CommandMessage {

    HeaderOnlyMessage(int cmd) {
        header.setCmd((short) cmd);
        header.setLen(QmfMessageHeader.HEADER_LENGTH + 1);
    }

    @Override
    public byte[] toBytes() {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(outputStream);
        try {
            header.sink(dos);
            dos.writeByte(QmfMessageHeader.EOF_MARK);
            dos.flush();
            return outputStream.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }
}
