/*
 * Jce message carrying a sequence number, a clarity setting and an orderId as tags 0, 1 and 2.
 * writeTo and readFrom must use the same tag numbers. The clarity struct is written only when it
 * is non-null. readFrom decodes it using the shared static instance as its type template.
 */
package com.tencent.qqlive.projection.videoprojection.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * TV端跟手机端设置清晰度
 */
public final class PushClarityData extends JceStruct {

    /**
     * Static template handed to the tag-1 read so the stream knows which struct type to decode.
     */
    static ClarityData cache_stClarityData = new ClarityData();
    // 协议号
    public long seq=0;
    // 清晰度
    public ClarityData stClarityData=null;

    // 时间戳，一般取cgi集群返回的服务端时间
    public long orderId=0;

    /*
     * constructor
     */
    public PushClarityData() {
    }
    /*
     * constructor
     * @param seq 协议号
     * @param stClarityData 清晰度
     * @param orderId 时间戳，一般取cgi集群返回的服务端时间
     */
    public PushClarityData(long seq, ClarityData stClarityData, long orderId) {
        this.seq = seq;
        this.stClarityData = stClarityData;
        this.orderId = orderId;
    }
    /*
     *writeTo 序列化到流中
     */
    public void writeTo(JceOutputStream _os) {
        _os.write(seq, 0);
        if(stClarityData != null) {
            _os.write(stClarityData, 1);
        }
        _os.write(orderId, 2);
    }
    /*
     *readFrom 从流中读取
     */
    public void readFrom(JceInputStream _is) {
        seq =  _is.read(seq, 0, false);
        stClarityData = (ClarityData) _is.read(cache_stClarityData, 1, false);
        orderId =  _is.read(orderId, 2, false);
    }
}
