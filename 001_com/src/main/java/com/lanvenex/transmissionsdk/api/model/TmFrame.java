/*
 * Parses a binary frame held in a ByteBuffer into a 16-byte big-endian header and a payload, and
 * carries the result between Android processes as a Parcelable. from() reads the header fields in
 * wire order, checks the magic and the total length, and then copies the payload starting at
 * header.offset. The read helpers turn signed bytes into unsigned values. writeToParcel and the
 * Parcel constructor share one fixed field order.
 */
package com.lanvenex.transmissionsdk.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanvenex.common.exception.TransmissionException;
import com.lanvenex.icbase.log.ICLog;

import java.nio.ByteBuffer;

public class TmFrame implements Parcelable {
    public Header header = new Header();
    public byte[] payload;

    /**
     * The buffer limit must equal offset plus length exactly, so a frame with trailing or missing
     * bytes is rejected. For example, offset 16 and length 4 need a limit of 20. Both failures
     * here use code 1002.
     */
    private static void checkFrameLength(Header header, ByteBuffer frame) throws TransmissionException {
        long magicLen = frame.limit();
        if (magicLen != header.offset + header.length) {
            ICLog.d("TmFrame", "Frame length is invalid: " + header);
            throw new TransmissionException(1002, "Frame length is invalid");
        } else if (header.length > Integer.MAX_VALUE) {
            ICLog.d("TmFrame", "Payload length is overflow: " + header);
            throw new TransmissionException(1002, "Payload length is overflow");
        }
    }

    /**
     * Only the magic is checked here; version, command and source are accepted as read. A mismatch
     * uses code 1001.
     */
    private static void checkHeader(Header head) throws TransmissionException {
        if (head.magic != 0xDC66) {
            throw new TransmissionException(1001, "Frame Magic is invalid: " + head.magic);
        }
    }

    /**
     * The header is read from the buffer's current position, but the payload is copied from
     * absolute index offset after rewind, so the header is expected to start at index 0. A
     * TransmissionException passes through unchanged, and any other exception is wrapped with code
     * 1003.
     */
    public static TmFrame from(ByteBuffer frame) throws TransmissionException {
        if (frame == null) {
            throw new TransmissionException("frame is null");
        }
        int totalLen = frame.limit();
        // A limit of 16 or less is rejected, so at least one byte must follow the 16-byte header.
        if (totalLen <= 16) {
            throw new TransmissionException(1002, "Frame length is too short, len=" + totalLen);
        }
        TmFrame tmFrame = new TmFrame();
        try {
            tmFrame.header.magic = read2B(frame);
            tmFrame.header.version = read1B(frame);
            tmFrame.header.offset = read1B(frame);
            tmFrame.header.command = read2B(frame);
            tmFrame.header.source = read2B(frame);
            tmFrame.header.sequence = read4B(frame);
            tmFrame.header.length = read4B(frame);
            checkHeader(tmFrame.header);
            checkFrameLength(tmFrame.header, frame);
            // With the testHeadParse bytes, offset 16 and length 4 match a limit of 20, so the
            // position moves to 16 and the payload becomes 01 02 03 04.
            frame.rewind();
            frame.position(tmFrame.header.offset);
            // checkFrameLength has already bounded length to Integer.MAX_VALUE, so the int cast
            // keeps the value.
            tmFrame.payload = new byte[(int) tmFrame.header.length];
            frame.get(tmFrame.payload);
            return tmFrame;
        } catch (TransmissionException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            throw new TransmissionException(1003,
                    "Parse frame error: " + e);
        }
    }

    // 从buffer中读取一个字节，以int的形式返回
    private static int read(ByteBuffer buffer) {
        // Masking with 0xFF gives 0 to 255, so a byte of 0x80 or above is not read as a negative
        // int.
        return ((int) buffer.get()) & 0xFF;
    }

    // 从buffer中读取一个字节，以int的形式返回
    private static int read1B(ByteBuffer buffer) {
        return ((int) buffer.get()) & 0xFF;
    }

    private static int read2B(ByteBuffer buffer) {
        // Java evaluates the operands left to right, so the first byte read becomes the high byte.
        // For example, bytes DC 66 give 0xDC66 (56422).
        return (read(buffer) << 8) | read(buffer);
    }

    /**
     * The shifts are done in long, so the value is unsigned. A first byte of 0x80 or above
     * therefore yields a large positive value, which then fails the length check when used
     * as a length.
     */
    private static long read4B(ByteBuffer buffer) {
        return ((long) read(buffer) << 24) | (read(buffer) << 16) | (read(buffer) << 8) | read(buffer);
    }

    /**
     * Builds a 20-byte frame with magic DC66, version 0, offset 16, command 1, source 1, sequence
     * 1 and length 4, then parses and logs it. A parse error is only printed. The short values are
     * cast down to bytes.
     */
    public static void testHeadParse() {
        short[] bytes = new short[] { 0xDC, 0x66, 0x00, 0x10, 0x00, 0x01, 0x00, 0x01, 0x00, 0x00, 0x00, 0x01, 0x00, 0x00, 0x00, 0x04, 0x01, 0x02, 0x03, 0x04 };
        byte[] bytes2 = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            bytes2[i] = (byte) bytes[i];
        }
        ByteBuffer buffer = ByteBuffer.allocate(20);
        buffer.put(bytes2);
        buffer.rewind();
        try {
            TmFrame tmFrame = TmFrame.from(buffer);
            ICLog.d("TmFrame", "testHeadParse tmFrame=" + tmFrame);
        } catch (TransmissionException e) {
            e.printStackTrace();
        }
    }

    /**
     * The fields use int and long, which are wider than their 1-, 2- and 4-byte wire sizes, so the
     * unsigned values stay non-negative.
     */
    public static class Header {
        public int magic;
        public int version;
        public int offset;
        public int command;
        public int source;
        public long sequence;
        public long length;

        @Override
        public String toString() {
            return "Header [magic=" + magic + " ver=" + version + " ofs=" + offset + " cmd=" + command + " src=" + source + " seq=" + sequence + " len=" + length + "]";
        }
    }

    @Override
    public String toString() {
        // Shows the payload size, not its contents; a null payload shows 0.
        return "TmFrame [" + header + " : " + (payload != null ? payload.length : 0) + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here must match TmFrame(Parcel), which reads the same fields back in sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(header.magic);
        dest.writeInt(header.version);
        dest.writeInt(header.offset);
        dest.writeInt(header.command);
        dest.writeInt(header.source);
        dest.writeLong(header.sequence);
        dest.writeLong(header.length);
        dest.writeByteArray(payload);
    }

    public static final Creator<TmFrame> CREATOR = new Creator<TmFrame>() {
        public TmFrame createFromParcel(Parcel source) {
            return new TmFrame(source);
        }

        public TmFrame[] newArray(int size) {
            return new TmFrame[size];
        }
    };

    public TmFrame() {

    }

    /**
     * payload is sized from the parcelled length before readByteArray fills it, so that length has
     * to equal the size of the array that writeToParcel wrote.
     */
    public TmFrame(Parcel source) {
        header.magic = source.readInt();
        header.version = source.readInt();
        header.offset = source.readInt();
        header.command = source.readInt();
        header.source = source.readInt();
        header.sequence = source.readLong();
        header.length = source.readLong();
        payload = new byte[(int) header.length];
        source.readByteArray(payload);
    }
}
