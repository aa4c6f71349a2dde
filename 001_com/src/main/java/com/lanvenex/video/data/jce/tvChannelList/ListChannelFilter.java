/*
 * Describes filter settings for a channel list, stored under tags 1 to 6 of a JCE stream. These
 * are a virtual-channel int, a list of ChannelFilterInfo entries, a filter parameter string, an
 * open-filter int, a report block and an index type. The three ints are always written. The list,
 * the string and the report block are written only when non-null.
 */
package com.lanvenex.video.data.jce.tvChannelList;

import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class ListChannelFilter extends JceStruct {
    private static final long serialVersionUID = 0;
    
    public int iVirtualChannel = 0;

    
    public ArrayList<ChannelFilterInfo> vecChannelFilter = null;

    
    public String strFilterParam = "";

    
    public int iOpenFilter = 0;

    
    public DTReportInfo dtReportInfo = null;

    
    public int indexType = 0;

    public ListChannelFilter() {
    }

    /**
     * Each int read passes the current field value as its fallback, so an absent tag keeps 0 on a
     * fresh instance. The list and the report block are decoded with the static prototypes.
     */
    public void readFrom(JceInputStream jceInputStream) {
        this.iVirtualChannel = jceInputStream.read(this.iVirtualChannel, 1, false);
        this.vecChannelFilter = (ArrayList<ChannelFilterInfo>) jceInputStream.read(cache_vecChannelFilter, 2, false);
        this.strFilterParam = jceInputStream.readString(3, false);
        this.iOpenFilter = jceInputStream.read(this.iOpenFilter, 4, false);
        this.dtReportInfo = (DTReportInfo) jceInputStream.read(cache_dtReportInfo, 5, false);
        this.indexType = jceInputStream.read(this.indexType, 6, false);
    }

    /**
     * Tag order matches readFrom. Example: a default instance writes tags 1, 3, 4 and 6, with tag
     * 3 holding the empty string and the ints all 0. It skips tags 2 and 5 because those fields
     * start null.
     */
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.iVirtualChannel, 1);
        ArrayList<ChannelFilterInfo> arrayList = this.vecChannelFilter;
        if (arrayList != null) {
            jceOutputStream.write(arrayList, 2);
        }
        String strFilterParam = this.strFilterParam;
        if (strFilterParam != null) {
            jceOutputStream.write(strFilterParam, 3);
        }
        jceOutputStream.write(this.iOpenFilter, 4);
        DTReportInfo dtReportInfo = this.dtReportInfo;
        if (dtReportInfo != null) {
            jceOutputStream.write(dtReportInfo, 5);
        }
        jceOutputStream.write(this.indexType, 6);
    }

    
    /**
     * One sample ChannelFilterInfo so the stream knows the list's element type when decoding tag
     * 2.
     */
    static ArrayList<ChannelFilterInfo> cache_vecChannelFilter = new ArrayList<ChannelFilterInfo>();
    static {
        ChannelFilterInfo channelFilterInfo = new ChannelFilterInfo();
        cache_vecChannelFilter.add(channelFilterInfo);
    }
    /**
     * Type prototype for tag 5, shared by all instances.
     */
    static DTReportInfo cache_dtReportInfo = new DTReportInfo();

    public ListChannelFilter(int iVirtualChannel, ArrayList<ChannelFilterInfo> arrayList, String strFilterParam, int iOpenFilter, DTReportInfo dtReportInfo, int indexType) {
        this.iVirtualChannel = iVirtualChannel;
        this.vecChannelFilter = arrayList;
        this.strFilterParam = strFilterParam;
        this.iOpenFilter = iOpenFilter;
        this.dtReportInfo = dtReportInfo;
        this.indexType = indexType;
    }
}
