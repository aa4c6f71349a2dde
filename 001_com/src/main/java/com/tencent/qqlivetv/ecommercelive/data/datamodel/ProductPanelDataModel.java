package com.tencent.qqlivetv.ecommercelive.data.datamodel;

import com.tencent.qqlivetv.ecommercelive.data.ProductItem;

/**
 * Data of the product panel of an e-commerce live room: the live's cid and vid, its report info
 * and title. EcommerceLiveActivity builds it and sets the fields again for each detail result;
 * ProductPanelViewModel hands them on when it opens the product list. It also holds the product
 * the panel shows (the product load that fills it needs a request format the project lacks).
 */
public class ProductPanelDataModel {
    private String cid;
    private String vid;
    private String dtReportInfo;
    private String title;
    private ProductItem product;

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

    /** The product the panel shows, or null while none is held. */
    public ProductItem getProduct() {
        return product;
    }

    /** Id of the product the panel shows; 0 while none is held. */
    public long getProductId() {
        return product != null ? product.getId() : 0;
    }

    public void clearProduct() {
        product = null;
    }
}
