/*
 * Carries one notification entry for the list at tag 4 of Push2TVResponse: a sequence number, a
 * bound-phone info struct, a bind flag and an order id, at tags 0 through 3.
 */
package com.tencent.qqlive.projection.videoprojection.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class Push2TvNotify extends JceStruct {
    /**
     * Template that tells the reader tag 1 holds a TvBindPhoneInfo, the same type that
     * Push2TVResponse carries at tag 2.
     */
    static TvBindPhoneInfo cache_stTvBindPhoneInfo = new TvBindPhoneInfo();
    public int bindflag = 0;
    public long orderId = 0;
    public long seq = 0;
    public TvBindPhoneInfo stTvBindPhoneInfo = null;

    public Push2TvNotify() {
    }

    public Push2TvNotify(long seq, TvBindPhoneInfo stTvBindPhoneInfo, int bindflag, long orderId) {
        this.seq = seq;
        this.stTvBindPhoneInfo = stTvBindPhoneInfo;
        this.bindflag = bindflag;
        this.orderId = orderId;
    }

    public void writeTo(JceOutputStream os) {
        os.write(this.seq, 0);
        if (this.stTvBindPhoneInfo != null) {
            os.write(this.stTvBindPhoneInfo, 1);
        }
        // bindflag is an int and is always written, so 0 is sent explicitly rather than left out.
        os.write(this.bindflag, 2);
        os.write(this.orderId, 3);
    }

    public void readFrom(JceInputStream is) {
        this.seq = is.read(this.seq, 0, false);
        this.stTvBindPhoneInfo = (TvBindPhoneInfo) is.read(cache_stTvBindPhoneInfo, 1, false);
        this.bindflag = is.read(this.bindflag, 2, false);
        this.orderId = is.read(this.orderId, 3, false);
    }
}
