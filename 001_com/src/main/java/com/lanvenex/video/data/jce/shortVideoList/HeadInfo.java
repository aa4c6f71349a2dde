/*
 * Carries the head of a short-video list and moves it to and from the Jce binary form. Its eleven
 * tagged fields cover channel and index ids, tag images and text, a head VideoItem, a request
 * interval, a list type and id, and two report records. readFrom and writeTo walk tags 0 to 10 in
 * the same ascending order. The three static cache objects act only as shared type templates for
 * the nested structs, and equals compares every field through JceUtil.
 */
package com.lanvenex.video.data.jce.shortVideoList;

import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/*
 * 短视频列表头部
 * */
public final class HeadInfo extends JceStruct implements Cloneable {

    /**
     * These templates are static and shared by every instance. readFrom passes them to the stream,
     * which builds a new struct of the same type for each field it finds, and nothing here changes
     * them.
     */
    static VideoItem cache_head_video = new VideoItem();
    static ReportInfo cache_report_info = new ReportInfo();
    static DTReportInfo cache_dtReportInfo = new DTReportInfo();
    public String channel_id = "";

    public int index_id = 0;

    public String tag_pic = "";

    public String tag_logo = "";

    public String tag_text = "";

    public VideoItem head_video = null;

    /**
     * On a fresh instance, an absent tag 6 leaves req_interval at its default of zero, because the
     * stream returns the value passed in.
     */
    public int req_interval = 0;

    public String list_type = "";

    public String list_id = "";

    public ReportInfo report_info = null;

    public DTReportInfo dtReportInfo = null;

    public HeadInfo() {
    }

    public boolean equals(Object o) {
        if (null == o) return false;
        HeadInfo t = (HeadInfo) o;
        return (com.qq.taf.jce.JceUtil.equals(this.channel_id, t.channel_id) && com.qq.taf.jce.JceUtil.equals(this.index_id, t.index_id) && com.qq.taf.jce.JceUtil.equals(this.tag_pic, t.tag_pic) && com.qq.taf.jce.JceUtil.equals(this.tag_logo, t.tag_logo) && com.qq.taf.jce.JceUtil.equals(this.tag_text, t.tag_text) && com.qq.taf.jce.JceUtil.equals(this.head_video, t.head_video) && com.qq.taf.jce.JceUtil.equals(this.req_interval, t.req_interval) && com.qq.taf.jce.JceUtil.equals(this.list_type, t.list_type) && com.qq.taf.jce.JceUtil.equals(this.list_id, t.list_id) && com.qq.taf.jce.JceUtil.equals(this.report_info, t.report_info) && com.qq.taf.jce.JceUtil.equals(this.dtReportInfo, t.dtReportInfo));
    }

    public String getChannel_id() {
        return channel_id;
    }

    public DTReportInfo getDtReportInfo() {
        return dtReportInfo;
    }

    public VideoItem getHead_video() {
        return head_video;
    }

    public int getIndex_id() {
        return index_id;
    }

    public String getList_id() {
        return list_id;
    }

    public String getList_type() {
        return list_type;
    }

    public ReportInfo getReport_info() {
        return report_info;
    }

    public int getReq_interval() {
        return req_interval;
    }

    public String getTag_logo() {
        return tag_logo;
    }

    public String getTag_pic() {
        return tag_pic;
    }

    public String getTag_text() {
        return tag_text;
    }

    public void readFrom(JceInputStream _os) {
        // Tags 0 and 1 are required, so a buffer lacking channel_id or index_id fails to decode;
        // every later tag is optional.
        this.channel_id = _os.readString(0, true);
        this.index_id = _os.read(this.index_id, 1, true);
        // Absent optional string tags come back as null rather than the empty-string defaults.
        // After reading a buffer with only tags 0, 1 and 6, tag_pic, tag_logo, tag_text, list_type
        // and list_id are all null, and so are head_video, report_info and dtReportInfo.
        this.tag_pic = _os.readString(2, false);
        this.tag_logo = _os.readString(3, false);
        this.tag_text = _os.readString(4, false);
        this.head_video = (VideoItem) _os.read(cache_head_video, 5, false);
        this.req_interval = _os.read(this.req_interval, 6, false);
        this.list_type = _os.readString(7, false);
        this.list_id = _os.readString(8, false);
        this.report_info = (ReportInfo) _os.read(cache_report_info, 9, false);
        this.dtReportInfo = (DTReportInfo) _os.read(cache_dtReportInfo, 10, false);
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public void setDtReportInfo(DTReportInfo dtReportInfo) {
        this.dtReportInfo = dtReportInfo;
    }

    public void setHead_video(VideoItem head_video) {
        this.head_video = head_video;
    }

    public void setIndex_id(int index_id) {
        this.index_id = index_id;
    }

    public void setList_id(String list_id) {
        this.list_id = list_id;
    }

    public void setList_type(String list_type) {
        this.list_type = list_type;
    }

    public void setReport_info(ReportInfo report_info) {
        this.report_info = report_info;
    }

    public void setReq_interval(int req_interval) {
        this.req_interval = req_interval;
    }

    public void setTag_logo(String tag_logo) {
        this.tag_logo = tag_logo;
    }

    public void setTag_pic(String tag_pic) {
        this.tag_pic = tag_pic;
    }

    public void setTag_text(String tag_text) {
        this.tag_text = tag_text;
    }

    public void writeTo(JceOutputStream _os) {
        // channel_id is written without a null check, so it must be non-null before writeTo.
        // index_id and req_interval are ints and are always written.
        _os.write(this.channel_id, 0);
        _os.write(this.index_id, 1);
        // Each optional reference field is written only when non-null. A field nulled by an
        // earlier read is therefore left out again and round-trips as absent.
        if (null != this.tag_pic) {
            _os.write(this.tag_pic, 2);
        }
        if (null != this.tag_logo) {
            _os.write(this.tag_logo, 3);
        }
        if (null != this.tag_text) {
            _os.write(this.tag_text, 4);
        }
        if (null != this.head_video) {
            _os.write(this.head_video, 5);
        }
        _os.write(this.req_interval, 6);
        if (null != this.list_type) {
            _os.write(this.list_type, 7);
        }
        if (null != this.list_id) {
            _os.write(this.list_id, 8);
        }
        if (null != this.report_info) {
            _os.write(this.report_info, 9);
        }
        if (null != this.dtReportInfo) {
            _os.write(this.dtReportInfo, 10);
        }
    }

    /**
     * Stores every argument as given, including nulls; channel_id still has to be non-null before
     * writeTo.
     */
    public HeadInfo(String channel_id, int index_id, String tag_pic, String tag_logo, String tag_text, VideoItem head_video, int req_interval, String list_type, String list_id, ReportInfo report_info, DTReportInfo dtReportInfo) {
        this.channel_id = channel_id;
        this.index_id = index_id;
        this.tag_pic = tag_pic;
        this.tag_logo = tag_logo;
        this.tag_text = tag_text;
        this.head_video = head_video;
        this.req_interval = req_interval;
        this.list_type = list_type;
        this.list_id = list_id;
        this.report_info = report_info;
        this.dtReportInfo = dtReportInfo;
    }

    public String className() {
        return "HeadInfo";
    }

    public String fullClassName() {
        return "ShortVideoList.HeadInfo";
    }


}
