/*
 * Response holding a header struct and a match-update payload, encoded as JCE tags 0 and 1.
 * writeTo and readFrom use the same two tag numbers in the same order, so an object written by one
 * side decodes into the same fields on the other.
 */
package com.lanvenex.video.data.jce.updateMatchState;

import com.lanvenex.video.data.jce.ottProto.OttHead;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class TvGetMatchInfoResp extends JceStruct implements Cloneable {

    public TvGetMatchInfoResp() {
    }

    public TvGetMatchInfoResp(OttHead result, MatchUpdate data) {
        this.result = result;
        this.data = data;
    }

    public String className() {
        return "UpdateMatchState.TvGetMatchInfoResp";
    }

    public String fullClassName() {
        return "com.lanvenex.video.data.jce.UpdateMatchState.TvGetMatchInfoResp";
    }

    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        TvGetMatchInfoResp that = (TvGetMatchInfoResp) o;
        return JceUtil.equals(this.result, that.result)
                && JceUtil.equals(this.data, that.data);
    }

    public OttHead getResult() {
        return result;
    }

    public void setResult(OttHead result) {
        this.result = result;
    }

    public MatchUpdate getData() {
        return data;
    }

    public void setData(MatchUpdate data) {
        this.data = data;
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(result, 0);
        os.write(data, 1);
    }

    @Override
    public void readFrom(JceInputStream is) {
        // Both tags are read as required, so a stream that lacks tag 0 or tag 1 fails to decode
        // rather than leaving a field null.
        result = (OttHead) is.read(cache_result, 0, true);
        data = (MatchUpdate) is.read(cache_data, 1, true);
    }



    public OttHead result = null;
    public MatchUpdate data = null;

    /**
     * These are prototypes passed to the stream so it knows which struct type to build for each
     * tag. They are static, so every instance and every read shares them.
     */
    static OttHead cache_result = new OttHead();
    static MatchUpdate cache_data = new MatchUpdate();
}
