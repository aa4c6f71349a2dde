/*
 * Wraps a live detail response: an OttHead result at tag 0, required on read, and an optional
 * LiveDetailPageContent payload at tag 1. readFrom and writeTo handle the two tags in order, and
 * writeTo drops data when it is null. clone, equals and the name methods follow the same pattern
 * as in the page content type.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.lanvenex.video.data.jce.ottProto.OttHead;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class LiveDetailResp extends JceStruct implements Cloneable {
    static OttHead cache_result = new OttHead();
    /**
     * Creating this template loads LiveDetailPageContent, which runs that class's own static setup
     * of its templates.
     */
    static LiveDetailPageContent cache_data = new LiveDetailPageContent();

    public LiveDetailPageContent data = null;
    public OttHead result = null;

    /**
     * Leaves both fields null, so set result before writeTo, which writes tag 0 with no null
     * check.
     */
    public LiveDetailResp() {
    }

    public LiveDetailResp(OttHead result, LiveDetailPageContent data) {
        this.result = result;
        this.data = data;
    }

    /**
     * The copy is shallow, so the clone shares the same result and data objects.
     */
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException unused) {
            return null;
        }
    }

    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        LiveDetailResp liveDetailResp = (LiveDetailResp) obj;
        return JceUtil.equals(this.result, liveDetailResp.result) && JceUtil.equals(this.data, liveDetailResp.data);
    }

    public LiveDetailPageContent getData() {
        return this.data;
    }

    public OttHead getResult() {
        return this.result;
    }

    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public void readFrom(JceInputStream jceInputStream) {
        this.result = (OttHead) jceInputStream.read(cache_result, 0, true);
        this.data = (LiveDetailPageContent) jceInputStream.read(cache_data, 1, false);
    }

    public void setData(LiveDetailPageContent data) {
        this.data = data;
    }

    public void setResult(OttHead result) {
        this.result = result;
    }

    /**
     * Tag 0 is always written, while tag 1 is omitted when data is null, matching its optional
     * read.
     */
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write((JceStruct) this.result, 0);
        LiveDetailPageContent data = this.data;
        if (data != null) {
            jceOutputStream.write((JceStruct) data, 1);
        }
    }

    public String className() {
        return "TvVideoSuper.LiveDetailResp";
    }

    public String fullClassName() {
        return "com.lanvenex.video.data.jce.TvVideoSuper.LiveDetailResp";
    }
}
