package com.tencent.oma.push.message;

import com.tencent.oma.push.IMessage;
import com.tencent.oma.push.util.Objects;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/**
 * A message of the push socket: STX (0x02), the {@link MessageHeader} (whole length, command), the
 * body and ETX (0x03). Strings in a body are a short byte count and their UTF-8 bytes.
 */
public abstract class PushMessage implements IMessage {

    public static final byte STX = 2;
    public static final byte ETX = 3;

    public static final short HEARTBEAT_REQUEST = 0x0101;
    public static final short HEARTBEAT_RESPONSE = 0x0102;
    public static final short PUSH_REQUEST = 0x0201;
    public static final short PUSH_ACK = 0x0202;
    public static final short REGISTER_EX_REQUEST = 0x0700;
    public static final short REGISTER_EX_RESPONSE = 0x0701;

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final short command;

    protected PushMessage(short command) {
        this.command = command;
    }

    public short getCommand() {
        return command;
    }

    /**
     * Writes the body; messages without a body write nothing.
     */
    protected void writeBody(DataOutputStream out) throws IOException {
    }

    public byte[] toBytes() {
        try {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            writeBody(new DataOutputStream(body));
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeByte(STX);
            out.writeInt(1 + MessageHeader.LENGTH + body.size() + 1);
            out.writeShort(command);
            body.writeTo(out);
            out.writeByte(ETX);
            out.flush();
            return bytes.toByteArray();
        } catch (IOException e) {
            // Writing to memory does not fail.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Reads a message the server sent; the body excludes the ETX. Unknown commands give null.
     */
    public static PushMessage deserializeResponse(MessageHeader header, ByteBuffer body) {
        switch (header.getCommand()) {
            case HEARTBEAT_RESPONSE:
                return new PushMessage(HEARTBEAT_RESPONSE) {
                };
            case REGISTER_EX_RESPONSE:
                return new RegisterResponseEx(body.hasRemaining() ? body.get() : -1);
            case PUSH_REQUEST: {
                byte flag = body.get();
                int seq = body.getInt();
                byte[] text = new byte[body.remaining()];
                body.get(text);
                return new PushRequest(flag, seq, new String(text, UTF8));
            }
            default:
                return null;
        }
    }

    protected static void writeString(DataOutputStream out, String value) throws IOException {
        byte[] bytes = value == null ? new byte[0] : value.getBytes(UTF8);
        out.writeShort(bytes.length);
        out.write(bytes);
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this).add("command", command).toString();
    }
}
