/*
 * Wraps a detail-page reply: an OttHead result at tag 0, read as required and always written, and
 * an optional VideoDetailPageContent at tag 1. cache_result and cache_data are shared prototypes
 * that tell the stream which struct type to decode for each tag.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.lanvenex.video.data.jce.ottProto.OttHead;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class VideoDetailResp extends JceStruct {
    private static final long serialVersionUID = 0L;

    static OttHead cache_result = new OttHead();

    static VideoDetailPageContent cache_data = new VideoDetailPageContent();

    /* 接口返回处理结果 */
    public OttHead result = null;
    /* 业务返回数据 */
    public VideoDetailPageContent data = null;

    public VideoDetailResp() {
    }

    public VideoDetailResp(OttHead result, VideoDetailPageContent data) {
        this.result = result;
        this.data = data;
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.result = (OttHead) jceInputStream.read(cache_result, 0, true);
        this.data = (VideoDetailPageContent) jceInputStream.read(cache_data, 1, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.result, 0);
        // Tag 1 is emitted only when data is set, so a reply that carries just a result encodes
        // tag 0 alone.
        VideoDetailPageContent videoDetailPageContent = this.data;
        if (videoDetailPageContent != null) {
            jceOutputStream.write(videoDetailPageContent, 1);
        }
    }
}
