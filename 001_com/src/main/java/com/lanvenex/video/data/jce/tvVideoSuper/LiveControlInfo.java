/*
 * Holds strings, integer flags, a long, lists and nested structs as a Jce struct serialized under
 * tags 1 to 24, with no tag 0. writeTo always writes pid, live_type and every numeric field, and
 * writes the other reference fields only when non-null. readFrom reads the same tags in the same
 * order, requires pid (tag 1) and live_type (tag 17), and treats the rest as optional. List and
 * struct fields are decoded against static cache_ templates that all instances share.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.SpecificLicenseInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class LiveControlInfo extends JceStruct {
    private static final long serialVersionUID = 0;

    /**
     * Strings default to empty and numbers to 0. This means pid and live_type, which writeTo
     * writes without a null check, start non-null. Lists and structs default to null, and writeTo
     * omits them until they are set.
     */
    public LiveControlInfo() {
        this.pid = "";
        this.backgroundUrl = "";
        this.start_time = "";
        this.end_time = "";
        this.live_status = 0;
        this.live_tips = "";
        this.highlight_tips = "";
        this.stream_id = 0;
        this.pay_flag = 0;
        this.pay_type = 0;
        this.is_active = 0;
        this.paid = 0;
        this.pic_tag = "";
        this.streams_info = null;
        this.live_style = null;
        this.remainder_time = 0;
        this.live_type = "";
        this.qr_weixin_remind = null;
        this.title = "";
        this.virtual_control_infos = null;
        this.specific_license_info = null;
        this.dtReportInfo = null;
        this.live_intervene = "";
        this.version = "";
    }

    /**
     * Parameters follow tag order, pid (tag 1) through version (tag 24). Each argument is assigned
     * to its field as given, with nothing checked.
     */
    public LiveControlInfo(String pid, String backgroundUrl, String start_time, String end_time, int live_status, String live_tips, String highlight_tips, int stream_id, int pay_flag, int pay_type, int is_active, int paid, String pic_tag, ArrayList<StreamData> streams_info, LiveStyleControl live_style, long remainder_time, String live_type, QRCodeInfo qr_weixin_remind, String title, ArrayList<VirtualControlInfo> virtual_control_infos, SpecificLicenseInfo specific_license_info, DTReportInfo dtReportInfo, String live_intervene, String version) {
        this.pid = pid;
        this.backgroundUrl = backgroundUrl;
        this.start_time = start_time;
        this.end_time = end_time;
        this.live_status = live_status;
        this.live_tips = live_tips;
        this.highlight_tips = highlight_tips;
        this.stream_id = stream_id;
        this.pay_flag = pay_flag;
        this.pay_type = pay_type;
        this.is_active = is_active;
        this.paid = paid;
        this.pic_tag = pic_tag;
        this.streams_info = streams_info;
        this.live_style = live_style;
        this.remainder_time = remainder_time;
        this.live_type = live_type;
        this.qr_weixin_remind = qr_weixin_remind;
        this.title = title;
        this.virtual_control_infos = virtual_control_infos;
        this.specific_license_info = specific_license_info;
        this.dtReportInfo = dtReportInfo;
        this.live_intervene = live_intervene;
        this.version = version;
    }

    /**
     * Numbering starts at tag 1 and rises to 24 in write order. Strings other than pid and
     * live_type, and all list and struct fields, are written only when non-null.
     */
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.pid, 1);
        if (this.backgroundUrl != null) {
            jceOutputStream.write(this.backgroundUrl, 2);
        }
        if (this.start_time != null) {
            jceOutputStream.write(this.start_time, 3);
        }
        if (this.end_time != null) {
            jceOutputStream.write(this.end_time, 4);
        }
        jceOutputStream.write(this.live_status, 5);
        if (this.live_tips != null) {
            jceOutputStream.write(this.live_tips, 6);
        }
        if (this.highlight_tips != null) {
            jceOutputStream.write(this.highlight_tips, 7);
        }
        jceOutputStream.write(this.stream_id, 8);
        jceOutputStream.write(this.pay_flag, 9);
        jceOutputStream.write(this.pay_type, 10);
        jceOutputStream.write(this.is_active, 11);
        jceOutputStream.write(this.paid, 12);
        if (this.pic_tag != null) {
            jceOutputStream.write(this.pic_tag, 13);
        }
        if (this.streams_info != null) {
            jceOutputStream.write(this.streams_info, 14);
        }
        if (this.live_style != null) {
            jceOutputStream.write(this.live_style, 15);
        }
        // remainder_time is a long, so the long overload is chosen here and in readFrom.
        jceOutputStream.write(this.remainder_time, 16);
        // Written unconditionally, which matches the required read of tag 17 in readFrom.
        jceOutputStream.write(this.live_type, 17);
        if (this.qr_weixin_remind != null) {
            jceOutputStream.write(this.qr_weixin_remind, 18);
        }
        if (this.title != null) {
            jceOutputStream.write(this.title, 19);
        }
        if (this.virtual_control_infos != null) {
            jceOutputStream.write(this.virtual_control_infos, 20);
        }
        if (this.specific_license_info != null) {
            jceOutputStream.write(this.specific_license_info, 21);
        }
        if (this.dtReportInfo != null) {
            jceOutputStream.write(this.dtReportInfo, 22);
        }
        if (this.live_intervene != null) {
            jceOutputStream.write(this.live_intervene, 23);
        }
        if (this.version != null) {
            jceOutputStream.write(this.version, 24);
        }
    }

    /**
     * Only tags 1 and 17 are required. For optional numeric tags the current field value is passed
     * as the fallback, and optional strings, lists and structs come from readString or from the
     * cache_ templates.
     */
    public void readFrom(JceInputStream jceInputStream) {
        this.pid = jceInputStream.readString(1, true);
        this.backgroundUrl = jceInputStream.readString(2, false);
        this.start_time = jceInputStream.readString(3, false);
        this.end_time = jceInputStream.readString(4, false);
        this.live_status = jceInputStream.read(this.live_status, 5, false);
        this.live_tips = jceInputStream.readString(6, false);
        this.highlight_tips = jceInputStream.readString(7, false);
        this.stream_id = jceInputStream.read(this.stream_id, 8, false);
        this.pay_flag = jceInputStream.read(this.pay_flag, 9, false);
        this.pay_type = jceInputStream.read(this.pay_type, 10, false);
        this.is_active = jceInputStream.read(this.is_active, 11, false);
        this.paid = jceInputStream.read(this.paid, 12, false);
        this.pic_tag = jceInputStream.readString(13, false);
        // Decoded against cache_streams_info, whose single StreamData element gives the element
        // type, and then cast to ArrayList.
        this.streams_info = (ArrayList) jceInputStream.read(cache_streams_info, 14, false);
        this.live_style = (LiveStyleControl) jceInputStream.read((JceStruct) cache_live_style, 15, false);
        this.remainder_time = jceInputStream.read(this.remainder_time, 16, false);
        // Marked required even though the tags around it are optional. This keeps readFrom in step
        // with writeTo, which always emits tag 17.
        this.live_type = jceInputStream.readString(17, true);
        this.qr_weixin_remind = (QRCodeInfo) jceInputStream.read((JceStruct) cache_qr_weixin_remind, 18, false);
        this.title = jceInputStream.readString(19, false);
        this.virtual_control_infos = (ArrayList) jceInputStream.read(cache_virtual_control_infos, 20, false);
        this.specific_license_info = (SpecificLicenseInfo) jceInputStream.read((JceStruct) cache_specific_license_info, 21, false);
        this.dtReportInfo = (DTReportInfo) jceInputStream.read((JceStruct) cache_dtReportInfo, 22, false);
        this.live_intervene = jceInputStream.readString(23, false);
        this.version = jceInputStream.readString(24, false);
    }

    /**
     * The list template gets its sample element in the static block below, as does
     * cache_virtual_control_infos.
     */
    static ArrayList<StreamData> cache_streams_info = new ArrayList<>();
    static LiveStyleControl cache_live_style;
    static QRCodeInfo cache_qr_weixin_remind;
    static ArrayList<VirtualControlInfo> cache_virtual_control_infos;
    static SpecificLicenseInfo cache_specific_license_info;
    static DTReportInfo cache_dtReportInfo;
    static {
        // Each template list holds one default element, which serves as the sample element type
        // for decoding tags 14 and 20.
        cache_streams_info.add(new StreamData());
        cache_live_style = new LiveStyleControl();
        cache_qr_weixin_remind = new QRCodeInfo();
        cache_virtual_control_infos = new ArrayList<>();
        cache_virtual_control_infos.add(new VirtualControlInfo());
        cache_specific_license_info = new SpecificLicenseInfo();
        cache_dtReportInfo = new DTReportInfo();
    }

    /**
     * Public wire fields. Each tag number is fixed separately in writeTo and readFrom, so both
     * methods must change together.
     */
    public String pid;
    public String backgroundUrl;
    public String start_time;
    public String end_time;
    public int live_status;
    public String live_tips;
    public String highlight_tips;
    public int stream_id;
    public int pay_flag;
    public int pay_type;
    public int is_active;
    public int paid;
    public String pic_tag;
    public ArrayList<StreamData> streams_info;
    public LiveStyleControl live_style;
    /**
     * The only long field. It is tag 16 and always written.
     */
    public long remainder_time;
    public String live_type;
    public QRCodeInfo qr_weixin_remind;
    public String title;
    public ArrayList<VirtualControlInfo> virtual_control_infos;
    public SpecificLicenseInfo specific_license_info;
    public DTReportInfo dtReportInfo;
    public String live_intervene;
    public String version;
}
