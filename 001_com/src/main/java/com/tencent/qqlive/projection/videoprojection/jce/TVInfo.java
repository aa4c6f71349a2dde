package com.tencent.qqlive.projection.videoprojection.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * TV设备信息
 */
public final class TVInfo extends JceStruct {

    // TV 设备guid
    public String tvGuid="";
    // TV 设备qua
    public String tvQua="";
    // TV 设备名
    public String tvName="";
    // TV 设备状态
    public int tvStatus=0;
    // TV码
    public String tvSkey="";

    /*
     * constructor
     */
    public TVInfo() {
    }
    /*
     * constructor
     * @param tvGuid TV 设备guid
     * @param tvQua TV 设备qua
     * @param tvName TV 设备名
     * @param tvStatus TV 设备状态
     * @param tvSkey TV码
     */
    public TVInfo(String tvGuid, String tvQua, String tvName, int tvStatus, String tvSkey) {
        this.tvGuid = tvGuid;
        this.tvQua = tvQua;
        this.tvName = tvName;
        this.tvStatus = tvStatus;
        this.tvSkey = tvSkey;
    }
    /*
     *writeTo 序列化到流中
     */
    public void writeTo(JceOutputStream _os) {
        // Null strings are skipped, so tags 0, 1, 2 and 4 may be absent on read. tvStatus at tag 3
        // is always written.
        if(tvGuid != null) {
            _os.write(tvGuid, 0);
        }
        if(tvQua != null) {
            _os.write(tvQua, 1);
        }
        if(tvName != null) {
            _os.write(tvName, 2);
        }
        _os.write(tvStatus, 3);
        if(tvSkey != null) {
            _os.write(tvSkey, 4);
        }
    }
    /*
     *readFrom 从流中读取
     */
    public void readFrom(JceInputStream _is) {
        // The string fields take whatever readString returns for absent tags, not the empty-string
        // initial values.
        tvGuid =  _is.readString(0, false);
        tvQua =  _is.readString(1, false);
        tvName =  _is.readString(2, false);
        // tvStatus is the only field that keeps its current value when its tag is missing.
        tvStatus =  _is.read(tvStatus, 3, false);
        tvSkey =  _is.readString(4, false);
    }
}
