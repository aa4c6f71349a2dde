/*
 * Pairs an OttHead result at required tag 0 with an optional StarDetailPageContent at tag 1.
 * readFrom decodes the head first, then the page if it is present. writeTo always writes the head
 * and adds the page only when it is non-null. equals compares both fields, and hashCode returns 0.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.lanvenex.video.data.jce.ottProto.OttHead;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class StarDetailResp extends JceStruct
        implements Cloneable {
    /**
     * Template instances created in the static block tell the decoder which struct types to build
     * for tags 0 and 1.
     */
    static OttHead cache_result;
    static StarDetailPageContent cache_data;

    public OttHead result = null;

    public StarDetailPageContent data = null;

    public boolean equals(Object other) {
        if (other == null)
            return false;
        StarDetailResp resp = (StarDetailResp) other;
        return JceUtil.equals(this.result, resp.result) && JceUtil.equals(this.data, resp.data);
    }

    public String className() {
        return "TvVideoSuper.StarDetailResp";
    }

    public String fullClassName() {
        return "com.lanvenex.video.data.jce.TvVideoSuper.StarDetailResp";
    }

    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return 0;
    }

    public void readFrom(JceInputStream stream) {
        this.result = ((OttHead) stream.read(cache_result, 0, true));
        // Optional, so a response carrying only the head still decodes.
        this.data = ((StarDetailPageContent) stream.read(cache_data, 1, false));
    }

    public void writeTo(JceOutputStream stream) {
        // No null check here: result must be set before encoding, matching its required read.
        stream.write(this.result, 0);
        if (this.data != null)
            stream.write(this.data, 1);
    }

    static {
        cache_result = new OttHead();
        cache_data = new StarDetailPageContent();
    }

    public StarDetailResp() {
    }

    public StarDetailResp(OttHead result, StarDetailPageContent data) {
        this.result = result;
        this.data = data;
    }
}
