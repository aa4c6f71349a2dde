/*
 * Wraps a detail-page reply in two tags. Tag 0 is an OttHead, required on read and written
 * unconditionally. Tag 1 is an optional MatchDetailPageContent, written only when present.
 * Decoding this struct decodes the nested page through that class's own readFrom.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.lanvenex.video.data.jce.ottProto.OttHead;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * 直播/点播间的返回协议
 */
public final class MatchDetailResp extends JceStruct {

    static OttHead cache_result;
    static MatchDetailPageContent cache_data;
    private static final long serialVersionUID = 0L;
    public OttHead result = null;
    public MatchDetailPageContent data = null;

    public MatchDetailResp() {
    }

    public MatchDetailResp(OttHead result, MatchDetailPageContent data) {
        this.result = result;
        this.data = data;
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.result = (OttHead) jceInputStream.read(cache_result, 0, true);
        this.data = (MatchDetailPageContent) jceInputStream.read(cache_data, 1, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.result, 0);
        MatchDetailPageContent matchDetailPageContent = this.data;
        if (matchDetailPageContent != null) {
            jceOutputStream.write(matchDetailPageContent, 1);
        }
    }

    static {
        // Creating cache_data runs MatchDetailPageContent's static block, so that class's own
        // templates are ready before any nested read.
        cache_result = new OttHead();
        cache_data = new MatchDetailPageContent();
    }
}
