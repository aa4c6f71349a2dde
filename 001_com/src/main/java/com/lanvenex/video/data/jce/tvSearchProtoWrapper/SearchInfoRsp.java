/*
 * Wraps a search-info reply, with an OttHead result at tag 0 and a SearchInfo data at tag 1. Both
 * are required when read and written without null checks. Besides the public fields, the class
 * offers getters and setters, an equals that compares both fields through JceUtil.equals, and
 * fixed class-name strings.
 */
package com.lanvenex.video.data.jce.tvSearchProtoWrapper;

import com.lanvenex.video.data.jce.ottProto.OttHead;
import com.lanvenex.video.data.jce.tvVideoComm.SearchInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * 查询结果返回包
 */
public final class SearchInfoRsp extends JceStruct implements Cloneable {

    static OttHead cache_result = new OttHead();

    static SearchInfo cache_data = new SearchInfo();

    /**
     * 返回结果
     */
    public OttHead result = null;

    /**
     * 搜索结果
     */
    public SearchInfo data = null;

    public SearchInfoRsp() {

    }

    public SearchInfoRsp(OttHead result, SearchInfo data) {
        this.result = result;
        this.data = data;
    }

    public boolean equals(Object obj) {
        // instanceof is false for null and for any other type, so equals returns false in those
        // cases before any field is compared.
        if (!(obj instanceof SearchInfoRsp)) return false;
        SearchInfoRsp other = (SearchInfoRsp) obj;
        return JceUtil.equals(this.result, other.result) && JceUtil.equals(this.data, other.data);
    }

    public SearchInfo getData() {
        return data;
    }

    public OttHead getResult() {
        return result;
    }

    public void readFrom(JceInputStream jceInputStream) {
        // Both reads are required, so a stream that lacks either tag fails to decode.
        this.result = (OttHead) jceInputStream.read(cache_result, 0, true);
        this.data = (SearchInfo) jceInputStream.read(cache_data, 1, true);
    }

    public void setData(SearchInfo data) {
        this.data = data;
    }

    public void setResult(OttHead result) {
        this.result = result;
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        // Both fields must be non-null before writeTo, since nothing here skips them.
        jceOutputStream.write(result, 0);
        jceOutputStream.write(data, 1);
    }

    /**
     * This returns a fixed string rather than one derived from the class, so it does not follow a
     * move or rename of the class.
     */
    public String className() {
        return "TvSearchProtoWrapper.SearchInfoRsp";
    }

    public String fullClassName() {
        return "com.lanvenex.video.data.jce.TvSearchProtoWrapper.SearchInfoRsp";
    }
}
