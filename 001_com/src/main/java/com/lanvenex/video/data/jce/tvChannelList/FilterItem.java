/*
 * A single filter option holding two strings and an optional DTReportInfo, encoded on JCE tags 1
 * to 3. The strings default to empty and dtReportInfo to null, and writeTo skips any field that is
 * null.
 */
package com.lanvenex.video.data.jce.tvChannelList;

import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class FilterItem extends JceStruct {
    private static final long serialVersionUID = 0L;
    public String strViewName = "";
    public String strPostName = "";
    public DTReportInfo dtReportInfo = null;
    static DTReportInfo cache_dtReportInfo = new DTReportInfo();

    /**
     * Relies on the field initializers for its defaults.
     */
    public FilterItem() {
    }

    public FilterItem(String strViewName, String strPostName, DTReportInfo dtReportInfo) {
        this.strViewName = strViewName;
        this.strPostName = strPostName;
        this.dtReportInfo = dtReportInfo;
    }

    public void writeTo(JceOutputStream stream) {
        if (this.strViewName != null) {
            stream.write(this.strViewName, 1);
        }

        if (this.strPostName != null) {
            stream.write(this.strPostName, 2);
        }

        if (this.dtReportInfo != null) {
            stream.write(this.dtReportInfo, 3);
        }

    }

    /**
     * Tags must match writeTo; the cache_dtReportInfo prototype tells the stream which struct to
     * decode at tag 3.
     */
    public void readFrom(JceInputStream stream) {
        this.strViewName = stream.readString(1, false);
        this.strPostName = stream.readString(2, false);
        this.dtReportInfo = (DTReportInfo)stream.read(cache_dtReportInfo, 3, false);
    }
}
