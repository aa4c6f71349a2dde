/*
 * Carries one page of a match or live-room detail screen and converts it to and from the JCE
 * tagged binary format. readFrom pulls tags 0 through 7 into the public fields, using the static
 * cache_ objects as type templates for nested structs and lists. writeTo emits the same tags in
 * the same ascending order, writing tags 0 and 2 unconditionally and every other tag only when its
 * field is non-null. MatchDetailResp nests this struct as its optional data field.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * PUGC直播详情页面
 */
public final class MatchDetailPageContent extends JceStruct {

    /**
     * Static prototypes shared by every instance. readFrom hands them to the stream only so it
     * knows which type to build for each tag, and they are filled once in the static block at the
     * end of the class.
     */
    static MatchControlInfo cache_matchControlInfo;
    static ArrayList<DetailSectionInfo> cache_curPageContent;
    static ReportInfo cache_reportInfo;
    static DTReportInfo cache_dtReportInfo;
    static ArrayList<SectionInfo> cache_sectionInfos;
    static PageCommonInfo cache_pageCommonInfo;
    private static final long serialVersionUID = 0L;
    /**
     * 直播/点播间的控制协议 必须要有
     */
    public MatchControlInfo matchControlInfo = null;
    /**
     * 返回当前页面的数据结构 可选项
     */
    public ArrayList<DetailSectionInfo> curPageContent = null;
    /**
     * 上下文信息
     */
    public String pageContext = "";
    /**
     * 状态栏广告上报用的key
     */
    public String statusBarAdKey = "";
    /**
     * 页面拉取简单上报信息 可选项
     */
    public ReportInfo reportInfo = null;
    /**
     * 页面拉取全埋点上报结构 可选项
     */
    public DTReportInfo dtReportInfo = null;
    /**
     * 组件信息
     */
    public ArrayList<SectionInfo> sectionInfos = null;
    /**
     * 页面辅助信息列表
     */
    public PageCommonInfo pageCommonInfo = null;

    public MatchDetailPageContent() {
    }

    /**
     * Assigns the arguments directly, without checks. writeTo writes matchControlInfo and
     * pageContext without a null check, so pass non-null values for those two.
     */
    public MatchDetailPageContent(MatchControlInfo matchControlInfo, ArrayList<DetailSectionInfo> curPageContent, String pageContext, String statusBarAdKey, ReportInfo reportInfo, DTReportInfo dtReportInfo, ArrayList<SectionInfo> sectionInfos, PageCommonInfo pageCommonInfo) {
        this.matchControlInfo = matchControlInfo;
        this.curPageContent = curPageContent;
        this.pageContext = pageContext;
        this.statusBarAdKey = statusBarAdKey;
        this.reportInfo = reportInfo;
        this.dtReportInfo = dtReportInfo;
        this.sectionInfos = sectionInfos;
        this.pageCommonInfo = pageCommonInfo;
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // Tags are read in ascending order, the same order writeTo emits them. Tags 0 and 2 are
        // flagged required; the rest are optional.
        this.matchControlInfo = (MatchControlInfo) jceInputStream.read(cache_matchControlInfo, 0, true);
        // The cached one-element list tells the stream to decode each element as
        // DetailSectionInfo. The raw cast drops the generic type.
        this.curPageContent = (ArrayList) jceInputStream.read(cache_curPageContent, 1, false);
        this.pageContext = jceInputStream.readString(2, true);
        this.statusBarAdKey = jceInputStream.readString(3, false);
        this.reportInfo = (ReportInfo) jceInputStream.read(cache_reportInfo, 4, false);
        this.dtReportInfo = (DTReportInfo) jceInputStream.read(cache_dtReportInfo, 5, false);
        this.sectionInfos = (ArrayList) jceInputStream.read(cache_sectionInfos, 6, false);
        this.pageCommonInfo = (PageCommonInfo) jceInputStream.read(cache_pageCommonInfo, 7, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.matchControlInfo, 0);
        ArrayList<DetailSectionInfo> curPageContent = this.curPageContent;
        // Optional tags are skipped when null, so a reader of this output finds them absent.
        if (curPageContent != null) {
            jceOutputStream.write(curPageContent, 1);
        }
        // pageContext, tag 2, is required and written without a null check, like matchControlInfo
        // at tag 0.
        jceOutputStream.write(this.pageContext, 2);
        String statusBarAdKey = this.statusBarAdKey;
        if (statusBarAdKey != null) {
            jceOutputStream.write(statusBarAdKey, 3);
        }
        ReportInfo reportInfo = this.reportInfo;
        if (reportInfo != null) {
            jceOutputStream.write(reportInfo, 4);
        }
        DTReportInfo dtReportInfo = this.dtReportInfo;
        if (dtReportInfo != null) {
            jceOutputStream.write(dtReportInfo, 5);
        }
        ArrayList<SectionInfo> sectionInfos = this.sectionInfos;
        if (sectionInfos != null) {
            jceOutputStream.write(sectionInfos, 6);
        }
        PageCommonInfo pageCommonInfo = this.pageCommonInfo;
        if (pageCommonInfo != null) {
            jceOutputStream.write(pageCommonInfo, 7);
        }
    }

    static {
        cache_matchControlInfo = new MatchControlInfo();

        // Each list prototype holds one default element so that the element type is known when
        // decoding.
        ArrayList<DetailSectionInfo> curPageContentList = new ArrayList<>();
        cache_curPageContent = curPageContentList;
        curPageContentList.add(new DetailSectionInfo());
        cache_reportInfo = new ReportInfo();
        cache_dtReportInfo = new DTReportInfo();

        ArrayList<SectionInfo> sectionInfoList = new ArrayList<>();
        cache_sectionInfos = sectionInfoList;
        sectionInfoList.add(new SectionInfo());
        cache_pageCommonInfo = new PageCommonInfo();
    }
}
