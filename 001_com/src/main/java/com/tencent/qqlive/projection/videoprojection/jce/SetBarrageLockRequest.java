/*
 * Jce request carrying one barrage lock struct under tag 0. writeTo omits the tag when the struct
 * is null. readFrom decodes tag 0 using the static BarrageLockData instance as its template, so
 * the tag number must match the peer's.
 */
package com.tencent.qqlive.projection.videoprojection.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * TV端设置弹幕开关
 */
public final class SetBarrageLockRequest extends JceStruct {

    /**
     * Static template shared by all instances and used only to type the tag-0 read.
     */
    static BarrageLockData cache_stBarrageLockData = new BarrageLockData();
    // TV端设置弹幕开关
    public BarrageLockData stBarrageLockData=null;

    /*
     * constructor
     */
    public SetBarrageLockRequest() {
    }
    /*
     * constructor
     * @param stBarrageLockData TV端设置弹幕开关
     */
    public SetBarrageLockRequest(BarrageLockData stBarrageLockData) {
        this.stBarrageLockData = stBarrageLockData;
    }
    /*
     *writeTo 序列化到流中
     */
    public void writeTo(JceOutputStream _os) {
        if(stBarrageLockData != null) {
            _os.write(stBarrageLockData, 0);
        }
    }
    /*
     *readFrom 从流中读取
     */
    public void readFrom(JceInputStream _is) {
        stBarrageLockData = (BarrageLockData) _is.read(cache_stBarrageLockData, 0, false);
    }
}
