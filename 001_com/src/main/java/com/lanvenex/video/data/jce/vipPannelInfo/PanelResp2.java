/*
 * Wraps a PanelResp together with an OttHead header as a two-field Jce struct, with JSON
 * conversion through AccountInfoJson. The header sits at required tag 0 and the panel data at
 * optional tag 1, and readFrom and writeTo keep those numbers in step. The static cache instances,
 * made once in the static block, are the templates the Jce reader uses to know which struct type
 * to build for each tag.
 */
package com.lanvenex.video.data.jce.vipPannelInfo;

import com.lanvenex.video.data.jce.ottProto.OttHead;
import com.qq.component.json.JSONException;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import app.json2.AccountInfoJson;

public final class PanelResp2 extends JceStruct implements Cloneable {
    static OttHead cache_result;
    static PanelResp cache_data;
    public OttHead result = null;
    public PanelResp data = null;

    public PanelResp2() {
    }

    public PanelResp2(OttHead result, PanelResp panelResp) {
        this.result = result;
        this.data = panelResp;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        PanelResp2 displayValue = (PanelResp2) o;
        return JceUtil.equals(this.result, displayValue.result) && JceUtil.equals(this.data, displayValue.data);
    }

    public PanelResp getData() {
        return this.data;
    }

    public OttHead getResult() {
        return this.result;
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // Tag 0 is read as required, so a stream without the header is an error, while tag 1 may
        // be absent.
        this.result = (OttHead) jceInputStream.read(cache_result, 0, true);
        this.data = (PanelResp) jceInputStream.read(cache_data, 1, false);
    }

    public void readFromJsonString(String str) throws JSONException {
        PanelResp2 parsed = AccountInfoJson.fromJson(str, PanelResp2.class);
        this.result = parsed.result;
        this.data = parsed.data;
    }

    public void setData(PanelResp panelResp) {
        this.data = panelResp;
    }

    public void setResult(OttHead ottHead) {
        this.result = ottHead;
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.result, 0);
        // data is written only when set, matching its optional read; result is written with no
        // null check, matching its required read.
        if (this.data != null) {
            jceOutputStream.write(this.data, 1);
        }
    }

    public String writeToJsonString() throws JSONException {
        return AccountInfoJson.toJson(this);
    }

    public String className() {
        return "VipPannelInfo.PanelResp2";
    }

    public String fullClassName() {
        return "com.lanvenex.video.data.jce.VipPannelInfo.PanelResp2";
    }

    static {
        cache_result = new OttHead();
        cache_data = new PanelResp();
    }
}
