/*
 * Jce request carrying one clarity struct under tag 0. writeTo leaves the tag out when
 * stClarityData is null. readFrom decodes tag 0 using the static ClarityData instance as its type
 * template.
 */
package com.tencent.qqlive.projection.videoprojection.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * 手机端设置清晰度给TV端
 */
public final class SetTVClarityRequest extends JceStruct {

    /**
     * Shared by all instances and used only as the template for the tag-0 read.
     */
    static ClarityData cache_stClarityData = new ClarityData();
    // 清晰度信息
    public ClarityData stClarityData=null;

    /*
     * constructor
     */
    public SetTVClarityRequest() {
    }
    /*
     * constructor
     * @param stClarityData 清晰度信息
     */
    public SetTVClarityRequest(ClarityData stClarityData) {
        this.stClarityData = stClarityData;
    }
    /*
     *writeTo 序列化到流中
     */
    public void writeTo(JceOutputStream _os) {
        if(stClarityData != null) {
            _os.write(stClarityData, 0);
        }
    }
    /*
     *readFrom 从流中读取
     */
    public void readFrom(JceInputStream _is) {
        stClarityData = (ClarityData) _is.read(cache_stClarityData, 0, false);
    }
}
