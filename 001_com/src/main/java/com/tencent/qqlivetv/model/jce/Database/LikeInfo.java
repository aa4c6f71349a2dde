/*
 * Describes one video entry as JCE tags 1 to 9. v_vid on tag 1 is required. Tags 2 to 9 are
 * optional: a picture URL, a title, a duration string, a view time, a thumb-up count and status, a
 * dislike status and a nested report struct. writeTo skips optional strings when null, ints when 0
 * and the struct when null.
 */
package com.tencent.qqlivetv.model.jce.Database;

import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class LikeInfo extends JceStruct {
    /**
     * A static template for tag 9, shared by every instance, that tells the stream which struct
     * type to decode.
     */
    static DTReportInfo cache_dtReportInfo = new DTReportInfo();
    /**
     * Declared without an initializer, so it starts at Java's default of 0, like the other ints.
     */
    public int dislikeStatus;
    public String v_vid = "";
    public String pic_url = "";
    public String title = "";
    public String duration = "";
    public int viewTime = 0;
    public int thumb_up_number = 0;
    public int thumb_up_status = 0;
    public DTReportInfo dtReportInfo = null;

    /**
     * v_vid is the only required tag. Tags are read in order from 1 to 9, even though
     * dislikeStatus is declared first.
     */
    @Override // com.qq.taf.jce.JceStruct
    public void readFrom(JceInputStream jceInputStream) {
        this.v_vid = jceInputStream.readString(1, true);
        this.pic_url = jceInputStream.readString(2, false);
        this.title = jceInputStream.readString(3, false);
        this.duration = jceInputStream.readString(4, false);
        this.viewTime = jceInputStream.read(this.viewTime, 5, false);
        this.thumb_up_number = jceInputStream.read(this.thumb_up_number, 6, false);
        this.thumb_up_status = jceInputStream.read(this.thumb_up_status, 7, false);
        this.dislikeStatus = jceInputStream.read(this.dislikeStatus, 8, false);
        this.dtReportInfo = (DTReportInfo) jceInputStream.read((JceStruct) cache_dtReportInfo, 9, false);
    }

    /**
     * On read, each omitted int falls back to its current value. For example, a thumb_up_status of
     * 0 writes nothing at tag 7 and reads back as 0.
     */
    @Override // com.qq.taf.jce.JceStruct
    public void writeTo(JceOutputStream jceOutputStream) {
        // v_vid has no null guard, matching its required read, so it must be set before writing.
        jceOutputStream.write(this.v_vid, 1);
        String picUrl = this.pic_url;
        if (picUrl != null) {
            jceOutputStream.write(picUrl, 2);
        }
        String title = this.title;
        if (title != null) {
            jceOutputStream.write(title, 3);
        }
        String duration = this.duration;
        if (duration != null) {
            jceOutputStream.write(duration, 4);
        }
        int viewTime = this.viewTime;
        if (viewTime != 0) {
            jceOutputStream.write(viewTime, 5);
        }
        int thumbUpNumber = this.thumb_up_number;
        if (thumbUpNumber != 0) {
            jceOutputStream.write(thumbUpNumber, 6);
        }
        int thumbUpStatus = this.thumb_up_status;
        if (thumbUpStatus != 0) {
            jceOutputStream.write(thumbUpStatus, 7);
        }
        int dislikeStatus = this.dislikeStatus;
        if (dislikeStatus != 0) {
            jceOutputStream.write(dislikeStatus, 8);
        }
        DTReportInfo dtReportInfo = this.dtReportInfo;
        if (dtReportInfo != null) {
            jceOutputStream.write(dtReportInfo, 9);
        }
    }
}
