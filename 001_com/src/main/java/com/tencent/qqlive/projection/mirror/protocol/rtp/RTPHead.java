package com.tencent.qqlive.projection.mirror.protocol.rtp;

import com.lanvenex.icbase.log.ICLog;
import com.tencent.qqlive.projection.utils.BytesUtil;

/**
 * RTP 协议数据报中的 Header
 */
public class RTPHead extends RTPHeader{

    /*
     * The 12-byte RTP head:
     *     4 bytes base header (see RTPHeader)
     *     4 bytes timestamp
     *     4 bytes ssrc
     */

    /**
     * real head, 12 bytes
     */
    private final byte[] mHead = new byte[12];
    /**
     * timestamp used by mirror
     */
    private long mTimestamp;
    /**
     * ssrc, synchronization source identifier
     */
    private long mSSRC;

    public RTPHead() {}

    /**
     * 构造方法
     * @param data head bytes
     */
    public RTPHead(byte[] data) {
        this.update(data);
    }

    /**
     * 组装
     * @return byte 数组
     */
    public byte[] getHead() {
        // base head 32 bits
        System.arraycopy(getHeader(), 0, mHead, 0, 4);
        // mTimestamp 4 个字节
        System.arraycopy(BytesUtil.intToBytes((int) mTimestamp), 0, mHead, 4, 4);
        // mSSRC
        System.arraycopy(BytesUtil.intToBytes((int) mSSRC), 0, mHead, 8, 4);

        return mHead;
    }

    public long getSSRC() {
        return mSSRC;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public void setSSRC(long mSSRC) {
        this.mSSRC = mSSRC;
    }

    public void setTimestamp(long mTimestamp) {
        this.mTimestamp = mTimestamp;
    }

    @Override
    public String toString() {
        return "RTPHead{" +
                "mVersion=" + getVersion() +
                ", mPadding=" + getPadding() +
                ", mExtension=" + getExtension() +
                ", mCSIC=" + getCSRC() +
                ", mMarker=" + getMarker() +
                ", mPayloadType=" + getPayloadType() +
                ", mSeqNum=" + getSeqNum()+
                ", mTimestamp=" + getTimestamp()+
                ", mSSRC=" + getSSRC()+
                "}";
    }

    /**
     * parse head, byte[] --> class(mHead, mTimestamp, mSSRC)
     * @param head 报文包
     */
    public void update(byte[] head) {
        // Shorter input is logged and ignored, leaving all fields unchanged.
        if (head.length < 12) {
            ICLog.e("RTPHead", "parse head error because of head.length(" + head.length + ") not 12");
            return;
        }

        this.parseHeader(head);
        this.mTimestamp = BytesUtil.getLongFourBytes(head, 4);
        // SSRC is read only when the input is exactly 12 bytes; longer input keeps the previous
        // SSRC.
        if (head.length == 12) {
            this.mSSRC = BytesUtil.getLongFourBytes(head, 8);
        }
    }
}
