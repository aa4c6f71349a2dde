/*
 * Describes one entry by two ids, a third id, a picture URL, a title, a follow time and a nested
 * report struct, as JCE tags 1 to 7. Tags 1 and 2 are required on read and written without a null
 * check, so both ids must be set before writeTo. The remaining fields are optional and left out
 * when they are null or 0.
 */
package com.tencent.qqlivetv.model.jce.Database;

import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class BxbkInfo extends JceStruct {
    /**
     * A shared static template that tells the stream which struct type tag 7 holds. readFrom
     * stores the stream's return value in dtReportInfo.
     */
    static DTReportInfo cache_dtReportInfo = new DTReportInfo();
    public String bxbk_union_id = "";
    public String bxbk_aid = "";
    public String bxbk_cid = "";
    public String pic_url = "";
    public String title = "";
    public int followTime = 0;
    public DTReportInfo dtReportInfo = null;

    public void readFrom(JceInputStream jceInputStream) {
        this.bxbk_union_id = jceInputStream.readString(1, true);
        this.bxbk_aid = jceInputStream.readString(2, true);
        this.bxbk_cid = jceInputStream.readString(3, false);
        this.pic_url = jceInputStream.readString(4, false);
        this.title = jceInputStream.readString(5, false);
        this.followTime = jceInputStream.read(this.followTime, 6, false);
        this.dtReportInfo = (DTReportInfo) jceInputStream.read((JceStruct) cache_dtReportInfo, 7, false);
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.bxbk_union_id, 1);
        jceOutputStream.write(this.bxbk_aid, 2);
        String bxbkCid = this.bxbk_cid;
        if (bxbkCid != null) {
            jceOutputStream.write(bxbkCid, 3);
        }
        String picUrl = this.pic_url;
        if (picUrl != null) {
            jceOutputStream.write(picUrl, 4);
        }
        String title = this.title;
        if (title != null) {
            jceOutputStream.write(title, 5);
        }
        int followTime = this.followTime;
        // A followTime of 0 is omitted. On read, the current value (0 on a fresh object) is the
        // default, so 0 reads back unchanged.
        if (followTime != 0) {
            jceOutputStream.write(followTime, 6);
        }
        DTReportInfo dtReportInfo = this.dtReportInfo;
        if (dtReportInfo != null) {
            jceOutputStream.write(dtReportInfo, 7);
        }
    }
}
