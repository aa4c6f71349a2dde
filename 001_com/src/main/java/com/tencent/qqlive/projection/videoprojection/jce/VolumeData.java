/*
 * Carries a volume value with a sequence number and an order id, written and read as JCE tags 0, 1
 * and 2.
 */
package com.tencent.qqlive.projection.videoprojection.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class VolumeData extends JceStruct {

    public long seq = 0;
    public int iVolumeData = 0;
    public long orderId = 0;

    public VolumeData(){
    }

    public VolumeData(long seq, int iVolumeData, long orderId){
        this.seq = seq;
        this.iVolumeData = iVolumeData;
        this.orderId = orderId;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // All three fields are primitives, so each is always written and none can be absent on the
        // wire.
        _os.write(seq, 0);
        _os.write(iVolumeData, 1);
        _os.write(orderId, 2);
    }


    @Override
    public void readFrom(JceInputStream _is) {
        this.seq = _is.read(seq, 0 ,false);
        this.iVolumeData = _is.read(iVolumeData, 1 ,false);
        this.orderId = _is.read(orderId, 2 ,false);
    }
}
