/*
 * Carries one page of detail-page content: a list of sections, a paging context string, a related
 * cid and three nested structs for reporting and control. readFrom and writeTo use the same tags,
 * 0 to 5, so a tag changed in one method must be changed in the other and on the peer that shares
 * the format. The static caches are shared by all instances and act as type prototypes for the
 * nested reads.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * 电视剧以及其他详情页内容通用接口
 */
public final class VideoDetailPageContent extends JceStruct {
    private static final long serialVersionUID = 0L;

    /**
     * Holds one DetailSectionInfo, added by the static block below, as the element template for
     * the list read at tag 0.
     */
    static ArrayList<DetailSectionInfo> cache_curPageContent = new ArrayList<>();

    static {
        DetailSectionInfo tmp = new DetailSectionInfo();
        cache_curPageContent.add(tmp);
    }

    static ReportInfo cache_reportInfo = new ReportInfo();

    static DTReportInfo cache_dtReportInfo = new DTReportInfo();

    static VideoControlInfo cache_controlInfo = new VideoControlInfo();

    /* 当前内容 */
    public ArrayList<DetailSectionInfo> curPageContent = null;
    /* 翻页标识 */
    public String pageContext = "";
    /* 关联视频cid */
    public String relatedCid = "";
    /* 透传上报字段 */
    public ReportInfo reportInfo = null;
    /* dt上报字段 */
    public DTReportInfo dtReportInfo = null;
    /* 控制字段 */
    public VideoControlInfo controlInfo = null;

    public VideoDetailPageContent() {
    }

    public VideoDetailPageContent(ArrayList<DetailSectionInfo> curPageContent, String pageContext, String relatedCid,
            ReportInfo reportInfo, DTReportInfo dtReportInfo, VideoControlInfo controlInfo) {
        this.curPageContent = curPageContent;
        this.pageContext = pageContext;
        this.relatedCid = relatedCid;
        this.reportInfo = reportInfo;
        this.dtReportInfo = dtReportInfo;
        this.controlInfo = controlInfo;
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // Tag 0 is the only field read with the required flag set; the other five may be absent.
        // Each optional string is overwritten with whatever readString returns, so it does not
        // keep its "" default after a read.
        this.curPageContent = (ArrayList<DetailSectionInfo>) jceInputStream.read(cache_curPageContent, 0, true);
        this.pageContext = jceInputStream.readString(1, false);
        this.relatedCid = jceInputStream.readString(2, false);
        this.reportInfo = (ReportInfo) jceInputStream.read(cache_reportInfo, 3, false);
        this.dtReportInfo = (DTReportInfo) jceInputStream.read(cache_dtReportInfo, 4, false);
        this.controlInfo = (VideoControlInfo) jceInputStream.read(cache_controlInfo, 5, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // The section list is written with no null check, while every later field is written only
        // when non-null. For example, an object with only curPageContent set and the other five
        // fields null encodes tag 0 alone.
        jceOutputStream.write(this.curPageContent, 0);
        String pageContext = this.pageContext;
        if (pageContext != null) {
            jceOutputStream.write(pageContext, 1);
        }
        String relatedCid = this.relatedCid;
        if (relatedCid != null) {
            jceOutputStream.write(relatedCid, 2);
        }
        ReportInfo reportInfo = this.reportInfo;
        if (reportInfo != null) {
            jceOutputStream.write(reportInfo, 3);
        }
        DTReportInfo dtReportInfo = this.dtReportInfo;
        if (dtReportInfo != null) {
            jceOutputStream.write(dtReportInfo, 4);
        }
        VideoControlInfo controlInfo = this.controlInfo;
        if (controlInfo != null) {
            jceOutputStream.write(controlInfo, 5);
        }
    }
}
