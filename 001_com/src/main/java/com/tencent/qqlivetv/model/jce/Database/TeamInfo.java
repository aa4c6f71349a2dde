/*
 * Holds a followed team entry as a JCE struct. readFrom decodes tags 1 to 6 into the public
 * fields, and writeTo writes them back under the same numbers, so any tag change must be made in
 * both. team_id is the single required tag and is always written. The rest are optional and are
 * left out when null or zero. The second constructor sets every serialized field.
 */
package com.tencent.qqlivetv.model.jce.Database;

import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class TeamInfo extends JceStruct {
    /**
     * Type template shared by all instances, passed to read to decode the nested report struct at
     * tag 6.
     */
    static DTReportInfo cache_dtReportInfo = new DTReportInfo();
    public String team_id = "";
    public String pic_url = "";
    public String title = "";
    public int followTime = 0;
    public String competition_id = "";
    public DTReportInfo dtReportInfo = null;

    public TeamInfo() {
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.team_id = jceInputStream.readString(1, true);
        this.pic_url = jceInputStream.readString(2, false);
        this.title = jceInputStream.readString(3, false);
        // Optional reads return the value passed in when the tag is missing. For example, a record
        // without tag 4 leaves followTime at 0 on a fresh instance, which matches writeTo omitting
        // a zero.
        this.followTime = jceInputStream.read(this.followTime, 4, false);
        this.competition_id = jceInputStream.readString(5, false);
        this.dtReportInfo = (DTReportInfo) jceInputStream.read(cache_dtReportInfo, 6, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.team_id, 1);
        if (this.pic_url != null) {
            jceOutputStream.write(this.pic_url, 2);
        }
        if (this.title != null) {
            jceOutputStream.write(this.title, 3);
        }
        if (this.followTime != 0) {
            jceOutputStream.write(this.followTime, 4);
        }
        // competition_id holds tag 5, so the report struct here uses tag 6, unlike StarInfo and
        // TopicInfo, where it sits at tag 5.
        if (this.competition_id != null) {
            jceOutputStream.write(this.competition_id, 5);
        }
        if (this.dtReportInfo != null) {
            jceOutputStream.write(this.dtReportInfo, 6);
        }
    }

    public TeamInfo(String team_id, String pic_url, String title, int followTime, String competition_id, DTReportInfo dtReportInfo) {
        this.team_id = team_id;
        this.pic_url = pic_url;
        this.title = title;
        this.followTime = followTime;
        this.competition_id = competition_id;
        this.dtReportInfo = dtReportInfo;
    }
}
