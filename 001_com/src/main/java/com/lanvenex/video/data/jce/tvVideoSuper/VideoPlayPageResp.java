/*
 * Wraps a play page reply: the OttHead status header under tag 0, which is required when decoding,
 * and the VideoPlayPage payload under tag 1, which is optional and left null when absent.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.lanvenex.video.data.jce.ottProto.OttHead;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class VideoPlayPageResp extends JceStruct {
    private static final long serialVersionUID = 0;
    static OttHead cache_result = new OttHead();
    static VideoPlayPage cache_data = new VideoPlayPage();
    /**
     * 状态码
     */
    public OttHead result = null;
    /**
     * 返回包数据
     */
    public VideoPlayPage data = null;

    public VideoPlayPageResp() {
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // Because tag 0 is read as required, a reply without a header fails to decode instead of
        // yielding a null result.
        this.result = (OttHead) jceInputStream.read(cache_result, 0, true);
        this.data = (VideoPlayPage) jceInputStream.read(cache_data, 1, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // The header is written without a null check, which matches its required status on read.
        jceOutputStream.write(this.result, 0);
        VideoPlayPage videoPlayPage = this.data;
        if (videoPlayPage != null) {
            jceOutputStream.write(videoPlayPage, 1);
        }
    }

    public VideoPlayPageResp(OttHead ottHead, VideoPlayPage videoPlayPage) {
        this.result = ottHead;
        this.data = videoPlayPage;
    }
}
