/*
 * Wraps an OttHead result and a PageRespData payload as a JCE struct, with JSON conversion through
 * AccountInfoJson. The result at tag 0 is required on read, while data at tag 1 is optional and
 * skipped on write when null.
 */
package com.lanvenex.video.data.jce.multi_nav_home_page;

import com.lanvenex.video.data.jce.ottProto.OttHead;
import com.qq.component.json.JSONException;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import app.json2.AccountInfoJson;

public final class PageContentResp extends JceStruct {
    static OttHead cache_result = new OttHead();
    static PageRespData cache_data = new PageRespData();
    public OttHead result = null;
    public PageRespData data = null;

    public PageContentResp() {
    }

    public PageContentResp(OttHead result, PageRespData data) {
        this.result = result;
        this.data = data;
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // result is written with no null check, so it is expected to be set before writeTo is
        // called.
        jceOutputStream.write(this.result, 0);
        PageRespData pageRespData = this.data;
        if (pageRespData != null) {
            jceOutputStream.write(pageRespData, 1);
        }
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // true marks tag 0 as required, so readFrom fails on a stream without it rather than
        // leaving result unset.
        this.result = (OttHead) jceInputStream.read(cache_result, 0, true);
        this.data = (PageRespData) jceInputStream.read(cache_data, 1, false);
    }

    public String writeToJsonString() throws JSONException {
        return AccountInfoJson.toJson(this);
    }

    public void readFromJsonString(String json) throws JSONException {
        // Parses into a temporary instance and takes over its two references.
        PageContentResp pageContentResp = AccountInfoJson.fromJson(json, PageContentResp.class);
        this.result = pageContentResp.result;
        this.data = pageContentResp.data;
    }
}
