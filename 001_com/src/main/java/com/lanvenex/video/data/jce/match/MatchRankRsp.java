/*
 * Wraps a ranking response as an OttHead at tag 0 and a MatchRankPagePage at tag 1, both required
 * on read and both written without null checks.
 */
package com.lanvenex.video.data.jce.match;

import com.lanvenex.video.data.jce.ottProto.OttHead;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class MatchRankRsp extends JceStruct {

    /**
     * Templates that tell stream.read which struct to build for tags 0 and 1.
     */
    static OttHead cache_result = new OttHead();
    static MatchRankPagePage cache_data = new MatchRankPagePage();
    private static final long serialVersionUID = 0;
    public OttHead result = null;
    public MatchRankPagePage data = null;

    public MatchRankRsp() {
    }

    public MatchRankRsp(OttHead result, MatchRankPagePage data) {
        this.result = result;
        this.data = data;
    }

    @Override
    public void readFrom(JceInputStream stream) {
        // Both reads pass true for required, so a response missing either tag fails to decode
        // rather than leaving a field null.
        this.result = (OttHead) stream.read(cache_result, 0, true);
        this.data = (MatchRankPagePage) stream.read(cache_data, 1, true);
    }

    @Override
    public void writeTo(JceOutputStream stream) {
        // These writes are unguarded, matching the required reads, so callers set result and data
        // before calling writeTo.
        stream.write(this.result, 0);
        stream.write(this.data, 1);
    }
}
