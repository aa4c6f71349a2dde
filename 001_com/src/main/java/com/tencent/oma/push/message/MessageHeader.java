package com.tencent.oma.push.message;

import java.nio.ByteBuffer;

/**
 * The six header bytes that follow the STX (0x02) of a push socket message: the length of the
 * whole message (STX, header, body and the closing ETX 0x03) as an int, then the command as a
 * short.
 */
public class MessageHeader {

    public static final int LENGTH = 6;

    private final int length;
    private final short command;

    public MessageHeader(int length, short command) {
        this.length = length;
        this.command = command;
    }

    /**
     * Reads the header from the buffer's position, which stands just after the STX.
     */
    public static MessageHeader fromBytes(ByteBuffer buffer) {
        int length = buffer.getInt();
        short command = buffer.getShort();
        return new MessageHeader(length, command);
    }

    public int getLength() {
        return length;
    }

    public short getCommand() {
        return command;
    }
}
