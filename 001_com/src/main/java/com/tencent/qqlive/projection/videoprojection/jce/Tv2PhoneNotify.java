/*
 * Jce notice with four tags: seq 0, tvGuid 1, bindflag 2 and orderId 3. writeTo skips tvGuid only
 * when it is null. readFrom reads each tag as optional, so the three numeric fields keep their
 * current values when missing. tvGuid is replaced by whatever readString returns.
 */
package com.tencent.qqlive.projection.videoprojection.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * TV跟Phone的绑定关系发生变化时，该协议用于通知手机端
 */
public final class Tv2PhoneNotify extends JceStruct {

    // 协议号
    public long seq=0;
    // tv guid
    public String tvGuid="";
    //  绑定状态,0:未绑定,1:绑定
    public int bindflag=0;
    // 时间戳，一般取cgi集群返回的服务端时间
    public long orderId=0;

    /*
     * constructor
     */
    public Tv2PhoneNotify() {
    }
    /*
     * constructor
     * @param seq 协议号
     * @param tvGuid tv guid
     * @param bindflag  绑定状态,0:未绑定,1:绑定
     * @param orderId 时间戳，一般取cgi集群返回的服务端时间
     */
    public Tv2PhoneNotify(long seq, String tvGuid, int bindflag, long orderId) {
        this.seq = seq;
        this.tvGuid = tvGuid;
        this.bindflag = bindflag;
        this.orderId = orderId;
    }
    /*
     *writeTo 序列化到流中
     */
    public void writeTo(JceOutputStream _os) {
        _os.write(seq, 0);
        if(tvGuid != null) {
            _os.write(tvGuid, 1);
        }
        // bindflag is sent as a plain int; writeTo does not limit it to 0 or 1.
        _os.write(bindflag, 2);
        _os.write(orderId, 3);
    }
    /*
     *readFrom 从流中读取
     */
    public void readFrom(JceInputStream _is) {
        seq =  _is.read(seq, 0, false);
        tvGuid =  _is.readString(1, false);
        bindflag =  _is.read(bindflag, 2, false);
        orderId =  _is.read(orderId, 3, false);
    }
}
