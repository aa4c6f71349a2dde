package com.lanvenex.video.data.jce.VideoRichMedia;

import com.lanvenex.video.data.jce.ottProto.OttHead;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * The rich media request's answer: result head (ret 0 is success) and the rich media.
 * Fields are read and written with tags 0, 1, 2 ... in the order declared; every field is optional
 * on read.
 */
public final class VideoResponse extends JceStruct {
    private static final long serialVersionUID = 0L;
    static OttHead cache_result = new OttHead();
    static VideoRichMedia cache_data = new VideoRichMedia();

    public OttHead result = null;
    public VideoRichMedia data = null;

    public VideoResponse() {
    }

    @Override
    public void readFrom(JceInputStream _is) {
        this.result = (OttHead) _is.read(cache_result, 0, false);
        this.data = (VideoRichMedia) _is.read(cache_data, 1, false);
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (this.result != null) {
            _os.write(this.result, 0);
        }
        if (this.data != null) {
            _os.write(this.data, 1);
        }
    }
}
