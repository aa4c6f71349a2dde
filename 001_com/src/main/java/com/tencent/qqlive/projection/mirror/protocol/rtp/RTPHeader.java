package com.tencent.qqlive.projection.mirror.protocol.rtp;

import com.lanvenex.icbase.log.ICLog;
import com.tencent.qqlive.projection.utils.BytesUtil;

/**
 * RTP packet Header
 */
public class RTPHeader {
    /*
     * The 4-byte base RTP header:
     *     2 bits version
     *     1 bit padding flag
     *     1 bit extension flag
     *     4 bits CSRC count
     *     1 bit marker
     *     7 bits payload type
     *     16 bits sequence number
     */

    /**
     * Field header, byte array
     */
    private final byte[] mHeader = new byte[4];
    /**
     * header fields
     */
    private byte mVersion = 2;
    private byte mPadding = 0;
    private byte mExtension = 0;
    private byte mCSRC = 0;
    private byte mMarker = 1;
    private short mPayloadType;

    /**
     * sequence number of the rtp packet
     */
    private int mSeqNum;

    public RTPHeader() {
    }
    /**
     * Construct
     * @param data header field, length must be 4 or more;
     */
    public RTPHeader(byte[] data) {
        this.parseHeader(data);
    }

    public byte getCSRC() {
        return mCSRC;
    }

    public byte getExtension() {
        return mExtension;
    }

    /**
     * Components Header field
     * @return byte data
     */
    public byte[] getHeader() {
        // Fields are added rather than masked, so out-of-range values spill into neighbouring
        // bits, e.g. a payload type of 128 or more would set the marker bit.
        byte byte0 = 0;
        byte0 += mVersion << 6;
        byte0 += mPadding << 5;
        byte0 += mExtension << 4;
        byte0 += mCSRC;

        byte byte1 = 0;
        byte1 += mMarker << 7;
        byte1 += mPayloadType;

        // Sequence number is written big-endian in two bytes; 0x1234 gives 0x12, 0x34, and bits
        // above 16 are dropped.
        int int0 = mSeqNum;
        mHeader[0] = byte0;
        mHeader[1] = byte1;
        mHeader[2] = (byte) (int0 >> 8);
        mHeader[3] = (byte) (int0 & 0xff);

        return mHeader;
    }

    public byte getMarker() {
        return mMarker;
    }

    public byte getPadding() {
        return mPadding;
    }

    public short getPayloadType() {
        return mPayloadType;
    }

    public int getSeqNum() {
        return mSeqNum;
    }

    public byte getVersion() {
        return mVersion;
    }

    /**
     * Parse, byte data -> fields
     * @param data header bytes to parse
     */
    public void parseHeader(byte[] data) {
        // Fewer than 4 bytes: logged and ignored, previous field values stay.
        if (data.length < 4) {
            ICLog.e("RTPHeader", "parse head error because of head.length(" + data.length + ") not 4");
            return;
        }

        //  版本, 最高两位
        mVersion = (byte) ((data[0] & 0xff) >> 6 & 3);
        //  padding, 1个二进制位
        mPadding = (byte) ((data[0] & 0xff) >> 5 & 1);
        //  extension, 1个二进制位
        mExtension = (byte) ((data[0] & 0xff) >> 4 & 1);
        //  CSRC Count, 4 个二进制位, 取 1111
        mCSRC = (byte) ((data[0] & 0xff) & 15);
        // marker
        mMarker = (byte) ((data[1] & 0xff) >> 7 & 1);
        // payload type
        mPayloadType = (short) ((data[1] & 0xff) & 127);
        mSeqNum = BytesUtil.getIntTwoBytes(data, 2);
    }

    public void setCSRC(byte mCSRC) {
        this.mCSRC = mCSRC;
    }

    public void setExtension(byte mExtension) {
        this.mExtension = mExtension;
    }

    public void setMarker(byte mMarker) {
        this.mMarker = mMarker;
    }

    public void setPadding(byte mPadding) {
        this.mPadding = mPadding;
    }

    public void setPayloadType(short mPayloadType) {
        this.mPayloadType = mPayloadType;
    }

    public void setSeqNum(int mSeqNum) {
        this.mSeqNum = mSeqNum;
    }

    public void setVersion(byte mVersion) {
        this.mVersion = mVersion;
    }

    @Override
    public String toString() {
        return "RTPHeader{" +
                "mVersion=" + getVersion() +
                ", mPadding=" + getPadding() +
                ", mExtension=" + getExtension() +
                ", mCSIC=" + getCSRC() +
                ", mMarker=" + getMarker() +
                ", mPayloadType=" + getPayloadType() +
                ", mSeqNum=" + getSeqNum()+
                "}";
    }
}
