/*
 * Wraps a red dot warning reply in an envelope: an OttHead result at required tag 0 and a whole
 * GetRedDotWarnRsp at optional tag 1. readFrom decodes each tag against a static template, and
 * writeTo drops tag 1 when data is null, matching the optional read. Only the Jce path is offered
 * here, with no JSON methods.
 */
package com.lanvenex.video.data.jce.redDotObj;

import com.lanvenex.video.data.jce.ottProto.OttHead;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class GetRedDotWarnRspV2 extends JceStruct implements Cloneable {
    /**
     * Static templates for readFrom; building cache_data runs GetRedDotWarnRsp's static block, so
     * its list template is ready too.
     */
    static OttHead cache_result = new OttHead();
    static GetRedDotWarnRsp cache_data = new GetRedDotWarnRsp();
    public OttHead result = null;
    public GetRedDotWarnRsp data = null;

    public GetRedDotWarnRspV2() {
    }

    public void readFrom(JceInputStream localJceInputStream) {
        // The head is required, so every reply must carry tag 0.
        this.result = ((OttHead) localJceInputStream.read(cache_result, 0, true));
        // Read with the required flag off, so a reply holding only the head decodes.
        this.data = ((GetRedDotWarnRsp) localJceInputStream.read(cache_data, 1, false));
    }

    public void writeTo(JceOutputStream localJceOutputStream) {
        localJceOutputStream.write(this.result, 0);
        // A null payload writes nothing, in step with the optional read.
        if (this.data != null) {
            localJceOutputStream.write(this.data, 1);
        }
    }

    public GetRedDotWarnRspV2(OttHead result, GetRedDotWarnRsp data) {
        this.result = result;
        this.data = data;
    }

    public boolean equals(Object other) {
        if (other == null) {
            return false;
        }
        GetRedDotWarnRspV2 o = (GetRedDotWarnRspV2) other;
        // Null gives false; otherwise the heads and the nested payloads must both match.
        return (JceUtil.equals(this.result, o.result)) && (JceUtil.equals(this.data, o.data));
    }

    public OttHead getResult() {
        return this.result;
    }

    public void setResult(OttHead paramOttHead) {
        this.result = paramOttHead;
    }

    public GetRedDotWarnRsp getData() {
        return this.data;
    }

    public void setData(GetRedDotWarnRsp paramGetRedDotWarnRsp) {
        this.data = paramGetRedDotWarnRsp;
    }

    /**
     * className and fullClassName both return the bare type name.
     */
    public String className() {
        return "GetRedDotWarnRspV2";
    }

    public String fullClassName() {
        return "GetRedDotWarnRspV2";
    }
}
