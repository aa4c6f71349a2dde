/*
 * Carries the body of a search reply: a title, a list of areas, a tab line, a banner, report data,
 * a session and DT report data, each under its own JCE tag. Every field is optional. readFrom
 * gives null for a tag the stream lacks, and writeTo skips null fields, so only the fields that
 * are set go on the wire. The static cache_ objects tell the stream which type to decode for each
 * tag, and all instances share them.
 */
package com.lanvenex.video.data.jce.tvSearch;

import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * 搜索返回结果主数据
 */
public final class Result extends JceStruct {

    private static final long serialVersionUID = 0L;

    static ItemInfo cache_title = new ItemInfo();

    static ArrayList<Area> cache_areas = new ArrayList<Area>();

    static {
        cache_areas.add(new Area());
    }

    static TabLine cache_tab_line = new TabLine();

    static ItemInfo cache_banner = new ItemInfo();

    static ReportInfo cache_report = new ReportInfo();

    static Session cache_session = new Session();

    static DTReportInfo cache_dtReportInfo = new DTReportInfo();

    /**
     * 搜索结果标题
     */
    public ItemInfo title = null;

    /**
     * 搜索区域内容列表
     */
    public ArrayList<Area> areas = null;

    /**
     * 分栏栏目行
     */
    public TabLine tab_line = null;

    /**
     * 横幅
     */
    public ItemInfo banner = null;

    /**
     * 上报信息
     */
    public ReportInfo report = null;

    /**
     * 会话信息
     */
    public Session session = null;

    /**
     * DTReport信息
     */
    public DTReportInfo dtReportInfo = null;

    public Result() {

    }

    public Result(ItemInfo title, ArrayList<Area> areas, TabLine tab_line, ItemInfo banner, ReportInfo report,
                  Session session, DTReportInfo dtReportInfo) {
        this.title = title;
        this.areas = areas;
        this.tab_line = tab_line;
        this.banner = banner;
        this.report = report;
        this.session = session;
        this.dtReportInfo = dtReportInfo;
    }

    /**
     * The tag numbers must match writeTo and the peer exactly. The fields use tags 1 to 6, and
     * dtReportInfo sits apart at 100. A peer that wrote a field under any other tag would leave
     * that field null here.
     */
    public void readFrom(JceInputStream jceInputStream) {
        this.title = (ItemInfo) jceInputStream.read(cache_title, 1, false);
        this.areas = (ArrayList<Area>) jceInputStream.read(cache_areas, 2, false);
        this.tab_line = (TabLine) jceInputStream.read(cache_tab_line, 3, false);
        this.banner = (ItemInfo) jceInputStream.read(cache_banner, 4, false);
        this.report = (ReportInfo) jceInputStream.read(cache_report, 5, false);
        this.session = (Session) jceInputStream.read(cache_session, 6, false);
        this.dtReportInfo = (DTReportInfo) jceInputStream.read(cache_dtReportInfo, 100, false);
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        // Each null check makes a field optional on the wire. A null field writes no tag, and a
        // reader on the other side then sees that field as absent.
        if (title != null) {
            jceOutputStream.write(title, 1);
        }
        if (areas != null) {
            jceOutputStream.write(areas, 2);
        }
        if (tab_line != null) {
            jceOutputStream.write(tab_line, 3);
        }
        if (banner != null) {
            jceOutputStream.write(banner, 4);
        }
        if (report != null) {
            jceOutputStream.write(report, 5);
        }
        if (session != null) {
            jceOutputStream.write(session, 6);
        }
        if (dtReportInfo != null) {
            jceOutputStream.write(dtReportInfo, 100);
        }
    }

}
