/*
 * Base type for the push protocol messages, each built around a QmfMessageHeader filled from
 * CommandConfig when it is created. deserializeResponse() turns a parsed header and its body into
 * the response type chosen by the command code.
 */
package com.tencent.oma.push.command.message;

import com.tencent.oma.log.util.Log;
import com.tencent.oma.push.IMessage;

import java.nio.ByteBuffer;

public abstract class CommandMessage implements IMessage {

    public interface OpCode {
         int REGISTER = 0xEF01;
         int HEARTBEAT = 0xEF02;
         int ACK = 0xEF03;
         int PUSH = 0xEF05;
         int IP = 0xEF04;
    }

    protected QmfMessageHeader header;

    public CommandMessage() {
        header = new QmfMessageHeader();
        QmfMessageHeader.setWithConfig(header);
    }
    public short getCmd() {
        return header.getCmd();
    }
    public long getSeq() {
        return header.getSeq();
    }
    /**
     * cmd is a signed short, so 0xEF01 arrives as -4351; masking with 0xFFFF gives 61185 = 0xEF01
     * again, which the switch can match. ACK has no case, so like any code without a case it is
     * logged and returns null.
     */
    public static CommandMessage deserializeResponse(QmfMessageHeader messageHeader,ByteBuffer byteBuffer){
        //treat cmd as an unsigned 16-bit value
        int cmd = messageHeader.getCmd() & 0xFFFF;
        switch (cmd){
            case OpCode.REGISTER:
                return RegisterResponse.readFrom(messageHeader,byteBuffer);
            case OpCode.HEARTBEAT:
                return HeartbeatResponse.readFrom(messageHeader,byteBuffer);
            case OpCode.PUSH:
                return CommandPushMessage.readFrom(messageHeader,byteBuffer);
            case OpCode.IP:
                return IpFetchResponse.readFrom(messageHeader, byteBuffer);
            default:
                Log.e("receive unknown response : "+cmd);
                return null;
        }
    }

    @Override
    public String toString() {
       return header.toString();
    }

    /**
     * Subclasses that are sent override this; the base returns null.
     */
    public byte[] toBytes() {
        return null;
    }
}
