/*
 * Wraps a floating-info reply: an OttHead status header under tag 0 and the VideoPlayFloatingInfo
 * payload under tag 1. Decoding requires the header but treats the payload as optional, so a reply
 * that carries only a status still decodes, with data left null.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.lanvenex.video.data.jce.ottProto.OttHead;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class VideoPlayFloatingInfoResp extends JceStruct {
    static OttHead cache_result = new OttHead();
    static VideoPlayFloatingInfo cache_data = new VideoPlayFloatingInfo();
    /**
     * 状态码
     */
    public OttHead result = null;
    /**
     * 返回包数据
     */
    public VideoPlayFloatingInfo data = null;

    public VideoPlayFloatingInfoResp() {
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // The true flag makes decoding fail when tag 0 is missing, so every decoded reply has a
        // header.
        this.result = (OttHead) jceInputStream.read(cache_result, 0, true);
        this.data = (VideoPlayFloatingInfo) jceInputStream.read(cache_data, 1, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.result, 0);
        VideoPlayFloatingInfo videoPlayFloatingInfo = this.data;
        if (videoPlayFloatingInfo != null) {
            jceOutputStream.write(videoPlayFloatingInfo, 1);
        }
    }

    public VideoPlayFloatingInfoResp(OttHead ottHead, VideoPlayFloatingInfo videoPlayFloatingInfo) {
        this.result = ottHead;
        this.data = videoPlayFloatingInfo;
    }
}
