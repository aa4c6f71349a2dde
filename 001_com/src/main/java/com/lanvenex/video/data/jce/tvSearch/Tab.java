/*
 * Describes one search tab: a string id and url at tags 0 and 1, an ItemInfo title at tag 2 and DT
 * report data at tag 100, all optional. readFrom fills each field from the stream, with
 * cache_title and cache_dtReportInfo giving the types to decode. writeTo then omits any field that
 * is null.
 */
package com.lanvenex.video.data.jce.tvSearch;

import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * 分栏栏目
 */
public final class Tab extends JceStruct {

    private static final long serialVersionUID = 0L;

    /**
     * 分栏id
     */
    public String id = "";

    /**
     * 跳转链接
     */
    public String url = "";

    static ItemInfo cache_title = new ItemInfo();

    /**
     * 分栏标题
     */
    public ItemInfo title = null;

    static DTReportInfo cache_dtReportInfo = new DTReportInfo();

    /**
     * DTReport信息
     */
    public DTReportInfo dtReportInfo = null;

    public Tab() {

    }

    public Tab(String id, String url, ItemInfo title, DTReportInfo dtReportInfo) {
        this.id = id;
        this.url = url;
        this.title = title;
        this.dtReportInfo = dtReportInfo;
    }

    public void readFrom(JceInputStream jceInputStream) {
        // An optional string read returns null when its tag is absent, so id and url can be null
        // after readFrom even though they start as "".
        this.id = jceInputStream.readString(0, false);
        this.url = jceInputStream.readString(1, false);
        this.title = (ItemInfo) jceInputStream.read(cache_title, 2, false);
        this.dtReportInfo = (DTReportInfo) jceInputStream.read(cache_dtReportInfo, 100, false);
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        // These checks matter for id and url as well, because readFrom can leave them null.
        if (id != null) {
            jceOutputStream.write(id, 0);
        }
        if (url != null) {
            jceOutputStream.write(url, 1);
        }
        if (title != null) {
            jceOutputStream.write(title, 2);
        }
        if (dtReportInfo != null) {
            jceOutputStream.write(dtReportInfo, 100);
        }
    }

}
