/*
 * Holds a followed star entry as a JCE struct. readFrom decodes tags 1 to 5 into the public
 * fields, and writeTo encodes the same tags back. star_id is required and always written. The
 * other fields are optional and are omitted when null or zero.
 */
package com.tencent.qqlivetv.model.jce.Database;

import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class StarInfo extends JceStruct {
    /**
     * Shared type template passed to read so it can decode the nested report struct at tag 5.
     */
    static DTReportInfo cache_dtReportInfo = new DTReportInfo();
    public String star_id = "";
    public String pic_url = "";
    public String title = "";
    public int followTime = 0;
    public DTReportInfo dtReportInfo = null;

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.star_id = jceInputStream.readString(1, true);
        this.pic_url = jceInputStream.readString(2, false);
        this.title = jceInputStream.readString(3, false);
        // A missing tag 4 keeps the current followTime. Because writeTo omits a zero, a value of 0
        // round-trips as an absent tag.
        this.followTime = jceInputStream.read(this.followTime, 4, false);
        this.dtReportInfo = (DTReportInfo) jceInputStream.read(cache_dtReportInfo, 5, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.star_id, 1);
        if (this.pic_url != null) {
            jceOutputStream.write(this.pic_url, 2);
        }
        if (this.title != null) {
            jceOutputStream.write(this.title, 3);
        }
        if (this.followTime != 0) {
            jceOutputStream.write(this.followTime, 4);
        }
        if (this.dtReportInfo != null) {
            jceOutputStream.write(this.dtReportInfo, 5);
        }
    }
}
