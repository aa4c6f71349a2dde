/*
 * Base for requests whose body is JCE-encoded: subclasses write the payload, and toBytes() sets
 * the total length, then writes header, payload and end mark.
 */
package com.tencent.oma.push.command.message;

import com.qq.taf.jce.JceOutputStream;
import com.tencent.oma.log.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public abstract class JcePayloadRequest extends CommandMessage {

    @Override
    public byte[] toBytes() {
        JceOutputStream jceBuffer = new JceOutputStream();
        // The payload has to be encoded first, because its size goes into the header length.
        writeJcePayload(jceBuffer);
        byte[] jceBytes = jceBuffer.toByteArray();

        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        DataOutputStream outputStream = new DataOutputStream(byteBuffer);

        // Header, payload and end byte; for example, a 20-byte payload gives 89 + 20 + 1 = 110.
        int len = QmfMessageHeader.HEADER_LENGTH + jceBytes.length + 1;
        // Set before sink() so that the header on the wire carries this total.
        header.setLen(len);
        try {
            header.sink(outputStream);
            outputStream.write(jceBytes);
            outputStream.writeByte(QmfMessageHeader.EOF_MARK);
            outputStream.flush();
            return byteBuffer.toByteArray();
        } catch (IOException e) {
            Log.e(e.toString());
        } finally {
            try {
                outputStream.close();
            } catch (IOException ignored) {
            }
        }
        // Reached only after an IOException, which has been logged.
        return null;
    }

    abstract public void writeJcePayload(JceOutputStream jceOutputStream);
}
