/*
 * Pairs a required OttHead result at tag 0 with an optional VideoDetailVidInfo at tag 1, in the
 * same read and write pattern as the detail-page reply. Both cache fields are shared type
 * prototypes for those two reads.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.lanvenex.video.data.jce.ottProto.OttHead;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class VideoDetailVidInfoResp extends JceStruct {
    private static final long serialVersionUID = 0L;

    static OttHead cache_result = new OttHead();

    static VideoDetailVidInfo cache_data = new VideoDetailVidInfo();

    /* 接口处理结果 */
    public OttHead result = null;
    /* 返回数据 */
    public VideoDetailVidInfo data = null;

    public VideoDetailVidInfoResp() {
    }

    public VideoDetailVidInfoResp(OttHead result, VideoDetailVidInfo data) {
        this.result = result;
        this.data = data;
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.result = (OttHead) jceInputStream.read(cache_result, 0, true);
        this.data = (VideoDetailVidInfo) jceInputStream.read(cache_data, 1, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.result, 0);
        // A null data field is skipped, so the encoded reply then carries only tag 0. Because tag
        // 1 is read as optional, code that reads it has to handle a missing data value.
        VideoDetailVidInfo videoDetailVidInfo = this.data;
        if (videoDetailVidInfo != null) {
            jceOutputStream.write(videoDetailVidInfo, 1);
        }
    }
}
