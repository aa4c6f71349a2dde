/*
 * Response wrapper that holds a required OttHead result under tag 0, plus an optional view payload
 * and section info under tags 1 and 2. readFrom decodes them in tag order through the static
 * cache_ templates. writeTo always writes the result but skips null optional parts.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.lanvenex.video.data.jce.ottProto.OttHead;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class VideoDataListResp extends JceStruct implements Cloneable {
    static OttHead cache_result = new OttHead();
    static VideoDataListViewInfo cache_data = new VideoDataListViewInfo();
    static SectionInfo cache_sectionInfo = new SectionInfo();

    public OttHead result = null;
    public VideoDataListViewInfo data = null;
    public SectionInfo sectionInfo = null;

    public VideoDataListResp() {
    }

    public VideoDataListResp(OttHead result, VideoDataListViewInfo data, SectionInfo sectionInfo) {
        this.result = result;
        this.data = data;
        this.sectionInfo = sectionInfo;
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // Only tag 0 is required, so a response without its result fails to decode. Missing data
        // or section info tags leave those fields without a decoded value.
        this.result = (OttHead) jceInputStream.read(cache_result, 0, true);
        this.data = (VideoDataListViewInfo) jceInputStream.read(cache_data, 1, false);
        this.sectionInfo = (SectionInfo) jceInputStream.read(cache_sectionInfo, 2, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.result, 0);
        VideoDataListViewInfo data = this.data;
        if (data != null) {
            jceOutputStream.write(data, 1);
        }
        SectionInfo sectionInfo = this.sectionInfo;
        if (sectionInfo != null) {
            jceOutputStream.write(sectionInfo, 2);
        }
    }
}
