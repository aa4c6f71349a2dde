/*
 * Models a paged video-list response as a JCE struct, with a required OttHead at tag 0 and an
 * optional VideoList at tag 1. The encoding is fixed by the tags and required flags shared between
 * readFrom and writeTo, so changing one method means changing the other.
 */
package com.lanvenex.video.data.jce.shortVideoList;

import com.lanvenex.video.data.jce.ottProto.OttHead;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class ShortVideoListPageResp extends JceStruct implements Cloneable {
    static OttHead cache_result = new OttHead();

    /**
     * The stream reads this shared static prototype to know the tag 1 payload is a VideoList, and
     * that in turn pulls in VideoList's own nested prototypes.
     */
    static VideoList cache_data = new VideoList();
    public OttHead result = null;
    public VideoList data = null;

    public ShortVideoListPageResp() {
    }

    public ShortVideoListPageResp(OttHead result, VideoList data) {
        this.result = result;
        this.data = data;
    }

    public boolean equals(Object o) {
        if (o == null)
            return false;
        ShortVideoListPageResp shortVideoListPageResp = (ShortVideoListPageResp)o;
        return (JceUtil.equals(this.result, shortVideoListPageResp.result) && JceUtil.equals(this.data, shortVideoListPageResp.data));
    }

    public String className() {
        return "ShortVideoList.ShortVideoListPageResp";
    }

    public String fullClassName() {
        return "ShortVideoList.ShortVideoListPageResp";
    }

    public VideoList getData() {
        return this.data;
    }

    public OttHead getResult() {
        return this.result;
    }

    public void readFrom(JceInputStream stream) {
        // Decoding throws when tag 0 is absent. The value returned for tag 1 replaces data
        // outright, so nothing from an earlier decode survives in this object.
        this.result = (OttHead)stream.read(cache_result, 0, true);
        this.data = (VideoList)stream.read(cache_data, 1, false);
    }

    public void setData(VideoList data) {
        this.data = data;
    }

    public void setResult(OttHead result) {
        this.result = result;
    }

    public void writeTo(JceOutputStream stream) {
        // The header is always emitted. The page is emitted only when non-null, which leaves tag 1
        // absent on the wire.
        stream.write(this.result, 0);
        if (this.data != null)
            stream.write(this.data, 1);
    }
}
