package com.tencent.qqlive.projection.mirror.protocol.rtp;

import com.lanvenex.icbase.log.ICLog;
import com.tencent.qqlive.projection.utils.ByteArray;
import com.tencent.qqlive.projection.utils.BytesUtil;

import java.util.Arrays;

/**
 * RTP 数据包
 */
public class RTPPacket {
    /**
     * Four-byte payload that, in a 16-byte packet, marks the end of the stream.
     */
    private static final byte[] PACKET_NULL_FLAG = new byte[]{0x00, 0x68, 0x34, 0x00};

    /**
     * Head part, 12 bytes: base header, timestamp, ssrc
     */
    private final RTPHead mHead = new RTPHead();
    private final byte[] mHeadBytes = new byte[12];
    private final byte[] mNullPayload = new byte[4];
    /**
     * Payload part, the body data
     */
    private byte[] mPayload  = new byte[0];
    /**
     * valid payload len
     */
    private int mPayloadLen;
    /**
     * Is the packet end
     */
    private boolean isFinish = false;

    public RTPPacket() {

    }

    /**
     * @param rtp  rtp data object
     * @param len rtp data length
     */
    public RTPPacket(byte[] rtp, int len) {
        this.update(rtp, len);
    }

    public static byte[] getPacketNullFlag() {
        return PACKET_NULL_FLAG;
    }

    /**
     * 12-byte head plus the 4-byte null flag.
     */
    public static int getPacketNullLen() {
        return 16;
    }

    public RTPHead getHead() {
        return mHead;
    }

    public byte[] getHeadBytes() {
        return mHeadBytes;
    }

    public byte[] getPayload() {
        return mPayload;
    }

    public int getPayloadLen() {
        return mPayloadLen;
    }

    /**
     * @return whether this is the end packet
     */
    public boolean isFinish() {
        return isFinish;
    }

    /**
     * Parses only the header of the packet starting at offset
     *
     * @return false if len is shorter than the head
     */
    public boolean parseHead(ByteArray array, int offset, int len) {
        // Only len is checked; the caller must ensure array holds at least 12 bytes from offset.
        if (len < 12) {
            ICLog.e("RTPPacket", "parseOnlyHead, head length must be 12, but now " + len);
            return false;
        }

        byte[] data = array.array();
        // Payload is not copied here; mPayload keeps whatever update last stored, and only
        // mPayloadLen is refreshed.
        System.arraycopy(data, offset, mHeadBytes, 0, mHeadBytes.length);

        this.mHead.update(mHeadBytes);
        this.mPayloadLen = len - mHeadBytes.length;
        if (len == RTPPacket.getPacketNullLen()) {
            // end flag
            this.isFinish = BytesUtil.arrayEquals(data, offset+this.mHeadBytes.length, PACKET_NULL_FLAG, 0, PACKET_NULL_FLAG.length);
        } else {
            this.isFinish = false;
        }
        return true;
    }

    public void setFinish(boolean finish) {
        isFinish = finish;
    }

    @Override
    public String toString() {
        return "RTPPacket{" +
                "mHead=" + mHead +
                ", mPayload=" + mPayload.length +
                ", mPayloadLen=" + mPayloadLen +
                ", isFinish=" + isFinish +
                "}";
    }

    /**
     * 更新 RTP 数据包
     * head = rtp[0:12]
     * payload = rtp[12:len]
     *
     * @param rtp  rtp data object
     * @param len rtp data length
     */
    public void update(byte[] rtp, int len) {
        // Short input is logged and ignored, leaving the previous head and payload in place.
        if (len < 12) {
            ICLog.e("RTPPacket", "head length must be 12");
            return;
        }

        // mHead bytes data
        System.arraycopy(rtp, 0, mHeadBytes, 0, mHeadBytes.length);
        // 必须占十二字节
        this.mHead.update(mHeadBytes);
        int payloadLen = len - mHeadBytes.length;
        // A fresh array per call, so references from earlier getPayload calls are not overwritten.
        this.mPayload = new byte[payloadLen];
        // Payload data
        System.arraycopy(rtp, mHeadBytes.length, this.mPayload, 0, this.mPayload.length);
        this.mPayloadLen = mPayload.length;

        // a 16-byte packet whose payload equals the null flag marks the end
        this.isFinish = (len == 16 && Arrays.equals(this.mPayload, PACKET_NULL_FLAG));
    }

    /**
     * Checks only that the four bytes at offset match the flag, without looking at packet length.
     */
    public boolean isFinish(byte[] data, int offset) {
        return BytesUtil.arrayEquals(data, offset, PACKET_NULL_FLAG, 0, PACKET_NULL_FLAG.length);
    }
}
