/*
 * Models the response to a head-info request as a JCE struct, with a required OttHead at tag 0 and
 * an optional HeadInfo at tag 1. readFrom and writeTo must keep the same tag numbers and required
 * flags, because together they define the bytes a peer decodes.
 */
package com.lanvenex.video.data.jce.shortVideoList;

import com.lanvenex.video.data.jce.ottProto.OttHead;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class ShortVideoListHeadResp extends JceStruct implements Cloneable {
    /**
     * The stream uses this static prototype to learn which struct type to build for tag 0. Every
     * instance shares it, and readFrom uses it only as a type template.
     */
    static OttHead cache_result = new OttHead();

    static HeadInfo cache_data = new HeadInfo();
    public OttHead result = null;
    public HeadInfo data = null;

    public ShortVideoListHeadResp() {
    }

    public ShortVideoListHeadResp(OttHead result, HeadInfo data) {
        this.result = result;
        this.data = data;
    }

    public boolean equals(Object o) {
        if (o == null)
            return false;
        ShortVideoListHeadResp shortVideoListHeadResp = (ShortVideoListHeadResp)o;
        return (JceUtil.equals(this.result, shortVideoListHeadResp.result) && JceUtil.equals(this.data, shortVideoListHeadResp.data));
    }

    public String className() {
        return "ShortVideoList.ShortVideoListHeadResp";
    }

    public String fullClassName() {
        return "ShortVideoList.ShortVideoListHeadResp";
    }

    public HeadInfo getData() {
        return this.data;
    }

    public OttHead getResult() {
        return this.result;
    }

    public void readFrom(JceInputStream stream) {
        // Tag 0 is required, so decoding fails when the result header is missing. Whatever the
        // stream yields for tag 1 then overwrites data.
        this.result = (OttHead)stream.read(cache_result, 0, true);
        this.data = (HeadInfo)stream.read(cache_data, 1, false);
    }

    public void setData(HeadInfo data) {
        this.data = data;
    }

    public void setResult(OttHead result) {
        this.result = result;
    }

    public void writeTo(JceOutputStream stream) {
        // result is written with no null guard, matching its required read. data is left out of
        // the encoding whenever it is null.
        stream.write(this.result, 0);
        if (this.data != null)
            stream.write(this.data, 1);
    }
}
