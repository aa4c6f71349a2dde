/*
 * JCE struct carrying three numeric fields, seq, iLock and orderId, at tags 0, 1 and 2. writeTo
 * and readFrom must use the same tag numbers, because the peer matches fields by tag and not by
 * position.
 */
package com.tencent.qqlive.projection.videoprojection.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class BarrageLockData extends JceStruct
{
    public long seq = 0;
    public int iLock = 0;
    public long orderId = 0;

    public BarrageLockData() {
        this.seq = 0;
        this.iLock = 0;
        this.orderId = 0;
    }

    public BarrageLockData(long seq1, int iLock1, long orderId1) {
        this.seq = 0;
        this.iLock = 0;
        this.orderId = 0;
        this.seq = seq1;
        this.iLock = iLock1;
        this.orderId = orderId1;
    }

    @Override
    public void writeTo(JceOutputStream stream) {
        stream.write(this.seq, 0);
        stream.write(this.iLock, 1);
        stream.write(this.orderId, 2);
    }

    @Override
    public void readFrom(JceInputStream stream) {
        // Each read passes the current value as the fallback and requires nothing, so a tag
        // missing from the stream leaves that field unchanged.
        this.seq = stream.read(this.seq, 0, false);
        this.iLock = stream.read(this.iLock, 1, false);
        this.orderId = stream.read(this.orderId, 2, false);
    }
}
