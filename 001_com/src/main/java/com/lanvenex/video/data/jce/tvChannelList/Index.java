/*
 * Holds one index entry: a name, a value, three icon strings, a fourth icon string and an optional
 * report block. It converts the entry to and from a JCE tagged stream. readFrom and writeTo both
 * use tags 0 to 6 in field order, so a field's tag must match in the two methods or data will land
 * in the wrong field.
 */
package com.lanvenex.video.data.jce.tvChannelList;

import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class Index extends JceStruct {
    private static final long serialVersionUID = 0;
    
    public String name = "";

    
    public String value = "";

    
    public String normal_icon = "";

    
    public String select_icon = "";

    
    public String vip_select_icon = "";

    
    public String vip_focus_icon = "";

    
    public DTReportInfo dtReportInfo = null;

    public Index() {
    }

    /**
     * Every tag is read as optional. cache_dtReportInfo only tells the stream which struct type to
     * decode for tag 6, and the result is stored in dtReportInfo.
     */
    public void readFrom(JceInputStream jceInputStream) {
        this.name = jceInputStream.readString(0, false);
        this.value = jceInputStream.readString(1, false);
        this.normal_icon = jceInputStream.readString(2, false);
        this.select_icon = jceInputStream.readString(3, false);
        this.vip_select_icon = jceInputStream.readString(4, false);
        this.vip_focus_icon = jceInputStream.readString(5, false);
        this.dtReportInfo = (DTReportInfo) jceInputStream.read(cache_dtReportInfo, 6, false);
    }

    /**
     * A null field is skipped rather than written, so a reader sees it as an absent tag. The
     * empty-string defaults are still written because only null is tested. Example: an Index built
     * with a null value and null dtReportInfo writes tags 0 and 2 to 5 but not 1 or 6.
     */
    public void writeTo(JceOutputStream jceOutputStream) {
        String name = this.name;
        if (name != null) {
            jceOutputStream.write(name, 0);
        }
        String value = this.value;
        if (value != null) {
            jceOutputStream.write(value, 1);
        }
        String normalIcon = this.normal_icon;
        if (normalIcon != null) {
            jceOutputStream.write(normalIcon, 2);
        }
        String selectIcon = this.select_icon;
        if (selectIcon != null) {
            jceOutputStream.write(selectIcon, 3);
        }
        String vipSelectIcon = this.vip_select_icon;
        if (vipSelectIcon != null) {
            jceOutputStream.write(vipSelectIcon, 4);
        }
        String vipFocusIcon = this.vip_focus_icon;
        if (vipFocusIcon != null) {
            jceOutputStream.write(vipFocusIcon, 5);
        }
        DTReportInfo dtReportInfo = this.dtReportInfo;
        if (dtReportInfo != null) {
            jceOutputStream.write(dtReportInfo, 6);
        }
    }

    
    /**
     * Static type prototype used by readFrom, created once for the class and shared by every
     * instance.
     */
    static DTReportInfo cache_dtReportInfo = new DTReportInfo();

    /**
     * Stores each argument as given with no null check, so any null passed here becomes an omitted
     * tag in writeTo.
     */
    public Index(String name, String value, String normalIcon, String selectIcon, String vipSelectIcon, String vipFocusIcon, DTReportInfo dtReportInfo) {
        this.name = name;
        this.value = value;
        this.normal_icon = normalIcon;
        this.select_icon = selectIcon;
        this.vip_select_icon = vipSelectIcon;
        this.vip_focus_icon = vipFocusIcon;
        this.dtReportInfo = dtReportInfo;
    }
}
