/*
 * Jce request carrying one barrage message struct under tag 0. writeTo omits the tag when the
 * struct is null. readFrom decodes tag 0 using the static BarrageMsgData instance as a template,
 * so the tag number must match the peer's.
 */
package com.tencent.qqlive.projection.videoprojection.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * 投屏时手机随时可以发弹幕，将弹幕信息通知给TV端
 */
public final class SendBarrage2TVRequest extends JceStruct {

    /**
     * Static template shared by all instances and used only to type the tag-0 read.
     */
    static BarrageMsgData cache_stBarrageMsgData = new BarrageMsgData();
    // 弹幕消息内容。
    public BarrageMsgData stBarrageMsgData=null;

    /*
     * constructor
     */
    public SendBarrage2TVRequest() {
    }
    /*
     * constructor
     * @param stBarrageMsgData 弹幕消息内容。
     */
    public SendBarrage2TVRequest(BarrageMsgData stBarrageMsgData) {
        this.stBarrageMsgData = stBarrageMsgData;
    }
    /*
     *writeTo 序列化到流中
     */
    public void writeTo(JceOutputStream _os) {
        if(stBarrageMsgData != null) {
            _os.write(stBarrageMsgData, 0);
        }
    }
    /*
     *readFrom 从流中读取
     */
    public void readFrom(JceInputStream _is) {
        stBarrageMsgData = (BarrageMsgData) _is.read(cache_stBarrageMsgData, 0, false);
    }
}
