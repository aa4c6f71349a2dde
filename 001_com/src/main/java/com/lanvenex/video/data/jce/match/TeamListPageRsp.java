/*
 * Wraps a response made of an OttHead at tag 0 and a TeamListInfo at tag 1. Both are read as
 * required fields through static prototype instances.
 */
package com.lanvenex.video.data.jce.match;

import com.lanvenex.video.data.jce.ottProto.OttHead;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class TeamListPageRsp extends JceStruct {
    private static final long serialVersionUID = 0L;

    static OttHead cache_head = new OttHead();
    static TeamListInfo cache_data = new TeamListInfo();

    public OttHead head = null;
    public TeamListInfo data = null;

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // The true flag marks each tag as required, so decoding fails rather than producing a
        // partial response when either tag is missing.
        this.head = (OttHead) jceInputStream.read(cache_head, 0, true);
        this.data = (TeamListInfo) jceInputStream.read(cache_data, 1, true);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // There are no null checks here, so head and data must both be set before writeTo is
        // called.
        jceOutputStream.write(this.head, 0);
        jceOutputStream.write(this.data, 1);
    }

    public TeamListPageRsp(OttHead ottHead, TeamListInfo teamListInfo) {
        this.head = ottHead;
        this.data = teamListInfo;
    }

    public TeamListPageRsp() {
    }
}
