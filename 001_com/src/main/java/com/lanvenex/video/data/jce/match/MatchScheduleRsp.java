/*
 * Wraps a schedule response as an OttHead at tag 0 and a MatchSchedulePage at tag 1, both required
 * on read and both written without null checks.
 */
package com.lanvenex.video.data.jce.match;

import com.lanvenex.video.data.jce.ottProto.OttHead;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class MatchScheduleRsp extends JceStruct {

    static OttHead cache_result = new OttHead();
    static MatchSchedulePage cache_data = new MatchSchedulePage();
    private static final long serialVersionUID = 0;
    public OttHead result = null;
    public MatchSchedulePage data = null;

    public MatchScheduleRsp() {
    }

    public MatchScheduleRsp(OttHead result, MatchSchedulePage data) {
        this.result = result;
        this.data = data;
    }

    @Override
    public void readFrom(JceInputStream stream) {
        // These are required reads: a stream missing either tag fails to decode instead of leaving
        // the field null.
        this.result = (OttHead) stream.read(cache_result, 0, true);
        this.data = (MatchSchedulePage) stream.read(cache_data, 1, true);
    }

    @Override
    public void writeTo(JceOutputStream stream) {
        // Neither write is guarded, so result and data must both be set before writeTo is called.
        stream.write(this.result, 0);
        stream.write(this.data, 1);
    }
}
