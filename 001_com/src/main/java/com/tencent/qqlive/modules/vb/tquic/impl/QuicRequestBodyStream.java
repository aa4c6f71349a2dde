/*
 * Adapts an OutputStream to a QuicTransport. Each write is sent at once as one request chunk, and
 * a chunk is flagged fin once the running byte count reaches targetLength.
 */
package com.tencent.qqlive.modules.vb.tquic.impl;

import java.io.OutputStream;

public class QuicRequestBodyStream extends OutputStream {
    private final QuicTransport transport;
    private long bytesWritten;
    private final long targetLength;

    public QuicRequestBodyStream(QuicTransport transport, long targetLength) {
        if (transport == null) {
            throw new NullPointerException("quicNative == null");
        }
        this.transport = transport;
        this.targetLength = targetLength;
    }

    @Override
    public void write(int b) {
        // Single-byte and whole-array writes go through the ranged write, so they are counted
        // toward targetLength.
        byte[] tmp = new byte[1];
        tmp[0] = (byte) (b & 0xFF);
        write(tmp, 0, tmp.length);
    }

    @Override
    public void write(byte[] data, int off, int len) {
        // A negative offset is clamped to 0, and a negative length means the whole array. A range
        // past the end is logged and dropped without throwing or being counted.
        if (off < 0) {
            off = 0;
        }

        if (len < 0) {
            len = data.length;
        }

        if (off + len > data.length) {
            VBQUICLog.e("VBQUIC_VBQUICOutputStream", "write beyond data length not send request");
            return;
        }

        bytesWritten += len;
        // With targetLength 10, writes of 4 and then 6 bytes send fin false and then true; a
        // targetLength of 0 or less makes the first write carry fin.
        boolean fin = bytesWritten >= targetLength;

        VBQUICLog.d("VBQUIC_VBQUICOutputStream", "current size=" + len + ", total size=" + bytesWritten + ", target size="+ targetLength);
        // sendRequest takes no offset and reads from index 0, so a nonzero offset needs the slice
        // copied.
        if (off != 0) {
            byte[] sendData = new byte[len];
            System.arraycopy(data, off, sendData, 0, len);
            transport.sendRequest(sendData, len, fin);
        } else {
            transport.sendRequest(data, len, fin);
        }
        VBQUICLog.d("VBQUIC_VBQUICOutputStream", "write length:" + len);
    }
}
