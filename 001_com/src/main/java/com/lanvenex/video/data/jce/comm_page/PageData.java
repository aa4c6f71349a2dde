/*
 * Describes one page: an id, a pay-source number, report info, an opaque data block, page content
 * and a title view. readFrom and writeTo use tags 0 to 3 and then jump to 10 and 11, so tags 4 to
 * 9 are unused here, and a new field must not reuse any tag already taken. Only pageID is required
 * on read.
 */
package com.lanvenex.video.data.jce.comm_page;

import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.View;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class PageData extends JceStruct {


    public PageData() {
    }


    public String pageID = "";
    public int paySource2 = 0;
    public DTReportInfo dtReportInfo = null;
    public SpecifyPageData specifyPageData = null;
    public PageContent pageContent = null;
    public View pageTitle = null;


    public void readFrom(JceInputStream _is) {
        pageID = _is.readString(0, true);
        paySource2 = _is.read(paySource2, 1, false);
        dtReportInfo = (DTReportInfo) _is.read(cache_dtReportInfo, 2, false);
        specifyPageData = (SpecifyPageData) _is.read(cache_specifyPageData, 3, false);
        pageContent = (PageContent) _is.read(cache_pageContent, 10, false);
        pageTitle = (View) _is.read(cache_pageTitle, 11, false);

    }

    /**
     * pageID and paySource2 are always written, and each of the four struct fields only when it is
     * non-null.
     */
    public void writeTo(JceOutputStream _os) {
        _os.write(pageID, 0);
        _os.write(paySource2, 1);
        if (null != dtReportInfo) {
            _os.write(dtReportInfo, 2);
        }
        if (null != specifyPageData) {
            _os.write(specifyPageData, 3);
        }
        if (null != pageContent) {
            _os.write(pageContent, 10);
        }
        if (null != pageTitle) {
            _os.write(pageTitle, 11);
        }

    }

    public PageData(String pageID, int paySource2, DTReportInfo dtReportInfo, SpecifyPageData specifyPageData, PageContent pageContent, View pageTitle) {
        this.pageID = pageID;
        this.paySource2 = paySource2;
        this.dtReportInfo = dtReportInfo;
        this.specifyPageData = specifyPageData;
        this.pageContent = pageContent;
        this.pageTitle = pageTitle;
    }
    static DTReportInfo cache_dtReportInfo = new DTReportInfo();
    static SpecifyPageData cache_specifyPageData = new SpecifyPageData();
    /**
     * Building this static PageContent runs PageContent's own static block, so loading PageData
     * also builds a SectionInfo template.
     */
    static PageContent cache_pageContent = new PageContent();
    static View cache_pageTitle = new View();
}
