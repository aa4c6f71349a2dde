/*
 * Describes one short video as a JCE struct: an id, titles, image URLs at several fixed sizes,
 * play info, several buttons, two report structs and an aspect ratio. readFrom fills the fields
 * from tagged stream entries, and writeTo writes them back under the same tags in ascending order,
 * so a round trip restores the same fields. Only vid at tag 0 is required when reading, and every
 * other field is optional.
 */
package com.lanvenex.video.data.jce.shortVideoList;

import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class VideoItem extends JceStruct {
    private static final long serialVersionUID = 0L;

    /**
     * There is one static prototype per struct-typed field, and readFrom uses each only as the
     * type template for its tag. They are shared by every VideoItem.
     */
    static Button cache_button = new Button();

    static Button cache_pgcButton = new Button();

    static ReportInfo cache_reportInfo = new ReportInfo();

    static Button cache_like_button = new Button();

    static Button cache_share_button = new Button();

    static DTReportInfo cache_dtReportInfo = new DTReportInfo();

    /**
     * String fields start as empty strings and primitives as zero, while struct fields start null.
     * On a freshly built item, writeTo therefore writes every string and primitive but none of the
     * structs.
     */
    public String vid = "";

    public String title = "";

    public String pic_852x480 = "";

    public String pic_408x725 = "";

    public String pic_408x230 = "";

    public String play_desc = "";

    public int play_time = 0;

    public Button button = null;

    public Button pgcButton = null;

    public String positive_title = "";

    public ReportInfo reportInfo = null;

    public Button like_button = null;

    public String pic_852x364 = "";

    public String pic_556x312 = "";

    public Button share_button = null;

    public double aspect_ratio = 0.0D;

    public DTReportInfo dtReportInfo = null;

    public VideoItem() {}

    public void readFrom(JceInputStream stream) {
        // vid is the only required tag, so a stream without tag 0 cannot be decoded into an item
        // at all.
        this.vid = stream.readString(0, true);
        this.title = stream.readString(1, false);
        this.pic_852x480 = stream.readString(3, false);
        this.pic_408x725 = stream.readString(4, false);
        this.pic_408x230 = stream.readString(5, false);
        this.play_desc = stream.readString(6, false);
        // Each primitive read passes the current field value as its fallback for an absent
        // optional tag. On a fresh item play_time therefore stays 0, and on a reused item it keeps
        // its previous value.
        this.play_time = stream.read(this.play_time, 7, false);
        this.button = (Button)stream.read(cache_button, 8, false);
        this.pgcButton = (Button)stream.read(cache_pgcButton, 9, false);
        this.positive_title = stream.readString(10, false);
        this.reportInfo = (ReportInfo)stream.read(cache_reportInfo, 11, false);
        this.like_button = (Button)stream.read(cache_like_button, 12, false);
        this.pic_852x364 = stream.readString(13, false);
        this.pic_556x312 = stream.readString(14, false);
        this.share_button = (Button)stream.read(cache_share_button, 15, false);
        this.aspect_ratio = stream.read(this.aspect_ratio, 16, false);
        // This tag, 100, must equal the one in writeTo. If only one side changes, dtReportInfo is
        // lost after a round trip.
        this.dtReportInfo = (DTReportInfo)stream.read(cache_dtReportInfo, 100, false);
    }

    public void writeTo(JceOutputStream stream) {
        // vid is written with no null guard, unlike the optional fields below.
        stream.write(this.vid, 0);
        // Optional strings and structs are written only when non-null, so a null field is simply
        // left out of the encoding rather than sent empty.
        if (this.title != null)
            stream.write(this.title, 1);
        if (this.pic_852x480 != null)
            stream.write(this.pic_852x480, 3);
        if (this.pic_408x725 != null)
            stream.write(this.pic_408x725, 4);
        if (this.pic_408x230 != null)
            stream.write(this.pic_408x230, 5);
        if (this.play_desc != null)
            stream.write(this.play_desc, 6);
        // play_time and aspect_ratio are written every time, so a zero value is encoded explicitly
        // instead of being omitted.
        stream.write(this.play_time, 7);
        if (this.button != null)
            stream.write(this.button, 8);
        if (this.pgcButton != null)
            stream.write(this.pgcButton, 9);
        if (this.positive_title != null)
            stream.write(this.positive_title, 10);
        if (this.reportInfo != null)
            stream.write(this.reportInfo, 11);
        if (this.like_button != null)
            stream.write(this.like_button, 12);
        if (this.pic_852x364 != null)
            stream.write(this.pic_852x364, 13);
        if (this.pic_556x312 != null)
            stream.write(this.pic_556x312, 14);
        if (this.share_button != null)
            stream.write(this.share_button, 15);
        stream.write(this.aspect_ratio, 16);
        if (this.dtReportInfo != null)
            stream.write(this.dtReportInfo, 100);
    }

    /**
     * Assigns every argument directly, with no null checks or copying. Buttons and report structs
     * passed in are therefore shared with the caller.
     */
    public VideoItem(String vid, String title, String pic_852x480, String pic_408x725, String pic_408x230, String play_desc, int play_time, Button button, Button pgcButton, String positive_title, ReportInfo reportInfo, Button like_button, String pic_852x364, String pic_556x312, Button share_button, double aspect_ratio, DTReportInfo dtReportInfo) {
        this.vid = vid;
        this.title = title;
        this.pic_852x480 = pic_852x480;
        this.pic_408x725 = pic_408x725;
        this.pic_408x230 = pic_408x230;
        this.play_desc = play_desc;
        this.play_time = play_time;
        this.button = button;
        this.pgcButton = pgcButton;
        this.positive_title = positive_title;
        this.reportInfo = reportInfo;
        this.like_button = like_button;
        this.pic_852x364 = pic_852x364;
        this.pic_556x312 = pic_556x312;
        this.share_button = share_button;
        this.aspect_ratio = aspect_ratio;
        this.dtReportInfo = dtReportInfo;
    }
}
