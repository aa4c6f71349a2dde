/*
 * Holds a followed topic entry as a JCE struct with the same tag layout as StarInfo. readFrom
 * decodes tags 1 to 5, and writeTo encodes the same tags. topic_id is required and always written.
 * pic_url, title, followTime and dtReportInfo are optional and are omitted when null or zero.
 */
package com.tencent.qqlivetv.model.jce.Database;

import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class TopicInfo extends JceStruct {
    /**
     * Shared type template passed to read for the nested report struct at tag 5.
     */
    static DTReportInfo cache_dtReportInfo = new DTReportInfo();
    public String topic_id = "";
    public String pic_url = "";
    public String title = "";
    public int followTime = 0;
    public DTReportInfo dtReportInfo = null;

    public TopicInfo() {
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.topic_id = jceInputStream.readString(1, true);
        this.pic_url = jceInputStream.readString(2, false);
        this.title = jceInputStream.readString(3, false);
        // A missing tag 4 keeps the current followTime, which is 0 on a fresh instance, matching
        // writeTo's omission of zero.
        this.followTime = jceInputStream.read(this.followTime, 4, false);
        this.dtReportInfo = (DTReportInfo) jceInputStream.read(cache_dtReportInfo, 5, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // Written with no null check because tag 1 is read as required.
        jceOutputStream.write(this.topic_id, 1);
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

    public TopicInfo(String topic_id, String pic_url, String title, int followTime, DTReportInfo dtReportInfo) {
        this.topic_id = topic_id;
        this.pic_url = pic_url;
        this.title = title;
        this.followTime = followTime;
        this.dtReportInfo = dtReportInfo;
    }
}
