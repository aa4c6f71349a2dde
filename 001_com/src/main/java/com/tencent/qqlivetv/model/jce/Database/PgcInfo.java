/*
 * Holds one followed PGC entry as a JCE struct. readFrom decodes tags 1 to 8 from a JceInputStream
 * into the public fields, and writeTo encodes the same fields back under the same tag numbers, so
 * any tag change must be made in both methods. pgc_id at tag 1 is the single required tag. Every
 * other field is optional, and writeTo leaves it out while it holds its skip value. The two
 * constructors differ only in whether dtReportInfo is set.
 */
package com.tencent.qqlivetv.model.jce.Database;

import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class PgcInfo extends JceStruct {
    /**
     * Shared by every instance as the type template passed to read, so the stream knows which
     * struct to decode at tag 8.
     */
    static DTReportInfo cache_dtReportInfo = new DTReportInfo();
    public String pgc_id = "";
    public String pic_url = "";
    public String title = "";
    public int followTime = 0;
    public boolean pgc_update = true;
    public String pgc_update_tag = "";
    public String v_logo = "";
    public DTReportInfo dtReportInfo = null;

    public PgcInfo() {
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.pgc_id = jceInputStream.readString(1, true);
        this.pic_url = jceInputStream.readString(2, false);
        this.title = jceInputStream.readString(3, false);
        this.followTime = jceInputStream.read(this.followTime, 4, false);
        // Optional reads fall back to the value passed in, here the field's current one, so a
        // missing tag 5 leaves pgc_update unchanged: true on a fresh instance.
        this.pgc_update = jceInputStream.read(this.pgc_update, 5, false);
        this.pgc_update_tag = jceInputStream.readString(6, false);
        this.v_logo = jceInputStream.readString(7, false);
        this.dtReportInfo = (DTReportInfo) jceInputStream.read(cache_dtReportInfo, 8, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // pgc_id is written with no null check, matching its required read at tag 1.
        jceOutputStream.write(this.pgc_id, 1);
        if (this.pic_url != null) {
            jceOutputStream.write(this.pic_url, 2);
        }
        if (this.title != null) {
            jceOutputStream.write(this.title, 3);
        }
        // A zero followTime is left out, and the reader's fallback restores 0 on a fresh instance.
        if (this.followTime != 0) {
            jceOutputStream.write(this.followTime, 4);
        }
        // Only false is written, because true is the field default. For example, false is written
        // as tag 5 and read back as false, while true is omitted and comes back as true through
        // the reader's fallback.
        if (!this.pgc_update) {
            jceOutputStream.write(this.pgc_update, 5);
        }
        if (this.pgc_update_tag != null) {
            jceOutputStream.write(this.pgc_update_tag, 6);
        }
        if (this.v_logo != null) {
            jceOutputStream.write(this.v_logo, 7);
        }
        if (this.dtReportInfo != null) {
            jceOutputStream.write(this.dtReportInfo, 8);
        }
    }

    public PgcInfo(String pgc_id, String pic_url, String title, int followTime, boolean pgc_update, String pgc_update_tag, String v_logo) {
        this.pgc_id = pgc_id;
        this.pic_url = pic_url;
        this.title = title;
        this.followTime = followTime;
        this.pgc_update = pgc_update;
        this.pgc_update_tag = pgc_update_tag;
        this.v_logo = v_logo;
    }

    public PgcInfo(String pgc_id, String pic_url, String title, int followTime, boolean pgc_update, String pgc_update_tag, String v_logo, DTReportInfo dtReportInfo) {
        this.pgc_id = pgc_id;
        this.pic_url = pic_url;
        this.title = title;
        this.followTime = followTime;
        this.pgc_update = pgc_update;
        this.pgc_update_tag = pgc_update_tag;
        this.v_logo = v_logo;
        this.dtReportInfo = dtReportInfo;
    }
}
