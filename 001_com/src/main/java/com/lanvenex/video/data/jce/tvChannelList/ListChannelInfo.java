/*
 * Encodes one channel entry. The id, name and index URL strings are required tags 1 to 3, followed
 * by an optional VIP flag, data source and report block at tags 4 to 6.
 */
package com.lanvenex.video.data.jce.tvChannelList;

import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ListChannelInfo extends JceStruct {
    static int cache_iDataSource;
    private static final long serialVersionUID = 0;
    
    public String strChannelId = "";

    
    public String strChannelName = "";

    
    public String strIndexUrl = "";

    
    public int iVipFlag = 0;

    
    public int iDataSource = 0;

    
    public DTReportInfo dtReportInfo = null;

    public ListChannelInfo() {
    }

    /**
     * Decoding fails if any of tags 1 to 3 is missing, since those reads are marked required. Tags
     * 4 and 5 fall back to the field's current value, and tag 6 uses cache_dtReportInfo for its
     * type.
     */
    public void readFrom(JceInputStream jceInputStream) {
        this.strChannelId = jceInputStream.readString(1, true);
        this.strChannelName = jceInputStream.readString(2, true);
        this.strIndexUrl = jceInputStream.readString(3, true);
        this.iVipFlag = jceInputStream.read(this.iVipFlag, 4, false);
        this.iDataSource = jceInputStream.read(this.iDataSource, 5, false);
        this.dtReportInfo = (DTReportInfo) jceInputStream.read(cache_dtReportInfo, 6, false);
    }

    /**
     * The three strings and two ints are written unconditionally, matching the required reads of
     * tags 1 to 3, so output from here always carries them. Only the report block may be left out.
     */
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.strChannelId, 1);
        jceOutputStream.write(this.strChannelName, 2);
        jceOutputStream.write(this.strIndexUrl, 3);
        jceOutputStream.write(this.iVipFlag, 4);
        jceOutputStream.write(this.iDataSource, 5);
        DTReportInfo dtReportInfo = this.dtReportInfo;
        if (dtReportInfo != null) {
            jceOutputStream.write(dtReportInfo, 6);
        }
    }

    
    /**
     * Static type prototype for tag 6, created once and shared.
     */
    static DTReportInfo cache_dtReportInfo = new DTReportInfo();

    public ListChannelInfo(String strChannelId, String strChannelName, String strIndexUrl, int iVipFlag, int iDataSource, DTReportInfo dtReportInfo) {
        this.strChannelId = strChannelId;
        this.strChannelName = strChannelName;
        this.strIndexUrl = strIndexUrl;
        this.iVipFlag = iVipFlag;
        this.iDataSource = iDataSource;
        this.dtReportInfo = dtReportInfo;
    }
}
