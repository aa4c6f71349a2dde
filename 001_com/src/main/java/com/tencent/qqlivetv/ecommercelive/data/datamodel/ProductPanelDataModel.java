package com.tencent.qqlivetv.ecommercelive.data.datamodel;

/**
 * Data of the product panel of an e-commerce live room: the live's cid and vid, its report info
 * and title. EcommerceLiveActivity builds it and sets the fields again for each detail result;
 * ProductPanelViewModel hands them on when it opens the product list.
 */
public class ProductPanelDataModel {
    private String cid;
    private String vid;
    private String dtReportInfo;
    private String title;

    public ProductPanelDataModel(String cid, String vid, String dtReportInfo, String title) {
        this.cid = cid;
        this.vid = vid;
        this.dtReportInfo = dtReportInfo;
        this.title = title;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getDtReportInfo() {
        return dtReportInfo;
    }

    public void setDtReportInfo(String dtReportInfo) {
        this.dtReportInfo = dtReportInfo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
