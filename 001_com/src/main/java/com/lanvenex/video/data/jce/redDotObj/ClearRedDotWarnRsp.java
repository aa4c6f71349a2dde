/*
 * Answers a clear red dot request with only an OttHead result at tag 0. readFrom decodes that head
 * as required using the static cache_result template, and writeTo always writes it. className and
 * fullClassName both return the short name.
 */
package com.lanvenex.video.data.jce.redDotObj;

import com.lanvenex.video.data.jce.ottProto.OttHead;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class ClearRedDotWarnRsp extends JceStruct implements Cloneable {
    /**
     * Template that tells readFrom to decode tag 0 as an OttHead; static, so all instances share
     * it.
     */
    static OttHead cache_result = new OttHead();
    public OttHead result = null;

    public String className() {
        return "RedDotObj.ClearRedDotWarnRsp";
    }

    public String fullClassName() {
        return "RedDotObj.ClearRedDotWarnRsp";
    }

    public boolean equals(Object other) {
        if (other == null) {
            return false;
        }
        ClearRedDotWarnRsp o = (ClearRedDotWarnRsp) other;
        // Null gives false; otherwise only the result heads are compared.
        return JceUtil.equals(this.result, o.result);
    }
    
    public OttHead getResult() {
        return this.result;
    }
    
    public void setResult(OttHead paramOttHead) {
        this.result = paramOttHead;
    }
    
    public ClearRedDotWarnRsp() {
    }
    
    public ClearRedDotWarnRsp(OttHead result) {
        this.result = result;
    }
    
    public void readFrom(JceInputStream localJceInputStream) {
        // Required read: the head must be present for the reply to decode.
        this.result = ((OttHead) localJceInputStream.read(cache_result, 0, true));
    }
    
    public void writeTo(JceOutputStream localJceOutputStream) {
        // Written unconditionally, in step with the required read in readFrom.
        localJceOutputStream.write(this.result, 0);
    }
}
