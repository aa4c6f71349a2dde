/*
 * Wraps one ProVideoInfo with a sequence number and an order id, as an entry of
 * Push2PhoneResponse's first list. It encodes seq at tag 0, the video at tag 1 and orderId at tag
 * 2.
 */
package com.tencent.qqlive.projection.videoprojection.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class Push2PhoneData extends JceStruct {
    /**
     * Template instance that tells the reader to decode tag 1 as a ProVideoInfo.
     */
    static ProVideoInfo cache_stProVideoInfo = new ProVideoInfo();
    public long orderId = 0;
    public long seq = 0;
    public ProVideoInfo stProVideoInfo = null;

    public Push2PhoneData() {
    }

    public Push2PhoneData(long seq, ProVideoInfo stProVideoInfo, long orderId) {
        this.seq = seq;
        this.stProVideoInfo = stProVideoInfo;
        this.orderId = orderId;
    }

    public void writeTo(JceOutputStream os) {
        os.write(this.seq, 0);
        if (this.stProVideoInfo != null) {
            os.write(this.stProVideoInfo, 1);
        }
        os.write(this.orderId, 2);
    }

    public void readFrom(JceInputStream is) {
        this.seq = is.read(this.seq, 0, false);
        this.stProVideoInfo = (ProVideoInfo) is.read(cache_stProVideoInfo, 1, false);
        this.orderId = is.read(this.orderId, 2, false);
    }
}
