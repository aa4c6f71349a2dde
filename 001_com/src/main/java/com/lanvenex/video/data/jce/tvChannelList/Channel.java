/*
 * One channel entry with an id, a name, a list of Filter groups, a filter URL, a TrailingIndex and
 * report info, serialised on JCE tags 0 to 5. Callers read and set the public fields directly.
 * writeTo and readFrom must keep the same tag for each field, and readFrom builds nested values
 * from the static prototypes set up at class load.
 */
package com.lanvenex.video.data.jce.tvChannelList;

import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class Channel extends JceStruct {
    private static final long serialVersionUID = 0L;
    public String id;
    public String name;
    public ArrayList<Filter> multi_filter;
    public String filter_url;
    public TrailingIndex trailing_index;
    public DTReportInfo dtReportInfo;
    static ArrayList<Filter> cache_multi_filter;
    static TrailingIndex cache_trailing_index;
    static DTReportInfo cache_dtReportInfo;

    /**
     * Strings start empty and object fields null, so a fresh Channel writes only tags 0, 1 and 3.
     */
    public Channel() {
        this.id = "";
        this.name = "";
        this.multi_filter = null;
        this.filter_url = "";
        this.trailing_index = null;
        this.dtReportInfo = null;
    }

    public Channel(String id, String name, ArrayList<Filter> multi_filter, String filter_url, TrailingIndex trailing_index, DTReportInfo dtReportInfo) {
        this.id = id;
        this.name = name;
        this.multi_filter = multi_filter;
        this.filter_url = filter_url;
        this.trailing_index = trailing_index;
        this.dtReportInfo = dtReportInfo;
    }

    /**
     * Each field is written only when non-null; these tag numbers are the contract readFrom
     * depends on.
     */
    public void writeTo(JceOutputStream stream) {
        if (this.id != null) {
            stream.write(this.id, 0);
        }

        if (this.name != null) {
            stream.write(this.name, 1);
        }

        if (this.multi_filter != null) {
            stream.write(this.multi_filter, 2);
        }

        if (this.filter_url != null) {
            stream.write(this.filter_url, 3);
        }

        if (this.trailing_index != null) {
            stream.write(this.trailing_index, 4);
        }

        if (this.dtReportInfo != null) {
            stream.write(this.dtReportInfo, 5);
        }

    }

    /**
     * All tags are optional; the list at tag 2 takes its element type from the single Filter
     * inside cache_multi_filter.
     */
    public void readFrom(JceInputStream stream) {
        this.id = stream.readString(0, false);
        this.name = stream.readString(1, false);
        this.multi_filter = (ArrayList)stream.read(cache_multi_filter, 2, false);
        this.filter_url = stream.readString(3, false);
        this.trailing_index = (TrailingIndex)stream.read(cache_trailing_index, 4, false);
        this.dtReportInfo = (DTReportInfo)stream.read(cache_dtReportInfo, 5, false);
    }

    static {
        // Builds the prototypes once; each list prototype holds exactly one element so the stream
        // knows what type to create for each entry.
        cache_multi_filter = new ArrayList();
        Filter filter = new Filter();
        cache_multi_filter.add(filter);
        cache_trailing_index = new TrailingIndex();
        cache_dtReportInfo = new DTReportInfo();
    }
}
