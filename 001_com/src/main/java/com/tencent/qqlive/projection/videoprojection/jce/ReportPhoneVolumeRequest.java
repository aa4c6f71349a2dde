/*
 * Jce request holding one volume value, written and read as an int under tag 0. The read is
 * optional, so a message without tag 0 leaves iVolumeData at its current value.
 */
package com.tencent.qqlive.projection.videoprojection.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * 手机上报音量请求
 */
public final class ReportPhoneVolumeRequest extends JceStruct {

    // 当前音量值
    public int iVolumeData=0;

    /*
     * constructor
     */
    public ReportPhoneVolumeRequest() {
    }
    /*
     * constructor
     * @param iVolumeData 当前音量值
     */
    public ReportPhoneVolumeRequest(int iVolumeData) {
        this.iVolumeData = iVolumeData;
    }
    /*
     *writeTo 序列化到流中
     */
    public void writeTo(JceOutputStream _os) {
        // Tag 0 must match readFrom and the peer's decoder.
        _os.write(iVolumeData, 0);
    }
    /*
     *readFrom 从流中读取
     */
    public void readFrom(JceInputStream _is) {
        iVolumeData =  _is.read(iVolumeData, 0, false);
    }
}
