/*
 * Holds one chunk of encoded stream data with its presentation timestamp, built either from a
 * plain array or from a ByteArray wrapper.
 */
package com.tencent.qqlive.projection.mirror.bean;

import androidx.annotation.Keep;

import com.tencent.qqlive.projection.utils.ByteArray;

@Keep
public class CodeStreamData {

    public final byte[] data;
    //TODO dataLen和data.length+pts进行合并, byte[]放头 后面空间给pts
    public final long pts;
    public final int dataLen;

    /**
     * Set only by the ByteArray constructor and null otherwise; data then refers to this wrapper's
     * backing array.
     */
    public ByteArray bytes;
    public int seqNum;

    public CodeStreamData(byte[] data, long pts) {
        this.data = data;
        this.pts = pts;
        this.dataLen = data.length;
    }

    /**
     * dataLen is taken as given rather than from the array length, so readers should use dataLen
     * and not data.length.
     */
    public CodeStreamData(ByteArray videoByte, int dataLen, long pts) {
        this.bytes = videoByte;
        this.data = videoByte.array();
        this.dataLen = dataLen;
        this.pts = pts;
    }

    @Override
    public String toString() {
        return "CodeStreamData{" +
                "pts=" + pts +
                ", dataLen=" + dataLen +
                ", seqNum=" + seqNum +
                '}';
    }
}
