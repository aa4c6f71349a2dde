/*
 * Models the response to a report request as a JCE struct, with a required OttHead at tag 0 and an
 * optional ReportPostEcho at tag 1. readFrom reads both tags with the same tag numbers and
 * required flags that writeTo uses to write them, so the two stay symmetric.
 */
package com.lanvenex.video.data.jce.shortVideoList;

import com.lanvenex.video.data.jce.ottProto.OttHead;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class ShortVideoListReportResp extends JceStruct implements Cloneable {
    static OttHead cache_result = new OttHead();

    /**
     * This static prototype is shared by all instances and tells the stream that tag 1 holds a
     * ReportPostEcho. readFrom uses it only to choose the type.
     */
    static ReportPostEcho cache_data = new ReportPostEcho();
    public OttHead result = null;
    public ReportPostEcho data = null;

    public ShortVideoListReportResp() {
    }

    public ShortVideoListReportResp(OttHead result, ReportPostEcho data) {
        this.result = result;
        this.data = data;
    }

    public boolean equals(Object o) {
        if (o == null)
            return false;
        ShortVideoListReportResp shortVideoListReportResp = (ShortVideoListReportResp)o;
        return (JceUtil.equals(this.result, shortVideoListReportResp.result) && JceUtil.equals(this.data, shortVideoListReportResp.data));
    }

    public String className() {
        return "ShortVideoList.ShortVideoListReportResp";
    }

    public String fullClassName() {
        return "ShortVideoList.ShortVideoListReportResp";
    }

    public ReportPostEcho getData() {
        return this.data;
    }

    public OttHead getResult() {
        return this.result;
    }

    public void readFrom(JceInputStream stream) {
        // A missing tag 0 stops decoding with an error. Tag 1 is optional, and its result is
        // assigned to data whether or not the tag appears.
        this.result = (OttHead)stream.read(cache_result, 0, true);
        this.data = (ReportPostEcho)stream.read(cache_data, 1, false);
    }

    public void setData(ReportPostEcho data) {
        this.data = data;
    }

    public void setResult(OttHead result) {
        this.result = result;
    }

    public void writeTo(JceOutputStream stream) {
        // Tag 1 is written only for a non-null data, so a response with no echo encodes as the
        // header alone.
        stream.write(this.result, 0);
        if (this.data != null)
            stream.write(this.data, 1);
    }
}
