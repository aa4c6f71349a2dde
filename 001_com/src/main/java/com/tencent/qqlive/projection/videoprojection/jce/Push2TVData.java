/*
 * Wraps one ProVideoInfo for the list in Push2TVResponse, together with a sequence number, a play
 * action code and an order id, encoded at tags 0 through 3.
 */
package com.tencent.qqlive.projection.videoprojection.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class Push2TVData extends JceStruct {
    static ProVideoInfo cache_stProVideoInfo = new ProVideoInfo();
    public long orderId = 0;
    public long seq = 0;
    public ProVideoInfo stProVideoInfo = null;
    public int playAction = 0;

    public Push2TVData() {
    }

    /**
     * Arguments follow tag order (seq 0, video 1, playAction 2, orderId 3), which differs from the
     * declaration order.
     */
    public Push2TVData(long seq, ProVideoInfo stProVideoInfo, int playAction, long orderId) {
        this.seq = seq;
        this.stProVideoInfo = stProVideoInfo;
        this.playAction = playAction;
        this.orderId = orderId;
    }

    public void writeTo(JceOutputStream os) {
        os.write(this.seq, 0);
        // A null video is skipped, but playAction and orderId are still written, so tags 2 and 3
        // can follow a gap at tag 1.
        if (this.stProVideoInfo != null) {
            os.write(this.stProVideoInfo, 1);
        }
        os.write(this.playAction, 2);
        os.write(this.orderId, 3);
    }

    public void readFrom(JceInputStream is) {
        this.seq = is.read(this.seq, 0, false);
        this.stProVideoInfo = (ProVideoInfo) is.read(cache_stProVideoInfo, 1, false);
        this.playAction = is.read(this.playAction, 2, false);
        this.orderId = is.read(this.orderId, 3, false);
    }
}
